/* Stand-in for the hccommon native library behind com.velrodex.nextsms.views.hcautz: it refuses
 * every licence, authorization and membership check and hands hidden text back unchanged. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define HC(ret, name) JNIEXPORT ret JNICALL Java_com_velrodex_nextsms_views_hcautz_##name

/* The first len bytes of a (at most its length), as a new Java byte array. */
static jbyteArray same_bytes(JNIEnv *env, jbyteArray a, jint len) {
	jsize n = a == NULL ? 0 : (*env)->GetArrayLength(env, a);
	if (len < n) n = len < 0 ? 0 : len;
	jbyteArray out = (*env)->NewByteArray(env, n);
	if (n > 0) {
		jbyte *src = (*env)->GetByteArrayElements(env, a, NULL);
		(*env)->SetByteArrayRegion(env, out, 0, n, src);
		(*env)->ReleaseByteArrayElements(env, a, src, JNI_ABORT);
	}
	return out;
}

static jbyteArray empty_bytes(JNIEnv *env) {
	return (*env)->NewByteArray(env, 0);
}

/* A path given as bytes with a length, NUL-terminated in a new buffer the caller frees. */
static char *path_of(JNIEnv *env, jbyteArray a, jint len) {
	jsize n = (*env)->GetArrayLength(env, a);
	if (len < n) n = len < 0 ? 0 : len;
	char *p = malloc(n + 1);
	(*env)->GetByteArrayRegion(env, a, 0, n, (jbyte *) p);
	p[n] = 0;
	return p;
}

/* Files are stored as they are: 0 when the copy is whole, -1 otherwise. */
static jint copy_file(JNIEnv *env, jbyteArray a, jint a1, jbyteArray b, jint b1) {
	char *from = path_of(env, a, a1), *to = path_of(env, b, b1), buf[8192];
	FILE *in = fopen(from, "rb"), *out = in == NULL ? NULL : fopen(to, "wb");
	jint ret = -1;
	if (out != NULL) {
		size_t n;
		while ((n = fread(buf, 1, sizeof buf, in)) > 0 && fwrite(buf, 1, n, out) == n);
		ret = ferror(in) || ferror(out) ? -1 : 0;
		if (fclose(out) != 0) ret = -1;
	}
	if (in != NULL) fclose(in);
	free(from);
	free(to);
	return ret;
}

/* GBK text read back as it is. */
static jstring gbk_string(JNIEnv *env, jbyteArray a, jint a1) {
	jclass cls = (*env)->FindClass(env, "java/lang/String");
	jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
	return (jstring) (*env)->NewObject(env, cls, init, same_bytes(env, a, a1), (*env)->NewStringUTF(env, "GBK"));
}

HC(jint, HciP)(JNIEnv *env, jobject self, jstring check) { return -1; }
HC(jstring, HcgP)(JNIEnv *env, jobject self, jstring check) { return (*env)->NewStringUTF(env, ""); }
HC(jint, Hcsc)(JNIEnv *env, jobject self, jobject context) { return -1; }

HC(jbyteArray, abcdefg)(JNIEnv *env, jobject self, jbyteArray a, jint a1, jbyteArray b, jint b1, jbyteArray c,
		jint c1, jbyteArray d, jint d1, jbyteArray e, jint e1) { return empty_bytes(env); }
HC(jint, klmnopq)(JNIEnv *env, jobject self, jbyteArray a, jint a1, jbyteArray b, jint b1, jbyteArray c,
		jint c1) { return -1; }
HC(jbyteArray, cdefghi)(JNIEnv *env, jobject self, jbyteArray a, jint a1, jbyteArray b, jint b1, jbyteArray c,
		jint c1) { return empty_bytes(env); }
HC(jbyteArray, bcdefgh)(JNIEnv *env, jobject self, jbyteArray a, jint a1, jbyteArray b, jint b1, jbyteArray c,
		jint c1, jbyteArray d, jint d1) { return empty_bytes(env); }
HC(jint, defghij)(JNIEnv *env, jobject self, jbyteArray a, jint a1, jbyteArray b, jint b1, jbyteArray c,
		jint c1, jbyteArray d, jint d1, jbyteArray e, jint e1, jbyteArray f, jint f1, jbyteArray g, jint g1) { return -1; }
HC(jint, efghijk)(JNIEnv *env, jobject self, jbyteArray a, jint a1, jbyteArray b, jint b1, jbyteArray c,
		jint c1, jbyteArray d, jint d1, jbyteArray e, jint e1) { return -1; }
HC(jbyteArray, fghijkl)(JNIEnv *env, jobject self) {
	jbyteArray out = (*env)->NewByteArray(env, 8);
	(*env)->SetByteArrayRegion(env, out, 0, 8, (const jbyte *) "00000000");
	return out;
}

HC(jint, jklmnop)(JNIEnv *env, jobject self, jbyteArray a, jint a1, jbyteArray b, jint b1, jbyteArray c,
		jint c1, jboolean d) { return copy_file(env, a, a1, b, b1); }
HC(jint, ijklmno)(JNIEnv *env, jobject self, jbyteArray a, jint a1, jbyteArray b, jint b1, jbyteArray c,
		jint c1, jboolean d) { return copy_file(env, a, a1, b, b1); }

HC(jbyteArray, ghijklm)(JNIEnv *env, jobject self, jbyteArray a, jint a1) { return same_bytes(env, a, a1); }
HC(jbyteArray, duanwujie0)(JNIEnv *env, jobject self, jbyteArray a, jint a1, jbyteArray b, jint b1) { return same_bytes(env, a, a1); }
HC(jbyteArray, duanwujie1)(JNIEnv *env, jobject self, jbyteArray a, jint a1, jbyteArray b, jint b1) { return same_bytes(env, a, a1); }
HC(jbyteArray, dwqian0)(JNIEnv *env, jobject self, jbyteArray a, jint a1) { return same_bytes(env, a, a1); }
HC(jbyteArray, lpsr0)(JNIEnv *env, jobject self, jbyteArray a, jint a1, jbyteArray b, jint b1) { return same_bytes(env, a, a1); }
HC(jstring, ChitoSimple)(JNIEnv *env, jobject self, jbyteArray a, jint a1, jboolean b) { return gbk_string(env, a, a1); }
HC(jbyteArray, qrjhou1)(JNIEnv *env, jobject self, jbyteArray a, jint a1) { return same_bytes(env, a, a1); }
HC(jstring, ChitoSimpleIncludeCode)(JNIEnv *env, jobject self, jbyteArray a, jint a1, jboolean b) { return gbk_string(env, a, a1); }
HC(jbyteArray, dwqian1)(JNIEnv *env, jobject self, jbyteArray a, jint a1) { return same_bytes(env, a, a1); }
HC(jbyteArray, hijklmn)(JNIEnv *env, jobject self, jbyteArray a, jint a1) { return same_bytes(env, a, a1); }
HC(jbyteArray, binxingjg)(JNIEnv *env, jobject self, jbyteArray a, jint a1, jbyteArray b, jint b1, jbyteArray c,
		jint c1) { return empty_bytes(env); }
