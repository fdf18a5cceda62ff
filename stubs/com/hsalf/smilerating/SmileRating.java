// Stand-in for the smile-rating library (not served): a row of five smiles, worst to best, the user can pick one of.
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SmileRating extends LinearLayout {
    private static final String[] SMILES = {"Terrible", "Bad", "Okay", "Good", "Great"};

    private int selectedSmile = -1;

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < SMILES.length; i++) {
            final int smile = i;
            TextView face = new TextView(context);
            face.setText(SMILES[i]);
            face.setGravity(Gravity.CENTER);
            face.setPadding(4, 16, 4, 16);
            face.setTextColor(Color.DKGRAY);
            face.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(smile);
                }
            });
            addView(face, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void select(int smile) {
        selectedSmile = smile;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(i == smile ? Color.rgb(255, 193, 7) : Color.TRANSPARENT);
        }
    }

    /** The picked smile, 0 (worst) to 4 (best), or -1 while none is picked. */
    public int getSelectedSmile() {
        return selectedSmile;
    }
}
