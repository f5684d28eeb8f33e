#ifdef GL_ES
precision mediump float;
#endif
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_temperature;
uniform float u_tint;
const vec3 LUMA = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    vec4 c = texture2D(u_texture, v_texCoords);
    // u_temperature warms (positive) or cools (negative); u_tint shifts towards green or magenta.
    vec3 warm = vec3(0.93, 0.54, 0.0);
    vec3 rgb = c.rgb;
    rgb = mix(rgb, rgb * (vec3(1.0) + (warm - vec3(0.5)) * 0.4), u_temperature);
    rgb.g = rgb.g + u_tint * 0.1;
    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);
}
