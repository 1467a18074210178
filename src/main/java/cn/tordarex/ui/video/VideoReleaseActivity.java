/*
 * Collects a video's title, cover, expiry date, visibility category, class, parent type, subtype
 * and description, and posts them to the server. It handles both a new upload and, when the
 * intent's isEdit extra is true, an edit whose form is first filled from the server's saved
 * record. getData reads the intent and binds views and listeners, then runs loadData (edit) or
 * getMyVideoCate (new). The visibility radio group sets cateTypeIndex, which keys typeMap for the
 * parent types fetched by getMyVideoCate. parentTypeIndex then picks a parent whose id keys
 * typeChildMap for the subtypes fetched by getChildVideoType. The release button checks the form
 * and either hands a newly picked cover to the inherited uploadPic or calls uploadComplete, which
 * turns the chosen indices into ids.
 */
package cn.tordarex.ui.video;

import adapter.VideoInfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.BYEduBar;
import base.TordarexAppProxy;
import base.BaseImageSelectActivity;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.norrorix.byteacher.ui.WebViewActivtiy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import model.BaseModel;
import model.NewEmptyInfo;
import model.VideoParentType;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.DeviceUtils;
import utils.NetWorkUtils;
import utils.StringArrayPick;
import utils.StringUtils;
import utils.ToastUtil;
import utils.UILRequestManager;

import widgets.CustomerSpinner;
import widgets.DatePicker;
import widgets.FlowLayout;
import widgets.dialog.LoadDialog;

/**
 *
 * 文件名：VideoReleaseActivity.java<br>
 * 类描述：视频发布界面 <br>
 *
 */
public class VideoReleaseActivity extends BaseImageSelectActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener
{

