/*
 * Lays out adapter-supplied tiles in columns on a page that grows to the right, and highlights the
 * focused tile with a focus_rect frame and a 1.16 scale animation. setAdapter and bindItems create
 * or reuse one child per item through the adapter. addView gives each child the PageFocusListener,
 * which starts the scale animations and invalidates around the tile. onMeasure sizes the page and
 * each child from the height and the subclass's getItemRows and getItemColumns, and onLayout
 * stacks children top to bottom, then column by column. requestChildFocus records the current and
 * previous focused indexes, which getChildDrawingOrder uses to draw those tiles above the rest.
 */
package com.draribex.tvfit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lanbezo.lc.DensityUtil;
import com.draribex.tvfit.R;

public abstract class BasePageLayout extends ViewGroup {
	ItemAdapter adapter;

	/**
	 * Half of the density-scaled gap attribute; each child is inset by it on every side, so
	 * neighbours end a full gap apart.
	 */
	int halfGap;

	private Drawable focusDrawable;

	private int focusedIndex = -1;
	private int previousFocusedIndex = -1;
	/**
	 * True when focus went to a view inside the direct child rather than to the child itself;
	 * drawChild then skips the frame.
	 */
	private boolean childFocusChanged = false;

	/**
	 * Set by scaleUpFocused; while it is true, drawChild draws no frame.
	 */
	boolean scaling = false;

	private Rect focusRect = new Rect();

	Rect drawablePadding = new Rect();

	Rect margin = new Rect();

	Rect invalidateRect = new Rect();


	public OnFocusChangeListener focusListener = new PageFocusListener(this);

	public BasePageLayout(Context context) {
		this(context, null);
	}

