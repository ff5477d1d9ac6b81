/*
 * A focusable tile that shows a cover image over a text panel, reads its text, colour and panel
 * styling from XML attributes, and reacts to focus. Only the two-argument constructor reads
 * attributes and calls the abstract setupViews, which subclasses use to build cover, textContainer
 * and the text views. onFocusChanged stores the state in focused, which drawChild reads on every
 * redraw to stroke a white outline around each child. It also calls showFocusedInfo or
 * hideFocusedInfo to switch the panel colour and the visibility of the description and fitness
 * fields. Adapters fill the tile through the setters and loadCover, and release the image with
 * clearCover.
 */
package com.draribex.tvfit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanbezo.lc.AutoTextView;
import com.lanbezo.lc.DensityUtil;
import com.draribex.tvfit.R;

public abstract class BaseWukongImageView extends RelativeLayout {

	public String title;
	public String subtitle;
	public String hint;
	public int titleColor;
	public int subtitleColor;
	public int hintColor;
	public float titleSize;
	public float subtitleSize;
	public float hintSize;
	public Context context;
	public int normalBgColor;
	public int focusBgColor;

	public ViewGroup textContainer;

	public ImageView cover;
	public AutoTextView albumTitle;
	public AutoTextView otherDes;
	
	public AutoTextView fitnessLabel;
	public AutoTextView fitnessIndex;
	
	public TextView downloadedBadge;
	
	private Rect tmpRect = new Rect();
	public boolean focused = false;
	Paint focusPaint = new Paint();
	int strokeWidth = DensityUtil.scale(2);
	
	public float panelHeight;
	public int style;

	public BaseWukongImageView(Context context) {
		super(context);
	}

	public BaseWukongImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Absent attributes default to white text colours, zero text sizes, transparent panel
		// colours, zero panel height and style 0; arr is recycled only after every read.
		TypedArray arr = context.obtainStyledAttributes(attrs,
				R.styleable.BaseWukongImageView);
		title = arr.getString(R.styleable.BaseWukongImageView_itemTitle);
		titleColor = arr.getColor(R.styleable.BaseWukongImageView_itemTitleColor,
				Color.WHITE);
		titleSize = arr.getDimension(R.styleable.BaseWukongImageView_itemTitleSize,
				0);

		subtitle = arr.getString(R.styleable.BaseWukongImageView_itemSubtitle);
		subtitleColor = arr.getColor(
				R.styleable.BaseWukongImageView_itemSubtitleColor,
				Color.WHITE);
		subtitleSize = arr.getDimension(
				R.styleable.BaseWukongImageView_itemSubtitleSize, 0);

		hint = arr.getString(R.styleable.BaseWukongImageView_itemHint);
		hintColor = arr.getColor(R.styleable.BaseWukongImageView_itemHintColor,
				Color.WHITE);
		hintSize = arr.getDimension(R.styleable.BaseWukongImageView_itemHintSize, 0);

		normalBgColor = arr.getColor(
				R.styleable.BaseWukongImageView_itemPanelColor, Color.TRANSPARENT);
		focusBgColor = arr.getColor(
				R.styleable.BaseWukongImageView_itemPanelFocusedColor, Color.TRANSPARENT);
		
		panelHeight = arr.getDimension(R.styleable.BaseWukongImageView_itemPanelHeight, 0);
		style = arr.getInteger(R.styleable.BaseWukongImageView_itemStyle, 0);
		arr.recycle();
		
		// setupViews runs after all fields are set from attributes, so a subclass can apply
		// titles, colours and panelHeight while it creates its child views.
		setupViews();
		
		
		setClickable(true);
		setFocusable(true);
		
