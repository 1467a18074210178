/*
 * Shows a modal loading dialog whose message line is hidden when the text is null or empty. The
 * static show overloads create, configure and display the dialog in one call. They return it so
 * the caller can dismiss it later.
 */
package widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.tordarex.baiyilib.R;

/**
 * Progress dialog: a spinner and an optional message, shown at once by show().
 */
public class LoadDialog extends Dialog {

    public LoadDialog(Context context, String msg) {
        super(context, R.style.loading_dialog);
        // The content view is set in the constructor, so the message view can be found before
        // show().
        setContentView(R.layout.dialog_loading);
        TextView msgView = (TextView) findViewById(R.id.msg);
        if (msg == null || msg.length() == 0) {
            msgView.setVisibility(View.GONE);
        } else {
            msgView.setText(msg);
        }
    }

    public static LoadDialog show(Context context, String msg) {
        return show(context, msg, true, null);
    }

    public static LoadDialog show(Context context, String msg, boolean cancelable) {
        return show(context, msg, cancelable, null);
    }

    public static LoadDialog show(Context context, String msg, boolean cancelable,
                                  DialogInterface.OnCancelListener cancelListener) {
        LoadDialog dialog = new LoadDialog(context, msg);
        dialog.setCancelable(cancelable);
        // A touch outside never cancels the dialog; back cancels it only when it is cancelable.
        // The shorter overloads pass true for cancelable and no cancel listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
