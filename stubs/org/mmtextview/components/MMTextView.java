// Stand-in for MMTextView (a Myanmar text view library, not served): a plain TextView.
package org.mmtextview.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MMTextView extends TextView {
    public MMTextView(Context context) {
        super(context);
    }

    public MMTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
