package com.draribex.tvfit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draribex.tvfit.R;

/**
 * On-screen keyboard for remote controls: rows of letter and digit keys labelled with their
 * character, above the keys the layout puts inside it (clear, search, delete). A click on any key
 * goes to the listener.
 */
public class WkKeyboardView extends LinearLayout implements View.OnClickListener {
    private static final String[] ROWS = {"ABCDEF", "GHIJKL", "MNOPQR", "STUVWX", "YZ0123", "456789"};
    private OnKeyClickListener listener;

    public WkKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LinearLayout actions = new LinearLayout(getContext());
        while (getChildCount() > 0) {
            View key = getChildAt(0);
            removeViewAt(0);
            addKey(actions, key);
        }
        setOrientation(VERTICAL);
        for (String row : ROWS) {
            LinearLayout line = new LinearLayout(getContext());
            for (int i = 0; i < row.length(); i++) {
                TextView key = new TextView(getContext(), null, 0, R.style.TextButton);
                key.setMinWidth(0);
                key.setPadding(0, 0, 0, 0);
                key.setText(String.valueOf(row.charAt(i)));
                addKey(line, key);
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        addView(actions, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void addKey(LinearLayout row, View key) {
        key.setOnClickListener(this);
        row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setOnKeyClickListener(OnKeyClickListener listener) {
        this.listener = listener;
    }

    /** Where focus goes from the top row of keys when moving up. */
    public void setNextfocusUp(int id) {
        LinearLayout top = (LinearLayout) getChildAt(0);
        for (int i = 0; i < top.getChildCount(); i++) {
            top.getChildAt(i).setNextFocusUpId(id);
        }
    }

    @Override
    public void onClick(View key) {
        if (listener != null) {
            listener.onclick(key);
        }
    }
}
