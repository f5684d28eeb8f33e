#ifdef GL_ES
precision mediump float;
#endif
varying vec2 v_texCoords;
varying vec2 v_onePos;
varying vec2 v_oneNeg;
varying vec2 v_twoPos;
varying vec2 v_twoNeg;
uniform sampler2D u_texture;
const vec3 LUMA = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    vec4 sum = texture2D(u_texture, v_texCoords)
        + texture2D(u_texture, v_onePos) + texture2D(u_texture, v_oneNeg)
        + texture2D(u_texture, v_twoPos) + texture2D(u_texture, v_twoNeg);
    gl_FragColor = sum * 0.2;
}
