package widgets.dialog;

import android.content.Context;

/**
 * Builds the app's alert dialogs. The title may be null (no title); it is shown as text.
 * Returns null when there is no context to show the dialog in.
 */
public class DialogCreator {

    public static <T> AppDialog createDialog(Context context, T title, String message, String button) {
        if (context == null) {
            return null;
        }
        return new AppDialog(context, title == null ? null : title.toString(), message, button);
    }

    public static <T> AppDialog createDialog(Context context, T title, String message, String leftButton,
                                             String rightButton) {
        if (context == null) {
            return null;
        }
        return new AppDialog(context, title == null ? null : title.toString(), message, leftButton, rightButton);
    }
}
