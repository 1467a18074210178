package model;

import java.util.List;

/**
 * Common reply whose data is a list: code (1 = success), msg or message, and the items.
 */
public class BaseListModel<T> {
    private int code;
    private String msg;
    private String message;
    private List<T> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg != null ? msg : message;
    }

    public List<T> getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 1;
    }
}
