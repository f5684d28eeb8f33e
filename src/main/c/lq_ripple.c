/*
 * lqengine-android: the ripple model (UIRippleModel) that UIRippleRender draws.
 *
 * The creation arguments are read as UIRippleRender, the model's caller, passes and names them:
 * width and height of the model in pixels, gridSize (pixels between two grid points), edgeLoop
 * (grid steps over which the waves fade out towards the border), dampFactor (share of each
 * point's speed kept per step), elasticityFactor (pull of each point back to rest),
 * maxWaveHeightMultiplier (scale of the shown displacement; negative turns it over) and
 * tentionFactor (coupling between neighbouring points, which carries the waves; 1 at most).
 *
 * The mesh is a grid of points drawn as one GL_TRIANGLE_STRIP: 5 floats a vertex (x, y, z in
 * pixels, u, v), and 16-bit indices. The height of each point moves by the wave equation; the
 * slope of the surface shifts the texture coordinates, which makes the picture ripple.
 */
#include <math.h>
#include <stdlib.h>
#include <string.h>
#include "lqengine.h"

#define FLOATS_PER_VERTEX 5
/* Below this (a share of the texture) a ripple counts as gone. */
#define RIPPLE_EPSILON 1e-5f

typedef struct {
	int width, height, spacing, edge_loop;
	int cols, rows;
	float damp, elasticity, height_multiplier, tension;
	float falloff;
	int active;
	float *current, *previous, *next;
	float *vertices;
	uint16_t *indices;
	int vertex_floats, index_count;
} lq_ripple;

static int clamp_index(int value, int max)
{
	return value < 0 ? 0 : (value > max ? max : value);
}

/* Writes positions and texture coordinates from the heights. */
static void update_vertices(lq_ripple *model)
{
	int c, r;
	for (r = 0; r < model->rows; r++) {
		for (c = 0; c < model->cols; c++) {
			int i = r * model->cols + c;
			float *v = model->vertices + (size_t)i * FLOATS_PER_VERTEX;
			float x = (float)(c * model->spacing < model->width ? c * model->spacing : model->width);
			float y = (float)(r * model->spacing < model->height ? r * model->spacing : model->height);
			float dx = 0.0f, dy = 0.0f;
			if (model->active) {
				const float *h = model->current;
				int edge = c < r ? c : r;
				float fade = 1.0f;
				edge = model->cols - 1 - c < edge ? model->cols - 1 - c : edge;
				edge = model->rows - 1 - r < edge ? model->rows - 1 - r : edge;
				if (model->edge_loop > 0 && edge < model->edge_loop) {
					fade = (float)edge / (float)model->edge_loop;
				}
				dx = (h[r * model->cols + clamp_index(c + 1, model->cols - 1)] - h[r * model->cols + clamp_index(c - 1, model->cols - 1)])
						* model->height_multiplier * fade;
				dy = (h[clamp_index(r + 1, model->rows - 1) * model->cols + c] - h[clamp_index(r - 1, model->rows - 1) * model->cols + c])
						* model->height_multiplier * fade;
			}
			v[0] = x;
			v[1] = y;
			v[2] = 0.0f;
			v[3] = (model->width > 0 ? x / (float)model->width : 0.0f) + dx;
			v[4] = (model->height > 0 ? y / (float)model->height : 0.0f) + dy;
		}
	}
}

static void ripple_free(lq_ripple *model)
{
	free(model->current);
	free(model->previous);
	free(model->next);
	free(model->vertices);
	free(model->indices);
	free(model);
}

JNIEXPORT jlong JNICALL Java_com_milarix_uiengine_visualfx_UIRippleModel_nativeCreate(JNIEnv *env, jclass clazz, jint width, jint height, jint gridSize, jint edgeLoop, jfloat dampFactor, jfloat elasticityFactor, jfloat maxWaveHeightMultiplier, jfloat tentionFactor)
{
	lq_ripple *model = calloc(1, sizeof(lq_ripple));
	size_t points;
	int r, c, n = 0;

	if (model == NULL) {
		return 0;
	}
	model->width = width > 0 ? width : 0;
	model->height = height > 0 ? height : 0;
	model->spacing = gridSize > 0 ? gridSize : 1;
	model->edge_loop = edgeLoop;
	model->damp = dampFactor;
	model->elasticity = elasticityFactor;
	model->height_multiplier = maxWaveHeightMultiplier;
	model->tension = tentionFactor;
	/* 16-bit indices reach 65536 points: a grid with more gets a wider spacing. */
	do {
		model->cols = (model->width + model->spacing - 1) / model->spacing + 1;
		model->rows = (model->height + model->spacing - 1) / model->spacing + 1;
		if ((size_t)model->cols * model->rows > 65536) {
			model->spacing *= 2;
		}
	} while ((size_t)model->cols * model->rows > 65536);

	points = (size_t)model->cols * model->rows;
	model->vertex_floats = (int)points * FLOATS_PER_VERTEX;
	model->index_count = model->rows > 1 ? (model->rows - 1) * model->cols * 2 + 2 * (model->rows - 2) : 0;
	model->current = calloc(points, sizeof(float));
	model->previous = calloc(points, sizeof(float));
	model->next = calloc(points, sizeof(float));
	model->vertices = calloc((size_t)model->vertex_floats + 1, sizeof(float));
	model->indices = calloc((size_t)model->index_count + 1, sizeof(uint16_t));
	if (!model->current || !model->previous || !model->next || !model->vertices || !model->indices) {
		ripple_free(model);
		return 0;
	}
	for (r = 0; r + 1 < model->rows; r++) {
		if (r > 0) {
			model->indices[n++] = (uint16_t)(r * model->cols);
		}
		for (c = 0; c < model->cols; c++) {
			model->indices[n++] = (uint16_t)(r * model->cols + c);
			model->indices[n++] = (uint16_t)((r + 1) * model->cols + c);
		}
		if (r + 2 < model->rows) {
			model->indices[n++] = (uint16_t)((r + 1) * model->cols + model->cols - 1);
		}
	}
	update_vertices(model);
	return (jlong)(intptr_t)model;
}

