package com.dorvolix.livevideochat.randomchatting.customspinner;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

/** A spinner that reports the item the user picks and counts as selected once he has picked one. */
public class CustomSpinner extends CustomSpinnerPrefs {
    private OnSpinnerItemClickListener<?> itemClickListener;

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDownArrowTintColor(int color) {
        getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public <T> void setOnSpinnerItemClickListener(OnSpinnerItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    /** The dropdown calls this when the user picks an item. */
    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        setSelected(true);
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

    public interface OnSpinnerItemClickListener<T> {
        void onItemClick(int position);
    }
}
