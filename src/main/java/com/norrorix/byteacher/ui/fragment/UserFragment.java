/*
 * Shows the user's profile tab: avatar, name, phone, points, sign-in streak, unread notice count,
 * class or linked-children count and order count. Labels and target screens switch between a
 * teacher build and a parent build, chosen by the app's package name. onCreateView inflates the
 * layout once and caches it in root, copies the current user from the app proxy singleton into
 * fields and binds the views. When a user is logged in, it also fires three network requests whose
 * callbacks fill in the counters. Local broadcast receivers re-read the user and redraw when
 * login, logout, user data, score, notice or order events arrive, and each one refreshes only its
 * own part. One onClick sends logged-out users to login; otherwise it opens the matching screen or
 * starts the sign-in request, whose success shows a popup with a counting score and a calendar.
 */
package com.norrorix.byteacher.ui.fragment;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.TordarexAppProxy;
import base.BaseFragment;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.norrorix.byteacher.ui.TordarexUserInfoActivity;
import com.norrorix.byteacher.ui.LoginActivity;
import com.norrorix.byteacher.ui.MyClassActivity;
import com.norrorix.byteacher.ui.MyIntegralActivtiy;
import com.norrorix.byteacher.ui.MyRelationshipActivity;
import com.norrorix.byteacher.ui.ShopActivity;
import com.norrorix.byteacher.ui.TeacherNoticeActivity;
import com.norrorix.byteacher.ui.UserNoticeActivity;
import com.norrorix.byteacher.ui.UserSettingActivity;
import com.norrorix.byteacher.ui.order.MyOrderActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import model.BaseModel;
import model.CartOrderInfo;
import model.Children;
import model.Kid;
import model.NoticeNotLookInfo;
import model.SigninInfo;
import model.TotalIntegralInfo;
import model.User;
import model.UserClass;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.ScreenUtil;
import utils.ToastUtil;
import utils.UILRequestManager;

import widgets.CalendarView;
import widgets.CircleImageView;
import widgets.NoChildPopupWindow;
import widgets.dialog.LoadDialog;

public class UserFragment extends BaseFragment implements View.OnClickListener {
    private static final int UPDATE_ORDER = 200;
    public static final int USER_INFO = 100;

    private CircleImageView userIcon;
    private TextView userName;
    private TextView userPhone;
    private NoticeChangedReceiver noticeChangedReceiver;
    /**
     * Copies of the current user's fields, refreshed by initUser; when no user is present initUser
     * only sets login to false, so these keep their earlier values.
     */
    private String name, mobile, school, avatar;
    /**
     * login is true while the app proxy holds a user; teacher is set once in initVars and picks
     * the labels, default icons, login action and target screens used throughout.
     */
    private boolean login, teacher;
    /**
     * Children of a parent user; when this list is null or empty, the notice row shows a popup
     * instead of opening the notice screen.
     */
    private List<Kid> childrenList;
    private TextView tv_user_logout;
    private LoginReceiver loginReceiver;
    private LogoutReceiver logoutReceiver;
    private UserDataReceiver userDataReceiver;
    private ScoreChangedReceiver scoreChangedReceiver;
    private OrderChangedReceiver orderChangedReceiver;
    /**
     * Classes of a teacher user; its size is shown as the relation count.
     */
    private List<UserClass> classList;
    /**
     * When true, the next initScore covers ll_root with the loading animation. The score, notice
     * and order receivers set it false so a background refresh runs without the cover, and login
     * sets it back to true.
     */
    private boolean firstReq;
    private Context mContext;
    /**
     * Sum of the unread counts over all entries returned by the not-look request.
     */
    private int notLook;

    private TextView tv_user_notice_num;
    private TextView tv_user_relation_des;
    private TextView tv_user_relation_num;
    private TextView tv_user_integral;
    private TextView tv_user_integral_detail_num;
    private TextView tv_user_integral_day;
    private TextView tv_user_order_num;
    private ImageView title_setting;
    private ImageView iv_user_sign_allow;
    private TextView tv_user_sign;

