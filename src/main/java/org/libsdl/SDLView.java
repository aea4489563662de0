/*
 * Static bridge between native code and Android, used without instances. Native code logs through
 * log, which filters or re-levels each message by the report mode, and sends strings through
 * onNativeMessage to a single registered handler. Audio goes through one shared AudioTrack:
 * audioInit creates and starts it, the two write methods push PCM data into it, mute sets its
 * volume, and audioQuit stops and releases it. The write methods use the track without a null
 * check, so audioInit must have succeeded first.
 */
package org.libsdl;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;
import android.view.Surface;

public class SDLView {
    public interface OnMessageHandler {
        void onMessage(String msg);
    }

    public static final int REPORT_DISABLE = 0;
    public static final int REPORT_ENABLE = 1;
    public static final int REPORT_ENABLE_AND_REDIRECT_TO_ERROR = 2;

    static boolean hasInit = false;
    private static int enableReport = REPORT_ENABLE;
    public static Surface theSurface = null;
    static OnMessageHandler messageHandler = null;

    protected static AudioTrack mAudioTrack = null;

    /**
     * Kept apart from the track so that a track created later in audioInit starts silent if mute
     * was set earlier.
     */
    private static boolean _mute = false;

    public static void init() {
        if (!hasInit) {
            nativeInit();
            hasInit = true;
        }
    }

    /**
     * With reporting off nothing is logged. In mode 2 every message is raised to ERROR, and
     * priorities outside the Log constants fall back to debug.
     */
    static void log(int priority, String msg) {
        if (enableReport != REPORT_DISABLE) {
            if (enableReport == REPORT_ENABLE_AND_REDIRECT_TO_ERROR) {
                priority = Log.ERROR;
            }
            switch (priority) {
                case Log.VERBOSE:
                    Log.v("VideoPlayer", msg);
                    break;
                case Log.DEBUG:
                    Log.d("VideoPlayer", msg);
                    break;
                case Log.INFO:
                    Log.i("VideoPlayer", msg);
                    break;
                case Log.WARN:
                    Log.w("VideoPlayer", msg);
                    break;
                case Log.ERROR:
                    Log.e("VideoPlayer", msg);
                    break;
                case Log.ASSERT:
                    Log.wtf("VideoPlayer", msg);
                    break;
                default:
                    Log.d("VideoPlayer", msg);
            }
        }
    }

    /**
     * Any value other than 0 and 2 behaves as plain enabled in log.
     */
    public static void enableLog(int enable) {
        SDLView.enableReport = enable;
    }

    public static Surface getNativeSurface() {
        return theSurface;
    }

    public static void setOnMessageHandler(SDLView.OnMessageHandler handler) {
        messageHandler = handler;
    }

    /**
     * Messages that arrive before a handler is registered are dropped.
     */
    public static void onNativeMessage(String msg) {
        if (messageHandler != null) {
            messageHandler.onMessage(msg);
        }
    }

    /**
     * The flag is stored first, so it still applies when no track exists yet.
     */
    public static void mute(boolean mute) {
        _mute = mute;

        if (mAudioTrack != null) {
            if (_mute) {
                mAudioTrack.setStereoVolume(0.0f, 0.0f);
            } else {
                mAudioTrack.setStereoVolume(1.0f, 1.0f);
            }
        }
    }

    public static int audioInit(int sampleRate, boolean is16Bit, boolean isStereo, int desiredFrames) {
        int channelConfig = isStereo ? AudioFormat.CHANNEL_CONFIGURATION_STEREO : AudioFormat.CHANNEL_CONFIGURATION_MONO;
        int audioFormat = is16Bit ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
        int frameSize = (isStereo ? 2 : 1) * (is16Bit ? 2 : 1);

        log(Log.DEBUG, "SDL audio: wanted " + (isStereo ? "stereo" : "mono") + " " + (is16Bit ? "16-bit" : "8-bit") + " " + (sampleRate / 1000f) + "kHz, " + desiredFrames + " frames buffer");
        // The platform minimum is rounded up to whole frames. For stereo 16-bit, frameSize is 4,
        // so a minimum of 14177 bytes gives (14177 + 3) / 4 = 3545 frames, and the larger of that
        // and desiredFrames is used.
        int audioBufferFrames = Math.max(desiredFrames, (AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat) + frameSize - 1) / frameSize);

        int i = 0;
        // An existing track is kept as it is, even if the requested format differs, and the call
        // still returns 0.
        if (mAudioTrack == null) {
            // up to three attempts to create an initialized track
            do {
                mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, audioFormat, audioBufferFrames * frameSize, AudioTrack.MODE_STREAM);
                if (_mute) {
                    mAudioTrack.setStereoVolume(0.0f, 0.0f);
                }
                if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                    break;
                }
                // A track that failed to initialize is released before the 500 ms wait and the
                // next try.
                mAudioTrack.release();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (i++ < 2);
            // After the last failed try, the released track still reports not initialized, so the
            // field is cleared and -1 is returned.
            if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                log(Log.ERROR, "Failed during initialization of Audio Track");
                mAudioTrack = null;
                return -1;
            }
            mAudioTrack.play();
        }

        // Channel count, format and rate are read back from the track, while the frame count is
        // the one computed in this call.
        log(Log.DEBUG, "SDL audio: got " +
                ((mAudioTrack.getChannelCount() >= 2) ? "stereo" : "mono") + " " +
                ((mAudioTrack.getAudioFormat() == AudioFormat.ENCODING_PCM_16BIT) ? "16-bit" : "8-bit") + " " +
                (mAudioTrack.getSampleRate() / 1000f) + "kHz, " +
                audioBufferFrames + " frames buffer");

        return 0;
    }

    /**
     * Loops until the whole array is accepted. A positive return moves the offset on, zero waits 1
     * ms and retries, and a negative error logs a warning and drops the rest.
     */
    public static void audioWriteShortBuffer(short[] buffer) {
        for (int i = 0; i < buffer.length; ) {
            int result = mAudioTrack.write(buffer, i, buffer.length - i);
            if (result > 0) {
                i += result;
            } else if (result == 0) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    // ignored, the write is retried
                }
            } else {
                log(Log.WARN, "SDL audio: error return from write(short)");
                return;
            }
        }
    }

    /**
     * Same loop as audioWriteShortBuffer, for 8-bit data.
     */
    public static void audioWriteByteBuffer(byte[] buffer) {
        for (int i = 0; i < buffer.length; ) {
            int result = mAudioTrack.write(buffer, i, buffer.length - i);
            if (result > 0) {
                i += result;
            } else if (result == 0) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    // ignored, the write is retried
                }
            } else {
                log(Log.WARN, "SDL audio: error return from write(byte)");
                return;
            }
        }
    }

    /**
     * With no track, only the end message is logged, so repeated calls never touch a released
     * track.
     */
    public static void audioQuit() {
        if (mAudioTrack != null) {
            log(Log.WARN, "SDL audio: audioQuit progress");
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }
        log(Log.WARN, "SDL audio: audioQuit end");
    }

    /**
     * Package-private; reached through init, which calls it at most once.
     */
    static native void nativeInit();

    public static native void nativeQuit();

    public static native void nativePause();

    public static native void nativeResume();

    public static native void onNativeResize(int w, int h, int posZ);

    public static native void onNativeSurfaceChanged();

    public static native void onNativeSurfaceDestroyed();
}
