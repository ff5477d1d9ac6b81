/*
 * A standard Dialog that shows a day count inside HTML-formatted tip text, with one focused
 * button. days is fixed at construction and formatted into the text in onCreate. A back press
 * dismisses the dialog, sends an event and calls the optional PunchCardCallback. The button's
 * click goes to a listener object that receives this dialog.
 */
package com.draribex.tvfit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.draribex.tvfit.R;
import com.umeng.analytics.MobclickAgent;

public class PunchCardDialog extends Dialog {
    Context context;
    private long days;
    private PunchCardCallback listener;

    public PunchCardDialog(Context context, int themeResId, long days) {
        super(context, themeResId);
        this.context = context;
        this.days = days;
    }

    public void setListener(PunchCardCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onBackPressed() {
        // super dismisses first, then the event is sent and listener.onClose runs. The listener may be unset.
        super.onBackPressed();
        MobclickAgent.onEvent(this.context, "punchCard_dialog_back");
        if (this.listener != null) {
            this.listener.onClose();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_punch_card);
        TextView tips2 = findViewById(R.id.tip2);
        Button download = findViewById(R.id.punch_card_bt);
        // The button takes focus so that it gets key input as soon as the dialog opens.
        download.requestFocus();
        MobclickAgent.onEvent(this.context, "punchCard_dialog_show");
        download.setOnClickListener(new PunchCardClickListener(this));
        // days is converted to a string before formatting, so 7 is passed as "7". Html.fromHtml
        // then renders any markup the resource contains.
        String format = this.context.getString(R.string.punch_card_tip2, new Object[]{String.valueOf(this.days)});
        tips2.setText(Html.fromHtml(format));
    }
}
