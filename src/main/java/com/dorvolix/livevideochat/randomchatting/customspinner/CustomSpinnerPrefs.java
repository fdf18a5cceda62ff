package com.dorvolix.livevideochat.randomchatting.customspinner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * The background is kept but drawn with a CLEAR colour filter, so the default spinner background
 * does not show.
 */
public class CustomSpinnerPrefs extends AppCompatSpinner {
    int lastSelectedPosition=0;
    public CustomSpinnerPrefs(Context context, AttributeSet attrs) {
        super(context, attrs);
        getBackground().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    @Override
    public void setSelection(int position) {
        // If the last selection is the same item as the current selection, then setSelection won't trigger OnItemSelectedListener#onItemSelected
        // so the callback is triggered here manually
        super.setSelection(position);
        if (position == this.getSelectedItemPosition() && lastSelectedPosition == position
                && getOnItemSelectedListener() != null) {
            // Parent and view are passed as null, so listeners must not use them.
            getOnItemSelectedListener().onItemSelected(null, null, position, 0);
        }
        // Updated after the check so that the check compares against the previous call's position.
        lastSelectedPosition = position;
    }
}
