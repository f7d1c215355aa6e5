/*
 * Stands in for the device in tests. The Surface shadow gives the game's view a holder backed by
 * an in-memory bitmap and records the centre pixel of each posted frame. Static helpers launch the
 * activity, send touches, poll for a state and compare volumes and colours. A test installs
 * Surface through @Config, calls start, then reaches the frames through Shadow.extract on the
 * view. The shadow's flags let a test make the surface unusable or slow one post, to see how the
 * view's drawing reacts.
 */
package com.calriza.cotyoneco1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** For the tests and the start: the device's part in a game of Cotyoneco under Robolectric. */
public class Board {
    /** A device's surface: the view draws into a bitmap of the screen's size; each posted frame is kept. */
    @Implements(SurfaceView.class)
    public static class Surface extends ShadowSurfaceView {
        /**
         * A single bitmap is reused for every frame, which is why each post keeps a copy.
         */
        private final Bitmap bitmap = Bitmap.createBitmap((int) Cotyoneco.disp_w, (int) Cotyoneco.disp_h, Bitmap.Config.ARGB_8888);
        /** The colour at the board's centre, where the character and the result are drawn, frame by frame. */
        public final List<Integer> centres = new CopyOnWriteArrayList<>();
        /**
         * A frozen copy of the newest posted frame, so tests can read its pixels while drawing
         * goes on.
         */
        public volatile Bitmap last;
        /** While set, the surface can't be drawn on: lockCanvas gives null, and a frame posted counts as late. */
        public volatile boolean released;
        /** Makes the next frame's post take 200 ms; posting tells when it has begun. */
        public volatile boolean slowPost;
        public volatile boolean posting;
        /**
         * Counts frames posted while released. It is only ever incremented.
         */
        public volatile int lateFrames;
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return released ? null : new Canvas(bitmap);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                // The flag is cleared before sleeping, so only one post is slowed. Setting posting
                // lets a test act while the drawing thread is inside this post, for example to
                // destroy the surface in the middle of a frame.
                if (slowPost) {
                    slowPost = false;
                    posting = true;
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                // A frame posted after release is counted but not recorded, so centres holds only
                // frames drawn on a live surface.
                if (released) {
                    lateFrames++;
                    return;
                }
                last = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                centres.add(last.getPixel(last.getWidth() / 2, last.getHeight() / 2));
            }
        };

        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    /** Launches Cotyoneco and creates the view's surface, as a device does. */
    public static CotyonecoView start() {
        // the device's media decoder
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Cotyoneco activity = Robolectric.buildActivity(Cotyoneco.class).setup().get();
        // The layout's root is taken as the first child of the content frame, and the cast fails
        // if it isn't a CotyonecoView.
        CotyonecoView view = (CotyonecoView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric doesn't create the surface itself, so the helper calls the callback, which
        // is what leads to the frames the tests wait for.
        view.surfaceCreated(view.getHolder());
        return view;
    }

    public static void touch(CotyonecoView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0. The event is dispatched at
        // once on the calling thread.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    public static void waitFor(BooleanSupplier state) throws InterruptedException {
        // Polls every 10 ms for up to 20 s, then asserts once more, so a state that never comes
        // fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 20000;
        while (!state.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(state.getAsBoolean());
    }

    /** Waits for the given number of frames after the ones drawn so far. */
    public static void waitFrames(Surface surface, int frames) throws InterruptedException {
        // Counts from the frames recorded at the call. For example, with 12 recorded and frames
        // 10, it waits until at least 22 are recorded.
        int until = surface.centres.size() + frames;
        waitFor(() -> surface.centres.size() >= until);
    }

    public static void assertVolume(float volume, MediaPlayer player) {
        // Robolectric keeps the last left and right volume set, and both must match within 0.001.
        assertEquals(volume, shadowOf(player).getLeftVolume(), 0.001f);
        assertEquals(volume, shadowOf(player).getRightVolume(), 0.001f);
    }

    /** The colour at the centre of a drawable's image. */
    public static int colour(int drawable) {
        Bitmap image = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
        // Reads the centre pixel of the decoded resource, to be compared with the values in
        // Surface.centres.
        return image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
    }
}
