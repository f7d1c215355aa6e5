package com.calriza.cotyoneco1.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class mediaPlayerFactoryTest {
    private static void assertVolume(float volume, MediaPlayer player) {
        assertEquals(volume, shadowOf(player).getLeftVolume(), 0.001f);
        assertEquals(volume, shadowOf(player).getRightVolume(), 0.001f);
    }

    @Test
    public void volumeAndMuteActOnTheCurrentAndTheNextPlayer() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Context context = RuntimeEnvironment.getApplication();
        mediaPlayerFactory.setMute(false);
        MediaPlayer current = mediaPlayerFactory.getMediaPlayer1(context);
        mediaPlayerFactory.setVolume(40);
        assertVolume(0.4f, current);
        mediaPlayerFactory.setMute(true);
        assertVolume(0, current);
        mediaPlayerFactory.setVolume(70);
        assertVolume(0, current);

        mediaPlayerFactory.release();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(current).getState());
        MediaPlayer next = mediaPlayerFactory.getMediaPlayer9(context);
        assertVolume(0, next);
        mediaPlayerFactory.setMute(false);
        assertVolume(0.7f, next);
        mediaPlayerFactory.release();
        assertVolume(0.7f, mediaPlayerFactory.getMediaPlayer5(context));
    }
}
