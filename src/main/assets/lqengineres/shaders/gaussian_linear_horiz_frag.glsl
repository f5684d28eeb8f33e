#ifdef GL_ES
precision mediump float;
#endif
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform mat4 u_offsetMatrix1;
uniform mat4 u_weightMatrix1;
uniform int u_range;
const vec3 LUMA = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    // Weights and offsets (in texture units, along x) come packed in two mat4s; the first
    // u_range entries are used, mirrored on both sides of the texel.
    vec4 sum = texture2D(u_texture, v_texCoords) * u_weightMatrix1[0][0];
    for (int i = 1; i < 16; i++) {
        if (i >= u_range) break;
        float o = u_offsetMatrix1[i / 4][i - (i / 4) * 4];
        float w = u_weightMatrix1[i / 4][i - (i / 4) * 4];
        sum += (texture2D(u_texture, v_texCoords + vec2(o, 0.0)) + texture2D(u_texture, v_texCoords - vec2(o, 0.0))) * w;
    }
    gl_FragColor = sum;
}
