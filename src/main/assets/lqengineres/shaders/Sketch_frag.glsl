#ifdef GL_ES
precision mediump float;
#endif
varying vec2 v_texCoords;
varying vec2 v_left;
varying vec2 v_right;
varying vec2 v_top;
varying vec2 v_bottom;
varying vec2 v_topLeft;
varying vec2 v_topRight;
varying vec2 v_bottomLeft;
varying vec2 v_bottomRight;
uniform sampler2D u_texture;
const vec3 LUMA = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    float tl = dot(texture2D(u_texture, v_topLeft).rgb, LUMA);
    float t = dot(texture2D(u_texture, v_top).rgb, LUMA);
    float tr = dot(texture2D(u_texture, v_topRight).rgb, LUMA);
    float l = dot(texture2D(u_texture, v_left).rgb, LUMA);
    float r = dot(texture2D(u_texture, v_right).rgb, LUMA);
    float bl = dot(texture2D(u_texture, v_bottomLeft).rgb, LUMA);
    float b = dot(texture2D(u_texture, v_bottom).rgb, LUMA);
    float br = dot(texture2D(u_texture, v_bottomRight).rgb, LUMA);
    float h = -tl - 2.0 * t - tr + bl + 2.0 * b + br;
    float v = -bl - 2.0 * l - tl + br + 2.0 * r + tr;
    float mag = length(vec2(h, v));
    gl_FragColor = vec4(vec3(1.0 - mag), texture2D(u_texture, v_texCoords).a);
}