		afterInit();
	}

	public BaseWukongImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void afterInit() {}
	
	public abstract void setupViews();

	/**
	 * The value is cast to int and used as a height, not as a fraction, before DensityUtil scales
	 * it. The container's parent must accept FrameLayout.LayoutParams.
	 */
	public void setContainerHeight(ViewGroup container, float heightPercent) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				(int) (heightPercent));
		DensityUtil.scaleLayoutParams(lp);
		container.setLayoutParams(lp);
	}

	public void loadCover(String url, DisplayImageOptions options) {

		ImageLoader.getInstance().displayImage(url, cover, options);
	}
	
	public void clearCover(){
		// Cancelling the pending ImageLoader task before clearing the drawable keeps a late load
		// from putting an earlier cover back into a reused tile.
		ImageLoader.getInstance().cancelDisplayTask(cover);
		cover.setImageDrawable(null);
	}

	/**
	 * otherDes appears only when it has text; the fitness pair appears only when both views exist
	 * and fitnessIndex has text, and is otherwise left as it was.
	 */
	public void showFocusedInfo() {
		if(!TextUtils.isEmpty(otherDes.getText())){
			otherDes.setVisibility(View.VISIBLE);
		}else{
			otherDes.setVisibility(View.GONE);
		}
		
		setTextContentBgColor(focusBgColor);
		// fitnessIndex and fitnessLabel may be null for layouts without them, so both are checked
		// before use.
		if(fitnessIndex != null && fitnessLabel != null && !TextUtils.isEmpty(fitnessIndex.getText())){
			fitnessIndex.setVisibility(View.VISIBLE);
			fitnessLabel.setVisibility(View.VISIBLE);
		}
		
	}
	
	public void hideFocusedInfo(){
		// Reverses showFocusedInfo: normal panel colour, with the description and fitness pair
		// hidden whatever their text.
		setTextContentBgColor(normalBgColor);
		otherDes.setVisibility(View.GONE);
		if(fitnessIndex != null && fitnessLabel != null){
			fitnessIndex.setVisibility(View.GONE);
			fitnessLabel.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// The child is drawn first so the stroke lands on top of it.
		boolean ret = super.drawChild(canvas, child, drawingTime);

		if(focused){
			focusPaint.setColor(Color.WHITE);
			focusPaint.setStyle(Paint.Style.STROKE);
			focusPaint.setStrokeWidth(strokeWidth);
			
			
			// getDrawingRect gives the child's rectangle in its own coordinates, and
			// offsetDescendantRectToMyCoords moves it into this tile's coordinates so the outline
			// matches the child's position.
			child.getDrawingRect(tmpRect);
			offsetDescendantRectToMyCoords(child, tmpRect);
			canvas.drawRect(new Rect(tmpRect.left, tmpRect.top, tmpRect.right, tmpRect.bottom), focusPaint);
			
			canvas.save();
			canvas.restore();
		}

		return ret;
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// Showing or hiding the panel info here keeps the tile in step with focus changes from any
		// source, such as key navigation or requestFocus.
		if(gainFocus){
			focused=true;
			showFocusedInfo();
		}else{
			focused=false;
			hideFocusedInfo();
		}
	}
	/**
	 * An empty title hides the view. A later non-empty title sets the text and shows the view
	 * again.
	 */
	public void setAlbumTitle(String string) {
		if (TextUtils.isEmpty(string)){
			albumTitle.setVisibility(View.GONE);
		}else{
			albumTitle.setText(string);
			albumTitle.setVisibility(View.VISIBLE);
		}
		
	}
	public void setFitnessIndex(String string) {
		// Non-empty text sets the index and the instructions label; in either case both views end
		// hidden, and showFocusedInfo reveals them on focus when the index has text.
		if(!TextUtils.isEmpty(string)){
			fitnessIndex.setText(string);
			fitnessLabel.setText(context.getString(R.string.instructions));
		}
		fitnessIndex.setVisibility(View.GONE);
		fitnessLabel.setVisibility(View.GONE);
		
	}
	/**
	 * Non-empty text leaves visibility unchanged. showFocusedInfo decides visibility on focus. An
	 * empty one clears and hides the view, so a reused tile keeps no earlier text.
	 */
	public void setOtherDes(String string) {
		if(!TextUtils.isEmpty(string)){
			otherDes.setText(string);
		}else{
			otherDes.setText(string);
			otherDes.setVisibility(View.GONE);
		}
	}
	
	public void setTextContentBgColor(int color){
		textContainer.setBackgroundColor(color);
	}
	
	public void setVideoDownloaded(boolean downloaded){
		if(downloaded){
			downloadedBadge.setVisibility(View.VISIBLE);
		}else{
			downloadedBadge.setVisibility(View.GONE);
		}
	}

}
