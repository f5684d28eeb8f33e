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
    float tl = texture2D(u_texture, v_topLeft).r;
    float t = texture2D(u_texture, v_top).r;
    float tr = texture2D(u_texture, v_topRight).r;
    float l = texture2D(u_texture, v_left).r;
    float r = texture2D(u_texture, v_right).r;
    float bl = texture2D(u_texture, v_bottomLeft).r;
    float b = texture2D(u_texture, v_bottom).r;
    float br = texture2D(u_texture, v_bottomRight).r;
    vec4 c = texture2D(u_texture, v_texCoords);
    float sum = tl + t + tr + l + r + bl + b + br + c.r;
    float strong = step(1.5, sum);
    gl_FragColor = vec4(vec3(max(c.r, strong * step(0.01, c.r))), c.a);
}
