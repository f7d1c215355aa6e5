/*
 * Checks that the factory's settings reach both the player it holds and players made later. Volume
 * 40 gives 0.4, and mute forces 0 even after volume 70. A player made while muted starts at 0, and
 * unmuting brings it to 0.7. A player made after release takes 0.7 at once.
 */
package com.calriza.cotyoneco1.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;

import com.calriza.cotyoneco1.Board;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class mediaPlayerFactoryTest {
    @Test
    public void volumeAndMuteActOnTheCurrentAndTheNextPlayer() {
        // Set here because this test doesn't go through Board.start, so that create can succeed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Context context = RuntimeEnvironment.getApplication();
        // Mute is static, so it is set explicitly before the first player is created.
        mediaPlayerFactory.setMute(false);
        MediaPlayer current = mediaPlayerFactory.getMediaPlayer1(context);
        mediaPlayerFactory.setVolume(40);
        Board.assertVolume(0.4f, current);
        mediaPlayerFactory.setMute(true);
        Board.assertVolume(0, current);
        mediaPlayerFactory.setVolume(70);
        Board.assertVolume(0, current);

        mediaPlayerFactory.release();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(current).getState());
        MediaPlayer next = mediaPlayerFactory.getMediaPlayer9(context);
        Board.assertVolume(0, next);
        mediaPlayerFactory.setMute(false);
        Board.assertVolume(0.7f, next);
        mediaPlayerFactory.release();
        Board.assertVolume(0.7f, mediaPlayerFactory.getMediaPlayer5(context));
    }
}