	public BasePageLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BasePageLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.BasePageLayout);
		float gap = ta.getDimension(R.styleable.BasePageLayout_gapLength, 0f);
		gap = DensityUtil.scaleDimension(gap);
		halfGap = (int) (gap / 2f);

		// Clipping is off so a scaled-up tile and its frame can draw beyond its own bounds and the
		// layout padding.
		setClipChildren(false);
		setClipToPadding(false);

		initFocusDrawable(context);

	}

	public abstract int getItemColumns(int index) ;

	public abstract int getItemRows(int index) ;

	public void bindItems() {

		if (adapter != null) {
			// Children are created only when the adapter has more items than there are children;
			// the loop then binds each item to the child at its index.
			if(adapter.getCount() > getChildCount()){
				populateChildren();
			}
			
			for (int i = 0; i < adapter.getCount(); i++) {
				adapter.bindView(i, BasePageLayout.this.getChildAt(i));
			}
		}
	};

	public void setAdapter(ItemAdapter adapter) {
		this.adapter = adapter;
		populateChildren();
	}

	public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// Every child added, whether by populateChildren or directly, gets the shared focus
		// listener.
		child.setOnFocusChangeListener(focusListener);
	};

	public  void unbindItems() {
		if (adapter != null) {
			if(adapter.getCount() > getChildCount()){
				populateChildren();
			}
			
			for (int i = 0; i < adapter.getCount(); i++) {
				adapter.recycleView(i, this.getChildAt(i));	
			}
		}
	}

	public  void populateChildren() {
		
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				// getView receives the existing child at index i, or null past the last child, so
				// existing rows are reused; a view is added only when it is not already a child.
				View view = adapter.getView(i, this, BasePageLayout.this.getChildAt(i));
				if (view.getParent() != this) {
					this.addView(view);
				}
			}
		}
	}

	private void initFocusDrawable(Context context) {

		this.focusDrawable = context.getResources().getDrawable(
				R.drawable.focus_rect);
		// The drawable's padding is read once and used to grow the frame past the tile in
		// drawChild and in the areas PageFocusListener invalidates.
		this.focusDrawable.getPadding(this.drawablePadding);

		// Without this, getChildDrawingOrder is never consulted and the focused tile could be
		// drawn under its neighbours.
		setChildrenDrawingOrderEnabled(true);
	}

	void scaleUpFocused(View v) {
		
		v.animate().scaleX(1.16f).scaleY(1.16f).setDuration(120)
		.setListener(new ScaleUpAnimatorListener(BasePageLayout.this, v));
		scaling = true;
	}

	void scaleDownFocused(View v) {
		v.animate().scaleX(1f).scaleY(1f).setDuration(120)
				.setListener(new ScaleDownAnimatorListener(BasePageLayout.this));
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// The frame is drawn before the child, at the same 1.16 scale as the animation. For a 100
		// × 50 tile at (10, 20), the frame is 116 × 58, shifted 8 left and 4 up, minus the
		// drawable padding, and then enlarged by that padding.
		if (child == getFocusedChild() && !childFocusChanged && !scaling) {
			
			child.getDrawingRect(focusRect);
			offsetDescendantRectToMyCoords(child, focusRect);
			int focusedWidth = (int) (focusRect.width() * 1.16f);
			int focusedHeight = (int) (focusRect.height() * 1.16f);
			int xOffset = focusRect.left - drawablePadding.left - (focusedWidth - focusRect.width()) / 2;
			int yOffset = focusRect.top - drawablePadding.top - (focusedHeight  - focusRect.height()) / 2;
			focusedWidth += drawablePadding.left + drawablePadding.right;
			focusedHeight += drawablePadding.top + drawablePadding.bottom;

			canvas.save();
			canvas.translate(xOffset, yOffset);
			this.focusDrawable.setBounds(0, 0, focusedWidth, focusedHeight);
			this.focusDrawable.draw(canvas);
			canvas.restore();

			return super.drawChild(canvas, child, drawingTime);
		} else {
			return super.drawChild(canvas, child, drawingTime);
		}
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		return computeDrawingOrder(childCount, i);
	}

	// Draws the focused child last and the previously focused one just before it.
	private int computeDrawingOrder(int childCount, int i) {
		// With no focused child, the default order applies.
		if (this.focusedIndex == -1) {
			return super.getChildDrawingOrder(childCount, i);
		}

		// With no distinct previous index, slot i skips focusedIndex and the last slot gets it:
		// with 5 children and focus on 1, slots give 0, 2, 3, 4, 1.
		if (this.previousFocusedIndex == -1
				|| this.previousFocusedIndex == this.focusedIndex) {
			if (i == childCount - 1) {
				return this.focusedIndex;
			} else if (i >= this.focusedIndex) {
				return i + 1;
			} else {
				return i;
			}
		}

		// With both indexes, the last two slots draw previous and then focused, and the earlier
		// slots skip both. With 6 children, focus on 4 and previous 1, slots give 0, 2, 3, 5, 1,
		// 4.
		int min = Math.min(this.focusedIndex, this.previousFocusedIndex);
		int max = Math.max(this.focusedIndex, this.previousFocusedIndex);

		if (i == childCount - 1) {
			return this.focusedIndex;
		} else if (i == childCount - 2) {
			return this.previousFocusedIndex;
		} else if (i >= max - 1) {
			return i + 2;
		} else if (i >= min) {
			return i + 1;
		} else {
			return i;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		layoutChildrenFlow(left, top, right, bottom);
	}

	// Stacks children downwards in a column, then continues in a new column to the right.
	private void layoutChildrenFlow(int left, int top, int right, int bottom) {
		// Each child takes its measured size plus a full gap. The next child goes below it if its
		// height added to this child's bottom, gap included, stays within the bottom limit.
		// Otherwise it goes right of this child if it stays inside the widest right edge so far,
		// or else starts a new column at that edge from the top. Each new position is one pixel
		// past the previous edge.
		int childCount = getChildCount();
		int availableWidthStart = getPaddingLeft();
		int availableWidthEnd = right - left - getPaddingRight();
		int availableHeightStart = getPaddingTop();
		int availableHeightEnd = bottom - top - getPaddingBottom();

		int fullGap = halfGap * 2;

		int availableX0 = availableWidthStart;
		int availableY0 = availableHeightStart;
		int availableX1 = availableWidthStart;

		for (int i = 0; i < childCount; i++) {

			View child = getChildAt(i);
			int childRight = child.getMeasuredWidth() + availableX0 + fullGap;
			int childBottom = child.getMeasuredHeight() + availableY0 + fullGap;

			child.layout(halfGap + availableX0, halfGap + availableY0,
					childRight - halfGap, childBottom - halfGap);

			// availableX1 never resets, so it holds the rightmost edge of all children laid out so
			// far.
			if (childRight > availableX1) {
				availableX1 = childRight;
			}

			if (i + 1 < childCount) {

				View nextChild = getChildAt(i + 1);
				int nextWidth = nextChild.getMeasuredWidth();

				if (nextChild.getMeasuredHeight() + childBottom <= availableHeightEnd) {
					availableY0 = childBottom + 1;
				} else if (childRight + nextWidth <= availableX1) {
					availableX0 = childRight + 1;
				} else {
					availableX0 = availableX1 + 1;
					availableY0 = availableHeightStart;
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Grid sizing applies whenever there are items. Example: height 900 gives unit 300 and
		// column width 500. Nine children give ((9 − 7) / 2 + 5) × 500 = 3000, with padding 250
		// per side.
		if (adapter != null && adapter.getCount() > 0) {

			int childCount = getChildCount();

			int h = MeasureSpec.getSize(heightMeasureSpec);
			// The height is split into three units: a child is rows × unit tall and columns ×
			// (unit × 5 / 3) wide, each less a full gap. Java division truncates toward zero, so 4
			// children give (−3 / 2 = −1) + 5 = 4 column widths.
			int baseUnit = h / 3;

			int width = baseUnit * 5 / 3;
			int extraWidth = ((childCount - 7) / 2 + 5) * width;
			int w = extraWidth;

			int padding = width / 2;

			// Padding of half a column width on each side, together with the exact width spec,
			// fixes this layout's measured width before the children are measured.
			setPadding(padding, 0, padding, 0);

			int widthMeasureSpec2 = MeasureSpec.makeMeasureSpec(w,
					MeasureSpec.EXACTLY);
			super.onMeasure(widthMeasureSpec2, heightMeasureSpec);

			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);

				int factor = getItemRows(i);
				int baseHeight = factor * baseUnit;
				int heightSpec = MeasureSpec.makeMeasureSpec(baseHeight - halfGap
						* 2, MeasureSpec.EXACTLY);

				factor = getItemColumns(i);
				int baseWidth = factor * width;
				int widthSpec = MeasureSpec.makeMeasureSpec(baseWidth - halfGap
						* 2, MeasureSpec.EXACTLY);

				child.measure(widthSpec, heightSpec);

			}


			ViewParent viewParent = getParent();
			// The enclosing scroll view over-scrolls by the side padding plus 10 scaled pixels, so
			// a focused edge tile can scroll fully into view.
			if(viewParent instanceof HorizontalOverScrollView){
				((HorizontalOverScrollView)viewParent).setOverScrollDistance(padding + DensityUtil.scale(10));
			}
			
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
		// The old index becomes the previous one before the new one is stored, so
		// computeDrawingOrder keeps the tile that just lost focus above the untouched ones.
		this.previousFocusedIndex = this.focusedIndex;
		this.focusedIndex = indexOfChild(child);
		this.childFocusChanged = child != focused;
	}

	public void setGapLength(int gap) {
		// Takes the full gap in pixels with no density scaling, unlike the attribute read in the
		// constructor; an odd gap loses one pixel in the halving.
		halfGap = gap / 2;
	}

}
