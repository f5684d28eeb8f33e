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
    vec4 c = texture2D(u_texture, v_texCoords);
    vec3 m = max(max(c.rgb, texture2D(u_texture, v_onePos).rgb), texture2D(u_texture, v_oneNeg).rgb);
    m = max(m, max(texture2D(u_texture, v_twoPos).rgb, texture2D(u_texture, v_twoNeg).rgb));
    gl_FragColor = vec4(m, c.a);
}