    private TextView mCoverIcon; //视频封面选择
    private EditText mVideoName; //视频名称
    private TextView mTime; //截止时间
    private RelativeLayout timeLayout; //选择时间布局
    private RelativeLayout typeLayout; //选择类型布局
    private RadioGroup group; //选择分类
    private RadioButton rbPrivate;
    private RadioButton rbHalf;
    private RadioButton rbPublic;
    private RelativeLayout classLayout; //班级布局
    private RelativeLayout subclassLayout; //子类别布局
    private CustomerSpinner mTypeSpinner; //视频类别
    private TextView tv_class; //班级
    private TextView mSubclass; //子类别
    private Button mRelease; //发布
    private CheckBox mCheckBox;
    private Context mContext;
    private View pop_flowlayout;
    private PopupWindow popupWindow;
    /**
     * The same parent-type lists as typeMap, one per category; the radio group listener reads them
     * only to decide between rebinding a cached list and fetching again.
     */
    private List<VideoParentType> parentTypeSp;
    private List<VideoParentType> parentTypeOpen;
    private List<VideoParentType> parentTypeSo;
    /**
     * Subtype lists keyed by the parent type's id string. getChildVideoType fills or replaces an
     * entry, and updateChildCate inserts into it at the front.
     */
    private Map<String, List<VideoParentType>> typeChildMap;
    /**
     * Parent-type lists keyed by cateTypeIndex (0 special, 1 semiOpen, 2 open). Readers index it
     * with the current cateTypeIndex and parentTypeIndex and expect the entry to exist.
     */
    private Map<Integer, List<VideoParentType>> typeMap;
    /**
     * Play URL taken from the intent, or from the saved record in edit mode; it is sent as
     * playUrl.
     */
    private String videoUrl;
    /**
     * Id from the intent, sent as videoRecordId on every save and also as videoId when editing.
     */
    private String videoId;
    /**
     * Position in the current parent's subtype list. It is -1 after the spinner moves to a
     * different parent, meaning no subtype is chosen and no subtype button is checked.
     */
    private int childIndex = 0;
    private PopupWindow addPop;
    private EditText et_content;
    /**
     * cateTypeIndex indexes both cateTypes and typeMap; parentTypeIndex is a position in
     * typeMap.get(cateTypeIndex).
     */
    private int cateTypeIndex = 0, parentTypeIndex = 0;
    /**
     * Position in the user's class list. Its class id is sent on every save, whatever the
     * category, and it defaults to the first class.
     */
    private int classIndex = 0;
    /**
     * Order matches the three radio buttons and the values 0, 1 and 2 of cateTypeIndex.
     */
    private String[] cateTypes = new String[]{"special", "semiOpen", "open"};
    private PopupWindow timePop;
    private DatePicker timePicker;
    /**
     * The date picked in the time popup, as yyyy-MM-dd, the same pattern the release check parses.
     */
    private String dateTime;
    private ImageView iv_video_bg;
    /**
     * Cover URL from the intent; when no new picture was picked and it is non-empty, it replaces
     * imagePaths at release.
     */
    private String coverUrl;
    /**
     * The saved record in edit mode, null for a new video; many branches test it for null to tell
     * the two modes apart.
     */
    private VideoInfo info;
    private LinearLayout ll_container;
    private boolean isEdit;
    private BYEduBar bar;
    /**
     * Length from the intent, replaced by the saved record's value once loadData succeeds.
     */
    private String videoLength;
    /**
     * Each flag stays true until the saved record's parent, subtype or class has been matched once
     * (the parent flag also clears on no match), so the restore runs only on the first pass and
     * later user choices are not overridden.
     */
    private boolean isInitParentType = true;
    private boolean isInitChildType = true;
    private boolean isInitClass = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Setup depends on the network check: without a connection loadNetFail shows the failure
        // state and no views are bound until netFailReflush retries getData.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tordarex_release_video_activity);
        if (NetWorkUtils.isConnect(VideoReleaseActivity.this))
        {
            getData();
        }
        else
        {
            loadNetFail();
        }
    }

    @Override
    public void netFailReflush()
    {
        // The retry hook reruns the whole setup, including new caches and a fresh fetch.
        getData();
    }

    @Override
    protected void getData()
    {
        // Set first because every network callback and popup below uses mContext.
        mContext = this;
        Intent intent = getIntent();
        if (intent != null)
        {
            // Missing extras leave these null and isEdit false, so the screen treats the video as
            // new.
            videoId = intent.getStringExtra("videoId");
            videoUrl = intent.getStringExtra("url");
            isEdit = intent.getBooleanExtra("isEdit", false);
            videoLength = intent.getStringExtra("videoLength");
        }
        bar = new BYEduBar(2, mContext);
        if (isEdit)
        {
            bar.setTitle("修改视频信息");
        }
        else
        {
            bar.setTitle("填写视频信息");
        }
        bar.setBackButtonRes(R.drawable.tordarex_back);
        // Created fresh on each getData call, so a retry discards any cached categories.
        typeMap = new HashMap<Integer, List<VideoParentType>>();
        typeChildMap = new HashMap<String, List<VideoParentType>>();
        bar = new BYEduBar(2, mContext);
        bar.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        bar.setTitleColor(mContext.getResources().getColor(R.color.black));
        // Views must be bound before initView and setListener attach to them.
        findViewById();
        initView();
        setListener();
        // The intent's cover is shown at once; in edit mode loadData later replaces the image with
        // the saved cover.
        coverUrl = getIntent().getStringExtra("coverUrl");
        iv_video_bg = (ImageView)findViewById(R.id.iv_video_bg);
        // Bound here rather than in findViewById; it must exist before loadData fills the memo and
        // before release reads it.
        et_des = (EditText)findViewById(R.id.et_des);
        TordarexAppProxy.getInstance().ImageLoader().displayImage(coverUrl, iv_video_bg);
        // Both branches end up loading parent types: edit mode does so from the category switch in
        // loadData, either directly or through the radio listener.
        if (isEdit)
        {
            loadData();
        }
        else
        {
            getMyVideoCate();
        }
    }

    /**
     *
     * 开始加载数据<br>
     *
     */
    private void loadData()
    {
        // The saved record is requested by the same id the intent supplied.
        Map<String, String> params = new HashMap<String, String>();
        params.put("videoId", videoId);
        String url = Config.getVideoById();
        NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
        netApi.request(mContext, url, params, new BaseNetApi.OnNetCallback<String>()
        {

            @Override
            public void onSuccess(String result)
            {
                removeFaileView();
                com.umeng.socialize.utils.Log.e(result);
                removeFrontAnim();
                Gson gson = new Gson();
                // The reply is a BaseModel envelope whose data is a VideoInfo; a code of 1 means
                // success here, as in every request of this class.
                BaseModel<VideoInfo> model = gson.fromJson(result, new TypeToken<BaseModel<VideoInfo>>()
                {
                }.getType());
                if (model.getCode() == 1)
                {
                    info = model.getData();
                    if (info != null)
                    {
                        LogUtil.e("封面图片" + info.getVideoCover(), "");
                        // An empty value or the literal text "null" counts as no cover. imagePaths
                        // then stays empty, and release asks for a cover unless coverUrl or a new
                        // picture supplies one.
                        if (TextUtils.isEmpty(info.getVideoCover()) || TextUtils.equals("null",
                            info.getVideoCover()))
                        {
                            imagePaths = "";
                        }
                        else
                        {
                            imagePaths = info.getVideoCover();
                        }
                        
                        LogUtil.e("封面图片" + imagePaths, "");
                        UILRequestManager.displayImage(imagePaths, iv_video_bg);
                        // Same empty or "null" rule for the play URL, which is sent as an empty
                        // string in that case.
                        if (TextUtils.isEmpty(info.getPlayUrl()) || TextUtils.equals("null", info.getPlayUrl()))
                        {
                            videoUrl = "";
                        }
                        else
                        {
                            videoUrl = info.getPlayUrl();
                        }
                        mVideoName.setText(info.getTitle());
                        // An empty saved date shows the date placeholder. Release sends expDate
                        // only when the text starts with "2", so the placeholder is never sent.
                        if (TextUtils.isEmpty(info.getExpDate()))
                        {
                            mTime.setText("请选择日期");
                        }
                        else
                        {
                            mTime.setText(info.getExpDate());
                        }
                        // If the matching radio button is already checked, setChecked would not
                        // fire the group listener, so the index, class row and category fetch are
                        // done here directly. Otherwise checking the button fires the listener,
                        // which does the same work. A cateType outside the three values matches no
                        // case and starts no fetch.
                        switch (info.getCateType())
                        {
                        case "special":
                            if (rbPrivate.isChecked())
                            {
                                cateTypeIndex = 0;
                                classLayout.setVisibility(View.VISIBLE);
                                getMyVideoCate();
                            }
                            else
                            {
                                rbPrivate.setChecked(true);
                            }
                            // The class is found by name in the user's class list; with no match
                            // classIndex keeps its previous value.
                            tv_class.setText(info.getClassName());
                            for (int i = 0, len = TordarexAppProxy.getInstance().getUser().getClassList().size(); i < len; i++)
                            {
                                if (TextUtils.equals(info.getClassName(),
                                    TordarexAppProxy.getInstance().getUser().getClassList().get(i).getGroupName()))
                                {
                                    classIndex = i;
                                    break;
                                }
                            }
                            break;
                        case "open":
                            if (rbPublic.isChecked())
                            {
                                cateTypeIndex = 2;
                                classLayout.setVisibility(View.GONE);
                                getMyVideoCate();
                            }
                            else
                            {
                                rbPublic.setChecked(true);
                            }
                            break;
                        case "semiOpen":
                            if (rbHalf.isChecked())
                            {
                                cateTypeIndex = 1;
                                classLayout.setVisibility(View.GONE);
                                getMyVideoCate();
                            }
                            else
                            {
                                rbHalf.setChecked(true);
                            }
                            break;
                        }
                        // The radio listener, fired synchronously by setChecked above, resets this
                        // text to the placeholder, so the saved subtype name must be set after the
                        // switch.
                        mSubclass.setText(info.getChildrenName());
                        if (!TextUtils.isEmpty(info.getMemo()))
                        {
                            et_des.setText(info.getMemo());
                        }
                        // uploadComplete sends this saved length when the record has one.
                        videoLength = info.getVideoLength();
                    }
                }
                else
                {
                    Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(NetError error)
            {
                // On failure the overlays are cleared and the form keeps whatever it already
                // shows.
                LogUtil.e("error=" + error.toString(), "");
                removeFaileView();
                ToastUtil.show(mContext, "数据加载失败，请稍后重试");
                removeFrontAnim();
            }
        });
    }

    @Override
    protected void findViewById()
    {
        ll_container = (LinearLayout)findViewById(R.id.ll_container);
        mCoverIcon = (TextView)findViewById(R.id.iv_video_cover);
        mVideoName = (EditText)findViewById(R.id.et_name);
        mTime = (TextView)findViewById(R.id.tv_time);
        disc = (TextView) findViewById(R.id.disc);
        timeLayout = (RelativeLayout)findViewById(R.id.rl_time);
        typeLayout = (RelativeLayout)findViewById(R.id.rl_type);
        group = (RadioGroup)findViewById(R.id.radiogroup);
        rbPrivate = (RadioButton)findViewById(R.id.rb_private);
        rbHalf = (RadioButton)findViewById(R.id.rb_half_public);
        rbPublic = (RadioButton)findViewById(R.id.rb_public);
        classLayout = (RelativeLayout)findViewById(R.id.rl_class);
        subclassLayout = (RelativeLayout)findViewById(R.id.rl_subclass);
        mTypeSpinner = (CustomerSpinner)findViewById(R.id.cs_type);
        mSubclass = (TextView)findViewById(R.id.tv_subclass);
        mRelease = (Button)findViewById(R.id.button_submit);
        mCheckBox = (CheckBox)findViewById(R.id.iv_check_icon);
        // Starting checked keeps the release button enabled; onCheckedChanged ties its enabled
        // state to this box.
        mCheckBox.setChecked(true);
        tv_class = (TextView)findViewById(R.id.tv_class);
        mCheckBox.setOnCheckedChangeListener(this);
        mTypeSpinner.setDefaultZeroPosition(false);
        mCoverIcon.setOnClickListener(this);
        tv_class.setEnabled(true);
        // Tapping the class text opens the class picker.
        tv_class.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                showClassSelect();
            }
        });
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);
        if ((month + 6) > 11)
        {
            year = year + 1;
            month = 7 - (12 - month);

        }
        // The disclaimer link opens a web page titled with the disclaimer text.
        disc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoReleaseActivity.this, WebViewActivtiy.class);
                intent.putExtra("title", "免责声明");
                intent.putExtra("url", Config.getDiscUrl());
                startActivity(intent);

            }
        });
    }

    /**
     * A new popup is built on every call: half the screen height, full width, focusable and
     * outside touchable. A background drawable is set, which PopupWindow needs on older platform
     * versions before outside touches dismiss it.
     */
    private void showClassSelect()
    {
        View view = LayoutInflater.from(VideoReleaseActivity.this).inflate(R.layout.pop_flowlayout, null);
        final PopupWindow popupWindow = new PopupWindow();
        popupWindow.setHeight(DeviceUtils.getHeight(VideoReleaseActivity.this) / 2);
        popupWindow.setWidth(DeviceUtils.getWidth(VideoReleaseActivity.this));
        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Any dismissal, whether by an outside tap or a button click, restores the window alpha
        // and shows the class at classIndex, so closing the popup commits the current choice.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                tv_class.setText(TordarexAppProxy.getInstance()
                        .getUser()
                        .getClassList()
                        .get(classIndex)
                        .getGroupName());
            }
        });
        // The add button is hidden because classes come only from the user's profile.
        view.findViewById(R.id.add).setVisibility(View.GONE);
        ((TextView)view.findViewById(R.id.title)).setText("请选择班级");
        // The window is dimmed to half alpha while the popup shows; the dismiss listener sets it
        // back to 1.
        popupWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        FlowLayout flowLayout = (FlowLayout)popupWindow.getContentView().findViewById(R.id.flow_layout);
        // The flow layout is cleared so each opening rebuilds the buttons from the current class
        // list.
        flowLayout.removeAllViews();
        addChild2Layout(flowLayout, popupWindow);
    }

    /**
     *
     * 添加班级到布局里<br>
     *
     * @param flowLayout
     * @param popupWindow
     */
    private void addChild2Layout(final FlowLayout flowLayout, final PopupWindow popupWindow)
    {
        // Class buttons are added in list order, so child position i in the flow layout equals
        // class index i; the manual single-selection below depends on that.
        final int len = TordarexAppProxy.getInstance().getUser().getClassList().size();
        for (int i = 0; i < len; i++)
        {
            // The empty branch skips every class that is not the saved class, and skips all
            // classes once restoring is over or when there is no saved record.
            if (info == null || !isInitClass
                || !TextUtils.equals(info.getClassName(),
                    TordarexAppProxy.getInstance().getUser().getClassList().get(i).getGroupName()))
            {
            }
            else
            {
                // Clearing the flag means later openings preselect whatever classIndex the user
                // last chose.
                isInitClass = false;
                classIndex = i;
                // On the first opening classIndex may still be 0, so button 0 may have been checked
                // as it was added. The match at i is found before button i is created, so child 0
                // already exists to be unchecked.
                if (classIndex != 0)
                {
                    RadioButton tmp = (RadioButton)(flowLayout.getChildAt(0));
                    tmp.setChecked(false);
                }
            }
            // The buttons sit in a FlowLayout rather than a RadioGroup, so exclusive selection is
            // kept by hand in the listener below.
            final RadioButton radioButton = new RadioButton(this);
            radioButton.setPadding(dp2px(10), dp2px(10), dp2px(10), dp2px(10));
            
            radioButton.setText(
                TordarexAppProxy.getInstance().getUser().getClassList().get(i).getGroupName());
            radioButton.setBackgroundResource(R.drawable.radiobtn_round_checked);
            // The default check mark is removed so only the background drawable shows the checked
            // state.
            radioButton.setButtonDrawable(null);
            radioButton.setButtonDrawable(android.R.color.transparent);
            final int index = i;
            // The preselection is made before the listener is attached, so it does not run the
            // uncheck logic.
            if (i == classIndex)
            {
                radioButton.setChecked(true);
            }
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // When a button becomes checked, the previous one is found by position
                    // classIndex and unchecked; that uncheck fires this listener with false, which
                    // is ignored. Then classIndex moves to this button.
                    if (isChecked)
                    {
                        ((RadioButton)flowLayout.getChildAt(classIndex)).setChecked(false);
                        classIndex = index;
                    }
                }
            });
            // CompoundButton toggles its checked state before calling the click listener, so
            // classIndex is already updated when the dismiss listener reads it.
            radioButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    popupWindow.dismiss();
                }
            });
            flowLayout.addView(radioButton);
        }
    }

    /**
     *
     * 获取视频分类<br>
     *
     */
    public void getMyVideoCate()
    {
        // The loading dialog is stored in the inherited dialog field, which every request of this
        // class shares.
        dialog = LoadDialog.show(VideoReleaseActivity.this, "获取分类中...");
        // The category string is fixed when the request starts and chooses which per-category list
        // gets the reply.
        final String cateType = cateTypes[cateTypeIndex];
        Map<String, String> params = new HashMap<String, String>();
        params.put("cateType", cateType);
        String url = Config.getTeacherVideoCate();
        NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
        netApi.request(mContext, url, params, new BaseNetApi.OnNetCallback<String>()
        {

            @Override
            public void onSuccess(String result)
            {
                removeFaileView();
                dialog.dismiss();
                com.umeng.socialize.utils.Log.e(result);
                Gson gson = new Gson();
                // The envelope is parsed first, then its data is parsed a second time into the
                // list of parent types.
                NewEmptyInfo info = gson.fromJson(result, NewEmptyInfo.class);
                if (info.getCode() == 1)
                {

                    List<VideoParentType> types = gson.fromJson(info.getData(),
                        new TypeToken<List<VideoParentType>>()
                        {
                        }.getType());
                    // Any category other than special or open is stored as the semiOpen list.
                    if (cateType.equals("special"))
                    {
                        parentTypeSp = types;
                    }
                    else if (cateType.equals("open"))
                    {
                        parentTypeOpen = types;
                    }
                    else
                    {
                        parentTypeSo = types;
                    }
                    // The list is also cached under the current cateTypeIndex, which bindSpText
                    // reads next.
                    typeMap.put(cateTypeIndex, types);
                    bindSpText();
                }
            }

            @Override
            public void onFail(NetError error)
            {
                // On failure only the dialog and failure view are cleared; the spinner keeps its
                // previous list.
                dialog.dismiss();
                removeFaileView();
            }

        });
    }

    private void bindSpText()
    {
        // Builds the spinner's display names in list order, so a spinner position equals a parent
        // index.
        ArrayList<String> texts = new ArrayList<String>();
        List<VideoParentType> types = typeMap.get(cateTypeIndex);
        for (int i = 0, len = types.size(); i < len; i++)
        {
            texts.add(types.get(i).getName());
            //根据选择的分类将父分类id传给子分类接口
            if (i == 0 && (info == null || !isInitParentType))
            {
                getChildVideoType();
            }
        }
        // With an empty list the spinner gets no items, and the subtype row and spinner text stay
        // as they were.
        mTypeSpinner.setList(texts);
        if (types.size() > 0)
        {
            if (info != null && isInitParentType)
            {
                // The saved parent is matched by display name. If no name matches, the type and
                // the subclass show their placeholders, so both must be chosen again.
                for (int i1 = 0, len = texts.size(); i1 < len; i1++)
                {
                    // A match sets the parent position and fetches that parent's subtypes, so the
                    // saved subtype can be found in getChildVideoType.
                    if (TextUtils.equals(info.getParentName(), texts.get(i1)))
                    {
                        parentTypeIndex = i1;
                        getChildVideoType();
                        break;
                    }
                    if (i1 == len - 1)
                    {
                        isInitParentType = false;
                        mSubclass.setText("请选择子分类");
                    }
                }
            }
            // The subtype row is shown once at least one parent type exists.
            subclassLayout.setVisibility(View.VISIBLE);
            // On a successful match the spinner shows the saved parent name and the flag is
            // cleared, so later binds show the type placeholder instead.
            if (info != null && isInitParentType)
            {
                mTypeSpinner.setText(info.getParentName());
                isInitParentType = false;
            }
            else
            {
                mTypeSpinner.setText("请选择视频类型");
            }
        }
    }

    private void setListener()
    {
        // Tapping the date row opens the date popup.
        timeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                showTimePop();
            }
        });
        // A category change resets the parent and subtype choice, because those indices point into
        // the previous category's lists.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                parentTypeIndex = 0;
                childIndex = 0;
                mSubclass.setText("请选择子分类");
                // Only the private category shows the class row. A cached, non-empty list is
                // rebound without a request; otherwise it is fetched.
                if (checkedId == rbPrivate.getId())
                {
                    cateTypeIndex = 0;
                    classLayout.setVisibility(View.VISIBLE);
                    if (parentTypeSp != null && parentTypeSp.size() != 0)
                    {
                        bindSpText();
                    }
                    else
                    {
                        getMyVideoCate();
                    }
                }
                else if (checkedId == rbHalf.getId())
                {
                    cateTypeIndex = 1;
                    classLayout.setVisibility(View.GONE);
                    if (parentTypeSo != null && parentTypeSo.size() != 0)
                    {
                        bindSpText();
                    }
                    else
                    {
                        getMyVideoCate();
                    }
                }
                else if (checkedId == rbPublic.getId())
                {
                    cateTypeIndex = 2;
                    classLayout.setVisibility(View.GONE);
                    if (parentTypeOpen != null && parentTypeOpen.size() != 0)
                    {
                        bindSpText();
                    }
                    else
                    {
                        getMyVideoCate();
                    }
                }
            }
        });
        mRelease.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                String name = mVideoName.getText().toString();
                // Today's midnight is the lower bound for the expiry date.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                long mill = c.getTimeInMillis();
                // Only text beginning with "2" is taken as a picked yyyy-MM-dd date. Otherwise
                // selectTime equals today's midnight and passes the check below, which makes the
                // date optional. A picked date of today equals mill and is accepted; any earlier
                // day is rejected.
                if (mTime.getText().toString().startsWith("2"))
                {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date daystart = null;
                    try
                    {
                        daystart = dateFormat.parse(mTime.getText().toString());
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                    c.setTime(daystart);
                }
                long selectTime = c.getTimeInMillis();
                String cls = tv_class.getText().toString();
                // Checks run in order and the first failure shows a toast and stops: empty name,
                // date before today, emoji in name or description, private category with the class
                // text still a placeholder (detected by its first character), subtype still the
                // placeholder.
                if (name.equals(""))
                {
                    Toast.makeText(VideoReleaseActivity.this, "请输入视频名称", Toast.LENGTH_SHORT).show();
                }
                else if (selectTime < mill)
                {
                    Toast.makeText(VideoReleaseActivity.this, "截止日期不能在今天之前", Toast.LENGTH_SHORT).show();
                }
                else if (StringUtils.containsEmoji(name) || StringUtils.containsEmoji(et_des.getText().toString()))
                {
                    Toast.makeText(VideoReleaseActivity.this, "不能输入表情哦", Toast.LENGTH_SHORT).show();
                }
                else if (cateTypeIndex == 0 && cls.startsWith("请"))
                {
                    Toast.makeText(VideoReleaseActivity.this, "请选择班级", Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.equals("请选择子分类", mSubclass.getText().toString()))
                {
                    Toast.makeText(VideoReleaseActivity.this, "请选择子分类", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // picList is empty when no new picture was picked. Then the intent's coverUrl,
                    // if any, overrides imagePaths. An empty result asks for a cover; otherwise
                    // the save is sent directly.
                    if (picList == null || picList.size() == 0)
                    {
                        if (!TextUtils.isEmpty(coverUrl))
                        {
                            imagePaths = coverUrl;
                        }
                        if (TextUtils.isEmpty(imagePaths))
                        {
                            Toast.makeText(VideoReleaseActivity.this, "请上传视频封面", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            uploadComplete();
                        }
                    }
                    else
                    {
                        // A newly picked picture goes to the inherited uploadPic.
                        uploadPic();
                    }
                    
                }
            }
        });
        mTypeSpinner.setOnItemSelectListener(new StringArrayPick.OnItemSelectListener()
        {
            @Override
            public void OnItemSelect(int position, String value)
            {
                // Choosing a different parent clears the subtype, with -1 meaning no button is
                // preselected. Reselecting the same parent keeps the subtype. Either way the
                // subtype list is fetched again and replaces the cached one.
                if (parentTypeIndex != position)
                {
                    parentTypeIndex = position;
                    childIndex = -1;
                    mSubclass.setText("请选择子分类");
                }
                getChildVideoType();
            }

            @Override
            public void OnDismiss()
            {
            }
        });
        subclassLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // The subtype popup opens only after a parent type is shown instead of the spinner
                // placeholder.
                if (!mTypeSpinner.getText().equals("请选择视频类型"))
                {
                    showFlowPop();
                }
            }
        });
    }

    @Override
    protected void uploadComplete()
    {
        // Clearing picList makes a later release attempt take the no-new-picture path.
        picList.clear();
        dialog = LoadDialog.show(VideoReleaseActivity.this, "发布中。。。");
        String cateType = cateTypes[cateTypeIndex];
        String url = Config.saveVideo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("cateType", cateType);
        params.put("videoRecordId", videoId);
        // A new video, or a saved record without a length, sends the intent's length; otherwise
        // the field value is sent, and only when it is non-empty.
        if (info == null || info.getVideoLength() == null)
        {
            params.put("videoLength", getIntent().getStringExtra("videoLength"));
        }
        else if (!TextUtils.isEmpty(videoLength))
        {
            params.put("videoLength", videoLength);
        }
        // Editing sends the record's id as videoId; a new video sends an empty string.
        if (info != null)
        {
            params.put("videoId", videoId);
        }
        else
        {
            params.put("videoId", "");//新发送的视频为空
        }
        if (!TextUtils.isEmpty(et_des.getText().toString().trim()))
        {
            params.put("memo", et_des.getText().toString().trim());
        }
        params.put("videoCover", imagePaths);
        params.put("playUrl", videoUrl);
        params.put("title", mVideoName.getText().toString());
        // A class id is sent for every category, taken from classIndex, so non-private videos
        // carry the first class unless another was chosen.
        params.put("classId", TordarexAppProxy.getInstance().getUser().getClassList().get(classIndex).getId());
        params.put("schoolId", TordarexAppProxy.getInstance().getUser().getSchoolid());
        // expDate is sent only when a real date was picked.
        if (mTime.getText().toString().startsWith("2"))
        {
            params.put("expDate", mTime.getText().toString());//截止时间
        }
        // The indices become ids here. childIndex must be a valid position in the current parent's
        // cached subtype list; this relies on the subtype placeholder check in the release
        // listener.
        params.put("parentId", typeMap.get(cateTypeIndex).get(parentTypeIndex).getId());
        params.put("childrenId", typeChildMap.get(typeMap.get(cateTypeIndex).get(parentTypeIndex).getId())
            .get(childIndex)
            .getId());
        NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
        netApi.request(mContext, url, params, new BaseNetApi.OnNetCallback<String>()
        {

            @Override
            public void onSuccess(String result)
            {
                LogUtil.e("result=" + result, "");
                dialog.dismiss();
                Gson gson = new Gson();
                NewEmptyInfo info = gson.fromJson(result, NewEmptyInfo.class);
                // On success a VIDEO_CHANGED broadcast carrying the parent id is sent both locally
                // and system-wide, and the screen finishes. The server's message is shown whatever
                // the outcome.
                if (info.getCode() == 1)
                {
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
                    Intent intent = new Intent("com.norrorix.byteacher.VIDEO_CHANGED");
                    intent.putExtra("typeId", typeMap.get(cateTypeIndex).get(parentTypeIndex).getId());
                    //发送本地广播和全局广播
                    localBroadcastManager.sendBroadcast(intent);
                    sendBroadcast(intent);
                    finish();
                }
                Toast.makeText(VideoReleaseActivity.this, info.getMessage(), Toast.LENGTH_SHORT).show();
                removeFaileView();
            }

            @Override
            public void onFail(NetError error)
            {
                LogUtil.e("error=" + error.toString(), "");
                Toast.makeText(VideoReleaseActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }

    private void showFlowPop()
    {
        // The current parent's cached subtype list; it is present only after getChildVideoType has
        // stored it.
        List<VideoParentType> tmpParentType = typeChildMap.get(typeMap.get(cateTypeIndex)
            .get(parentTypeIndex)
            .getId());

        // The popup is built once and reused. Its dismiss listener reads the indices current at
        // dismissal, not those from the time it was built.
        if (popupWindow == null)
        {
            pop_flowlayout = LayoutInflater.from(VideoReleaseActivity.this).inflate(R.layout.pop_flowlayout, null);

            popupWindow = new PopupWindow(pop_flowlayout);
            popupWindow.setHeight(DeviceUtils.getHeight(VideoReleaseActivity.this) / 2);
            popupWindow.setWidth(DeviceUtils.getWidth(VideoReleaseActivity.this));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.AnimBottom);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
            {
                @Override
                public void onDismiss()
                {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                    // The subtype name is shown only when the list is non-empty and a subtype is
                    // chosen; otherwise the text keeps the placeholder.
                    if (typeChildMap.get(typeMap.get(cateTypeIndex).get(parentTypeIndex).getId()).size() > 0 && childIndex != -1)
                    {
                        String name = typeChildMap.get(typeMap.get(cateTypeIndex).get(parentTypeIndex).getId())
                            .get(childIndex)
                            .getName();
                        mSubclass.setText(name);
                    }
                }
            });
            // The add button opens the dialog that creates a new subtype under the current parent.
            pop_flowlayout.findViewById(R.id.add).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showAddCateDialog();
                }
            });
        }
        // The window is dimmed while the popup shows, and the buttons are rebuilt from the current
        // list on each opening.
        popupWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        final FlowLayout flowLayout = (FlowLayout)popupWindow.getContentView().findViewById(R.id.flow_layout);
        flowLayout.removeAllViews();

        addChild2Layout(tmpParentType, flowLayout);

    }

    /**
     *
     * 添加子分类到布局里<br>
     *
     * @param types
     * @param flowLayout
     */
    private void addChild2Layout(List<VideoParentType> types, final FlowLayout flowLayout)
    {
        for (int i = 0, len = types.size(); i < len; i++)
        {
            // As in the class picker, the saved subtype is matched once. It counts only when the
            // saved parent id equals the current parent's id, and unchecking child 0 undoes an
            // earlier preselection at position 0.
            if (info != null)
            {
                if (isInitChildType
                    && TextUtils.equals(info.getParentId(), typeMap.get(cateTypeIndex).get(parentTypeIndex).getId())
                    && TextUtils.equals(info.getChildrenId(), types.get(i).getId()))
                {
                    isInitChildType = false;
                    childIndex = i;
                    if (childIndex != 0)
                    {
                        RadioButton tmp = (RadioButton)(flowLayout.getChildAt(0));
                        tmp.setChecked(false);
                    }
                }
            }
            
            // Each subtype becomes a background-only radio button, in list order, so child
            // position equals list index.
            RadioButton radioButton = new RadioButton(this);
            radioButton.setPadding(dp2px(10), dp2px(10), dp2px(10), dp2px(10));
            VideoParentType type = types.get(i);
            radioButton.setText(type.getName());
            radioButton.setBackgroundResource(R.drawable.radiobtn_round_checked);
            radioButton.setButtonDrawable(null);
            radioButton.setButtonDrawable(android.R.color.transparent);
            final int index = i;
            // With childIndex -1 no button is preselected.
            if (i == childIndex)
            {
                radioButton.setChecked(true);
            }
            radioButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    popupWindow.dismiss();
                }
            });
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // When a button becomes checked, the previous one is unchecked only when a
                    // subtype was chosen, since no child exists at position -1. Then this index is
                    // recorded before the click listener dismisses the popup.
                    if (isChecked)
                    {
                        if (childIndex != -1)
                        {
                            ((RadioButton)(flowLayout.getChildAt(childIndex))).setChecked(false);
                        }
                        childIndex = index;
                    }
                }
            });
            flowLayout.addView(radioButton);
        }
    }

    private void showAddCateDialog()
    {
        // The add dialog is built once and its views and listeners are reused.
        if (addPop == null)
        {
            addPop = new PopupWindow(mContext);

            View popView = View.inflate(mContext, R.layout.tordarex_pop_edit_category_video, null);
            TextView tv_edit_concel = (TextView)popView.findViewById(R.id.tv_edit_concel);
            TextView tv_edit_title = (TextView)popView.findViewById(R.id.tv_edit_title);
            TextView tv_edit_ok = (TextView)popView.findViewById(R.id.tv_edit_ok);
            et_content = (EditText)popView.findViewById(R.id.et_content);
            tv_edit_title.setText("增加子分类");
            tv_edit_concel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    addPop.dismiss();
                }
            });
            tv_edit_ok.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Empty input is ignored and the dialog stays open.
                    String text = et_content.getText().toString();
                    if (!text.equals(""))
                    {
                        updateChildCate(text);
                    }
                }
            });
            et_content.setFocusable(true);
            et_content.requestFocus();
            addPop.setContentView(popView);
            addPop.setBackgroundDrawable(new ColorDrawable());
            addPop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            addPop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            addPop.setAnimationStyle(R.style.AnimBottom);
            addPop.setFocusable(true);
            addPop.setOutsideTouchable(true);
        }
        // The keyboard handling is scheduled each time the dialog is shown.
        onFocusChange();
        addPop.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        // The dismiss listener is set on every show; it restores the window alpha and schedules
        // the keyboard handling again.
        addPop.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                onFocusChange();
            }
        });
    }

    private void onFocusChange()
    {
        // The handling runs 100 ms later, after the show or dismiss it follows has taken place.
        // "input_method" is the input method service name.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                InputMethodManager imm = (InputMethodManager)mContext.getSystemService("input_method");
                // With focus in the input field, toggleSoftInput flips the keyboard. Otherwise the
                // keyboard is hidden using the subtype popup's window token; that popup exists
                // because this dialog opens only from it.
                if (et_content.isFocused())
                {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                else
                {
                    imm.hideSoftInputFromWindow(pop_flowlayout.getWindowToken(), 0);
                }
            }
        }, 100L);//设置100毫秒的时长  
    }

    /**
     *
     * 新增子分类<br>
     *
     * @param string
     */
    private void updateChildCate(final String string)
    {
        // Names containing emoji are rejected before any request.
        if (StringUtils.containsEmoji(string))
        {
            Toast.makeText(VideoReleaseActivity.this, "不能输入表情哦", Toast.LENGTH_SHORT).show();
        }
        else
        {
            dialog = LoadDialog.show(VideoReleaseActivity.this, "正在添加...");
            Map<String, String> params = new HashMap<String, String>();
            params.put("cateType", cateTypes[cateTypeIndex]);
            params.put("categoryId", typeMap.get(cateTypeIndex).get(parentTypeIndex).getId());
            params.put("categoryName", string);
            String url = Config.saveChildrenCategory();
            NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
            netApi.request(mContext, url, params, new BaseNetApi.OnNetCallback<String>()
            {

                @Override
                public void onSuccess(String result)
                {
                    com.umeng.socialize.utils.Log.e(result);
                    NewEmptyInfo info = new Gson().fromJson(result, NewEmptyInfo.class);
                    if (info.getCode() == 1)
                    {
                        // The new subtype is parsed from the reply's data and inserted at the
                        // front of the cached list. That shifts every old position by one, so
                        // childIndex is set to 0 and the new subtype is preselected when the
                        // buttons are rebuilt.
                        VideoParentType type = new Gson().fromJson(info.getData(), VideoParentType.class);
                        String id = typeMap.get(cateTypeIndex).get(parentTypeIndex).getId();
                        List<VideoParentType> child = typeChildMap.get(id);
                        child.add(0, type);
                        FlowLayout flowLayout = (FlowLayout)popupWindow.getContentView()
                            .findViewById(R.id.flow_layout);
                        flowLayout.removeAllViews();
                        childIndex = 0;
                        addChild2Layout(typeChildMap.get(id), flowLayout);
                        addPop.dismiss();
                        et_content.setText("");
                    }
                    // The loading dialog is closed and the server's message is shown whether or
                    // not the add succeeded.
                    dialog.dismiss();
                    Toast.makeText(VideoReleaseActivity.this, info.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFail(NetError error)
                {
                    Toast.makeText(VideoReleaseActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });
        }
    }

    public int dp2px(int dpValue)
    {
        // Multiplies by the display density and truncates: 10 dp at density 2.75 gives 27.5, then
        // 27 px.
        float scale = getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale);
    }

    private void getChildVideoType()
    {
        dialog = LoadDialog.show(VideoReleaseActivity.this, "获取分类中...");
        // The parent id is fixed when the request starts, so the reply is cached under the parent
        // it was asked for.
        final String id = typeMap.get(cateTypeIndex).get(parentTypeIndex).getId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("cateType", cateTypes[cateTypeIndex]);
        params.put("categoryId", id);
        String url = Config.getTeacherVideoChild();
        NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
        netApi.request(mContext, url, params, new BaseNetApi.OnNetCallback<String>()
        {

            @Override
            public void onSuccess(String result)
            {
                dialog.dismiss();
                com.umeng.socialize.utils.Log.e(result);
                Gson gson = new Gson();
                NewEmptyInfo info = gson.fromJson(result, NewEmptyInfo.class);
                if (info.getCode() == 1)
                {

                    List<VideoParentType> types = gson.fromJson(info.getData(),
                        new TypeToken<List<VideoParentType>>()
                        {
                        }.getType());
                    // A new list replaces any cached list for this parent, which makes stored
                    // positions refer to the new order.
                    typeChildMap.put(id, types);
                    // The activity's saved record, read through the outer class because the local
                    // reply variable shadows the field name.
                    VideoInfo saved = VideoReleaseActivity.this.info;
                    // While restoring, and only for the saved parent, childIndex is set to the
                    // saved subtype's position and the flag is cleared. When nothing matches, the
                    // flag stays set.
                    if (saved != null && isInitChildType && TextUtils.equals(saved.getParentId(), id))
                    {
                        for (int i = 0, len = types.size(); i < len; i++)
                        {
                            if (TextUtils.equals(saved.getChildrenId(), types.get(i).getId()))
                            {
                                isInitChildType = false;
                                childIndex = i;
                                break;
                            }
                        }
                    }
                }
                else
                {
                    Toast.makeText(VideoReleaseActivity.this, info.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(NetError error)
            {
                // On failure only the loading dialog is closed; the cached list is left unchanged.
                dialog.dismiss();
            }
        });
    }

    /**
     *
     * 弹出选择时间Pop<br>
     *
     */
    private void showTimePop()
    {
        // The date popup is built once and reused; the picker is limited to a fixed range of
        // years.
        if (timePop == null)
        {
            timePop = new PopupWindow();
            View popView = View.inflate(this, R.layout.tordarex_pop_select_birthday, null);
            timePicker = (DatePicker)popView.findViewById(R.id.birthday_picker);
            timePicker.setYearRang(2016, 2026);
            TextView tv_concel = (TextView)popView.findViewById(R.id.tv_birthday_concel);
            TextView tv_ok = (TextView)popView.findViewById(R.id.tv_birthday_ok);
            timePop.setContentView(popView);
            timePop.setBackgroundDrawable(new ColorDrawable());
            timePop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            timePop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            timePop.setAnimationStyle(R.style.AnimBottom);
            timePop.setFocusable(true);
            timePop.setOutsideTouchable(true);

            tv_concel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    if (timePop != null)
                    {
                        timePop.dismiss();
                    }
                }
            });
            tv_ok.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    if (timePop != null)
                    {
                        // The month and day text are parsed to int and padded to two digits, so 3
                        // and 7 give "-03-07". The grouping flag has no effect on values this
                        // small, and the result matches the release parser's pattern.
                        dateTime = new StringBuilder(String.valueOf(timePicker.getYear())).append("-")
                            .append(String.format("%1$,02d", Integer.parseInt(timePicker.getMonth())))
                            .append("-")
                            .append(String.format("%1$,02d", Integer.parseInt(timePicker.getDay())))
                            .toString();
                        mTime.setText(TextUtils.isEmpty(dateTime) ? "请选择日期" : dateTime);
                        timePop.dismiss();
                    }
                }
            });
        }
        // The popup is anchored to the form container, and the window is dimmed until the dismiss
        // listener restores it.
        timePop.showAtLocation(ll_container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        timePop.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // The agreement checkbox alone decides whether the release button is enabled.
        if (isChecked)
        {
            mRelease.setEnabled(true);
        }
        else
        {
            mRelease.setEnabled(false);
        }
        
    }

    @Override
    public void onClick(View v)
    {
        // Only the cover view is handled here; it opens the inherited picture chooser.
        if (v == mCoverIcon)
        {
            showPicPop();
        }
    }

    @Override
    protected void picSelected(String photo)
    {

    }

    /**
     * Declared here but bound like the other views: disc in findViewById, et_des in getData.
     */
    private TextView disc;
    private EditText et_des;

    @Override
    protected void picSelected(Bitmap photo)
    {
        // A picked bitmap is previewed in the cover image.
        iv_video_bg.setImageBitmap(photo);
    }
}
