/*
 * Base holder for a code and a message, whose getters call the app proxy's logStateChange for
 * certain values.
 */
package model;

import base.TordarexAppProxy;

public class EmptyInfo {
    private int code;
    private String message;

    public int getCode() {
        if (code==400403){
            TordarexAppProxy.getInstance().logStateChange();
        }
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
    	// The first match overwrites message, so later reads skip this branch; getCode instead
    	// calls logStateChange on every read of 400403.
    	if ("Token Error".equals(message)) {
			message = "您的账号已在别处登录";
			TordarexAppProxy.getInstance().logStateChange();
			
		}
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
