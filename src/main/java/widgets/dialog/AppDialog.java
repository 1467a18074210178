/*
 * Builds an alert from a title, a message and a varargs list of button texts, inflating one button
 * per text into dialog_buttons in the given order. Each click goes to the buttonClickListener
 * inherited from BaseDialog, with the button's index. Without a listener, a click only dismisses
 * the dialog.
 */
package widgets.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.baiyilib.R;

/**
 * Alert with an optional title, a message and one or more buttons (left to right).
 * A click on a button reports its position to the listener; the listener dismisses the dialog.
 */
public class AppDialog extends BaseDialog {
    private final String title;
    private final String message;
    private final String[] buttons;

    public AppDialog(Context context, String title, String message, String... buttons) {
        super(context, R.style.MyAlertDialog);
        this.title = title;
        this.message = message;
        this.buttons = buttons;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tordarex_dialog_base_layout);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        // A null or empty title hides the title view entirely.
        if (title == null || title.length() == 0) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        ((TextView) findViewById(R.id.alert_message)).setText(message);
        LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.dialog_buttons);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With no button texts, the button row stays empty.
        for (int i = 0; i < buttons.length; i++) {
            Button button = (Button) inflater.inflate(R.layout.tordarex_dialog_item_button_layout, buttonLayout, false);
            button.setText(buttons[i]);
            // A final copy of i is captured, so each button reports its own index, 0 for the first
            // text. When a listener is set, nothing here dismisses the dialog, so the listener has
            // to close it.
            final int id = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonClickListener != null) {
                        buttonClickListener.onButtonClick(id);
                    } else {
                        dismiss();
                    }
                }
            });
            buttonLayout.addView(button);
        }
    }
}
