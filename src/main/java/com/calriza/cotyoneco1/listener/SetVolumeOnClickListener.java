/*
 * On a dialog button click, reads the checkbox handed in at construction and, if ticked, zeroes
 * and mutes mediaPlayerFactory.
 */
package com.calriza.cotyoneco1.listener;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.calriza.cotyoneco1.util.mediaPlayerFactory;

public class SetVolumeOnClickListener implements DialogInterface.OnClickListener {

    private CheckBox cb;

    public SetVolumeOnClickListener(CheckBox cb) {
        this.cb = cb;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An unticked box changes nothing; a ticked one ends with volume 0 and mute on after the
        // four calls below.
        if (cb.isChecked()) {
            mediaPlayerFactory.setVolume(0);
            mediaPlayerFactory.setMute(false);
            mediaPlayerFactory.setVolume(0);
            // set mute
            mediaPlayerFactory.setMute(true);
        }
    }
}
