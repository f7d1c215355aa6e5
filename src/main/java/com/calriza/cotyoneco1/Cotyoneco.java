package com.calriza.cotyoneco1;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

public class Cotyoneco extends Activity {
    // 画面の大きさ（CotyonecoView と Chara が読む）
    public static float disp_w;
    public static float disp_h;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 画面サイズを中身を表示する前に記録する
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        disp_w = dm.widthPixels;
        disp_h = dm.heightPixels;
        setContentView(R.layout.main);
    }
}
