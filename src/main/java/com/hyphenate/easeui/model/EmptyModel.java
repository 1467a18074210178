package com.hyphenate.easeui.model;

/**
 * Reply with no data: code (1 = success) and message.
 */
public class EmptyModel {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
