/* Stand-in for the mms2gif native library that Mms2GifLoader loads: it binds no methods. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
	return JNI_VERSION_1_6;
}
