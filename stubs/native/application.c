/*
 * Stand-in for libapplication.so: the native methods of com.renravia.VideoPlayer. The licence
 * goes to the engine core (wsengine.c), which refuses it; without a licence native_start answers
 * -1, which VideoPlayer reports as the licence failure, and nothing ever plays.
 */
#include <jni.h>
#include "wsengine.h"

static int initialized = 0;
static int licensed = 0;
static int report_level = 0;
static int has_filter = 0;

JNIEXPORT jint JNICALL Java_com_renravia_VideoPlayer_native_1init(JNIEnv *env, jobject self)
{
	initialized = 1;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_renravia_VideoPlayer_native_1uninit(JNIEnv *env, jobject self)
{
	initialized = 0;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_renravia_VideoPlayer_native_1setLicenseInfo(JNIEnv *env, jclass cls,
		jstring licenseId, jstring licenseKey, jstring appLabel)
{
	const char *id = (*env)->GetStringUTFChars(env, licenseId, NULL);
	const char *label = (*env)->GetStringUTFChars(env, appLabel, NULL);
	int result = ws_license_check(id, label);
	(*env)->ReleaseStringUTFChars(env, appLabel, label);
	(*env)->ReleaseStringUTFChars(env, licenseId, id);
	licensed = result == 0;
	return result;
}

JNIEXPORT jint JNICALL Java_com_renravia_VideoPlayer_native_1enableReport(JNIEnv *env, jclass cls, jint level)
{
	report_level = level;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_renravia_VideoPlayer_native_1setFilter(JNIEnv *env, jobject self, jstring filter)
{
	has_filter = filter != NULL;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_renravia_VideoPlayer_native_1start(JNIEnv *env, jobject self, jstring param)
{
	return initialized && licensed ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_renravia_VideoPlayer_native_1play(JNIEnv *env, jobject self)
{
	return licensed ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_renravia_VideoPlayer_native_1pause(JNIEnv *env, jobject self)
{
	return licensed ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_renravia_VideoPlayer_native_1stop(JNIEnv *env, jobject self)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_renravia_VideoPlayer_native_1seek(JNIEnv *env, jobject self, jint position)
{
	return licensed ? 0 : -1;
}

JNIEXPORT jdouble JNICALL Java_com_renravia_VideoPlayer_native_1getTotalDuration(JNIEnv *env, jobject self)
{
	return 0.0;
}

JNIEXPORT jdouble JNICALL Java_com_renravia_VideoPlayer_native_1getDuration(JNIEnv *env, jobject self)
{
	return 0.0;
}

JNIEXPORT jint JNICALL Java_com_renravia_VideoPlayer_native_1isPlaying(JNIEnv *env, jobject self)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_renravia_VideoPlayer_native_1isPaused(JNIEnv *env, jobject self)
{
	return 0;
}
