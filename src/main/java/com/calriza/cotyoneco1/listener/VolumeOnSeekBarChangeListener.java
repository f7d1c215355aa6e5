/*
 * Drives mediaPlayerFactory volume from a seek bar, updating on every progress change.
 */
package com.calriza.cotyoneco1.listener;

import android.widget.SeekBar;

import com.calriza.cotyoneco1.util.mediaPlayerFactory;

public class VolumeOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so changes made in code also set the volume, using the bar's
        // current progress.
        mediaPlayerFactory.setVolume(seekBar.getProgress());
    }

    /**
     * Touch start and stop do nothing.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
