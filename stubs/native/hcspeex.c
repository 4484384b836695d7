/* The hcspeex native library behind com.velrodex.im.record.HcSpeex, handed on to Debian's
 * libspeex: a narrowband Speex encoder whose state lives in the object's handle field. */
#include <jni.h>
#include <stdlib.h>
#include <speex/speex.h>

typedef struct {
	void *state;
	SpeexBits bits;
	int frame_size;
} encoder;

static jfieldID handle_field(JNIEnv *env, jobject self) {
	return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "handle", "J");
}

JNIEXPORT void JNICALL Java_com_velrodex_im_record_HcSpeex_init(JNIEnv *env, jobject self) {
	encoder *e = calloc(1, sizeof(encoder));
	int quality = 8;
	e->state = speex_encoder_init(&speex_nb_mode);
	speex_encoder_ctl(e->state, SPEEX_SET_QUALITY, &quality);
	speex_encoder_ctl(e->state, SPEEX_GET_FRAME_SIZE, &e->frame_size);
	speex_bits_init(&e->bits);
	(*env)->SetLongField(env, self, handle_field(env, self), (jlong) (intptr_t) e);
}

JNIEXPORT jint JNICALL Java_com_velrodex_im_record_HcSpeex_encode(JNIEnv *env, jobject self,
		jshortArray samples, jint offset, jbyteArray out, jint size) {
	encoder *e = (encoder *) (intptr_t) (*env)->GetLongField(env, self, handle_field(env, self));
	if (e == NULL || size <= 0) return 0;
	spx_int16_t frame[640] = {0};
	int n = size < e->frame_size ? size : e->frame_size;
	(*env)->GetShortArrayRegion(env, samples, offset, n, frame);
	speex_bits_reset(&e->bits);
	speex_encode_int(e->state, frame, &e->bits);
	jsize room = (*env)->GetArrayLength(env, out);
	char *buf = malloc(room);
	int written = speex_bits_write(&e->bits, buf, room);
	(*env)->SetByteArrayRegion(env, out, 0, written, (jbyte *) buf);
	free(buf);
	return written;
}

JNIEXPORT void JNICALL Java_com_velrodex_im_record_HcSpeex_close(JNIEnv *env, jobject self) {
	jfieldID f = handle_field(env, self);
	encoder *e = (encoder *) (intptr_t) (*env)->GetLongField(env, self, f);
	if (e != NULL) {
		speex_bits_destroy(&e->bits);
		speex_encoder_destroy(e->state);
		free(e);
		(*env)->SetLongField(env, self, f, 0);
	}
}
