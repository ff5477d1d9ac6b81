/*
 * Lays out adapter-supplied tiles in a fixed grid of four columns and three rows per page, zooms a
 * tile when it gains focus and draws a highlight drawable around the focused tile once the zoom
 * has settled. setAdapter and addAdapterViews create the children, and bindItems or refreshItems
 * then hand each child back to the adapter by index. onMeasure sizes every cell from the padded
 * area, and layoutChildren places the children in rows, wrapping when the next one no longer fits.
 * requestChildFocus records the focused index, which both getChildDrawingOrder and drawChild use,
 * while the animating flag keeps the highlight hidden during a zoom-in.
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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.draribex.tvfit.R;
import com.draribex.tvfit.adapter.BaseGridAdapter;
import com.lanbezo.lc.DensityUtil;

/**
 * 自定义的GridLayout，每行4列、每页3行，焦点改变之后会对child进行放大，并在获得焦点的child周围绘制高亮边框
 */
public class WukongGridLayout extends ViewGroup{
    /**
     * Half of the gap between cells; each cell is inset by this on every side, so neighbouring
     * tiles end up a full gap apart.
     */
    int halfGap;
    /**
     * True from the start of a zoom-in until it ends; drawChild skips the highlight while it is
     * set.
     */
    boolean animating;
    BaseGridAdapter adapter;

    public WukongGridLayout(Context context) {
        this(context, null);
    }

    public WukongGridLayout(Context context, AttributeSet attrs){
        this(context, attrs,0);
    }

