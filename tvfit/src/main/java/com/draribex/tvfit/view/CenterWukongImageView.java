/*
 * A tile view that inflates its layout into itself, finds the cover, text panel, title, subtitle
 * and badge children, then styles them from colors, sizes and strings held in inherited fields.
 * setupViews must inflate first because afterInit's findViewById lookups only see children once
 * the layout is attached, and bindText uses the views afterInit assigns.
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

public class CenterWukongImageView extends BaseWukongImageView {

    public CenterWukongImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    private void afterInit() {
        cover = this.findViewById(R.id.image);
        textContainer = this.findViewById(R.id.fly_bg_none);
        textContainer.setBackgroundColor(normalBgColor);
        // The height is applied even when panelHeight is 0.
        setContainerHeight(textContainer, panelHeight);
        
        albumTitle = this.findViewById(R.id.txt1);
        otherDes = findViewById(R.id.txt2);
        downloadedBadge = findViewById(R.id.txt4);
        downloadedBadge.setVisibility(View.GONE);
    }
    
    private void bindText() {
        albumTitle.setTextColor(titleColor);
        albumTitle.setAutoTextSize(titleSize);
        
        otherDes.setAutoTextSize(subtitleSize);
        otherDes.setTextColor(subtitleColor);
        // The subtitle view is hidden whatever its text; setText below still stores the subtitle
        // in case the view is shown later.
        otherDes.setVisibility(View.GONE);
        
        if (!TextUtils.isEmpty(title))
            albumTitle.setText(title);
        if (!TextUtils.isEmpty(subtitle))
            otherDes.setText(subtitle);
    }
    
    @Override
    public void setupViews() {
        LayoutInflater ll = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ll.inflate(R.layout.fly_play_item_center, this);
        // View groups skip their own drawing by default; clearing this flag lets onDraw run for
        // this view.
        this.setWillNotDraw(false);
        afterInit();
        bindText();
    }
}
