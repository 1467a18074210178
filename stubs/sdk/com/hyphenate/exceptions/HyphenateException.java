// Stand-in for the Hyphenate chat SDK (com.hyphenate.exceptions.HyphenateException): a failed call to the chat service.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public HyphenateException(String message) {
        super(message);
    }
}
