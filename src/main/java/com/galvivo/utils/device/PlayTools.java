/*
 * Reads and sets the music stream volume through the AudioManager system service, which is looked
 * up again on each call.
 */
package com.galvivo.utils.device;

import android.content.Context;
import android.media.AudioManager;

/**
 * Media (music stream) volume.
 */
public class PlayTools {

    private static AudioManager audio(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static int getVolume(Context context) {
        return audio(context).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getMaxVolume(Context context) {
        return audio(context).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Clamped to 0..max.
     */
    public static void setVolume(Context context, int volume) {
        int max = getMaxVolume(context);
        // Clamping keeps the index in range: with max 15, a request of 20 becomes 15 and -3
        // becomes 0. Flags 0 means no volume panel is shown.
        audio(context).setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(volume, max)), 0);
    }
}
