/*
 * Extends leanback's RowsFragment by wrapping its rows view in a FrameLayout. The stack, from
 * bottom to top, is a dimmed full-screen picture, the rows, a tip image at the bottom end that
 * stays hidden until showTips, and a full-screen loading view. onCreateView creates these views,
 * so the methods that touch the picture or the tip check for null and do nothing before then. Each
 * row selection is passed to an optional listener as a flag that is true only for position 0.
 */
package androidx.leanback.app;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.leanback.widget.AutoVerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.seldetec.common.widget.LoadingView;
import com.seldetec.up.R;
import com.seldetec.up.common.model.PopupConfig;

/**
 * The older home's rows: leanback's rows over the focused card's picture, with the home tip's banner
 * and a loading view that stays until the home's rows have come. Tells its listener whether the top
 * row is the selected one.
 */
public class AutoRowsFragment extends RowsFragment {
    private ImageView focusImage;
    private ImageView tipView;
    private LoadingView loadingView;
    private OnTopSelectedListener onTopSelectedListener;

    public interface OnTopSelectedListener {
        void onTopSelected(boolean isTop);
    }

    /**
     * This method and onRowSelected are package-private in leanback, which is why the class is
     * declared in androidx.leanback.app.
     */
    @Override
    int getLayoutResourceId() {
        return R.layout.auto_rows_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Super inflates the rows from the layout above; that view is then placed inside the new
        // root.
        View rows = super.onCreateView(inflater, container, savedInstanceState);
        FrameLayout root = new FrameLayout(inflater.getContext());
        focusImage = new ImageView(inflater.getContext());
        focusImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        focusImage.setAlpha(0.3f);
        // Children added later draw on top of earlier ones. The picture therefore sits under the
        // rows, and the loading view, added last, covers everything.
        root.addView(focusImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(rows);
        tipView = new ImageView(inflater.getContext());
        tipView.setVisibility(View.GONE);
        root.addView(tipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
        loadingView = new LoadingView(inflater.getContext(), null);
        loadingView.setResources(R.drawable.xml_loading_bg, R.drawable.loading);
        root.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    void onRowSelected(RecyclerView parent, RecyclerView.ViewHolder viewHolder, int position, int subposition) {
        // Leanback's own selection handling runs first; the listener is told afterwards.
        super.onRowSelected(parent, viewHolder, position, subposition);
        if (onTopSelectedListener != null) {
            onTopSelectedListener.onTopSelected(position == 0);
        }
    }

    public void setOnTopSelectedListener(OnTopSelectedListener listener) {
        onTopSelectedListener = listener;
    }

    public LoadingView getLoadingView() {
        return loadingView;
    }

    public AutoVerticalGridView getAutoVerticalGridView() {
        // The cast needs the layout's grid to be an AutoVerticalGridView; any other grid type
        // throws ClassCastException.
        return (AutoVerticalGridView) getVerticalGridView();
    }

    public void setFocusImage(String imageUrl) {
        if (focusImage != null) {
            // Glide.with(this) ties the load to this fragment's lifecycle.
            Glide.with(this).load(imageUrl).into(focusImage);
        }
    }

    public boolean tipIsShown() {
        return tipView != null && tipView.getVisibility() == View.VISIBLE;
    }

    public void showTips(PopupConfig tips) {
        // A null config is ignored, and the tip keeps its current visibility.
        if (tipView == null || tips == null) return;
        Glide.with(this).load(tips.tipsPic).into(tipView);
        tipView.setVisibility(View.VISIBLE);
    }

    public void dismissTips() {
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }
}
