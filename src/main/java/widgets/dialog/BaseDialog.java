package widgets.dialog;

import android.content.Context;
import android.app.Dialog;

/**
 * A dialog with buttons that report their clicks to one listener.
 */
public class BaseDialog extends Dialog {
    protected ButtonClickListener buttonClickListener;

    /** button_id is the button's position: 0 = the first (left) button, 1 = the second. */
    public interface ButtonClickListener {
        void onButtonClick(int button_id);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setOnButtonClickListener(ButtonClickListener listener) {
        this.buttonClickListener = listener;
    }
}
