/*
 * lqengine-android: the engine's native library, written from the Java
 * callers in com.milarix.uiengine. Shared declarations of the library's C files.
 */
#ifndef LQENGINE_H
#define LQENGINE_H

#include <jni.h>
#include <stdint.h>

/*
 * A libgdx 1.11 pixmap as its native handle (Gdx2DPixmap.basePtr) points to it: gdx2d's
 * gdx2d_pixmap. Pixels are stored row by row from the top, without padding.
 */
typedef struct {
	uint32_t width;
	uint32_t height;
	uint32_t format;
	uint32_t blend;
	uint32_t scale;
	unsigned char *pixels;
} lq_gdx2d_pixmap;

/* gdx2d pixel formats (Gdx2DPixmap.GDX2D_FORMAT_*) */
#define LQ_FORMAT_ALPHA 1
#define LQ_FORMAT_LUMINANCE_ALPHA 2
#define LQ_FORMAT_RGB888 3
#define LQ_FORMAT_RGBA8888 4
#define LQ_FORMAT_RGB565 5
#define LQ_FORMAT_RGBA4444 6

int lq_bytes_per_pixel(uint32_t format);
/* One pixel of a gdx2d format to and from 8-bit r, g, b, a. */
void lq_read_rgba(const unsigned char *p, uint32_t format, unsigned char rgba[4]);
void lq_write_rgba(unsigned char *p, uint32_t format, const unsigned char rgba[4]);

/*
 * A reference-counted native object (UIObject.nativeSafeRetain/nativeSafeRelease). It is created
 * with one reference, like UIObject, and destroyed when the last one is released.
 */
typedef struct lq_object {
	int ref_count;
	void (*destroy)(struct lq_object *object);
} lq_object;

void lq_object_init(lq_object *object, void (*destroy)(lq_object *object));
void lq_object_retain(lq_object *object);
void lq_object_release(lq_object *object);

/* Values that UIConfiguration.gatherGPUInfo hands over. */
extern int lq_config_max_texture_size;
extern int lq_config_supports_bgra8888;

#endif
