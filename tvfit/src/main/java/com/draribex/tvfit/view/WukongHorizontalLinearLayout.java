/*
 * A horizontal row of equal-width tiles filled from an ItemAdapter, where a tile that gains focus
 * grows to 1.16x and, once that zoom ends, gets a highlight frame drawn around it. With an adapter
 * set, onMeasure sizes the row from a DensityUtil-scaled 256-unit cell per child and measures each
 * child to one cell, and layoutChildren then places them side by side. requestChildFocus records
 * the current and previous focused child indexes, and getChildDrawingOrder uses them to paint
 * those two tiles last. drawChild reads the same focus state and the animating flag that zoomIn
 * sets and its end listener clears to decide when to paint the frame.
 */
package com.draribex.tvfit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.draribex.tvfit.R;
import com.draribex.tvfit.widget.HorizontalOverScrollView;
import com.lanbezo.lc.DensityUtil;
import com.draribex.tvfit.widget.ItemAdapter;

public class WukongHorizontalLinearLayout extends ViewGroup{
    /**
     * Inset applied on every side of each child, so neighbouring tiles sit one full gap apart; set
     * from gapLength in the constructors or later by setGapLength.
     */
    int halfGap;
    /**
     * True from the start of a zoom-in until its end listener runs; drawChild paints no frame
     * while it is set.
     */
    boolean animating = false;
    ItemAdapter adapter;

    /**
     * Passes null attrs, so gapLength falls back to 0 and halfGap stays 0 unless setGapLength is
     * called.
     */
    public WukongHorizontalLinearLayout(Context context) {
        this(context, null);
    }

