package com.norrorix.byteacher.ui.order.model;

/**
 * A tab title and whether it is the selected one.
 */
public class Title {
    private String title;
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }
}
