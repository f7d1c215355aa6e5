/*
 * Plays one game from start to end and saves two PNGs. Each drag at the centre adds 6 to
 * CotyonecoView.time until it reaches 44, then a lift shows the result. Each save first waits for
 * frames, so that Surface.last holds the board wanted.
 */
package com.calriza.cotyoneco1;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start: runs Cotyoneco under Robolectric, its host here, plays one game (throws until
 * the bar has 44 ticks, then lifts the finger) and writes the board at the start and the result to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Board.Surface.class)
public class StartCotyoneco {
    @Test
    public void play() throws Exception {
        CotyonecoView view = Board.start();
        Board.Surface surface = Shadow.extract(view);
        Board.waitFrames(surface, 1);
        save(surface.last, "target/start.png");
        // Each drag waits for exactly time + 6, so starting from 0 it takes eight drags: after
        // seven, 42 is still below 44, and the eighth gives 48.
        while (CotyonecoView.time < 44) {
            long time = CotyonecoView.time;
            // Touches the screen's centre, computed from the display fields.
            Board.touch(view, MotionEvent.ACTION_MOVE, Cotyoneco.disp_w / 2, Cotyoneco.disp_h / 2);
            Board.waitFor(() -> CotyonecoView.time == time + 6);
            Board.waitFrames(surface, 2);
            System.out.println("throw: time " + CotyonecoView.time);
        }
        Board.touch(view, MotionEvent.ACTION_UP, Cotyoneco.disp_w / 2, Cotyoneco.disp_h / 2);
        // Waits three frames after the lift before saving the newest one.
        Board.waitFrames(surface, 3);
        save(surface.last, "target/result.png");
        // Stops the view's drawing before the test ends.
        view.surfaceDestroyed(view.getHolder());
    }

    private static void save(Bitmap frame, String file) throws IOException {
        // The path is relative to the working directory, and PNG ignores the quality of 100. The
        // try-with-resources block closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("board drawn: " + file);
    }
}
