package utils;

/**
 * Picking one string out of a list; the listener hears the chosen position and value.
 */
public class StringArrayPick {

    public interface OnItemSelectListener {
        void OnItemSelect(int position, String value);

        /** The list was closed, with or without a choice. */
        void OnDismiss();
    }
}
