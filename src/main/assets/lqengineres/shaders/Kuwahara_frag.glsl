#ifdef GL_ES
precision mediump float;
#endif
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform int u_radius;
const vec3 LUMA = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    // Mean of the least varying of the four quadrants around the texel (radius at most 8 texels).
    vec2 texel = vec2(1.0) / vec2(512.0);
    vec3 m0 = vec3(0.0); vec3 m1 = vec3(0.0); vec3 m2 = vec3(0.0); vec3 m3 = vec3(0.0);
    vec3 s0 = vec3(0.0); vec3 s1 = vec3(0.0); vec3 s2 = vec3(0.0); vec3 s3 = vec3(0.0);
    float n = 0.0;
    for (int j = 0; j <= 8; j++) {
        if (j > u_radius) break;
        for (int i = 0; i <= 8; i++) {
            if (i > u_radius) break;
            vec2 o = vec2(float(i), float(j)) * texel;
            vec3 a = texture2D(u_texture, v_texCoords + vec2(-o.x, -o.y)).rgb;
            vec3 b = texture2D(u_texture, v_texCoords + vec2(o.x, -o.y)).rgb;
            vec3 cc = texture2D(u_texture, v_texCoords + vec2(o.x, o.y)).rgb;
            vec3 d = texture2D(u_texture, v_texCoords + vec2(-o.x, o.y)).rgb;
            m0 += a; s0 += a * a; m1 += b; s1 += b * b;
            m2 += cc; s2 += cc * cc; m3 += d; s3 += d * d;
            n += 1.0;
        }
    }
    m0 /= n; m1 /= n; m2 /= n; m3 /= n;
    float v0 = dot(abs(s0 / n - m0 * m0), vec3(1.0));
    float v1 = dot(abs(s1 / n - m1 * m1), vec3(1.0));
    float v2 = dot(abs(s2 / n - m2 * m2), vec3(1.0));
    float v3 = dot(abs(s3 / n - m3 * m3), vec3(1.0));
    vec3 result = m0;
    float best = v0;
    if (v1 < best) { best = v1; result = m1; }
    if (v2 < best) { best = v2; result = m2; }
    if (v3 < best) { result = m3; }
    gl_FragColor = vec4(result, texture2D(u_texture, v_texCoords).a);
}
