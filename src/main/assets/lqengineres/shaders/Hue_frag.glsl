#ifdef GL_ES
precision mediump float;
#endif
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_hueAdjust;
const vec3 LUMA = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    vec4 c = texture2D(u_texture, v_texCoords);
    // Rotates the chroma in YIQ space by u_hueAdjust (radians).
    float y = dot(c.rgb, vec3(0.299, 0.587, 0.114));
    float i = dot(c.rgb, vec3(0.596, -0.274, -0.322));
    float q = dot(c.rgb, vec3(0.211, -0.523, 0.312));
    float s = sin(u_hueAdjust);
    float k = cos(u_hueAdjust);
    float i2 = i * k - q * s;
    float q2 = i * s + q * k;
    vec3 rgb = vec3(y + 0.956 * i2 + 0.621 * q2, y - 0.272 * i2 - 0.647 * q2, y - 1.106 * i2 + 1.703 * q2);
    gl_FragColor = vec4(rgb, c.a);
}