    private RelativeLayout rl_user_info;
    private RelativeLayout rl_user_wallet;
    private RelativeLayout rl_user_relation;
    private RelativeLayout rl_user_notice;
    private RelativeLayout rl_user_video;
    private RelativeLayout rl_user_order;
    private RelativeLayout rl_user_integral_detail;
    private LinearLayout ll_user_edit;
    /**
     * Total points as text from the last score response, or "0" when the server reports failure;
     * showSigninPop uses it as the start value of the count-up animation.
     */
    private String score;
    private LinearLayout ll_root;
    /**
     * Sign-in popup, held in a field so the close and go-to-shop clicks handled in onClick can
     * dismiss it.
     */
    private PopupWindow mPopupWindow;
    private TextView tv_user_video_num;


    /**
     * updateScore changes the sign-in label only for 0 and 1, but onClick treats any value other
     * than 0 as already signed.
     */
    private int isSign;//0今日可签到，1今日已签到

    /**
     * Inflated only once and reused when the view is created again, so the view fields keep
     * pointing into it and the receivers are registered a single time.
     */
    private View root;
    private LocalBroadcastManager localBroadcastManager;


    // =============================override===============================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // On first creation the steps run in this order because findViewById needs root,
        // setListener and initView need the bound views, and initView needs the login and teacher
        // flags from initVars. On later calls the cached root is first detached from its old
        // parent, since a view can have only one parent.
        if (root == null) {
            root = inflater.inflate(R.layout.tordarex_user_fragment, null);
            initVars();
            findViewById();
            setListener();
            initView();
            // A logged-out user gets no network requests, because initView has already written
            // zero placeholders.
            if (login) {
                initData();
            }

            // Receivers are registered only on first creation, which matches the single unregister
            // pass in onDestroy.
            loginReceiver();
            logoutReceiver();
            userDataReceiver();
            scoreChangedReceiver();
            noticeChangedReceiver();
            orderChangedReceiver();
        } else if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        return root;
    }

    // =======================initialization==============================
    private void initVars() {
        // mContext is the hosting activity, used for intents, toasts and getting the local
        // broadcast manager.
        mContext = getActivity();
        firstReq = true;
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);

        // A fixed package name marks the teacher build; any other package runs as the parent
        // build.
        if (getActivity().getApplication().getPackageName()
                .equals("cn.calrario.teacher")) {
            teacher = true;
        } else {
            teacher = false;
        }
        initUser();
    }

    /**
     * Called again on every click and broadcast so the fields follow the app-wide user; a null
     * user changes only the login flag.
     */
    private void initUser() {
        User user = TordarexAppProxy.getInstance().getUser();
        if (user == null) {
            login = false;
        } else {
            login = true;
            name = user.getUserName();
            mobile = user.getPhone();
            avatar = user.getAvatar();
            school = user.getSchoolName();
            childrenList = user.getChildrenList();
            classList = user.getClassList();
        }
    }

    /**
     * Binds every view field from root; each cast must match the view type in the layout or it
     * fails at runtime.
     */
    private void findViewById() {
        ll_root = (LinearLayout) root.findViewById(R.id.ll_root);

        title_setting = (ImageView) root.findViewById(R.id.title_setting);

        rl_user_info = (RelativeLayout) root.findViewById(R.id.rl_user_info);
        tv_user_logout = (TextView) root.findViewById(R.id.tv_user_logout);
        userIcon = (CircleImageView) root.findViewById(R.id.iv_user_icon);
        userName = (TextView) root.findViewById(R.id.tv_user_name);
        userPhone = (TextView) root.findViewById(R.id.tv_user_phone);
        ll_user_edit = (LinearLayout) root.findViewById(R.id.ll_user_edit);
        tv_user_integral = (TextView) root.findViewById(R.id.tv_user_integral);
        tv_user_integral_day = (TextView) root
                .findViewById(R.id.tv_user_integral_day);

        tv_user_sign = (TextView) root.findViewById(R.id.tv_user_sign);
        iv_user_sign_allow = (ImageView) root
                .findViewById(R.id.iv_user_sign_allow);

        rl_user_relation = (RelativeLayout) root
                .findViewById(R.id.rl_user_relation);
        tv_user_relation_des = (TextView) root
                .findViewById(R.id.tv_user_relation_des);
        tv_user_relation_num = (TextView) root
                .findViewById(R.id.tv_user_relation_num);

        rl_user_notice = (RelativeLayout) root
                .findViewById(R.id.rl_user_notice);
        tv_user_notice_num = (TextView) root
                .findViewById(R.id.tv_user_notice_num);

        rl_user_integral_detail = (RelativeLayout) root
                .findViewById(R.id.rl_user_integral_detail);
        tv_user_integral_detail_num = (TextView) root
                .findViewById(R.id.tv_user_integral_detail_num);

        rl_user_order = (RelativeLayout) root.findViewById(R.id.rl_user_order);
        tv_user_order_num = (TextView) root
                .findViewById(R.id.tv_user_order_num);

        rl_user_video = (RelativeLayout) root.findViewById(R.id.rl_user_video);
        tv_user_video_num = (TextView)root.findViewById(R.id.tv_user_video_num);

        rl_user_wallet = (RelativeLayout) root
                .findViewById(R.id.rl_user_wallet);

    }

    /**
     * All main rows share this fragment as listener and are told apart by id in onClick; the
     * popup's close and shop views are hooked up later in showSigninPop.
     */
    private void setListener() {

        title_setting.setOnClickListener(this);
        rl_user_info.setOnClickListener(this);
        tv_user_sign.setOnClickListener(this);

        rl_user_relation.setOnClickListener(this);
        rl_user_notice.setOnClickListener(this);
        rl_user_integral_detail.setOnClickListener(this);
        rl_user_order.setOnClickListener(this);
        rl_user_video.setOnClickListener(this);
        rl_user_wallet.setOnClickListener(this);
    }

    /**
     * Redraws the profile from the fields without any network call; the receivers call it again
     * after each broadcast.
     */
    private void initView() {
        // Teachers see the class-count label and the wallet row; parents see the linked-children
        // label and the wallet row is hidden.
        if (teacher) {
            tv_user_relation_des.setText("我的班级");
            rl_user_wallet.setVisibility(View.VISIBLE);
        } else {
            tv_user_relation_des.setText("我的关联");
            rl_user_wallet.setVisibility(View.GONE);
        }

        if (login) {
            // With no avatar, the role's default icon is shown. A value containing "http" is
            // loaded as a full URL; any other value is treated as a path and appended to a fixed
            // server base. The role icon is also passed as the image loader's fallback.
            if (avatar == null) {
                userIcon.setImageDrawable(teacher ? getResources().getDrawable(
                        R.drawable.tordarex_teacher_logout)
                        : getResources().getDrawable(
                                R.drawable.tordarex_user_logout));
            } else {
                if (avatar.contains("http")) {
                    UILRequestManager
                            .displayImage(
                                    avatar,
                                    userIcon,
                                    teacher ? R.drawable.tordarex_teacher_logout
                                            : R.drawable.tordarex_user_logout);
                } else {
                    UILRequestManager
                            .displayImage(
                                    "http://api.school-app.example/" + avatar,
                                    userIcon,
                                    teacher ? R.drawable.tordarex_teacher_logout
                                            : R.drawable.tordarex_user_logout);
                }
            }

            tv_user_logout.setVisibility(View.GONE);
            userName.setVisibility(View.VISIBLE);
            userPhone.setVisibility(View.VISIBLE);
            ll_user_edit.setVisibility(View.VISIBLE);

            userName.setText(name);
            // The teacher subtitle is school and mobile joined by a comma, so school A and mobile
            // 123 give "A,123"; parents see a fixed label followed by the number.
            if (teacher) {
                userPhone.setText(school + "," + mobile);
            } else {
                userPhone.setText("手机号" + mobile);
            }

            // 班级数目、关联数目
            if (teacher) {
                // A null list leaves the previous count on screen.
                if (classList != null) {
                    tv_user_relation_num.setText(classList.size() + "");
                }
            } else {
                if (childrenList != null) {
                    tv_user_relation_num.setText(childrenList.size() + "");
                }
            }

        } else {
            // 未登录
            userIcon.setImageDrawable(getResources().getDrawable(
                    R.drawable.tordarex_user_noapp));
            // Logged-out state: identity views are hidden and every counter is reset to zero
            // placeholders, with the can-sign-in label and arrow shown.
            tv_user_logout.setVisibility(View.VISIBLE);
            userName.setVisibility(View.GONE);
            userPhone.setVisibility(View.GONE);
            ll_user_edit.setVisibility(View.GONE);
            tv_user_integral.setText("未登录");
            tv_user_relation_num.setText("0");
            tv_user_notice_num.setText("0");
            tv_user_integral_detail_num.setText("0");
            tv_user_integral_day.setText("已连续签到0天");
            tv_user_sign.setText("今日可签到");
            iv_user_sign_allow.setVisibility(View.VISIBLE);
            tv_user_order_num.setText("0");
        }

    }

    /**
     * 初始化网络数据
     */
    private void initData() {
        // The three requests run independently and each callback updates only its own views, so
        // the order in which they finish doesn't matter.
        initScore();
        initNotLook();
        initOrder();
    }

    /**
     * Fetches the cart order count. The count arrives as a string and is parsed to an int before
     * display, so a non-numeric value throws NumberFormatException inside the callback.
     */
    private void initOrder() {
        String url = Config.getCartOrderCount();
        NetApi.getInstance().request(getActivity(), url, new BaseNetApi.OnNetCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.e("result=" + result, "");
                BaseModel<CartOrderInfo> model = new Gson().fromJson(result, new TypeToken<BaseModel<CartOrderInfo>>() {
                }.getType());
                // Code 1 means success; any other code shows the server's message as a toast.
                if (model.getCode() == 1) {
                    if (model.getData() != null) {
                        tv_user_order_num.setText(Integer.parseInt(model.getData().getOrderCount()) + "");
                    }
                } else {
                    ToastUtil.show(getActivity(), model.getMsg());
                }
            }

            @Override
            public void onFail(NetError error) {
                LogUtil.e("error=" + error.toString(), "");
                // Only errorCode 0 shows a toast; other error codes are only logged.
                if (error.errorCode == 0) {
                    ToastUtil.show(getActivity(), "数据加载失败，请稍后重试");
                }
            }
        });

    }

    /**
     * Fetches the children list and shows its size as the relation count; this local list shadows
     * the childrenList field and does not replace it.
     */
    private void initChild() {// ChildrenList
        NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
        Map<String, String> params = new HashMap<>();
        String url = Config.getChildrenList();
        netApi.request(getActivity(), url, params,
                new BaseNetApi.OnNetCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.e("result=" + result, "");
                        BaseModel<ArrayList<Children>> model = new Gson().fromJson(
                                result, new TypeToken<BaseModel<ArrayList<Children>>>() {
                                }.getType());
                        // Checks isSuccess, where the other requests compare the code to 1.
                        if (model.isSuccess()) {
                            ArrayList<Children> childrenList = model.getData();
                            if (childrenList != null) {
                                tv_user_relation_num.setText(childrenList.size() + "");
                            }
                        } else {
                            Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFail(NetError error) {
                        LogUtil.e("error=" + error.toString(), "");
                        ToastUtil.show(mContext, "数据加载失败，请稍后重试");
                    }
                });
    }

    /**
     * Fetches total points, streak and today's sign-in flag. On the first request after creation
     * or login, the loading animation from the base class covers ll_root, and both callbacks
     * remove it.
     */
    private void initScore() {
        if (firstReq) { runFrontAnim(ll_root); }

        NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
        String url = Config.getScoreTotal();
        Map<String, String> params = new HashMap<String, String>();
        netApi.request(getActivity(), url, params,
                new BaseNetApi.OnNetCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        // The cover is removed before parsing, so it is already gone if the
                        // parsing below throws.
                        removeFrontAnim(ll_root);
                        LogUtil.e("result=" + result, "");
                        BaseModel<TotalIntegralInfo> model = new Gson().fromJson(result,
                                new TypeToken<BaseModel<TotalIntegralInfo>>() {
                                }.getType());
                        if (model.getCode() == 1) {
                            TotalIntegralInfo info = model.getData();
                            // Points are kept as text both for display and as the start value of
                            // the sign-in animation.
                            score = info.getScoreTotal() + "";
                            int loginCount = info.getLoginCount();
                            isSign = info.getIsSign();
                            updateScore(score, loginCount);
                        } else {
                            // A failed response resets points and the flag to zero, which shows
                            // the can-sign-in state with a zero streak.
                            score = "0";
                            isSign = 0;
                            updateScore(score, 0);
                            ToastUtil.show(getActivity(), model.getMsg());
                        }
                    }

                    @Override
                    public void onFail(NetError error) {
                        removeFrontAnim(ll_root);
                        LogUtil.e("error=" + error.toString(), "");
                        if (error.errorCode == 0) {
                            ToastUtil.show(getActivity(), "数据加载失败，请稍后重试");
                        }
                    }
                });
    }

    /**
     * Writes the same score to the header and the points row, then the streak text; for example,
     * loginCount 5 puts 5 into the streak label. The sign-in label follows the isSign field rather
     * than a parameter, so callers set isSign before calling. The score parameter shadows the
     * field, so this method never changes the field.
     */
    private void updateScore(String score, int loginCount) {
        tv_user_integral.setText(score);
        tv_user_integral_detail_num.setText(score);
        tv_user_integral_day.setText("已连续签到" + loginCount + "天");

        if (isSign == 0) {// 0今日可签到，1今日已签到
            tv_user_sign.setText("今日可签到");
            iv_user_sign_allow.setVisibility(View.VISIBLE);
        } else if (isSign == 1) {
            tv_user_sign.setText("今日已签到");
            iv_user_sign_allow.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches unread notice counts, which may come as several entries, and shows their sum.
     */
    private void initNotLook() {
        String url = Config.getNotLook();
        NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
        netApi.request(getActivity(), url,
                new BaseNetApi.OnNetCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.e("result=" + result, "");
                        BaseModel<List<NoticeNotLookInfo>> model = new Gson().fromJson(
                                result, new TypeToken<BaseModel<List<NoticeNotLookInfo>>>() {
                                }.getType());
                        if (model.getCode() == 1) {
                            List<NoticeNotLookInfo> infos = model.getData();
                            if (infos != null) {
                                // The sum is reset before adding, so a repeated refresh doesn't
                                // add onto the old total; for example, entries of 2, 0 and 3 show
                                // 5.
                                notLook = 0;
                                for (int i = 0; i < infos.size(); i++) {
                                    notLook += infos.get(i).getNotLook();
                                }
                                tv_user_notice_num.setText(notLook + "");
                            }
                        } else {
                            Toast.makeText(getActivity(), model.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFail(NetError error) {
                        LogUtil.e("error=" + error.toString(), "");
                        ToastUtil.show(getActivity(), "数据加载失败，请稍后重试");
                    }
                });
    }

    // ==========================onclick================================
    @Override
    public void onClick(View v) {
        // intent stays null for clicks that act in place (sign-in, popup close, and the video and
        // wallet rows), so no screen is started at the end.
        Intent intent = null;
        // The user is re-read first so a login or logout since the last redraw is taken into
        // account.
        initUser();
        if (!login) {// 未登陆
            // Any click while logged out, whichever view was clicked, opens login; the action
            // string selects the teacher or parent login screen.
            Intent intent2 = new Intent(mContext, LoginActivity.class); // 跳转至登陆页面
            if (teacher) {
                intent2.setAction("cn.calrario.teacher.LoginActivity");
            } else {
                intent2.setAction("cn.calrario.parent.LoginActivity");
            }
            startActivity(intent2);
        } else {
            if (v.getId() == R.id.title_setting) {
                intent = new Intent(mContext, UserSettingActivity.class);
                // The settings screen receives name and mobile as extras.
                intent.putExtra("name", name);
                intent.putExtra("mobile", mobile);

            } else if (v.getId() == R.id.rl_user_info) {// 基本信息
                intent = new Intent(mContext, TordarexUserInfoActivity.class);
            } else if (v.getId() == R.id.tv_user_sign) {
                // Only state 0 calls the server; any other state shows an already-signed toast.
                if (isSign == 0) { //签到
                    signin();
                } else {
                    Toast.makeText(getActivity(), "今日已签到", Toast.LENGTH_SHORT).show();
                }
            } // 关联
            else if (v.getId() == R.id.rl_user_relation) {
                if (teacher) {//我的班级
                    intent = new Intent(mContext, MyClassActivity.class);
                } else {
                    intent = new Intent(mContext, MyRelationshipActivity.class);
                }

            }// 我的通知
            else if (v.getId() == R.id.rl_user_notice) {
                if (teacher) {
                    intent = new Intent(mContext, TeacherNoticeActivity.class);
                } else {
                    // A parent with no children gets a popup anchored to ll_root instead of the
                    // notice screen.
                    if (childrenList != null && childrenList.size() > 0) {
                        intent = new Intent(mContext, UserNoticeActivity.class);
                    } else {
                        new NoChildPopupWindow(getActivity(), ll_root);
                    }
                }

            }// 积分详情
            else if (v.getId() == R.id.rl_user_integral_detail) {
                intent = new Intent(mContext, MyIntegralActivtiy.class);
            }// 我的订单
            else if (v.getId() == R.id.rl_user_order) {
                intent = new Intent(mContext, MyOrderActivity.class);
            }
            //我的观看记录
            else if (v.getId() == R.id.rl_user_video) {
            } // 我的钱包
            else if (v.getId() == R.id.rl_user_wallet) {

            }else if (v.getId() == R.id.close) {
                // close and ll_goto_shop are views inside the sign-in popup, which uses this same
                // listener.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }

            } else if (v.getId() == R.id.ll_goto_shop) {
                // The shop screen opens only when the popup exists, and the popup is dismissed
                // before the screen starts.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    intent = new Intent(mContext, ShopActivity.class);
                }
            }

            if (intent != null) {
                mContext.startActivity(intent);
            }

        }

    }

    /**
     * 签到
     */
    private void signin() {
        // Sends the sign-in request while a non-cancelable loading dialog blocks input; both
        // callbacks dismiss the dialog.
        String url = Config.userSign();
        final LoadDialog dialog = LoadDialog.show(getActivity(), "", false, null);
        NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
        netApi.request(getActivity(), url,new BaseNetApi.OnNetCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.e("result=" + result, "");
                dialog.dismiss();
                BaseModel<SigninInfo> model = new Gson().fromJson(result,
                        new TypeToken<BaseModel<SigninInfo>>() {
                        }.getType());
                // On success, the popup is shown before isSign and the score views change, because
                // showSigninPop animates from the score field to the new sum.
                if (model.getCode() == 1) {
                    SigninInfo info = model.getData();
                    if (info != null) {
                        List<String> date = info.getSignDates();
                        showSigninPop(date, info.getLoginCount(), info.getSumScore());
                        isSign = 1;
                        // loginCount arrives as a string and is parsed here, so a non-numeric
                        // value throws.
                        updateScore(info.getSumScore(), Integer.valueOf(info.getLoginCount()));
                    }
                } else {
                    Toast.makeText(getActivity(), model.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(NetError error) {
                LogUtil.e("error=" + error.toString(), "");
                dialog.dismiss();
                ToastUtil.show(getActivity(), "数据加载失败，请稍后重试");
            }
        });
    }

    /**
     * 签到弹窗
     */
    private void showSigninPop(List<String> date, String loginCount, String sumScore) {
        // The popup is built again on each sign-in, so it always shows the latest streak, dates
        // and points.
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            mPopupWindow = new PopupWindow(mContext);
            View popView = View.inflate(mContext, R.layout.tordarex_pop_user_signin, null);
            final TextView tv_score = (TextView) popView.findViewById(R.id.tv_score);

            // Counts up from the last known total to the new sum; with no known total it starts at
            // the sum itself, which gives a zero-length animation. Both values must parse as
            // integers.
            final String startScore = score != null ? score : sumScore;
            ValueAnimator valueAnimator = ValueAnimator.ofInt(Integer.valueOf(startScore),
                    Integer.valueOf(sumScore));
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    tv_score.setText("" + animation.getAnimatedValue());
                }
            });
            // Half a second per point gained; for example, going from 120 to 125 gives 2500 ms.
            valueAnimator.setDuration((Integer.valueOf(sumScore) - Integer.valueOf(startScore)) * 500);
            valueAnimator.start();

            TextView tv_signin_count_1 = (TextView) popView.findViewById(R.id.tv_signin_count_1);
            TextView tv_signin_count_2 = (TextView) popView.findViewById(R.id.tv_signin_count_2);
            TextView tv_signin_count_3 = (TextView) popView.findViewById(R.id.tv_signin_count_3);
            // The streak string fills three digit boxes from the right: "7" fills only the third,
            // "15" fills the second and third, and "123" fills all three. An empty string or one
            // longer than three digits leaves all three boxes unchanged.
            if (loginCount.length() == 1) {
                tv_signin_count_3.setText(loginCount);
            } else if (loginCount.length() == 2) {
                tv_signin_count_2.setText(loginCount.substring(0, 1));
                tv_signin_count_3.setText(loginCount.substring(1, 2));
            } else if (loginCount.length() == 3) {
                tv_signin_count_1.setText(loginCount.substring(0, 1));
                tv_signin_count_2.setText(loginCount.substring(1, 2));
                tv_signin_count_3.setText(loginCount.substring(2, 3));
            }

            TextView tv_current_day = (TextView) popView.findViewById(R.id.tv_current_day);
            // The first entry of the signed-dates list is shown as the current day, so a non-null
            // empty list throws here.
            if (date != null) {
                tv_current_day.setText(date.get(0));
            }
            CalendarView mycalendar = (CalendarView) popView.findViewById(R.id.mycalendar);
            if (date != null) {
                mycalendar.setDate(date);
            }

            LinearLayout ll_goto_shop = (LinearLayout) popView.findViewById(R.id.ll_goto_shop);
            // Both popup controls send their clicks to this fragment's onClick.
            ll_goto_shop.setOnClickListener(this);

            ImageView close = (ImageView) popView.findViewById(R.id.close);
            close.setOnClickListener(this);

            mPopupWindow.setContentView(popView);
            // The popup is set to screen size, focusable and touchable outside its content, with a
            // background drawable set.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());

            mPopupWindow.setWidth(ScreenUtil.getScreenWidth(mContext));
            mPopupWindow.setHeight(ScreenUtil.getScreenHeight(mContext));
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
        }

        // The popup is shown centered over ll_root, whether it was just built or already existed.
        mPopupWindow.showAtLocation(ll_root, Gravity.CENTER, 0, 0);

        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // The activity window is dimmed to 0.3 alpha while the popup is up; the dismiss listener
        // sets it back to 1.
        lp.alpha = 0.3f;
        getActivity().getWindow().setAttributes(lp);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });

    }

    // ==============================receiver=============================
    private void loginReceiver() {
        // Registered with the local broadcast manager, so only broadcasts sent inside this app
        // process reach the receiver; the action string must match the one the senders use.
        IntentFilter intentFilter = new IntentFilter("com.norrorix.byteacher.LOGIN");
        loginReceiver = new LoginReceiver();
        localBroadcastManager.registerReceiver(loginReceiver, intentFilter);
    }

    private void logoutReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.norrorix.byteacher.LOGOUT");
        logoutReceiver = new LogoutReceiver();
        localBroadcastManager.registerReceiver(logoutReceiver, intentFilter);
    }

    private void userDataReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.norrorix.byteacher.USERDATA_CHANGED");
        userDataReceiver = new UserDataReceiver();
        localBroadcastManager.registerReceiver(userDataReceiver, intentFilter);
    }

    private void scoreChangedReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.norrorix.byteacher.SCORE_CHANGED");
        scoreChangedReceiver = new ScoreChangedReceiver();
        localBroadcastManager.registerReceiver(scoreChangedReceiver, intentFilter);
    }

    private void noticeChangedReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.norrorix.byteacher.NOTICE_CHANGED");
        noticeChangedReceiver = new NoticeChangedReceiver();
        localBroadcastManager.registerReceiver(noticeChangedReceiver, intentFilter);
    }

    private void orderChangedReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.norrorix.byteacher.ORDER_CHANGED");
        orderChangedReceiver = new OrderChangedReceiver();
        localBroadcastManager.registerReceiver(orderChangedReceiver, intentFilter);
    }

    // ===================destroy==============================
    @Override
    public void onDestroy() {
        // Unregisters each receiver that was registered; the null checks cover a fragment
        // destroyed before its receivers were created.
        super.onDestroy();
        if (logoutReceiver != null) {
            localBroadcastManager.unregisterReceiver(logoutReceiver);
        }

        if (loginReceiver != null) {
            localBroadcastManager.unregisterReceiver(loginReceiver);
        }

        if (userDataReceiver != null) {
            localBroadcastManager.unregisterReceiver(userDataReceiver);
        }

        if (scoreChangedReceiver != null) {
            localBroadcastManager.unregisterReceiver(scoreChangedReceiver);
        }

        if (noticeChangedReceiver != null) {
            localBroadcastManager.unregisterReceiver(noticeChangedReceiver);
        }

        if (orderChangedReceiver != null) {
            localBroadcastManager.unregisterReceiver(orderChangedReceiver);
        }
    }

    // ==============================inner class===============================
    class NoticeChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // isAdded prevents touching views and getActivity while detached. A notice change
            // redraws the profile and refetches only the unread count, without the loading cover.
            if (isAdded()) {
                firstReq = false;
                initUser();
                initView();
                initNotLook();
            }
        }
    }

    class OrderChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // An order change redraws the profile and refetches only the order count, without the
            // loading cover.
            if (isAdded()) {
                firstReq = false;
                initUser();
                initView();
                initOrder();
            }
        }
    }


    class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // firstReq is set before the isAdded check, so the next score request shows the
            // loading cover even if this broadcast arrives while the fragment is detached. All
            // three counters are refetched only when a user is now present.
            firstReq = true;
            if (isAdded()) {
                initUser();
                initView();
                if (login) {
                    initData();
                }

            }

        }

    }

    class LogoutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Logout redraws from the proxy's user with no network request; when no user is
            // present, initView shows the logged-out placeholders.
            if (isAdded()) {
                initUser();
                initView();
            }

        }

    }

    class UserDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A user-data change redraws name, phone, avatar and relation count from the refreshed
            // user, with no network request.
            if (isAdded()) {
                initUser();
                initView();
            }
        }
    }

    class ScoreChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAdded()) {
                // A score change redraws and refetches points, streak and sign-in flag without the
                // loading cover.
                firstReq = false;
                initUser();
                initView();
                initScore();
            }
        }

    }
}
