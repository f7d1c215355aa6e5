package com.calriza.cotyoneco1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class Chara {
    // 詳細座標
    public int x;
    public int y;
    private float chara_x;
    private float chara_y;
    private float chara_w = 310; // 画像の幅
    private float chara_h = 434; // 画像の高さ

    // 現在表示している画像番号
    private int show_img = 0;

    // 画面の大きさに合わせるためのscale変数の宣言
    public float hs;
    // 動く画像を格納する変数
    private Drawable[] imgs;

    public float ww;
    public float hh;
    // rectを定義する
    private Rect rect;
    // 投げる動作の経過フレーム数
    private int throwFrames = 0;
    public float disp_w;
    public float disp_h;
    // キャラの状態を保持する
    public boolean throwing = false;
    public boolean pap = false;
    public boolean time = false;

    public Chara(Context context) {
    }

    public Chara(Drawable[] imgs, float x, float y) {
        // 動く画像たちをもらう
        this.imgs = imgs;

        // 画面サイズを取得
        hh = Cotyoneco.disp_h;
        ww = Cotyoneco.disp_w;
        // キャラの初期座標（画面の中心）
        chara_x = ww / 2;
        chara_y = hh / 2;

        // Character height fills five sixths of the screen, and hs maps the 434-pixel source
        // height onto it; a 1200-pixel-high screen gives 1000/434, about 2.3.
        float drawnHeight = hh / 6 * 5;
        // scaleの算出 ※キャラの画像サイズは全て同じ
        hs = drawnHeight / chara_h;

    }

    /**
     * ゲーム初期化
     */
    public void init() {
        show_img = 0;
        throwing = false;
    }

    /**
     * 見栄えをよくするゲーム動的内容の調整
     */
    public void move() {
        // A throw lasts 7 frames. show_img is not reset between throws, so a second throw
        // continues from image 8 and wraps to 0 after the last image, 13: every throw ends on a7.
        if (throwing) {
            show_img++;
            throwFrames++;
            if (throwFrames >= 7) {
                throwing = false;
                throwFrames = 0;
            }
            if (show_img > 13) show_img = 0;
        }
    }

    /**
     * 描写関数
     *
     * @param c キャンバス
     */
    public void draw(Canvas c) {
        int n = show_img;
        // 画像数を超えないように最後の画像に留める
        if (n >= imgs.length - 1) {
            n = imgs.length - 1;
        }

        rect = new Rect((int)(chara_x-chara_w/2*hs), (int)(chara_y-chara_h/2*hs),
                (int)(chara_x+chara_w/2*hs), (int)(chara_y+chara_h/2*hs));
        // rectの値をdrawableにセット
        imgs[n].setBounds(rect);
        // キャンバスへ描写する
        imgs[n].draw(c);
    }
}
