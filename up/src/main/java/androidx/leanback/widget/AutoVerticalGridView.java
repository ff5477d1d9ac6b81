package androidx.leanback.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The older home's rows grid: preload() keeps the rows built once, so scrolling back binds no row again. */
public class AutoVerticalGridView extends VerticalGridView {
    public AutoVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void preload() {
        if (getAdapter() != null) {
            setItemViewCacheSize(getAdapter().getItemCount());
        }
    }
}
