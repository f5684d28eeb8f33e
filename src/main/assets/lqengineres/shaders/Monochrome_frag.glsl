#ifdef GL_ES
precision mediump float;
#endif
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_intensity;
uniform vec3 u_filterColor;
const vec3 LUMA = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    vec4 c = texture2D(u_texture, v_texCoords);
    float l = dot(c.rgb, LUMA);
    vec3 tinted = l < 0.5 ? 2.0 * l * u_filterColor : vec3(1.0) - 2.0 * (1.0 - l) * (vec3(1.0) - u_filterColor);
    gl_FragColor = vec4(mix(c.rgb, tinted, u_intensity), c.a);
}
