/*
 * Draws a segmented bar. The measured width is split into nodeCount equal segments separated by
 * nodeSpacing, and the first currentNodeNum of them are filled at full height. The first segment
 * gets a rounded left end and the last a rounded right end, each drawn as a circle plus a
 * rectangle. The colour comes from the fillColor attribute or, when none is set, from a green,
 * yellow and red gradient chosen by how much of the bar is filled.
 */
package com.seldetec.up.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.seldetec.up.R;
import com.lanbezo.lc.DensityUtil;

/**
 * 进度指示条
 */
public class WkProgressBar extends View {
    private Paint paint;
    private int nodeCount;
    private int nodeSpacing;
    private int currentNodeNum;
    private int width;
    private int height;
    private int nodeColor;
    /**
     * This flag is needed because nodeColor always holds a value, falling back to white, even when
     * the attribute is absent.
     */
    private boolean hasCustomColor;

    public WkProgressBar(Context context) {
        this(context, null);
    }

    public WkProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WkProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MutiProgress);
        nodeCount = ta.getInteger(R.styleable.MutiProgress_countOfNodes, 0);
        nodeSpacing = DensityUtil.scale(ta.getDimensionPixelSize(R.styleable.MutiProgress_dividerSpacing, 10));
        currentNodeNum = ta.getInt(R.styleable.MutiProgress_existingNode, 1);
        nodeColor = ta.getColor(R.styleable.MutiProgress_fillColor, context.getResources().getColor(R.color.white));
        hasCustomColor = ta.hasValue(R.styleable.MutiProgress_fillColor);
        ta.recycle();
        DensityUtil.scaleView(this);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Caches the measured size for onDraw and updateColor.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateColor();
        // Example: width 330, 3 nodes and spacing 15 leave 300 for segments, so each segment is
        // 100 wide and segment 1 spans 115 to 215.
        int width = this.width - ((nodeCount - 1) * nodeSpacing);
        int nodeWidth = width / nodeCount;

        for (int num = 0; num < currentNodeNum; num++) {
            int left = num * (nodeSpacing + nodeWidth);
            int right = nodeWidth * (num + 1) + nodeSpacing * num;
            int radius = height / 2;

            // A bar with a single node takes this branch, so only its left end is rounded.
            if (num == 0) {
                canvas.drawCircle(left + radius, radius, radius, paint);
                canvas.drawRect(left + radius, 0, right, height, paint);
            } else if (num == nodeCount - 1) {
                canvas.drawRect(left, 0, right - radius, height, paint);
                canvas.drawCircle(right - radius, radius, radius, paint);
            } else {
                canvas.drawRect(left, 0, right, height, paint);
            }

        }
    }


    public void setCurrentNodeNum(int currentNodeNum) {
        this.currentNodeNum = currentNodeNum;
        invalidate();
    }

    /**
     * Runs on every draw, so the colour follows the current fill. Up to one third filled uses
     * plain green and clears any shader. Up to two thirds uses a green-to-yellow gradient, and
     * beyond that all three colours.
     */
    private void updateColor() {
        if (hasCustomColor) {
            paint.setColor(nodeColor);
        } else {
            int[] colors = new int[]{getResources().getColor(R.color.progress_green), getResources().getColor(R.color.progress_yellow), getResources().getColor(R.color.progress_red)};
            int width = this.width - ((nodeCount - 1) * nodeSpacing);
            int nodeWidth = width / nodeCount;
            // Example: with the sizes above and 2 nodes filled, 2*100 + 15 = 215. Progress is then
            // 215/330, about 0.65, which picks the two-colour gradient.
            float filledWidth = nodeWidth * currentNodeNum + nodeSpacing * (currentNodeNum - 1);
            if (filledWidth > 0 && this.width != 0) {
                float progress = filledWidth / this.width;
                if (progress <= 1 / 3f) {
                    paint.setShader(null);
                    paint.setColor(colors[0]);
                } else {
                    int colorNum = progress <= 2 / 3f ? 2 : 3;
                    int[] gradientColors = new int[colorNum];
                    System.arraycopy(colors, 0, gradientColors, 0, gradientColors.length);
                    float[] positions = new float[colorNum];

                    // 计算关键颜色点位置
                    if (colorNum == 2) {
                        positions[0] = 0;
                        positions[1] = 1.0f - positions[0];
                    } else if (colorNum == 3) {
                        positions[0] = 0;
                        // this.width / 3 is integer division. With 3 of 3 nodes filled, 330/3 =
                        // 110, and 110 divided by 315 gives about 0.35 for the yellow stop.
                        positions[1] = this.width / 3 / filledWidth;
                        positions[2] = 1 - positions[0] * 2;
                    }
                    positions[positions.length - 1] = 1;

                    // The gradient runs from a 3-pixel inset to the filled fraction of the width,
                    // so its colours stretch over the filled part only.
                    LinearGradient gradient = new LinearGradient(3, 3, (this.width - 3) * progress, height - 3, gradientColors, positions, Shader.TileMode.MIRROR);
                    paint.setShader(gradient);
                }
            }
        }
    }

}
