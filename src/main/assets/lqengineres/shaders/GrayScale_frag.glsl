#ifdef GL_ES
precision mediump float;
#endif
varying vec2 v_texCoords;
uniform sampler2D u_texture;
const vec3 LUMA = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    vec4 c = texture2D(u_texture, v_texCoords);
    gl_FragColor = vec4(vec3(dot(c.rgb, LUMA)), c.a);
}
