package androidx.leanback.widget;

/** The older home's row header: the row's title, shown in full whether the row is selected or not. */
public class WkRowHeaderPresenter extends RowHeaderPresenter {
    public WkRowHeaderPresenter() {
        super(androidx.leanback.R.layout.lb_row_header, false);
    }
}
