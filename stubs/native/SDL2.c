/*
 * Stand-in for libSDL2.so: the native methods of org.libsdl.SDLView that the app calls. It keeps
 * the window state SDL is told about (init, size and format, surface, pause); nothing is drawn,
 * since the player (application.c) never gets a licence to decode.
 */
#include <jni.h>

static int initialized = 0;
static int paused = 0;
static int has_surface = 0;
static int width = 0;
static int height = 0;
static int format = 0;

JNIEXPORT void JNICALL Java_org_libsdl_SDLView_nativeInit(JNIEnv *env, jclass cls)
{
	initialized = 1;
}

JNIEXPORT void JNICALL Java_org_libsdl_SDLView_nativePause(JNIEnv *env, jclass cls)
{
	paused = 1;
}

JNIEXPORT void JNICALL Java_org_libsdl_SDLView_nativeResume(JNIEnv *env, jclass cls)
{
	paused = 0;
}

JNIEXPORT void JNICALL Java_org_libsdl_SDLView_onNativeResize(JNIEnv *env, jclass cls, jint w, jint h,
		jint posZ)
{
	width = w;
	height = h;
	format = posZ;
}

JNIEXPORT void JNICALL Java_org_libsdl_SDLView_onNativeSurfaceChanged(JNIEnv *env, jclass cls)
{
	has_surface = 1;
}

JNIEXPORT void JNICALL Java_org_libsdl_SDLView_onNativeSurfaceDestroyed(JNIEnv *env, jclass cls)
{
	has_surface = 0;
}
