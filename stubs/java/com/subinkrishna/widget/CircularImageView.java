// Stand-in for com.subinkrishna.widget.CircularImageView (the CircularImageView library), which
// is not served. The app only loads images into it, so it is a plain ImageView without the round
// crop.
package com.subinkrishna.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircularImageView extends ImageView {

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
