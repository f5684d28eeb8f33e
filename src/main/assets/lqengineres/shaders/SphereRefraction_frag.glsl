#ifdef GL_ES
precision mediump float;
#endif
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec2 u_center;
uniform float u_radius;
uniform float u_aspectRatio;
uniform float u_refractiveIndex;
const vec3 LUMA = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    vec2 p = vec2(v_texCoords.x, (v_texCoords.y - u_center.y) * u_aspectRatio + u_center.y);
    float d = distance(u_center, p);
    if (d > u_radius) {
        gl_FragColor = vec4(0.0);
        return;
    }
    float z = sqrt(u_radius * u_radius - d * d);
    vec3 normal = normalize(vec3(p - u_center, z));
    vec3 refracted = refract(vec3(0.0, 0.0, -1.0), normal, u_refractiveIndex);
    vec4 c = texture2D(u_texture, (refracted.xy + 1.0) * 0.5);
    gl_FragColor = c;
}
