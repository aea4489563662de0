/* Stand-in engine core (wsengine.c): the licence check the JNI stand-ins share. */
#ifndef WSENGINE_STANDIN_H
#define WSENGINE_STANDIN_H

#define WS_LICENSE_REFUSED (-1)

int ws_license_check(const char *cert_path, const char *app_label);

#endif
