// Stand-in for the text-field-boxes library (not served): a box around a text input, with an end icon button.
package studio.carbonylgroup.textfieldboxes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class TextFieldBoxes extends LinearLayout {
    private final ImageButton endIconImageButton;

    public TextFieldBoxes(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        endIconImageButton = new ImageButton(context);
        endIconImageButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        endIconImageButton.setContentDescription("Clear");
    }

    /** The end icon goes after the input the layout puts inside the box. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(endIconImageButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageButton getEndIconImageButton() {
        return endIconImageButton;
    }
}
