#ifdef GL_ES
precision mediump float;
#endif
varying vec2 v_texCoords;
uniform sampler2D u_texture;
const vec3 LUMA = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    vec4 c = texture2D(u_texture, v_texCoords);
    // Snaps each texel to the nearest of four CGA colours.
    vec3 black = vec3(0.0);
    vec3 cyan = vec3(0.333, 1.0, 1.0);
    vec3 magenta = vec3(1.0, 0.333, 1.0);
    vec3 white = vec3(1.0);
    vec3 best = black;
    float d = distance(c.rgb, black);
    if (distance(c.rgb, cyan) < d) { d = distance(c.rgb, cyan); best = cyan; }
    if (distance(c.rgb, magenta) < d) { d = distance(c.rgb, magenta); best = magenta; }
    if (distance(c.rgb, white) < d) { best = white; }
    gl_FragColor = vec4(best, c.a);
}
