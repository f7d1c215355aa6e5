/*
 * Tests of the game driven through Board. Each test launches the activity with the Surface shadow,
 * records every MediaPlayer created and destroys the surface afterwards. A test steers the game
 * with touches and with CotyonecoView's static time counter, then checks the frames' centre
 * colours, the resources the sound pool played, and the players' states and volumes. The tests
 * cover the first frame, when a drag throws, that each throw settles, the result on lifting at 44,
 * the volume dialog and starting again on a new surface.
 */
package com.calriza.cotyoneco1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.calriza.cotyoneco1.util.mediaPlayerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Board.Surface.class)
public class CotyonecoTest {
    /**
     * Copy-on-write, so the list can be read while players are added from any thread.
     */
    private final List<MediaPlayer> players = new CopyOnWriteArrayList<>();
    private CotyonecoView view;
    private Board.Surface surface;

    @Before
    public void start() {
        // Registered before start so that a player made during launch is recorded, and liftingAt44
        // expects exactly one player by then.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        view = Board.start();
        surface = Shadow.extract(view);
    }

    @After
    public void leave() {
        // Stops the view's drawing between tests. The static time and the factory settings aren't
        // reset here, so each test sets what it relies on.
        view.surfaceDestroyed(view.getHolder());
    }

    private boolean se1Played() {
        // The pool is a private static field read by reflection, and its shadow records which
        // resources were played.
        SoundPool pool = ReflectionHelpers.getStaticField(CotyonecoView.class, "soundPool");
        return shadowOf(pool).wasResourcePlayed(R.raw.se1);
    }

    @Test
    public void startDrawsTheBoard() throws InterruptedException {
        Board.waitFrames(surface, 1);
        // Checks fixed pixels of the first frame against the resources' centre colours and a solid
        // colour near the left edge.
        assertEquals(Board.colour(R.drawable.a7), surface.last.getPixel(160, 235));
        assertEquals(0xFFFFCC00, surface.last.getPixel(5, 460));
        assertEquals(Board.colour(R.drawable.lv2), surface.last.getPixel(30, 8));
    }

    @Test
    public void onlyADragInsideTheAreaThrows() throws InterruptedException {
        // A move at (10, 10) leaves time at 0 and plays nothing. A move at the centre plays se1 at
        // once and takes time to 6, and ten frames later it is still 6, so one drag makes one
        // throw.
        Board.touch(view, MotionEvent.ACTION_MOVE, 10, 10);
        Board.waitFrames(surface, 10);
        assertEquals(0, CotyonecoView.time);
        assertFalse(se1Played());

        Board.touch(view, MotionEvent.ACTION_MOVE, 160, 235);
        assertTrue(se1Played());
        Board.waitFor(() -> CotyonecoView.time == 6);
        Board.waitFrames(surface, 10);
        assertEquals(6, CotyonecoView.time);
    }

    @Test
    public void everyThrowEndsAtRest() throws InterruptedException {
        int rest = Board.colour(R.drawable.a7);
        for (int i = 0; i < 3; i++) {
            int from = surface.centres.size();
            Board.touch(view, MotionEvent.ACTION_MOVE, 160, 235);
            Board.waitFrames(surface, 10);
            // Keeps only the frames drawn since this touch. Some of them must differ from rest,
            // and the last must equal it.
            List<Integer> frames = new ArrayList<>(surface.centres);
            frames = frames.subList(from, frames.size());
            assertTrue(frames.stream().anyMatch(c -> c != rest));
            assertEquals(rest, (int) frames.get(frames.size() - 1));
        }
    }

    @Test
    public void liftingAt44ShowsAResult() throws InterruptedException {
        MediaPlayer previous = players.get(players.size() - 1);
        // At 43 a lift leaves only the launch player and never shows b1's colour. At 44 a lift
        // takes the previous player to END and starts a new one.
        CotyonecoView.time = 43;
        Board.touch(view, MotionEvent.ACTION_UP, 160, 235);
        Board.waitFrames(surface, 3);
        assertEquals(1, players.size());
        assertFalse(surface.centres.contains(Board.colour(R.drawable.b1)));

        CotyonecoView.time = 44;
        Board.touch(view, MotionEvent.ACTION_UP, 160, 235);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(previous).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(1)).getState());
        Board.waitFor(() -> CotyonecoView.time == 0);
        // Once time is back at 0, the frame right after the first b1 frame must differ from b1,
        // must match one of c1 to c9, and must still be showing in the last frame.
        List<Integer> frames = surface.centres;
        int b1 = frames.indexOf(Board.colour(R.drawable.b1));
        int result = frames.get(b1 + 1);
        assertNotEquals(Board.colour(R.drawable.b1), result);
        boolean isAResult = false;
        for (int c : new int[] {R.drawable.c1, R.drawable.c2, R.drawable.c3, R.drawable.c4, R.drawable.c5,
                R.drawable.c6, R.drawable.c7, R.drawable.c8, R.drawable.c9}) {
            isAResult |= Board.colour(c) == result;
        }
        assertTrue(isAResult);
        assertEquals(result, (int) frames.get(frames.size() - 1));
    }

    private AlertDialog openVolumeDialog() {
        Activity activity = (Activity) view.getContext();
        // Builds the menu on a RoboMenu and selects the item directly, as a tap would, then takes
        // the latest dialog shown.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.volume));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theVolumeDialogSetsTheSoundPlaying() {
        mediaPlayerFactory.setMute(false);
        CotyonecoView.time = 44;
        Board.touch(view, MotionEvent.ACTION_UP, 160, 235);
        MediaPlayer playing = players.get(players.size() - 1);
        AlertDialog dialog = openVolumeDialog();
        CheckBox mute = dialog.findViewById(R.id.mute);
        ((SeekBar) dialog.findViewById(R.id.volume_bar)).setProgress(30);
        Board.assertVolume(0.3f, playing);
        mute.setChecked(true);
        Board.assertVolume(0, playing);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the dismissal after the click is carried out.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // After OK with mute checked, the stored volume reads 0 and mute stays set. The playing
        // player and a newly created one both stay silent.
        dialog = openVolumeDialog();
        assertEquals(0, ((SeekBar) dialog.findViewById(R.id.volume_bar)).getProgress());
        assertTrue(((CheckBox) dialog.findViewById(R.id.mute)).isChecked());
        Board.assertVolume(0, playing);
        Board.assertVolume(0, mediaPlayerFactory.getMediaPlayer2(view.getContext()));
    }

    @Test
    public void aNewSurfaceStartsAgain() throws InterruptedException {
        // Destroys the surface while the drawing thread sleeps inside a slowed post, then marks it
        // released. For 300 ms no frame may be recorded and none may be posted late, so
        // surfaceDestroyed must return only after the frame in progress is posted.
        surface.slowPost = true;
        Board.waitFor(() -> surface.posting);
        view.surfaceDestroyed(view.getHolder());
        surface.released = true;
        int frames = surface.centres.size();
        Thread.sleep(300);
        assertEquals(frames, surface.centres.size());
        assertEquals(0, surface.lateFrames);

        // A new surface must start drawing again. A 200 ms spell in which lockCanvas gives null
        // must not stop it, and a drag still throws afterwards.
        surface.released = false;
        view.surfaceCreated(view.getHolder());
        Board.waitFrames(surface, 2);
        surface.released = true;
        Thread.sleep(200);
        surface.released = false;
        Board.waitFrames(surface, 2);
        Board.touch(view, MotionEvent.ACTION_MOVE, 160, 235);
        assertTrue(se1Played());
    }
}
