/*
 * Static holder for the one current result sound and for the volume and mute settings shared
 * across the app. Each getMediaPlayerN creates a player for its raw resource, stores it as the
 * current player and applies the settings to it. setVolume and setMute store a setting and apply
 * it to the current player, if there is one. release frees that player and clears the reference,
 * so later setting changes reach no player until a new one is created.
 */
package com.calriza.cotyoneco1.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.calriza.cotyoneco1.R;

/**
 * 結果の効果音を一つだけ持つ。音量とミュートは今の音にも、その後に作る音にも効く。
 */
public class mediaPlayerFactory {
    private static MediaPlayer mediaPlayer;
    /**
     * Range 0 to 100, as the SeekBar gives it. It outlives players and dialogs.
     */
    private static int volume = 100;
    private static boolean mute = false;

    public static MediaPlayer getMediaPlayer1(Context context) { return create(context, R.raw.result1); }
    public static MediaPlayer getMediaPlayer2(Context context) { return create(context, R.raw.result2); }
    public static MediaPlayer getMediaPlayer3(Context context) { return create(context, R.raw.result3); }
    public static MediaPlayer getMediaPlayer4(Context context) { return create(context, R.raw.result4); }
    public static MediaPlayer getMediaPlayer5(Context context) { return create(context, R.raw.result5); }
    public static MediaPlayer getMediaPlayer6(Context context) { return create(context, R.raw.result6); }
    public static MediaPlayer getMediaPlayer7(Context context) { return create(context, R.raw.result7); }
    public static MediaPlayer getMediaPlayer8(Context context) { return create(context, R.raw.result8); }
    public static MediaPlayer getMediaPlayer9(Context context) { return create(context, R.raw.result9); }

    private static MediaPlayer create(Context context, int resId) {
        // Replaces the stored reference, so later setting changes reach only this newest player.
        mediaPlayer = MediaPlayer.create(context, resId);
        apply();
        return mediaPlayer;
    }

    /**
     * 今の音を解放する
     */
    public static void release() {
        // The null check lets release be called twice, or before any player exists.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * @param progress SeekBar の値 0〜100
     */
    public static void setVolume(int progress) {
        volume = progress;
        apply();
    }

    public static void setMute(boolean isMute) {
        mute = isMute;
        apply();
    }

    public static int getVolume() {
        return volume;
    }

    public static boolean isMute() {
        return mute;
    }

    private static void apply() {
        if (mediaPlayer != null) {
            // Mute overrides volume, and the SeekBar value is scaled to MediaPlayer's 0 to 1
            // range. For example, volume 30 gives 0.3 on both channels, while muted gives 0
            // whatever the volume.
            float v = mute ? 0 : volume / 100f;
            mediaPlayer.setVolume(v, v);
        }
    }
}
