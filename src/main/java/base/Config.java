/*
 * Holds app-wide settings in static fields and builds each server endpoint by adding a relative
 * path to BASE_URL at call time. URL and BASE_URL can change, so a request uses whatever value
 * they hold when its method runs; no built address is cached. clientType, cityCode, cityName,
 * provinceId and deviation are shared state that other code reads and writes directly. getFilePath
 * is the only method that uses device storage instead of the server.
 */
package base;

import android.os.Environment;

/**
 * Every endpoint is BASE_URL plus a relative path, so BASE_URL must end with a slash.
 */
public class Config {

    /**
     * WXPayEntryActivity passes this id to createWXAPI, so it must equal the app id registered
     * with WeChat.
     */
    public static final String APP_ID = "YOUR_WX_APP_ID";
    /** Server root; the ip setting replaces it (and BASE_URL) at start. */
    public static String URL = "http://192.168.31.106:8080/enet-web/";
    /**
     * By default this is URL followed by api/v1/. Every endpoint method reads this field, not URL,
     * so the two must change together to stay on the same server.
     */
    public static String BASE_URL = "http://192.168.31.106:8080/enet-web/api/v1/";
    public static final String appKey = "YOUR_APP_KEY";
    /** Web root of the school H5 pages. */
    public static String BASEOUTURL = "http://www.school.example/";
    /** 1 = teacher app, 2 = parent app. */
    public static int clientType = 2;
    /** City chosen or located; "100000" means no city. */
    public static String cityCode = "100000";
    /**
     * cityName and provinceId are null until some caller sets them; only cityCode has a default.
     */
    public static String cityName;
    public static String provinceId;
    /** Server time minus SystemClock.elapsedRealtime(), in ms. */
    public static long deviation;

    /**
     * Directory of downloaded and temporary files, ending in "/": baiyitmpFiles in the public Download
     * directory, where Downloader saves (the download service writes only into standard directories).
     */
    public static String getFilePath() {
        // The name ends with a slash, so callers can append a file name directly, giving for
        // example <Downloads>/baiyitmpFiles/report.pdf. This method does not create the folder, so
        // code that writes there must make sure it exists.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/baiyitmpFiles/";
    }

    /**
     * 广告位接口
     */
    public static String getAds() {
        // The URL is built at each call: with BASE_URL ending in api/v1/ it becomes
        // …/api/v1/receiver/carouseList. It is one of seven receiver/ paths here, along with the
        // six address endpoints.
        return BASE_URL + "receiver/carouseList";
    }

    /**
     * 专门列表
     */
    public static String getSpecialList() {
        // special/ holds two paths: this list and getSpecialDetail.
        return BASE_URL + "special/specialList";
    }