    public WukongHorizontalLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BasePageLayout);
        // Unlike the grid, the gap here is also passed through DensityUtil.scaleDimension.
        float gap = DensityUtil.scaleDimension(typedArray.getDimension(R.styleable.BasePageLayout_gapLength, 0));
        // Truncated to int, so a scaled gap of 21.6 gives halfGap 10.
        this.halfGap = ((int) (gap / 2.0F));
        DensityUtil.scaleViewPadding(this);
        // Clipping is off so a tile scaled past its cell, and the frame around it, can paint over
        // neighbours and the padding.
        setClipChildren(false);
        setClipToPadding(false);
        initHighlight(context);
    }

    public WukongHorizontalLinearLayout(Context context, AttributeSet attrs,
                                        int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BasePageLayout);
        float gap = DensityUtil.scaleDimension(typedArray.getDimension(R.styleable.BasePageLayout_gapLength, 0));
        this.halfGap = ((int) (gap / 2.0F));
        DensityUtil.scaleViewPadding(this);
        setClipChildren(false);
        setClipToPadding(false);
        initHighlight(context);
    }

    /**
     * Both indexes stay -1 until the first requestChildFocus; lastFocusIndex then holds the index
     * that focus left on the latest request.
     */
    private int focusIndex = -1;
    private int lastFocusIndex = -1;
    private boolean focusChildChanged = false;
    private Rect tempRect = new Rect();
    private Drawable highlightDrawable;
    Rect highlightPadding = new Rect();
    Rect bufferRect = new Rect();

    /**
     * Draws the focused child last and the previously focused child just before it, so the child
     * shrinking back stays above its neighbours. For example, with 5 children, focus 3 and
     * previous 1, the draw order is 0, 2, 4, 1, 3.
     */
    private int drawingOrderIndex(int childCount, int i){
        int index;
        int min;
        int max;

        if (this.focusIndex == -1){
            index = super.getChildDrawingOrder(childCount, i);
        }
        else if ((this.lastFocusIndex == -1) || (this.lastFocusIndex == this.focusIndex)){
            if (i == childCount - 1){
                index = this.focusIndex;
            }
            else if (i >= this.focusIndex){
                index = i + 1;
            }else{
                index = i;
            }
        }else {
            // Two indexes are lifted out of the sequence, so later positions skip one or both. For
            // example, with 6 children, focus 1 and previous 4: min 1, max 4, and the order is 0,
            // 2, 3, 5, 4, 1.
            min = Math.min(this.focusIndex, this.lastFocusIndex);
            max = Math.max(this.focusIndex, this.lastFocusIndex);
            if (i == childCount - 1){
                index = this.focusIndex;
            }
            else if (i == childCount - 2){
                index = this.lastFocusIndex;
            }
            else if (i >= max - 1) {
                index = i + 2;
            }else if (i >= min) {
                index = i + 1;
            } else {
                index = i;
            }
        }
        return index;
    }

    private void layoutChildren(int l, int t, int r, int b){
        int count = getChildCount();
        int leftOffset = getPaddingLeft();
        int rightOffset = r - l - getPaddingRight();
        int topOffset = getPaddingTop();
        int bottomOffset = b - t - getPaddingBottom();

        // Each child starts one pixel after the previous cell's right edge; cr is kept from moving
        // left of lastr. For example, with 128px padding and 256px cells, the first cell spans
        // 128..384 and the next starts at 385.
        int lastr = leftOffset;
        for (int i = 0; i < count; i++){
            View child = getChildAt(i);
            int cl=leftOffset;
            int ct=topOffset;
            int childw = child.getMeasuredWidth();
            int childh = child.getMeasuredHeight();
            int cr= leftOffset + childw+ 2 * halfGap;
            int cb= topOffset+childh+2*halfGap;
            // All tiles share one row top. For example, with halfGap 10 and the first cell
            // spanning 128..384, the child is laid out at 138..374.
            child.layout(cl + this.halfGap, ct + this.halfGap, cr - this.halfGap, cb - this.halfGap);
            if (cr <= lastr)
                cr = lastr;
            // Offsets only advance when another child follows; the last child's right edge is not
            // stored.
            if (i + 1 < count) {
                leftOffset = cr+1;
                lastr = cr;
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void initHighlight(Context context){
        this.highlightDrawable = context.getResources().getDrawable(R.drawable.focus_rect);
        this.highlightDrawable.getPadding(this.highlightPadding);
        setChildrenDrawingOrderEnabled(true);
    }

    private void zoomIn(View view){
        // The end listener clears animating and invalidates, so the frame first appears at the
        // final 1.16x size.
        view.animate().scaleX(1.16F).scaleY(1.16F).setDuration(200L).setListener(new AnimatorListenerAdapter()
        {
            public void onAnimationEnd(Animator animator){
                WukongHorizontalLinearLayout.this.animating = false;
                WukongHorizontalLinearLayout.this.invalidate();
            }
        });
        this.animating = true;
    }

    /**
     * Returns to normal scale in half the zoom-in time; animating is left alone, and the
     * invalidate redraws the area the larger tile covered.
     */
    final void zoomOut(View view){
        view.animate().scaleX(1.0F).scaleY(1.0F).setDuration(100L).setListener(new AnimatorListenerAdapter(){
            public void onAnimationEnd(Animator animator){
                WukongHorizontalLinearLayout.this.invalidate();
            }
        });
    }

    public OnFocusChangeListener focusChangeListener = new OnFocusChangeListener(){
        public void onFocusChange(View v, boolean hasFocus){
            if (hasFocus) {
                zoomIn(v);
            }else{
                zoomOut(v);
            }
        }
    };

    /**
     * Missing children are created before binding. Positions from 16 on have no child, since
     * addAdapterViews stops there, so getChildAt gives null for them.
     */
    public void bindItems(){
        if (this.adapter != null){
            if (this.adapter.getCount() > getChildCount())
                addAdapterViews();
            for (int i = 0; i<this.adapter.getCount(); i++){
                this.adapter.bindView(i, getChildAt(i));
            }
        }
    }

    /**
     * The other addView overloads route to this one, so every child gets the listener that drives
     * the zoom animations.
     */
    public void addView(View view, int index, LayoutParams params){
        super.addView(view, index, params);
        view.setOnFocusChangeListener(this.focusChangeListener);
    }

    public void addAdapterViews(){
        if (this.adapter != null){
            for (int i = 0; i<this.adapter.getCount(); i++){
                // At most the first 16 adapter positions get views.
                if(i<16) {
                    // The existing child at i is offered for reuse, and a view already attached
                    // here is not added again, so repeated calls do not duplicate tiles.
                    View childView = this.adapter.getView(i, this, getChildAt(i));
                    if (childView.getParent() != this)
                        addView(childView);
                }
            }
        }
    }

    protected boolean drawChild(Canvas canvas, View child, long drawingTime)
    {
        View focusedView =getFocusedChild();
        // The frame is drawn only for the focused child, only when focus is on the child itself,
        // and only after zoom-in ends.
        if((child != focusedView || this.focusChildChanged || this.animating))
        {
            return super.drawChild(canvas, child, drawingTime);
        }
        /**
         * 获取选中view的bounds,赋值给tempRect
         * 将其映射到父控件坐标系中
         */
        child.getDrawingRect(tempRect);
        // getDrawingRect gives the tile's laid-out size, which the scale animation does not
        // change, so the 1.16 factor is applied by hand below to match the zoomed tile.
        offsetDescendantRectToMyCoords(child, tempRect);

        /**
         *高亮边框矩形：左上角坐标(left，top),宽高(width,height)
         */
        int highlightWidth = (int) (1.16F * tempRect.width());
        // For example, a 236px tile gives a 273px frame body, 18px wider on each side after the
        // halfway split; the drawable's padding is then added around it so its border lies outside
        // the tile.
        int highlightHeight = (int) (1.16F * tempRect.height());
        int left = tempRect.left - this.highlightPadding.left
                - (highlightWidth - tempRect.width()) / 2;
        int top = tempRect.top - this.highlightPadding.top
                - (highlightHeight - tempRect.height()) / 2;
        int width = highlightWidth + (this.highlightPadding.left + this.highlightPadding.right);
        int height = highlightHeight + (this.highlightPadding.top + this.highlightPadding.bottom);

        // The frame is painted first, so the tile drawn next covers its inner area.
        canvas.save();
        canvas.translate(left, top);//将位移信息写入到canvas
        this.highlightDrawable.setBounds(0, 0, width, height);//指定了drawable的位置与大小
        this.highlightDrawable.draw(canvas);
        canvas.restore();//执行弹栈操作，将之前保存的matrix取出来使用，上面代码是先保存matrix，然后又画了一个图片，再恢复matrix。这样就可以避免canvas位移时，新建画布计算画布以及图片相对位置。

        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        LayoutParams params = super.generateLayoutParams(attrs);
        // Child sizes read from XML are scaled by DensityUtil before this view ever uses them.
        DensityUtil.scaleLayoutParams(params);
        return params;
    }

    protected int getChildDrawingOrder(int childCount, int drawingPosition){
        return drawingOrderIndex(childCount, drawingPosition);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b){
        layoutChildren(l,t,r,b);
    }

    /**
     * With an adapter, the width passed in is ignored. Width is (count+1) cells, with half a cell
     * of padding on each side. For example, 4 children and 256px cells give 1280px, with 128px
     * padding.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // Without an adapter only this view's own size is set; View.onMeasure measures no
        // children, so they keep whatever measured size they had before.
        if (this.adapter == null){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int count = getChildCount();
            int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            int cellWidth = DensityUtil.scale(256);
            int parentWidth = MeasureSpec.makeMeasureSpec((count+1) * cellWidth, MeasureSpec.EXACTLY);
            int paddingWidth = cellWidth/2;
            // The same padding is set on every pass.
            setPadding(paddingWidth,0, paddingWidth, 0);
            super.onMeasure(parentWidth, heightMeasureSpec);
            for (int j = 0; j < count; j++){
                View child = getChildAt(j);
                // The vertical padding set above is 0, so children take the full given height
                // minus the gap. For example, 300px of height with halfGap 10 gives 280px.
                int childHeight = MeasureSpec.makeMeasureSpec(parentHeight - 2 * this.halfGap, MeasureSpec.EXACTLY);
                // Children fill the given height and one cell width, minus the gap on each side.
                int childWidth = MeasureSpec.makeMeasureSpec(cellWidth - 2 * this.halfGap, MeasureSpec.EXACTLY);
                child.measure(childWidth, childHeight);
            }
            ViewParent vp = getParent();
            // Half a cell plus one pixel becomes the over-scroll distance of an enclosing
            // HorizontalOverScrollView.
            if (vp instanceof HorizontalOverScrollView)
                ((HorizontalOverScrollView) vp).setOverScrollDistance(paddingWidth+1);
        }
    }

    public void requestChildFocus(View child, View focused){
        super.requestChildFocus(child, focused);
        // The old index must be saved before it is overwritten. Focus moving inside the same child
        // makes both indexes equal, which drawingOrderIndex treats as a single raised tile.
        this.lastFocusIndex = this.focusIndex;
        this.focusIndex = indexOfChild(child);
        this.focusChildChanged = (child != focused);
    }

    /**
     * A null adapter is ignored and the current one is kept.
     */
    public void setAdapter(ItemAdapter pageAdapter){
        if (pageAdapter != null){
            this.adapter = pageAdapter;
            addAdapterViews();
        }
    }

    public void setGapLength(int i)
    {
        // Takes the full gap; odd values are truncated, so 15 gives 7. No layout is requested, so
        // the new inset shows only at the next measure and layout.
        this.halfGap = (i / 2);
    }
}
