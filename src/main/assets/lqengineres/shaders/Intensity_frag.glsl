#ifdef GL_ES
precision mediump float;
#endif
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform mat4 u_colorMatrix;
uniform float u_intensity;
const vec3 LUMA = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    vec4 c = texture2D(u_texture, v_texCoords);
    vec4 m = u_colorMatrix * c;
    gl_FragColor = mix(c, m, u_intensity);
}
