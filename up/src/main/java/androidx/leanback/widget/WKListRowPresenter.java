package androidx.leanback.widget;

/** The older home's row presenter: leanback's list row without the dimming of unselected rows. */
public class WKListRowPresenter extends ListRowPresenter {
    public WKListRowPresenter() {
        setSelectEffectEnabled(false);
    }
}
