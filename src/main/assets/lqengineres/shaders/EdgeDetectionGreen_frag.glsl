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
uniform vec4 u_lineColor;
uniform sampler2D u_coverTexture;
uniform int u_enableCover;
const vec3 LUMA = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    float tl = texture2D(u_texture, v_topLeft).g;
    float t = texture2D(u_texture, v_top).g;
    float tr = texture2D(u_texture, v_topRight).g;
    float l = texture2D(u_texture, v_left).g;
    float r = texture2D(u_texture, v_right).g;
    float bl = texture2D(u_texture, v_bottomLeft).g;
    float b = texture2D(u_texture, v_bottom).g;
    float br = texture2D(u_texture, v_bottomRight).g;
    float h = -tl - 2.0 * t - tr + bl + 2.0 * b + br;
    float v = -bl - 2.0 * l - tl + br + 2.0 * r + tr;
    float mag = length(vec2(h, v));
    vec4 c = texture2D(u_texture, v_texCoords);
    vec4 base = u_enableCover != 0 ? texture2D(u_coverTexture, v_texCoords) : vec4(0.0, 0.0, 0.0, c.a);
    gl_FragColor = mix(base, u_lineColor, clamp(mag, 0.0, 1.0));
}
