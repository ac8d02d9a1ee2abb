/*
 * An image view whose measured height follows the drawable's aspect ratio at the width given by
 * the spec. It falls back to normal ImageView measuring when there is no drawable or when either
 * intrinsic size is zero.
 */
package com.mitavan.myanmardigitalnews.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class AdjustableImageView extends ImageView {

    public AdjustableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() != 0 && drawable.getIntrinsicHeight() != 0) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // For example, a width of 1080 with a 400x300 drawable gives 1080*300/400 = 810; the
            // integer division truncates.
            int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