    /**
     * 获取积分分类统计
     */
    public static String getScoreTotal() {
        // score/ holds five paths: the three score queries here, createPoints and userSign.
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

    /**
     * 加入购物车
     */
    public static String Add2ShoppingCart() {
        // cart/ holds four paths: add, delete, list and update.
        return BASE_URL + "cart/addCart";
    }

    /**
     * 创建群组
     */
    public static String CreateHXGroup() {
        // group/ also serves getGroupStudent; group-buy paths are kept separately under groupbuy/.
        return BASE_URL + "group/createGroup";
    }

    /**
     * 商品评价列表
     */
    public static String GetCommentsList() {
        // Product reviews sit under comment/ with sendComment, while news comments use
        // news/commentList.
        return BASE_URL + "comment/goodsCommentList";
    }

    /**
     * 设置好友备注
     */
    public static String SetFriendRemark() {
        // friend/ holds five paths: remark, delete, add, detail and the new-friend list.
        return BASE_URL + "friend/setRemark";
    }

    /**
     * 通知列表
     */
    public static String URL_NOTICE() {
        // notice/ is the largest prefix, with thirteen paths: received and sent lists of notices
        // and messages, read and unread rosters, the unread count, setLook, the detail page,
        // release, send and SMS.
        return BASE_URL + "notice/noticeList";
    }

    /**
     * 已发通知列表
     */
    public static String URL_SEND_NOTICE() {
        // Each sent list matches a received one: sendNoticeList with noticeList, and
        // sendMessageList with messageList.
        return BASE_URL + "notice/sendNoticeList";
    }

    /**
     * 绑定孩子
     */
    public static String bindChild() {
        // child/ holds three paths: bind, unbind and the children list.
        return BASE_URL + "child/bindChild";
    }

    /**
     * 取消订单
     */
    public static String cancelOrder() {
        // order/ holds ten paths: create, cancel, confirm receipt, delete, detail, list, ship way,
        // logistics, returns and the cart and order count.
        return BASE_URL + "order/cancelOrder";
    }

    /**
     * 修改密码
     */
    public static String changePassword() {
        return BASE_URL + "user/changePassword";
    }

    /**
     * 检查版本
     */
    public static String checkVersionUrl() {
        // app/ holds five paths: version check, about, statistics, home banner and server date.
        return BASE_URL + "app/checkVersion";
    }

    /**
     * 确认收货
     */
    public static String confirmOrder() {
        return BASE_URL + "order/confirmReceipt";
    }

    /**
     * 增加积分(及统计)
     */
    public static String createPoints() {
        return BASE_URL + "score/createPoints";
    }

    /**
     * 解除绑定孩子
     */
    public static String delBindChild() {
        return BASE_URL + "child/delBindChild";
    }

    /**
     * 删除我的视频
     */
    public static String delMyVideoById() {
        // video/ holds sixteen paths covering channels, lists, detail, search, the teacher's own
        // videos and categories, saving and deletion.
        return BASE_URL + "video/delMyVideo";
    }

    /**
     * 删除收货地址
     */
    public static String deleteAddress() {
        return BASE_URL + "receiver/deleteReceiver";
    }

    /**
     * 删除好友
     */
    public static String deleteFriend() {
        return BASE_URL + "friend/deleteFriend";
    }

    /**
     * 删除订单
     */
    public static String deleteOrder() {
        return BASE_URL + "order/deleteOrder";
    }

    /**
     * 删除购物车商品
     */
    public static String deleteShoppingCartProducts() {
        return BASE_URL + "cart/deleteCart";
    }

    /**
     * 修改个人信息
     */
    public static String editUserInfo() {
        return BASE_URL + "user/editUserInfo";
    }

    /**
     * 意见反馈
     */
    public static String feedback() {
        return BASE_URL + "feedback/addFeedback";
    }

    /**
     * 关于
     */
    public static String getAbout() {
        return BASE_URL + "app/about";
    }

    /**
     * 添加好友
     */
    public static String getAddFriend() {
        return BASE_URL + "friend/addFriend";
    }

    /**
     * 应用统计
     */
    public static String getAppStatic() {
        return BASE_URL + "app/appStatic";
    }

    /**
     * 购物车与订单数
     */
    public static String getCartOrderCount() {
        return BASE_URL + "order/cartOrderCount";
    }

    /**
     * 按支付方式的商品分类
     */
    public static String getCategoyByPay() {
        // goods/ holds five paths: category by payment, detail, list, guess list and recommended
        // books.
        return BASE_URL + "goods/categoryByPay";
    }

    /**
     * 孩子列表
     */
    public static String getChildrenList() {
        return BASE_URL + "child/childrenList";
    }

    /**
     * 资讯评论列表
     */
    public static String getCommentList() {
        // news/ holds five paths: comments, categories, detail page, list and likes.
        return BASE_URL + "news/commentList";
    }

    /**
     * 提交订单
     */
    public static String getConfirmOrder() {
        return BASE_URL + "order/createOrder";
    }

    /**
     * 课件列表
     */
    public static String getCourseWare() {
        // course/ has only this one path.
        return BASE_URL + "course/courseWareList";
    }

    /**
     * 默认收货地址
     */
    public static String getDefaultReceiver() {
        return BASE_URL + "receiver/defaultReceiver";
    }

    /**
     * 视频发布声明页
     */
    public static String getDiscUrl() {
        return BASE_URL + "video/videoDiscH";
    }

    /**
     * 物流信息
     */
    public static String getEMSInfo() {
        return BASE_URL + "order/emsInfo";
    }

    /**
     * 好友详情
     */
    public static String getFriendDetail() {
        return BASE_URL + "friend/friendDetail";
    }

    /**
     * 商品详情
     */
    public static String getGoodsDetail() {
        return BASE_URL + "goods/goodsDetail";
    }

    /**
     * 商品列表
     */
    public static String getGoodsList() {
        return BASE_URL + "goods/goodsList";
    }

    /**
     * 团购详情
     */
    public static String getGroupBuyDetail() {
        // groupbuy/ holds three paths: detail, order list and list.
        return BASE_URL + "groupbuy/groupBuyDetail";
    }

    /**
     * 团购订单列表
     */
    public static String getGroupOrderList() {
        return BASE_URL + "groupbuy/groupOrderList";
    }

    /**
     * 班级成员
     */
    public static String getGroupStudent() {
        return BASE_URL + "group/groupStudent";
    }

    /**
     * 猜你喜欢
     */
    public static String getGussList() {
        return BASE_URL + "goods/guessList";
    }

    /**
     * 首页广告
     */
    public static String getHomeBanner() {
        return BASE_URL + "app/homeBanner";
    }

    /**
     * 文库列表
     */
    public static String getLibrary() {
        // library/ pairs this list with getLibraryDetail.
        return BASE_URL + "library/libraryList";
    }

    /**
     * 文库详情
     */
    public static String getLibraryDetail() {
        return BASE_URL + "library/libraryDetail";
    }

    /**
     * 已读通知名单
     */
    public static String getLookNotice() {
        return BASE_URL + "notice/lookList";
    }

    /**
     * 消息列表
     */
    public static String getMessageList() {
        return BASE_URL + "notice/messageList";
    }

    /**
     * 已发消息列表
     */
    public static String getSendMessageList() {
        return BASE_URL + "notice/sendMessageList";
    }

    /**
     * 通知详情页
     */
    public static String getMessageUrl() {
        return BASE_URL + "notice/messageUrl";
    }

    /**
     * 我的老师
     */
    public static String getMyTeacherList() {
        return BASE_URL + "user/myTeacherList";
    }

    /**
     * 我的视频列表
     */
    public static String getMyVideoListByType() {
        return BASE_URL + "video/myVideoList";
    }

    /**
     * 我的视频分类
     */
    public static String getMyVideoType() {
        return BASE_URL + "video/myVideoType";
    }

    /**
     * 新的好友
     */
    public static String getNewFriendsList() {
        return BASE_URL + "friend/newFriendList";
    }

    /**
     * 资讯分类
     */
    public static String getNewsCategory() {
        return BASE_URL + "news/newsCategory";
    }

    /**
     * 资讯详情页
     */
    public static String getNewsDetailUrl() {
        return BASE_URL + "news/newsDetailUrl";
    }

    /**
     * 资讯列表
     */
    public static String getNewsList() {
        return BASE_URL + "news/newsList";
    }

    /**
     * 未读通知数
     */
    public static String getNotLook() {
        return BASE_URL + "notice/notLook";
    }

    /**
     * 未读通知名单
     */
    public static String getNotLookNotice() {
        return BASE_URL + "notice/notLookList";
    }

    /**
     * 未读家长列表
     */
    public static String getNotLookParentList() {
        return BASE_URL + "notice/notLookParentList";
    }

    /**
     * 订单详情
     */
    public static String getOrderDetail() {
        return BASE_URL + "order/orderDetail";
    }

    /**
     * 订单列表
     */
    public static String getOrderList() {
        return BASE_URL + "order/orderList";
    }

    /**
     * 获取验证码
     */
    public static String getPhoneCode() {
        // user/ holds ten paths, including register, password change and reset, reading and
        // editing the profile, bindPush and uploadImage.
        return BASE_URL + "user/phoneCode";
    }

    /**
     * 公开视频
     */
    public static String getPublicVideo() {
        return BASE_URL + "video/publicVideo";
    }

    /**
     * 绑定推送
     */
    public static String getPushURL() {
        return BASE_URL + "user/bindPush";
    }

    /**
     * 推荐图书
     */
    public static String getRecBooks() {
        return BASE_URL + "goods/recBooks";
    }

    /**
     * 重置密码
     */
    public static String getRestPwd() {
        return BASE_URL + "user/resetPassword";
    }

    /**
     * 校长信箱
     */
    public static String getSchoolFeedbackURL() {
        // feedback/ pairs this with the general addFeedback path.
        return BASE_URL + "feedback/schoolFeedback";
    }

    /**
     * 可发送的视频
     */
    public static String getSendableVideo() {
        return BASE_URL + "video/sendableVideo";
    }

    /**
     * 服务器时间
     */
    public static String getServerDate() {
        // deviation is defined as server ms minus SystemClock.elapsedRealtime(), so server time
        // later reads as elapsedRealtime() + deviation. For example, server 9000 at elapsed 1000
        // gives deviation 8000, and at elapsed 1500 the server clock reads 9500.
        return BASE_URL + "app/serverDate";
    }

    /**
     * 设为已读
     */
    public static String getSetLook() {
        return BASE_URL + "notice/setLook";
    }

    /**
     * 配送方式
     */
    public static String getShipWay() {
        return BASE_URL + "order/shipWay";
    }

    /**
     * 购物车列表
     */
    public static String getShoppingCartList() {
        return BASE_URL + "cart/cartList";
    }

    /**
     * 支付签名
     */
    public static String getSignedOrder() {
        // pay/ has only this one path.
        return BASE_URL + "pay/signedOrder";
    }

    /**
     * 专题详情
     */
    public static String getSpecialDetail() {
        return BASE_URL + "special/specialDetail";
    }

    /**
     * 学生列表
     */
    public static String getStudentList() {
        return BASE_URL + "user/studentList";
    }

    /**
     * 老师视频分类
     */
    public static String getTeacherVideoCate() {
        return BASE_URL + "video/teacherVideoCate";
    }

    /**
     * 老师视频子分类
     */
    public static String getTeacherVideoChild() {
        return BASE_URL + "video/teacherVideoChild";
    }

    /**
     * 团购列表
     */
    public static String getTuangouList() {
        return BASE_URL + "groupbuy/groupBuyList";
    }

    /**
     * 个人信息
     */
    public static String getUserInfo() {
        return BASE_URL + "user/userInfo";
    }

    /**
     * 视频详情
     */
    public static String getVideoById() {
        return BASE_URL + "video/videoDetail";
    }

    /**
     * 视频频道
     */
    public static String getVideoChannel() {
        return BASE_URL + "video/videoChannel";
    }

    /**
     * 视频列表
     */
    public static String getVideoListByType() {
        return BASE_URL + "video/videoList";
    }

    /**
     * 私有视频
     */
    public static String getprivateVideo() {
        return BASE_URL + "video/privateVideo";
    }

    /**
     * 新增收货地址
     */
    public static String newAddress() {
        return BASE_URL + "receiver/addReceiver";
    }

    /**
     * 注册
     */
    public static String registerUrl() {
        return BASE_URL + "user/register";
    }

    /**
     * 发布通知
     */
    public static String releaseNotice() {
        return BASE_URL + "notice/releaseNotice";
    }

    /**
     * 新建视频子分类
     */
    public static String saveChildrenCategory() {
        return BASE_URL + "video/saveChildCategory";
    }

    /**
     * 申请退货
     */
    public static String saveReship() {
        return BASE_URL + "order/saveReship";
    }

    /**
     * 保存视频
     */
    public static String saveVideo() {
        return BASE_URL + "video/saveVideo";
    }

    /**
     * 搜索视频
     */
    public static String searchVideoUrl() {
        return BASE_URL + "video/searchVideo";
    }

    /**
     * 发表评论
     */
    public static String sendComment() {
        return BASE_URL + "comment/sendComment";
    }

    /**
     * 发送通知
     */
    public static String sendNoticeUrl() {
        return BASE_URL + "notice/sendNotice";
    }

    /**
     * 短信提醒
     */
    public static String sendSmsRec() {
        return BASE_URL + "notice/sendSms";
    }

    /**
     * 设为默认地址
     */
    public static String setDefaultReceiver() {
        return BASE_URL + "receiver/setDefaultReceiver";
    }

    /**
     * 资讯点赞
     */
    public static String setNewsLikes() {
        return BASE_URL + "news/setLikes";
    }

    /**
     * 修改收货地址
     */
    public static String updateAddress() {
        return BASE_URL + "receiver/updateReceiver";
    }

    /**
     * 修改视频子分类
     */
    public static String updateChildrenCategory() {
        return BASE_URL + "video/updateChildCategory";
    }

    /**
     * 修改购物车数量
     */
    public static String updateShoppingCartProducts() {
        return BASE_URL + "cart/updateCart";
    }

    /**
     * 上传文件
     */
    public static String upload() {
        // BaseImageSelectActivity.uploadPic posts each picked picture here as a multipart "file"
        // part. When the reply's code is 200, it takes the stored server path from the reply's
        // message.
        return BASE_URL + "file/upload";
    }

    /**
     * 上传头像
     */
    public static String uploadUserImage() {
        // This avatar upload uses its own user/ path, separate from the general file/upload.
        return BASE_URL + "user/uploadImage";
    }

    /**
     * 签到
     */
    public static String userSign() {
        // This is the last score/ path. Like every endpoint method here, it reads BASE_URL on each
        // call, so a changed server takes effect on the next request.
        return BASE_URL + "score/userSign";
    }
}