    public WukongGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        animating = false;
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.BasePageLayout);
        float gap = typedArray.getDimension(
                R.styleable.BasePageLayout_gapLength, 0.0F);
        typedArray.recycle();
        // A missing gapLength attribute gives 0; an odd gap is truncated, e.g. 7 gives 3.5 and
        // then halfGap 3.
        this.halfGap = ((int) (gap / 2.0F));
        DensityUtil.scaleViewPadding(this);
        // Clipping is turned off so scaled tiles and the highlight, which both reach past a
        // child's bounds, are not cut off.
        setClipChildren(false);
        setClipToPadding(false);
        initHighlight(context);
    }

    /**
     * Index of the direct child holding focus, or -1 before any child has had focus.
     */
    private int focusIndex = -1;
    private Rect focusRect = new Rect();
    private Drawable highlightDrawable;
    Rect highlightPadding = new Rect();
    Rect tempRect = new Rect();

    private void layoutChildren(int l, int t, int r, int b) {
        int count = getChildCount();
        int leftOffset = getPaddingLeft();
        int rightOffset = r - l - getPaddingRight();
        int topOffset = getPaddingTop();
        int bottomOffset = b - t - getPaddingBottom();

        // Each cell spans the child's measured size plus 2*halfGap, and the child is laid out
        // inset by halfGap. With a measured width of 240 and halfGap 5, a cell takes 250 pixels.
        for(int i=0; i<count; i++){
            View child = getChildAt(i);
            final int cl = leftOffset;
            final int ct = topOffset;
            int childw = child.getMeasuredWidth();
            int childh = child.getMeasuredHeight();
            final int cr = leftOffset+ childw+2*halfGap;
            final int cb = topOffset+ childh+2*halfGap;
            child.layout(cl + halfGap, ct +halfGap, cr - halfGap, cb - halfGap);
            leftOffset+=childw+2*halfGap;
            //换行
            if(i+1<count) {
                View nextchild = getChildAt(i+1);
                int nextchildw = nextchild.getMeasuredWidth();
                int nextchildh = nextchild.getMeasuredHeight();
                // The wrap test looks at the next child's width against the right padding edge, so
                // a row ends as soon as another tile would overflow it.
                if (leftOffset + nextchildw > rightOffset) {
                    leftOffset = getPaddingLeft();
                    topOffset += (childh+2*halfGap);
                }
            }
        }
    }

    private void initHighlight(Context context){
        this.highlightDrawable = context.getResources().getDrawable(R.drawable.focus_rect);
        this.highlightDrawable.getPadding(this.highlightPadding);

        // Custom drawing order is switched on so getChildDrawingOrder can draw the focused tile
        // last.
        setChildrenDrawingOrderEnabled(true);
    }

    public OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                zoomIn(view);
            } else {
                zoomOut(view);
            }
        }
    };

    /**
     * The 1.16 scale here must match the factor in drawChild, or the highlight will not fit the
     * zoomed tile.
     */
    private void zoomIn(View view){
        view.animate().scaleX(1.16F).scaleY(1.16F).setListener(new AnimatorListenerAdapter()
        {
            public void onAnimationEnd(Animator animator){
                animating = false;
                invalidate();
            }
        }).setDuration(200L);
        // The flag is set after the animation is queued; the end listener clears it and
        // invalidates so the highlight then appears.
        this.animating = true;
    }

    final void zoomOut(View view){
        view.animate().scaleX(1.0F).scaleY(1.0F).setDuration(100).setListener(new AnimatorListenerAdapter(){
            public void onAnimationEnd(Animator animator){
                invalidate();
            }
        });
    }

    public void bindItems(){
        if (adapter != null){
            Log.i("log","bind"+adapter.getCount()+"-"+getChildCount());
            // Missing children are created first, so every adapter index has a view to bind.
            if (adapter.getCount() > getChildCount())
                addAdapterViews();
            for (int i = 0; i < adapter.getCount(); i++){
                adapter.bindView(i, getChildAt(i));
            }
        }
    }

    public void addView(View view, int index, LayoutParams params){
        super.addView(view, index, params);
        // Each child gets the grid's next-focus-down id at the time it is added; a later
        // setNextfocusDown does not reach children that already exist.
        view.setOnFocusChangeListener(this.focusChangeListener);
        view.setNextFocusDownId(getNextFocusDownId());
    }

    public void refreshItems(){
        if (adapter != null){
            if (adapter.getCount() > getChildCount())
                addAdapterViews();
            for (int i = 0; i < adapter.getCount(); i++){
                // Unlike bindItems, this hands each child to adapter.recycleView and not to
                // bindView.
                adapter.recycleView(i, getChildAt(i));
            }
        }
    }

    public void addAdapterViews(){
        if (adapter != null){
            for (int i = 0; i < adapter.getCount(); i++){
                // getChildAt returns null past the last child, so the adapter gets null as the
                // view to reuse for indexes that have no child yet.
                View childView = adapter.getView(i, this, getChildAt(i));
                // A view that is already a child of this grid is not added again.
                if (childView.getParent() != this)
                    addView(childView);
            }
        }
    }

    protected boolean drawChild(Canvas canvas, View view, long l)
    {
        View focusedView;
        boolean drawChild;
        focusedView = getFocusedChild();

        // The highlight is drawn only for the focused child. It is skipped when focus sits on a
        // deeper descendant (focusChildChanged) or while a zoom-in is running.
        if (view != focusedView || focusChildChanged || animating){
            drawChild = super.drawChild(canvas, view, l);
        }else {
            /**
             * 获取选中view的bounds,赋值给focusRect
             * 将其映射到父控件坐标系中
             */
            view.getDrawingRect(focusRect);
            offsetDescendantRectToMyCoords(view, focusRect);

            /**
             *高亮边框矩形：左上角坐标(left，top),宽高(width,height)
             */
            int highlightWidth = (int) (1.16F * focusRect.width());
            // The rect from getDrawingRect has the child's unscaled size, so it is grown by the
            // zoom factor. For example, 200x100 becomes 232x116, and it is moved left by 16 and up
            // by 8 so it stays centred on the tile.
            int highlightHeight = (int) (1.16F * focusRect.height());
            int left = focusRect.left - this.highlightPadding.left
                    - (highlightWidth - focusRect.width()) / 2;
            int top = focusRect.top - this.highlightPadding.top
                    - (highlightHeight - focusRect.height()) / 2;
            // The drawable's own padding is added on every side, so its frame is drawn outside the
            // scaled tile.
            int width = highlightWidth + (this.highlightPadding.left + this.highlightPadding.right);
            int height = highlightHeight + (this.highlightPadding.top + this.highlightPadding.bottom);

            canvas.save();
            canvas.translate(left, top);//将位移信息写入到canvas
            this.highlightDrawable.setBounds(0, 0, width, height);//指定了drawable的位置与大小
            this.highlightDrawable.draw(canvas);
            canvas.restore();//执行弹栈操作，将之前保存的matrix取出来使用，上面代码是先保存matrix，然后又画了一个图片，再恢复matrix。这样就可以避免canvas位移时，新建画布计算画布以及图片相对位置。

            // The child is drawn after the frame, so it sits on top of the highlight.
            drawChild = super.drawChild(canvas, view, l);
        }
        return drawChild;
    }

    protected int getChildDrawingOrder(int childCount, int i){
        int index;
        // With a focused child, that index is drawn last and later children move back one place.
        // With 5 children and focus 1, positions 0 to 4 draw children 0, 2, 3, 4 and then 1.
        if (this.focusIndex == -1){
            index = super.getChildDrawingOrder(childCount, i);
        }
        else if (i == childCount - 1){
            index = this.focusIndex;
        }
        else if (i >= this.focusIndex){
            index = (i + 1);
        }else{
            index = i;
        }
        return index;
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b){
        layoutChildren(l, t, r, b);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        int childCount = getChildCount();
        // Both sizes are taken without padding, and the spec modes are ignored.
        int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec)-getPaddingTop()-getPaddingBottom();
        int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec)-getPaddingLeft()-getPaddingRight();
        int columnCount = 4;
        int rowCount = 3;
        // With a 1000 pixel wide content area and halfGap 5, each cell is 250 pixels wide and each
        // child is measured at exactly 240.
        int width = parentWidth / columnCount;
        int height = parentHeight / rowCount;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < childCount; i++){
            View view = getChildAt(i);
            int childHeight = View.MeasureSpec.makeMeasureSpec(height - halfGap * 2, MeasureSpec.EXACTLY);
            int childWidth = View.MeasureSpec.makeMeasureSpec(width - halfGap * 2, MeasureSpec.EXACTLY);
            view.measure(childWidth, childHeight);
        }
    }

    private int lastFocusIndex = -1;
    private boolean focusChildChanged = false;
    public void requestChildFocus(View child, View focused)
    {
        super.requestChildFocus(child, focused);
        this.lastFocusIndex = this.focusIndex;
        this.focusIndex = indexOfChild(child);
        // This is true when the focused view is a descendant below the direct child, and drawChild
        // then leaves out the highlight.
        this.focusChildChanged = (child != focused);
    }

    public void setAdapter(BaseGridAdapter adapter){
        this.adapter = adapter;
        addAdapterViews();
    }

    public void setGapLength(int i)
    {
        // The new gap takes effect on the next measure and layout; this call does not request one.
        this.halfGap = (i / 2);
    }

    /** Where focus goes from this grid's tiles when moving down. */
    public void setNextfocusDown(int id) {
        setNextFocusDownId(id);
    }
}
