#ifdef GL_ES
precision mediump float;
#endif
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec2 u_patternCenter;
uniform float u_patternStart;
uniform float u_patternEnd;
uniform vec3 u_patternColor;
uniform float u_mix;
uniform float u_patternAlpha;
uniform float u_widthHeightRatio;
const vec3 LUMA = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    vec4 c = texture2D(u_texture, v_texCoords);
    // A radial band from u_patternStart to u_patternEnd around u_patternCenter is tinted.
    vec2 p = vec2((v_texCoords.x - u_patternCenter.x) * u_widthHeightRatio, v_texCoords.y - u_patternCenter.y);
    float d = length(p);
    float inside = step(u_patternStart, d) * (1.0 - step(u_patternEnd, d));
    vec3 rgb = mix(c.rgb, u_patternColor, u_mix * inside);
    gl_FragColor = vec4(rgb, mix(c.a, c.a * u_patternAlpha, inside));
}
