/*
 * An ImageView subclass with only the layout-inflation constructor; it adds no behaviour and
 * cannot be built from a Context alone.
 */
package com.dorvolix.livevideochat.randomchatting.chatsc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The partner's profile picture. */
public class UserImageView extends ImageView {
    public UserImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
