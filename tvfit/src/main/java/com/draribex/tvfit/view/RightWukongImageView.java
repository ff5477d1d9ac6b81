/*
 * Same tile pattern as the centered variant, with its own layout and two extra text views, a
 * fitness index and its label, styled with the hint and subtitle styles. setupViews inflates the
 * layout, afterInit looks up children into inherited fields, and bindText applies colors, sizes
 * and text, in that order since each step needs the previous one's results.
 */
package com.draribex.tvfit.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbezo.lc.AutoTextView;
import com.draribex.tvfit.R;

public class RightWukongImageView extends BaseWukongImageView {

    public RightWukongImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    private void afterInit() {
        cover = this.findViewById(R.id.image);
        textContainer = this.findViewById(R.id.fly_bg_none);
        textContainer.setBackgroundColor(normalBgColor);
        
        // A zero panelHeight keeps the height defined by the layout.
        if (panelHeight != 0) {
            setContainerHeight(textContainer, panelHeight);
        }
        
        albumTitle = this.findViewById(R.id.txt1);
        otherDes = findViewById(R.id.txt2);
        fitnessIndex = findViewById(R.id.txt3);
        fitnessLabel = findViewById(R.id.instruction);
        downloadedBadge = findViewById(R.id.txt4);
        downloadedBadge.setVisibility(View.GONE);
    }
    
    private void bindText() {
        fitnessIndex.setTextColor(hintColor);
        fitnessIndex.setAutoTextSize(hintSize);
        fitnessLabel.setTextColor(subtitleColor);
        fitnessLabel.setAutoTextSize(subtitleSize);
        
        albumTitle.setTextColor(titleColor);
        albumTitle.setAutoTextSize(titleSize);
        
        otherDes.setAutoTextSize(subtitleSize);
        otherDes.setTextColor(subtitleColor);
        otherDes.setVisibility(View.GONE);
        
        // Null or empty strings leave the layout's own text in place.
        if (!TextUtils.isEmpty(title))
            albumTitle.setText(title);
        if (!TextUtils.isEmpty(subtitle))
            otherDes.setText(subtitle);
        // The instruction label gets its text only when a hint exists, so both texts appear
        // together; without a hint both keep the layout's text.
        if (!TextUtils.isEmpty(hint)) {
            fitnessIndex.setText(hint);
            fitnessLabel.setText(getContext().getString(R.string.instructions));
        }
    }
    
    @Override
    public void setupViews() {
        LayoutInflater ll = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the children to this view, so the findViewById
        // calls in afterInit can reach them.
        ll.inflate(R.layout.fly_play_item_right, this);
        this.setWillNotDraw(false);
        afterInit();
        bindText();
    }
}
