/*
 * Stand-in for libwsengine-jni.so: the native methods of com.lannovia.WSEngine that the app calls.
 * initEngine asks the engine core for the licence, which it refuses; an engine without a licence
 * does no work, so every call after it answers ERROR_INIT_FAILED.
 */
#include <jni.h>
#include "wsengine.h"

#define ERROR_INIT_FAILED (-1001)

static int report_enabled = 1;
static int initialized = 0;

static jint engine_state(void)
{
	return initialized ? 0 : ERROR_INIT_FAILED;
}

JNIEXPORT void JNICALL Java_com_lannovia_WSEngine_enableReport(JNIEnv *env, jclass cls, jint enable)
{
	report_enabled = enable;
}

JNIEXPORT jint JNICALL Java_com_lannovia_WSEngine_initEngine(JNIEnv *env, jobject self, jstring inPath,
		jstring outPath, jstring applicationName)
{
	const char *cert = (*env)->GetStringUTFChars(env, inPath, NULL);
	const char *label = (*env)->GetStringUTFChars(env, applicationName, NULL);
	initialized = ws_license_check(cert, label) == 0;
	(*env)->ReleaseStringUTFChars(env, applicationName, label);
	(*env)->ReleaseStringUTFChars(env, inPath, cert);
	return engine_state();
}

JNIEXPORT jint JNICALL Java_com_lannovia_WSEngine_setEncodeParams(JNIEnv *env, jobject self, jint w, jint h,
		jint videoBitRate, jint frameRate, jint iFrameInterval, jint minQ)
{
	return engine_state();
}

JNIEXPORT jint JNICALL Java_com_lannovia_WSEngine_createPublishFile(JNIEnv *env, jobject self, jstring in,
		jstring out)
{
	return engine_state();
}

JNIEXPORT jint JNICALL Java_com_lannovia_WSEngine_createPublishFileWithPics(JNIEnv *env, jobject self,
		jstring pics, jint count, jstring out)
{
	return engine_state();
}

JNIEXPORT jint JNICALL Java_com_lannovia_WSEngine_addDrawtext(JNIEnv *env, jobject self, jint x, jint y,
		jint fontSize, jstring text, jstring fonts)
{
	return engine_state();
}

JNIEXPORT jint JNICALL Java_com_lannovia_WSEngine_setFilter(JNIEnv *env, jobject self, jint cmdtype)
{
	return engine_state();
}

JNIEXPORT jint JNICALL Java_com_lannovia_WSEngine_setCropParams(JNIEnv *env, jobject self, jint dsttype,
		jint left, jint top)
{
	return engine_state();
}

JNIEXPORT jint JNICALL Java_com_lannovia_WSEngine_setRotateParams(JNIEnv *env, jobject self, jint degree)
{
	return engine_state();
}

JNIEXPORT jint JNICALL Java_com_lannovia_WSEngine_setShearParams(JNIEnv *env, jobject self, jfloat hAngle,
		jfloat vAngle)
{
	return engine_state();
}

JNIEXPORT jint JNICALL Java_com_lannovia_WSEngine_setBackgroundMusic(JNIEnv *env, jobject self,
		jstring audioPath, jint startMs)
{
	return engine_state();
}

JNIEXPORT jint JNICALL Java_com_lannovia_WSEngine_mergerFiles(JNIEnv *env, jobject self, jstring paths,
		jstring out)
{
	return engine_state();
}

JNIEXPORT jint JNICALL Java_com_lannovia_WSEngine_addPngWatermark(JNIEnv *env, jobject self, jstring video,
		jstring png, jint left, jint top)
{
	return engine_state();
}
