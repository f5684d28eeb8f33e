#ifdef GL_ES
precision mediump float;
#endif
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec2 u_patternCenter0;
uniform vec2 u_patternCenter1;
uniform vec2 u_patternCenter2;
uniform vec2 u_patternCenter3;
uniform float u_patternR0;
uniform float u_patternR1;
uniform float u_patternR2;
uniform float u_patternR3;
uniform vec3 u_patternColor;
uniform float u_mix;
uniform float u_patternAlpha;
uniform float u_widthHeightRatio;
const vec3 LUMA = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    vec4 c = texture2D(u_texture, v_texCoords);
    // Texels inside any of the four circles are tinted.
    float inside = 0.0;
    vec2 ratio = vec2(u_widthHeightRatio, 1.0);
    inside = max(inside, 1.0 - step(u_patternR0, length((v_texCoords - u_patternCenter0) * ratio)));
    inside = max(inside, 1.0 - step(u_patternR1, length((v_texCoords - u_patternCenter1) * ratio)));
    inside = max(inside, 1.0 - step(u_patternR2, length((v_texCoords - u_patternCenter2) * ratio)));
    inside = max(inside, 1.0 - step(u_patternR3, length((v_texCoords - u_patternCenter3) * ratio)));
    vec3 rgb = mix(c.rgb, u_patternColor, u_mix * inside);
    gl_FragColor = vec4(rgb, mix(c.a, c.a * u_patternAlpha, inside));
}
