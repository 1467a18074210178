/*
 * Holds iPurl, a single static base address string for the web service.
 */
package com.norrorix.byteacher.base;

public class Common {

    public static final String iPurl = "http://192.168.31.100:9000/enet-web";

}