JNIEXPORT void JNICALL Java_com_milarix_uiengine_visualfx_UIRippleModel_nativeDispose(JNIEnv *env, jclass clazz, jlong handle)
{
	if (handle != 0) {
		ripple_free((lq_ripple *)(intptr_t)handle);
	}
}

JNIEXPORT jobject JNICALL Java_com_milarix_uiengine_visualfx_UIRippleModel_nativeGetIndicesBuffer(JNIEnv *env, jclass clazz, jlong handle)
{
	lq_ripple *model = (lq_ripple *)(intptr_t)handle;
	return (*env)->NewDirectByteBuffer(env, model->indices, (jlong)model->index_count * (jlong)sizeof(uint16_t));
}

JNIEXPORT jint JNICALL Java_com_milarix_uiengine_visualfx_UIRippleModel_nativeGetIndicesCount(JNIEnv *env, jclass clazz, jlong handle)
{
	return ((lq_ripple *)(intptr_t)handle)->index_count;
}

JNIEXPORT jobject JNICALL Java_com_milarix_uiengine_visualfx_UIRippleModel_nativeGetVerticesBuffer(JNIEnv *env, jclass clazz, jlong handle)
{
	lq_ripple *model = (lq_ripple *)(intptr_t)handle;
	return (*env)->NewDirectByteBuffer(env, model->vertices, (jlong)model->vertex_floats * (jlong)sizeof(float));
}

/* The number of floats, five a vertex. */
JNIEXPORT jint JNICALL Java_com_milarix_uiengine_visualfx_UIRippleModel_nativeGetVerticesCount(JNIEnv *env, jclass clazz, jlong handle)
{
	return ((lq_ripple *)(intptr_t)handle)->vertex_floats;
}

/*
 * Raises the points within radius of (posx, posy) in a smooth bump of height
 * radius * strength * height; falloff is the share of the waves' height
 * that is lost each step from then on.
 */
JNIEXPORT void JNICALL Java_com_milarix_uiengine_visualfx_UIRippleModel_nativeInitiateRippleAtLocation(JNIEnv *env, jclass clazz, jlong handle, jfloat posx, jfloat posy, jfloat radius, jfloat strength, jfloat falloff, jfloat height)
{
	lq_ripple *model = (lq_ripple *)(intptr_t)handle;
	float amplitude = radius * strength * height;
	int c, r, c0, c1, r0, r1;

	if (radius <= 0.0f) {
		return;
	}
	model->falloff = falloff;
	c0 = clamp_index((int)floorf((posx - radius) / model->spacing), model->cols - 1);
	c1 = clamp_index((int)ceilf((posx + radius) / model->spacing), model->cols - 1);
	r0 = clamp_index((int)floorf((posy - radius) / model->spacing), model->rows - 1);
	r1 = clamp_index((int)ceilf((posy + radius) / model->spacing), model->rows - 1);
	for (r = r0; r <= r1; r++) {
		for (c = c0; c <= c1; c++) {
			float dx = (float)(c * model->spacing) - posx, dy = (float)(r * model->spacing) - posy;
			float d = sqrtf(dx * dx + dy * dy);
			if (d < radius) {
				model->current[r * model->cols + c] += amplitude * 0.5f * (1.0f + cosf((float)M_PI * d / radius));
				model->active = 1;
			}
		}
	}
}

/*
 * One step of the waves. Border points stay at rest. Returns false once no ripple is left (the
 * surface is then flat again), true while there is one.
 */
JNIEXPORT jboolean JNICALL Java_com_milarix_uiengine_visualfx_UIRippleModel_nativeRunSimulation(JNIEnv *env, jclass clazz, jlong handle)
{
	lq_ripple *model = (lq_ripple *)(intptr_t)handle;
	int c, r, cols = model->cols;
	float largest = 0.0f, keep = 1.0f - model->falloff, *swap;

	if (!model->active) {
		return JNI_FALSE;
	}
	memset(model->next, 0, sizeof(float) * (size_t)cols * model->rows);
	for (r = 1; r + 1 < model->rows; r++) {
		for (c = 1; c + 1 < cols; c++) {
			int i = r * cols + c;
			float h = model->current[i];
			float average = (model->current[i - 1] + model->current[i + 1] + model->current[i - cols] + model->current[i + cols]) * 0.25f;
			float value = h + model->damp * (h - model->previous[i]) + 2.0f * model->tension * (average - h) - model->elasticity * h;
			value *= keep;
			model->next[i] = value;
			if (fabsf(value) > largest) {
				largest = fabsf(value);
			}
		}
	}
	swap = model->previous;
	model->previous = model->current;
	model->current = model->next;
	model->next = swap;
	if (largest < RIPPLE_EPSILON) {
		memset(model->current, 0, sizeof(float) * (size_t)cols * model->rows);
		memset(model->previous, 0, sizeof(float) * (size_t)cols * model->rows);
		model->active = 0;
	}
	update_vertices(model);
	return model->active ? JNI_TRUE : JNI_FALSE;
}
