/*
 * Stand-in for libwsengine.so, the video engine's core (not rebuilt here). It keeps only the
 * engine's licence check, which both JNI libraries ask: no licence is issued to this build, so
 * the check refuses every certificate.
 */
#include "wsengine.h"

int ws_license_check(const char *cert_path, const char *app_label)
{
	(void) cert_path;
	(void) app_label;
	return WS_LICENSE_REFUSED;
}
