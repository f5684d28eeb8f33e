#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_angle;
const vec3 LUMA = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    // Shows the sector swept clockwise from twelve o'clock through u_angle degrees.
    vec2 p = v_texCoords - vec2(0.5);
    float a = degrees(atan(p.x, -p.y));
    if (a < 0.0) a += 360.0;
    if (a > u_angle) discard;
    gl_FragColor = v_color * texture2D(u_texture, v_texCoords);
}
