/*
 * lqengine-android: one-dimensional Kalman filters (UIKalmanUtils). kalman1 filters live in a
 * fixed table and are reached by the id GenerateKalman1 hands out; kalman2 is a single filter.
 *
 * State of a filter, as the init parameters name it:
 *   Qk            process noise: how much the true value may drift between two inputs
 *   Pk            error covariance of the current estimate
 *   Xk            the current estimate
 *   Yk            measurement noise: how much an input may stray from the true value
 *   Gain          the last Kalman gain
 *   Filter_Value  the last filtered value
 * Each input z: Pk += Qk; Gain = Pk / (Pk + Yk); Xk += Gain * (z - Xk); Pk *= 1 - Gain;
 * Filter_Value = Xk, which is returned. On a constant input the estimate settles on it.
 */
#include <pthread.h>
#include "lqengine.h"

#define KALMAN1_MAX 32

typedef struct {
	int in_use;
	float Qk, Pk, Xk, Yk, Gain, Filter_Value;
} lq_kalman;

static lq_kalman kalman1[KALMAN1_MAX];
static lq_kalman kalman2;
static pthread_mutex_t kalman_lock = PTHREAD_MUTEX_INITIALIZER;

static void kalman_init(lq_kalman *k, float Qk, float Pk, float Xk, float Yk, float Gain, float Filter_Value)
{
	k->Qk = Qk;
	k->Pk = Pk;
	k->Xk = Xk;
	k->Yk = Yk;
	k->Gain = Gain;
	k->Filter_Value = Filter_Value;
}

static float kalman_filter(lq_kalman *k, float value)
{
	k->Pk += k->Qk;
	k->Gain = k->Pk / (k->Pk + k->Yk);
	k->Xk += k->Gain * (value - k->Xk);
	k->Pk *= 1.0f - k->Gain;
	k->Filter_Value = k->Xk;
	return k->Filter_Value;
}

static int valid_id(jint id)
{
	return id >= 0 && id < KALMAN1_MAX && kalman1[id].in_use;
}

/* A free id, or -1 when all GetKalman1Max() filters are in use. */
JNIEXPORT jint JNICALL Java_com_milarix_uiengine_utils_UIKalmanUtils_GenerateKalman1(JNIEnv *env, jclass clazz)
{
	jint id, found = -1;
	pthread_mutex_lock(&kalman_lock);
	for (id = 0; id < KALMAN1_MAX; id++) {
		if (!kalman1[id].in_use) {
			kalman1[id].in_use = 1;
			kalman_init(&kalman1[id], 0, 0, 0, 0, 0, 0);
			found = id;
			break;
		}
	}
	pthread_mutex_unlock(&kalman_lock);
	return found;
}

JNIEXPORT jint JNICALL Java_com_milarix_uiengine_utils_UIKalmanUtils_GetKalman1Max(JNIEnv *env, jclass clazz)
{
	return KALMAN1_MAX;
}

JNIEXPORT jint JNICALL Java_com_milarix_uiengine_utils_UIKalmanUtils_GetKalman1Num(JNIEnv *env, jclass clazz)
{
	jint id, count = 0;
	pthread_mutex_lock(&kalman_lock);
	for (id = 0; id < KALMAN1_MAX; id++) {
		count += kalman1[id].in_use;
	}
	pthread_mutex_unlock(&kalman_lock);
	return count;
}

/* 0 when the filter was freed, -1 for an id that is not in use. */
JNIEXPORT jint JNICALL Java_com_milarix_uiengine_utils_UIKalmanUtils_DestroyKalman1(JNIEnv *env, jclass clazz, jint kalman1_id)
{
	jint result = -1;
	pthread_mutex_lock(&kalman_lock);
	if (valid_id(kalman1_id)) {
		kalman1[kalman1_id].in_use = 0;
		result = 0;
	}
	pthread_mutex_unlock(&kalman_lock);
	return result;
}

JNIEXPORT jint JNICALL Java_com_milarix_uiengine_utils_UIKalmanUtils_isKalman1InUse(JNIEnv *env, jclass clazz, jint kalman1_id)
{
	return valid_id(kalman1_id) ? 1 : 0;
}

/* 0 when set, -1 for an id that is not in use. */
JNIEXPORT jint JNICALL Java_com_milarix_uiengine_utils_UIKalmanUtils_kalman1_1init(JNIEnv *env, jclass clazz, jint kalman1_id, jfloat Qk, jfloat Pk, jfloat Xk, jfloat Yk, jfloat Gain, jfloat Filter_Value)
{
	if (!valid_id(kalman1_id)) {
		return -1;
	}
	kalman_init(&kalman1[kalman1_id], Qk, Pk, Xk, Yk, Gain, Filter_Value);
	return 0;
}

/* The filtered value; an id that is not in use passes the value through. */
JNIEXPORT jfloat JNICALL Java_com_milarix_uiengine_utils_UIKalmanUtils_kalman1_1filter(JNIEnv *env, jclass clazz, jint kalman1_id, jfloat value)
{
	if (!valid_id(kalman1_id)) {
		return value;
	}
	return kalman_filter(&kalman1[kalman1_id], value);
}

JNIEXPORT jint JNICALL Java_com_milarix_uiengine_utils_UIKalmanUtils_kalman2_1init(JNIEnv *env, jclass clazz, jfloat Qk, jfloat Pk, jfloat Xk, jfloat Yk, jfloat Gain, jfloat Filter_Value)
{
	kalman_init(&kalman2, Qk, Pk, Xk, Yk, Gain, Filter_Value);
	return 0;
}

JNIEXPORT jfloat JNICALL Java_com_milarix_uiengine_utils_UIKalmanUtils_kalman2_1filter(JNIEnv *env, jclass clazz, jfloat value)
{
	return kalman_filter(&kalman2, value);
}
