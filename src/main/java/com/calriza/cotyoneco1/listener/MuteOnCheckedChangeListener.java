/*
 * Mutes or unmutes the shared mediaPlayerFactory whenever the attached toggle flips, following the
 * button's checked state.
 */
package com.calriza.cotyoneco1.listener;

import android.widget.CompoundButton;

import com.calriza.cotyoneco1.util.mediaPlayerFactory;

public class MuteOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The parameter is overwritten with the button's current checked state, and that value is
        // what reaches setMute.
        isChecked = buttonView.isChecked();
        mediaPlayerFactory.setMute(isChecked);
    }
}
