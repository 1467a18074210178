package model;

/**
 * Plain reply of a request: code (1 = success), message and, for a sent code, the session id.
 */
public class RequestMessage {
    private int code;
    private String message;
    private String sessionId;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getSessionId() {
        return sessionId;
    }
}
