/*
 * Runs a small tap-and-throw game on a SurfaceView. When the surface is created, setBoardSize
 * loads the images, the sound and the sizes, and start runs a single-thread timer that moves the
 * cat and redraws about every 80 ms. Dragging inside the central area starts a throw, and each
 * throw advances the shared time counter that fills the bar. Once time reaches 44 and the finger
 * lifts, one of nine sound and image results is picked at random. It shows for a while, then time
 * resets and the ready flag lets play resume. The touch thread and the timer thread share these
 * flags.
 */
package com.calriza.cotyoneco1;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calriza.cotyoneco1.util.mediaPlayerFactory;

import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CotyonecoView extends SurfaceView implements SurfaceHolder.Callback
{
    // 端末の依存密度変数
    public static float px;

    // ウォッチ画像の基準サイズ
    private float watch_x = 320;
    private float watch_y = 40;
    private Drawable background;
    private Drawable timeBar;
    private Drawable watchOverlay;
    // 時間バーの大きさを決める変数
    static volatile long time;
    private long timeBarLength;
    private Drawable end;
    private Drawable end2;
    /**
     * Result phase flags: showResult picks the result screen over the cat, resultDrawn marks that
     * the first b1 frame is done, and ready is false from a release until about 21 result frames
     * later.
     */
    private boolean showResult = false;
    private boolean resultDrawn = false;
    private volatile boolean ready = true;

    // 猫の表示座標
    private Chara chara;
    private float chara_x;
    private float chara_y;
    private float chara_w = 310;
    private float chara_h = 434;

    // 画面の大きさに合わせるための変数
    private float width;
    private float height;
    /**
     * Ratio of the watch image's scaled width to its base width of 320, e.g. width 1080 gives 1060
     * / 320 = 3.3125, so the watch band is 40 * 3.3125 = 132.5 px tall.
     */
    private float widthScale;

    // 画面の大きさに合わせるためのscale変数の宣言
    public float hs;

    // rect
    private Rect rect;
    // 効果音用のSoundPool
    private static SoundPool soundPool;
    // 効果音の宣言 1つ目の効果音
    private static int sidTouch;
    private SurfaceHolder holder;
    private ScheduledExecutorService executor;
    //ランダム用の変数
    private int value = 0;
    /**
     * Frames the chosen result image has been shown; it reaches 21 before ready returns.
     */
    private int resultFrames = 0;
    private boolean animating = false;
    /**
     * Frames the current throw has advanced time; a full throw adds 6 to time.
     */
    private int throwTicks = 0;
    /**
     * コンストラクタ
     *
     * @param context
     */
    public CotyonecoView(Context context) {
        super(context);
        init(context);
    }

    public CotyonecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * ゲーム初期化
     *
     * @param context Context
     */
    public void init(Context context) {
        holder = getHolder();
        holder.addCallback(this);
        setFocusable(true);
        requestFocus();
        // 端末の密度を取得
        Activity activity = (Activity)context;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // ここで端末に合わせた密度の調整
        px = dm.scaledDensity;

        // Fetches the first player from the factory without starting it.
        mediaPlayerFactory.getMediaPlayer1(getContext());

    }

    /**
     * ゲームボードのサイズ設定
     *
     */
    public void setBoardSize() {
        // 端末の画面サイズを取得
        width = Cotyoneco.disp_w;
        height = Cotyoneco.disp_h;

        // キャラの表示座標
        chara_x = width/2;
        chara_y = height/2;

        float drawnHeight = height / 6 * 5;
        // scaleの算出 ※キャラの画像サイズは全て同じ
        hs = drawnHeight / chara_h;

        // A fresh surface restarts the bar from empty.
        time = 0;
        timeBarLength = 0;

        // 画像読み込み
        Resources res = getResources();

        // Fourteen frames for Chara. Index 0 and index 7 are both a7, so the cat rests on a7 and
        // each throw, which advances 7 images and wraps after 13, stops on a7 again.
        Drawable[] chara_img = {res.getDrawable(R.drawable.a7), res.getDrawable(R.drawable.a1), res.getDrawable(R.drawable.a2), res.getDrawable(R.drawable.a3),
                                res.getDrawable(R.drawable.a4), res.getDrawable(R.drawable.a5), res.getDrawable(R.drawable.a6), res.getDrawable(R.drawable.a7),
                                res.getDrawable(R.drawable.a8),res.getDrawable(R.drawable.a9), res.getDrawable(R.drawable.a10),
								res.getDrawable(R.drawable.a11),res.getDrawable(R.drawable.a12),res.getDrawable(R.drawable.a13)};

        // 効果音用のSoundPoolを用意する
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // 効果音のセット 1つ目の効果音
        sidTouch = soundPool.load(getContext(), R.raw.se1, 1);

        background = res.getDrawable(R.drawable.lv2);
        timeBar = res.getDrawable(R.drawable.lv3);
        watchOverlay = res.getDrawable(R.drawable.watch);

        // ウォッチのサイズを決める
        widthScale = (width-20) / watch_x; // 画像が用意された時を基準に何倍になるかを出しそれを縦横に適用する
        // ウォッチ画像の大きさと場所を決める
        watchOverlay.setBounds(new Rect((int) (10 * px),0,(int) (width - 10 * px),(int) (watch_y * widthScale)));
        // ロードしたwatchの背景を表示する場所と大きさを決める
        background.setBounds(new Rect((int)(10*px),0,(int)(width-10*px),(int)(watch_y*widthScale)));

        // Chara places itself at the screen centre from Cotyoneco's display size and scales by the
        // same height rule as above.
        chara = new Chara(chara_img,0, 0);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Runs on every surface creation, so a new SoundPool replaces the one term released when
        // the last surface was destroyed.
        setBoardSize();
        start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        term();
        executor.shutdown();
        // The surface goes once this returns, so a frame still running is let finish first.
        try { executor.awaitTermination(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    /**
     * 動く画像の表示更新用スレッドを起動する
     */
    public void start() {
        // On the first start executor is still null; the exception from shutdown is swallowed so
        // start can go on.
        try { executor.shutdown();
        } catch (Exception e) { }
        chara.init();
        executor = Executors.newSingleThreadScheduledExecutor();
        // A single thread at a fixed 80 ms rate (about 12.5 frames a second) means frames never
        // overlap. move runs before draw, so each frame shows the image it just advanced to.
        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                chara.move();
                draw();
            }
        }, 80, 80, TimeUnit.MILLISECONDS);
    }
    // ここで時間バーを動かす
    public void timedraw(Canvas c) {
        // time only moves while a throw is animating, up to 6 ticks a throw; lifting the finger
        // stops it early, so a cut-short throw adds less.
        if(animating) {
            time ++;
            throwTicks++;
            if(throwTicks >= 6) {
                animating = false;
                throwTicks = 0;
            }
        }
        // Past 49 the length stays at 196, the last value set, so the bar stops growing.
        if (time <= 49) {
            timeBarLength = time*4; // 描写する時間の長さを設定
        }
        // The bar starts an eighth of the inner width in from the left margin and grows 7/200 of
        // that eighth per unit of length. With width 1080 and px 3: left = 30 + 127.5 = 157.5, and
        // at length 196, right = 157.5 + 127.5 * 7 / 200 * 196 ≈ 1032.
        rect = new Rect((int)(10 * px + (width - 20*px) / 8),
                (int) (watch_y * widthScale / 3),
                (int)((width-20*px)/8+10*px+((width-20*px)/8)*7/200*timeBarLength),
                (int)(watch_y * widthScale / 3 * 2));

        // rectの値を箱にセット
        timeBar.setBounds(rect);
        // キャンバスへ描写する
        timeBar.draw(c);
    }

    /**
     * Soundの解放
     */
    public static void term() {
        soundPool.release();
    }

    /**
     * SEの再生
     */
    public static void playTouch() {
        // Plays the loaded touch sound at full volume on both channels, priority 0, no loop and
        // normal speed.
        soundPool.play(sidTouch, 1.0f, 1.0f, 0, 0, 1.0f);
    }
    // タッチイベント
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch( action ) {
            case MotionEvent.ACTION_MOVE:
                // While a result is pending, ready is false and drags are ignored.
                if (ready) {
                    // A new drag clears the result screen; the last result image otherwise stays
                    // up after ready returns.
                    showResult = false;
                    resultDrawn = false;
                    // A new throw can't start until Chara's 7-frame throw ends, however many move
                    // events arrive.
                    if (!chara.throwing) {
                        // Hit area is the middle half across and the middle third down, e.g. 270 <
                        // x < 810 when width is 1080.
                        if (x > width / 4 && x < (width / 4) * 3 && y > height / 3 && y < (height / 3) * 2) {
                            throwTicks = 0;
                            animating = true;
                            chara.throwing = true;
                            playTouch();
                        } else {
                            // A drag outside the area stops time from advancing for the rest of
                            // the current throw.
                            animating = false;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                animating = false;
                // 44 needs at least 8 full throws, since 7 full throws add only 42.
                if (ready && time >=44) {
                        Random random = new Random();
                        // value is 1 to 17. Results c1 to c4 and c6 to c8 each cover two values
                        // (2/17), c5 only 9 (1/17), and c9 covers 16 and 17.
                        value = random.nextInt(17) + 1;
                        if(value <= 2){
                            // The factory's current player is released before the next one is
                            // fetched and started.
                            mediaPlayerFactory.release();
                            mediaPlayerFactory.getMediaPlayer1(getContext()).start();
                            end2 = getResources().getDrawable(R.drawable.c1);
                        }else if (value >= 3 && value <= 4){
                            mediaPlayerFactory.release();
                            mediaPlayerFactory.getMediaPlayer2(getContext()).start();
                            end2 = getResources().getDrawable(R.drawable.c2);
                        }else if (value >= 5 && value <= 6){
                            mediaPlayerFactory.release();
                            mediaPlayerFactory.getMediaPlayer3(getContext()).start();
                            end2 = getResources().getDrawable(R.drawable.c3);
                        }else if (value >= 7 && value <= 8){
                            mediaPlayerFactory.release();
                            mediaPlayerFactory.getMediaPlayer4(getContext()).start();
                            end2 = getResources().getDrawable(R.drawable.c4);
                        }else if (value == 9){
                            mediaPlayerFactory.release();
                            mediaPlayerFactory.getMediaPlayer5(getContext()).start();
                            end2 = getResources().getDrawable(R.drawable.c5);
                        }else if (value >= 10 && value <= 11){
                            mediaPlayerFactory.release();
                            mediaPlayerFactory.getMediaPlayer6(getContext()).start();
                            end2 = getResources().getDrawable(R.drawable.c6);
                        }else if (value >= 12 && value <= 13){
                            mediaPlayerFactory.release();
                            mediaPlayerFactory.getMediaPlayer7(getContext()).start();
                            end2 = getResources().getDrawable(R.drawable.c7);
                        }else if (value >= 14 && value <= 15){
                            mediaPlayerFactory.release();
                            mediaPlayerFactory.getMediaPlayer8(getContext()).start();
                            end2 = getResources().getDrawable(R.drawable.c8);
                        }else if (value >= 16){
                            mediaPlayerFactory.release();
                            mediaPlayerFactory.getMediaPlayer9(getContext()).start();
                            end2 = getResources().getDrawable(R.drawable.c9);
                        }
                    showResult = true;
                    ready = false;
                }
                break;
        }
        return true;
    }

    /**
     * 描写関数
     */
    public void draw() {
        Canvas c = holder.lockCanvas();
        // lockCanvas gives null while the surface can't be drawn on; that frame is skipped.
        if (c == null) return;

        // 元画面をクリアする
        c.drawColor(Color.rgb(255, 204, 0));

        // The result takes two stages: one frame of b1, then end2 on every later frame until a
        // drag clears showResult.
        if(showResult) {
            if(resultDrawn) {
                rect = new Rect((int)(chara_x-chara_w/2*hs), (int)(chara_y-chara_h/2*hs),
                        (int)(chara_x+chara_w/2*hs), (int)(chara_y+chara_h/2*hs));
                end2.setBounds(rect);
                end2.draw(c);
                resultFrames++;
                // After 21 frames (about 1.7 s at 80 ms) play is allowed again. The count keeps
                // running while the result stays up, so time is set back to 0 every 21 frames
                // until the next drag.
                if(resultFrames > 20) {
                    ready = true;
                    time = 0;
                    resultFrames = 0;
                }
            } else {
                end = getResources().getDrawable(R.drawable.b1);
                rect = new Rect((int)(chara_x-chara_w/2*hs), (int)(chara_y-chara_h/2*hs),
                        (int)(chara_x+chara_w/2*hs),(int)(chara_y+chara_h/2*hs));
                end.setBounds(rect);
                end.draw(c);
                resultDrawn = true;
            }
        } else {
            chara.draw(c);
        }
        // ウォッチの背景の調整
        background.draw(c);
        // 時間を表示させる
        timedraw(c);
        watchOverlay.draw(c);

        holder.unlockCanvasAndPost(c);
    }
}
