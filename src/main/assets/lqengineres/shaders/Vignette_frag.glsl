#ifdef GL_ES
precision mediump float;
#endif
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec2 u_vignetteCenter;
uniform vec3 u_vignetteColor;
uniform float u_vignetteStart;
uniform float u_vignetteEnd;
const vec3 LUMA = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    vec4 c = texture2D(u_texture, v_texCoords);
    float d = distance(v_texCoords, u_vignetteCenter);
    float amount = smoothstep(u_vignetteStart, u_vignetteEnd, d);
    gl_FragColor = vec4(mix(c.rgb, u_vignetteColor, amount), c.a);
}
