// Stand-in for Umeng share (com.umeng.socialize.Config): share settings.
package com.umeng.socialize;

public class Config {
    /** Sina Weibo's authorisation callback address. */
    public static String REDIRECT_URL;
}
