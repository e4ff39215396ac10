/*
 * Stand-in for the native library swlive (live RTMP/FLV player of net.dortatra.sz.player.SWMediaPlayer, encoder and
 * pusher of net.dortatra.sz.encoder.MediaEncoder). Plain C, no codec and no network: a player handle starts on any URL
 * and reports a 640x480 picture while started; a muxer handle keeps its settings and accepts every audio or video frame.
 * Handles are heap allocations, freed by nativeDestroy / muxerExit.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

#define PLAYER_WIDTH 640
#define PLAYER_HEIGHT 480

typedef struct {
    int playing;
} Player;

typedef struct {
    int width, height, frame_rate, video_bit_rate, video_fmt;
    int sample_rate, channel_config, is16bit, buf_size;
    int portrait, camera_front, mirror;
} Muxer;

#define PLAYER(h) ((Player *) (intptr_t) (h))
#define MUXER(h) ((Muxer *) (intptr_t) (h))

/* net.dortatra.sz.player.SWMediaPlayer */

JNIEXPORT void JNICALL Java_net_dortatra_sz_player_SWMediaPlayer_nativeInit(JNIEnv *env, jobject obj)
{
}

JNIEXPORT void JNICALL Java_net_dortatra_sz_player_SWMediaPlayer_nativeExit(JNIEnv *env, jobject obj)
{
}

JNIEXPORT jlong JNICALL Java_net_dortatra_sz_player_SWMediaPlayer_nativeCreate(JNIEnv *env, jobject obj)
{
    return (jlong) (intptr_t) calloc(1, sizeof(Player));
}

JNIEXPORT void JNICALL Java_net_dortatra_sz_player_SWMediaPlayer_nativeDestroy(JNIEnv *env, jobject obj, jlong player)
{
    free(PLAYER(player));
}

/* Nothing is drawn, so the surface is not kept. */
JNIEXPORT void JNICALL Java_net_dortatra_sz_player_SWMediaPlayer_nativeSetSurface(JNIEnv *env, jobject obj, jlong player, jobject surface)
{
}

/* 0 = playing. */
JNIEXPORT jint JNICALL Java_net_dortatra_sz_player_SWMediaPlayer_nativeStart(JNIEnv *env, jobject obj, jlong player, jstring url)
{
    if (player == 0 || url == NULL) return -1;
    PLAYER(player)->playing = 1;
    return 0;
}

JNIEXPORT void JNICALL Java_net_dortatra_sz_player_SWMediaPlayer_nativeStop(JNIEnv *env, jobject obj, jlong player)
{
    if (player != 0) PLAYER(player)->playing = 0;
}

/* Nothing blocks, so there is nothing to interrupt. */
JNIEXPORT void JNICALL Java_net_dortatra_sz_player_SWMediaPlayer_nativeInterrupt(JNIEnv *env, jobject obj, jlong player)
{
}

JNIEXPORT jint JNICALL Java_net_dortatra_sz_player_SWMediaPlayer_nativeGetWidth(JNIEnv *env, jobject obj, jlong player)
{
    return player != 0 && PLAYER(player)->playing ? PLAYER_WIDTH : 0;
}

JNIEXPORT jint JNICALL Java_net_dortatra_sz_player_SWMediaPlayer_nativeGetHeight(JNIEnv *env, jobject obj, jlong player)
{
    return player != 0 && PLAYER(player)->playing ? PLAYER_HEIGHT : 0;
}

/* net.dortatra.sz.encoder.MediaEncoder */

JNIEXPORT jlong JNICALL Java_net_dortatra_sz_encoder_MediaEncoder_muxerInit(JNIEnv *env, jobject obj, jstring url, jstring format,
        jint width, jint height, jint frame_rate, jint video_bit_rate, jint video_fmt, jint sample_rate, jint channel_config,
        jboolean is16bit, jint buf_size, jboolean portrait, jboolean camera_front, jboolean mirror)
{
    Muxer *m = calloc(1, sizeof(Muxer));
    if (m == NULL) return 0;
    m->width = width;
    m->height = height;
    m->frame_rate = frame_rate;
    m->video_bit_rate = video_bit_rate;
    m->video_fmt = video_fmt;
    m->sample_rate = sample_rate;
    m->channel_config = channel_config;
    m->is16bit = is16bit;
    m->buf_size = buf_size;
    m->portrait = portrait;
    m->camera_front = camera_front;
    m->mirror = mirror;
    return (jlong) (intptr_t) m;
}

JNIEXPORT void JNICALL Java_net_dortatra_sz_encoder_MediaEncoder_muxerExit(JNIEnv *env, jobject obj, jlong muxer)
{
    free(MUXER(muxer));
}

JNIEXPORT jint JNICALL Java_net_dortatra_sz_encoder_MediaEncoder_muxerDebug(JNIEnv *env, jobject obj, jlong muxer, jstring url, jstring format)
{
    return muxer != 0 ? 0 : -1;
}

/* type 0 = video, 1 = audio; 0 = accepted. */
JNIEXPORT jint JNICALL Java_net_dortatra_sz_encoder_MediaEncoder_muxerPutData(JNIEnv *env, jobject obj, jlong muxer, jint type,
        jint av_type, jlong timestamp, jbyteArray data, jint data_lens)
{
    if (muxer == 0 || data == NULL || data_lens <= 0 || (type != 0 && type != 1)) return -1;
    if (data_lens > (*env)->GetArrayLength(env, data)) return -1;
    return 0;
}

JNIEXPORT void JNICALL Java_net_dortatra_sz_encoder_MediaEncoder_muxerSwitchCameraMirror(JNIEnv *env, jobject obj, jlong muxer,
        jboolean camera_front, jboolean mirror)
{
    if (muxer == 0) return;
    MUXER(muxer)->camera_front = camera_front;
    MUXER(muxer)->mirror = mirror;
}
