#ifdef GL_ES
precision mediump float;
#endif
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_shadows;
uniform float u_highlights;
const vec3 LUMA = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    vec4 c = texture2D(u_texture, v_texCoords);
    // u_shadows lifts the dark end, u_highlights (1 = unchanged) pulls down the bright end.
    float l = dot(c.rgb, LUMA);
    float shadow = clamp(l + u_shadows * (1.0 - l) * (1.0 - l) * l, 0.0, 1.0);
    float highlight = clamp(l - (1.0 - u_highlights) * l * l * (1.0 - l), 0.0, 1.0);
    float target = shadow + highlight - l;
    gl_FragColor = vec4(c.rgb * (target / max(l, 0.001)), c.a);
}
