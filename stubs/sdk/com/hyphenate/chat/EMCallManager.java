// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat.EMCallManager): voice/video calls, which this stand-in never places.
package com.hyphenate.chat;

public class EMCallManager {

    EMCallManager() {
    }

    /** Ends the current call; there is never one here. */
    public void endCall() {
    }
}
