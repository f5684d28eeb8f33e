/*
 * lqengine-android: reference counting (UIObject) and the configuration values
 * (UIConfiguration).
 */
#include "lqengine.h"

int lq_config_max_texture_size = 0;
int lq_config_supports_bgra8888 = 0;

void lq_object_init(lq_object *object, void (*destroy)(lq_object *object))
{
	object->ref_count = 1;
	object->destroy = destroy;
}

void lq_object_retain(lq_object *object)
{
	__atomic_add_fetch(&object->ref_count, 1, __ATOMIC_SEQ_CST);
}

void lq_object_release(lq_object *object)
{
	if (__atomic_sub_fetch(&object->ref_count, 1, __ATOMIC_SEQ_CST) == 0) {
		object->destroy(object);
	}
}

/* "Safe": a 0 handle (no native object) is passed over. */
JNIEXPORT void JNICALL Java_com_milarix_uiengine_base_UIObject_nativeSafeRetain(JNIEnv *env, jclass clazz, jlong handle)
{
	if (handle != 0) {
		lq_object_retain((lq_object *)(intptr_t)handle);
	}
}

JNIEXPORT void JNICALL Java_com_milarix_uiengine_base_UIObject_nativeSafeRelease(JNIEnv *env, jclass clazz, jlong handle)
{
	if (handle != 0) {
		lq_object_release((lq_object *)(intptr_t)handle);
	}
}

JNIEXPORT void JNICALL Java_com_milarix_uiengine_utils_UIConfiguration_nativeSetSupportsBGRA8888(JNIEnv *env, jclass clazz, jboolean value)
{
	lq_config_supports_bgra8888 = value ? 1 : 0;
}

JNIEXPORT void JNICALL Java_com_milarix_uiengine_utils_UIConfiguration_nativeSetMaxTextureSize(JNIEnv *env, jclass clazz, jint value)
{
	lq_config_max_texture_size = value;
}
