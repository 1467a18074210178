package com.norrorix.byteacher.base;

/**
 * Every endpoint is BASE_URL plus a relative path, so BASE_URL must end with a slash.
 */
public class Config {

    /**
     * WXPayEntryActivity passes this id to createWXAPI, so it must equal the app id registered
     * with WeChat.
     */
    public static final String APP_ID = "YOUR_WX_APP_ID";
    public static final String BASE_URL = "http://192.168.31.106:8080/enet-web/api/v1/";
    public static final String appKey = "YOUR_APP_KEY";

    /**
     * 广告位接口
     */
    public static String getAds() {
        return BASE_URL + "receiver/carouseList";
    }

    /**
     * 专门列表
     */
    public static String getSpecialList() {
        return BASE_URL + "special/specialList";
    }

    /**
     * 获取积分分类统计
     */
    public static String getScoreTotal() {
        return BASE_URL + "score/getScoreTotal";
    }

    /**
     * 获取积分记录
     */
    public static String getIntegralRecords() {
        return BASE_URL + "score/scoreRecordList";
    }

    /**
     * 获取积分规则
     */
    public static String getIntegralRulesRecords() {
        return BASE_URL + "score/scoreRuleH";
    }

    /**
     * 获取收货地址
     */
    public static String getAddressList() {
        return BASE_URL + "receiver/receiverList";
    }


}
