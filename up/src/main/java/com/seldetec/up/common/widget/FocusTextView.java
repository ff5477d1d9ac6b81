/*
 * Shows a button-like label that switches between a normal text and a focused text with a hint,
 * and can enter a progress mode in which its PointTextView animates a downloading or preparing
 * caption. applyFocus reads state that the other methods set: the texts stored by setNormalText
 * and setTexts, and the inProgress flag, which showDownloading or showPreparing set and reset
 * clears. setProgress stores a separate progress fraction, and onDraw paints it as a filled
 * rectangle.
 */
package com.seldetec.up.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldetec.common.widget.WkTextView;
import com.seldetec.up.R;
import com.lanbezo.lc.AutoRelativeLayout;
import com.lanbezo.lc.DensityUtil;

public class FocusTextView extends AutoRelativeLayout {
    private WkTextView focusedView;
    private PointTextView pointText;

    private String normalText;
    private String focusedText;

    private boolean inProgress;
    /**
     * -1 means no progress bar. onDraw compares against it exactly, so reset must restore -1 to
     * hide the bar.
     */
    private float progress = -1;
    private int bgColor;
    private int progressColor;
    private Paint progressPaint;
    private boolean focused = false;
    private int preparingTextLength;
    private int downloadingTextLength;

    public FocusTextView(Context context) {
        this(context, null);
    }

    public FocusTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        bgColor = context.getResources().getColor(R.color.white10);
        progressColor = context.getResources().getColor(R.color.white30);
        progressPaint = new Paint();
    }

    /**
     * Inflates the layout into this view itself, so both children are found on this view. It then
     * applies the unfocused look before any text has been set.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_focus_text, this);
        pointText = findViewById(R.id.text);
        focusedView = findViewById(R.id.text_focused);
        preparingTextLength = DensityUtil.scale(getResources().getInteger(R.integer.preparing_txt_length));
        downloadingTextLength = DensityUtil.scale(getResources().getInteger(R.integer.downloading_txt_length));
        applyFocus(false);
    }

    /**
     * Records the focus state so reset can apply it again. In progress mode the text is left
     * alone, so the running dot animation keeps its caption; only colours, background, hint
     * visibility and width change. Outside progress mode, focus shows focusedText with the hint
     * visible, and no focus shows normalText with the hint hidden.
     */
    public void applyFocus(boolean focused) {
        this.focused = focused;
        if (inProgress) {
            if (focused) {
                pointText.setTextColor(getContext().getResources().getColor(R.color.white));
                ViewCompat.setBackground(this, getResources().getDrawable(R.drawable.shape_btn_bg_focused));
            } else {
                pointText.setTextColor(getContext().getResources().getColor(R.color.white50));
                ViewCompat.setBackground(this, getResources().getDrawable(R.drawable.shape_btn_bg));
            }
            pointText.setAutoTextSize(24);
            focusedView.setVisibility(GONE);
            setSize(pointText, preparingTextLength, LayoutParams.WRAP_CONTENT);
        } else {
            if (focused) {
                pointText.setAutoTextSize(23);
                pointText.setTextColor(getContext().getResources().getColor(R.color.white));
                focusedView.setVisibility(VISIBLE);
                pointText.setText(focusedText);
                ViewCompat.setBackground(this, getResources().getDrawable(R.drawable.shape_btn_bg_focused));
            } else {
                pointText.setText(normalText);
                pointText.setAutoTextSize(24);
                pointText.setTextColor(getContext().getResources().getColor(R.color.white50));
                focusedView.setVisibility(GONE);
                ViewCompat.setBackground(this, getResources().getDrawable(R.drawable.shape_btn_bg));
            }
            setSize(pointText, preparingTextLength, LayoutParams.WRAP_CONTENT);
        }
    }

    public void setNormalText(String normalText) {
        this.normalText = normalText;
        pointText.setText(normalText);
    }

    /**
     * Shows focusedText at once, whatever the focus state. The next applyFocus call replaces it
     * with normalText if the view is unfocused.
     */
    public void setTexts(String focusedText, String focusedHint) {
        this.focusedText = focusedText;
        focusedView.setText(focusedHint);
        pointText.setText(this.focusedText);
        pointText.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Enters progress mode. It fixes the label width and left-aligns it so the caption does not
     * shift as dots are added, then starts the dot animation. inProgress stays true until reset.
     */
    public void showDownloading() {
        inProgress = true;
        setSize(pointText, preparingTextLength, LayoutParams.WRAP_CONTENT);
        pointText.setGravity(Gravity.LEFT);
        pointText.startAnimation(getContext().getString(R.string.point_downloading));
        focusedView.setVisibility(GONE);
    }

    public void showPreparing() {
        inProgress = true;
        setSize(pointText, downloadingTextLength, LayoutParams.WRAP_CONTENT);
        pointText.setGravity(Gravity.LEFT);
        pointText.startAnimation(getContext().getString(R.string.point_prepare));
        focusedView.setVisibility(GONE);
    }

    /**
     * Changes the layout params in place and sets them again to trigger a new layout. Views
     * without layout params are skipped.
     */
    private void setSize(View v, int width, int height) {
        if (v != null && v.getLayoutParams() != null) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            lp.width = width;
            lp.height = height;
            v.setLayoutParams(lp);
        }
    }

    /**
     * Returns the label to wrap-content in both directions, which undoes the fixed width set when
     * progress mode was entered.
     */
    private void setDimensions(View v) {
        if (v != null && v.getLayoutParams() != null) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            lp.height = LayoutParams.WRAP_CONTENT;
            lp.width = LayoutParams.WRAP_CONTENT;
            v.setLayoutParams(lp);
        }
    }

    /**
     * Expects a fraction of the view width. The value is only stored here and is drawn on the next
     * onDraw.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Order matters: inProgress must be false before applyFocus runs. Otherwise applyFocus would
     * keep the progress styling and would not restore the texts.
     */
    public void reset() {
        inProgress = false;
        this.progress = -1;
        pointText.stopAnimation();
        pointText.setGravity(Gravity.CENTER_HORIZONTAL);
        setDimensions(pointText);
        applyFocus(focused);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: progress 0.4 on a view measured 200 pixels wide fills x from 0 to 80 across the
        // full height in progressColor. It lies over the background and under the child views.
        if (progress != -1) {
            progressPaint.setColor(progressColor);
            canvas.drawRect(0, 0, progress * getMeasuredWidth(), getMeasuredHeight(), progressPaint);
        }
    }

}
