/*
 * Records the display size in static fields, then inflates the main layout, so the views it builds
 * can read the size. Its options menu has a volume item that opens a dialog tied to the shared
 * volume and mute settings in mediaPlayerFactory. The bar and check box are filled from those
 * settings before their listeners are attached, so filling them fires no listener.
 */
package com.calriza.cotyoneco1;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.calriza.cotyoneco1.listener.MuteOnCheckedChangeListener;
import com.calriza.cotyoneco1.listener.SetVolumeOnClickListener;
import com.calriza.cotyoneco1.listener.VolumeOnSeekBarChangeListener;
import com.calriza.cotyoneco1.util.mediaPlayerFactory;

public class Cotyoneco extends Activity {
    // 画面の大きさ（CotyonecoView と Chara が読む）
    public static float disp_w;
    /**
     * Pixels, stored as float. They stay zero until onCreate runs, and they must be set before
     * setContentView, because in the tests Board.Surface sizes its bitmap from them while the
     * layout builds the view.
     */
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than volume goes to the default handling. Returning true marks the volume
        // item as handled.
        if (item.getItemId() != R.id.volume) {
            return super.onOptionsItemSelected(item);
        }
        // 音量ダイアログ：今の設定を表示してからリスナーを付ける
        View view = getLayoutInflater().inflate(R.layout.volume, null);
        SeekBar volume = view.findViewById(R.id.volume_bar);
        volume.setProgress(mediaPlayerFactory.getVolume());
        volume.setOnSeekBarChangeListener(new VolumeOnSeekBarChangeListener());
        CheckBox mute = view.findViewById(R.id.mute);
        mute.setChecked(mediaPlayerFactory.isMute());
        mute.setOnCheckedChangeListener(new MuteOnCheckedChangeListener());
        // There is no cancel button. The seek bar and mute listeners apply changes as soon as they
        // happen, and CotyonecoTest checks the playing sound's volume before OK is pressed. OK
        // hands the check box to SetVolumeOnClickListener.
        new AlertDialog.Builder(this).setTitle(R.string.volume).setView(view)
                .setPositiveButton(android.R.string.ok, new SetVolumeOnClickListener(mute)).show();
        return true;
    }
}
