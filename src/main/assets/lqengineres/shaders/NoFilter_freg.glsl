#ifdef GL_ES
precision mediump float;
#endif
varying vec2 v_texCoords;
uniform sampler2D u_texture;
const vec3 LUMA = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    gl_FragColor = texture2D(u_texture, v_texCoords);
}
