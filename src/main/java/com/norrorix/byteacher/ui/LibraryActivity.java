/*
 * Lets the user browse a document library through three levels of categories and lists its files
 * five per page. getData passes this activity as the callback, so the category tree arrives in
 * onSuccess. There it builds a two-column popup (top level on the left, their children on the
 * right) and loads files for classid "0". Tapping a right-column entry opens a second popup with
 * that entry's children, and tapping one of those loads files for its id. subjectPosition, classId
 * and currentPage carry the selection and paging between these steps and the pull-to-refresh
 * callbacks.
 */
package com.norrorix.byteacher.ui;

import adapter.LibraryListAdapter;
import adapter.SubjectClassItem;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import base.TordarexAppProxy;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.LibraryFileResult;
import model.LibrarySubjects;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.IdUtils;

import widgets.AbPullToRefreshView;

public class LibraryActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    private ImageView two_left_img;
    private ImageView title_img;
    private PopupWindow pop;
    private CheckBox mClass;
    private CheckBox subject;
    private View radioGroup;
    private View contentView;
    private TextView title_center_two;
    private PopupWindow popupWindow;
    private List<LibrarySubjects> subjects;
    private int subjectPosition = 0;
    private int classPosition = 0;
    private ListView listView;
    private AbPullToRefreshView shop_column_prv;
    private View popContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(IdUtils.getLayoutId("tordarex_activity_library", this));
        initViewByReflect();
        title_img.setVisibility(View.INVISIBLE);
        title_center_two.setText("示例文库");
        two_left_img.setOnClickListener(this);
        mClass.setOnCheckedChangeListener(this);
        subject.setOnCheckedChangeListener(this);
        // The loading animation is stopped by removeFrontAnim in both outcomes of getData and
        // getLibFiles.
        runFrontAnim();
        listView.setDivider(new ColorDrawable(Color.parseColor("#e7e7e7")));
        listView.setDividerHeight(1);
        shop_column_prv.setOnHeaderRefreshListener(this);
        shop_column_prv.setOnFooterLoadListener(this);
        getData();
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
        if (v == two_left_img) {
            finish();
        }
    }

    @Override
    public void getData() {
        String url = Config.getLibrary();
        NetApi netapi = TordarexAppProxy.getInstance().getNetApi();
        // Passing this as the callback routes the result to this class's onSuccess and onFail
        // overrides.
        netapi.request(this, url, null, null, this);
    }

    @Override
    public void onFail(NetError error) {
        removeFrontAnim();
        // The failure view's retry comes back through netFailReflush, which simply calls getData
        // again.
        loadNetFail(1);
    }

    @Override
    public void netFailReflush() {
        getData();
    }

    @Override
    public void onSuccess(String result) {
        removeFaileView(1);
        Gson gson = new Gson();
        // The tree is a JSON array whose entries nest further lists via getSub: top level, second
        // level, then entries whose ids are sent as classid.
        subjects = gson.fromJson(result, new TypeToken<List<LibrarySubjects>>() {
        }.getType());
        // The popup view and window are built only once and reused on a reload; only their
        // adapters are rebuilt.
        if (contentView == null) {
            contentView = LayoutInflater.from(this).inflate(IdUtils.getLayoutId("tordarex_pop_subject", this), null);
        }
        SubjectClassItem classAdapter = new SubjectClassItem(this, subjects);
        ListView listClass = (ListView) contentView.findViewById(IdUtils.getId("left_class", this));
        ListView listSubject = (ListView) contentView.findViewById(IdUtils.getId("right_subject", this));
        // Needs at least one top-level entry; the right column starts with the first entry's
        // children, matching subjectPosition 0.
        SubjectClassItem subjectAdapter = new SubjectClassItem(this, subjects.get(0).getSub(), false);
        listSubject.setAdapter(subjectAdapter);
        listClass.setAdapter(classAdapter);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            // Giving the popup a background lets outside touches dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
        }
        removeFrontAnim();
        listClass.setOnItemClickListener(new ListClassItemClick(listSubject));
        listSubject.setOnItemClickListener(new SubjectItemClick());
        // classId already holds "0", so this first load takes the same-id branch in getLibFiles
        // and creates the adapter there.
        getLibFiles("0", 1);
        // Unchecking the class box on dismiss means the next check fires onCheckedChanged again
        // and reopens the popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mClass.setChecked(false);
            }
        });
    }

    private void getLibFiles(String classId,int currentPage) {
        String url = Config.getLibraryDetail();
        NetApi netapi = TordarexAppProxy.getInstance().getNetApi();
        Map<String, String> params = new HashMap<>();
        params.put("classid", classId);
        params.put("nowpage", currentPage+"");
        params.put("listpage", "5");
        netapi.request(this, url, null, params, new BaseNetApi.OnNetCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                LibraryFileResult files = gson.fromJson(result, LibraryFileResult.class);
                // An empty result still updates the list below, so a first page with no files
                // leaves the list empty.
                if (files.getList().size() == 0) {
                    Toast.makeText(LibraryActivity.this, "没有找到相关数据", Toast.LENGTH_SHORT).show();
                }
                // A new id replaces the adapter and resets currentPage to 1. For the same id, page
                // 1 clears the rows (refresh) and later pages append: with classId "0", two bottom
                // pulls append pages 2 and 3.
                if(!classId.equals(LibraryActivity.this.classId)){
                    LibraryActivity.this.currentPage =1;
                    LibraryActivity.this.classId = classId;
                    listView.setAdapter(new LibraryListAdapter(files.getList(), LibraryActivity.this));
                }else {
                    LibraryListAdapter adapter = (LibraryListAdapter) listView.getAdapter();
                    if(currentPage ==1){
                        if(adapter!=null)
                            adapter.getData().clear();
                    }
                    if(adapter==null){
                        adapter = new LibraryListAdapter(files.getList(), LibraryActivity.this);
                        listView.setAdapter(adapter);
                    }else
                        adapter.getData().addAll(files.getList());
                    adapter.notifyDataSetChanged();
                    
                    
                }
                removeFrontAnim();

                // Both indicators are finished because the call may have come from either pull or
                // from a selection.
                shop_column_prv.onFooterLoadFinish();
                shop_column_prv.onHeaderRefreshFinish();
                
            }

            @Override
            public void onFail(NetError error) {
                removeFrontAnim();
                Toast.makeText(LibraryActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();

                shop_column_prv.onFooterLoadFinish();
                shop_column_prv.onHeaderRefreshFinish();
                
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Opening the first popup also unchecks the subject box, so only one drop-down state is
        // active.
        if (buttonView == mClass) {
            if (isChecked) {
                if (popupWindow != null)
                    popupWindow.showAsDropDown(radioGroup);
                subject.setChecked(false);
            }
        } else {
            // Before any second-level choice pop is still null, so checking this box shows
            // nothing.
            if (isChecked) {
                if (pop != null)
                    pop.showAsDropDown(radioGroup);
            }
        }
    }

    class SubjectItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            System.out.println(subjectPosition + "------>>>" + position);
            // Reads the children of the tapped right-column entry under the top-level entry chosen
            // last (subjectPosition).
            List<LibrarySubjects> sub = subjects.get(subjectPosition).getSub().get(position).getSub();
            // Dismissing fires the dismiss listener, which unchecks the class box.
            popupWindow.dismiss();
            if (sub.size() == 0) {
                Toast.makeText(LibraryActivity.this, "没有找到相关数据", Toast.LENGTH_SHORT).show();
            } else {
                classPosition = position;
                // On the first choice pop is still null here, so the check listener shows nothing
                // and the explicit show below opens it.
                subject.setChecked(true);
                if (popContentView == null) {
                    popContentView = LayoutInflater.from(LibraryActivity.this).inflate(IdUtils.getLayoutId("tordarex_pop_subject", LibraryActivity.this), null);
                }
                SubjectClassItem classAdapter = new SubjectClassItem(LibraryActivity.this, sub, false);
                ListView listClass = (ListView) popContentView.findViewById(IdUtils.getId("left_class", LibraryActivity.this));
                ListView listSubject = (ListView) popContentView.findViewById(IdUtils.getId("right_subject", LibraryActivity.this));
                listSubject.setAdapter(classAdapter);
                // The second popup uses the same layout but hides the left column, leaving one
                // list.
                listClass.setVisibility(View.GONE);

                if (pop == null) {
                    pop = new PopupWindow(popContentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
                    pop.setTouchable(true);
                    pop.setBackgroundDrawable(new BitmapDrawable());
                    pop.setOutsideTouchable(true);
                }
                pop.showAsDropDown(radioGroup);
                // Bound to the tapped second-level entry, whose getSub list is the one the adapter
                // shows, so positions line up.
                listSubject.setOnItemClickListener(new LibraryItemClick(subjects.get(subjectPosition).getSub().get(position)));

            }
        }

    }

    class ListClassItemClick implements AdapterView.OnItemClickListener {
        ListView subjectAdapter;

        public ListClassItemClick(ListView subjectAdapter) {
            this.subjectAdapter = subjectAdapter;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SubjectClassItem classAdapter = (SubjectClassItem) parent.getAdapter();
            classAdapter.setSelectPosition(position);
            subjectAdapter.setAdapter(new SubjectClassItem(LibraryActivity.this, subjects.get(position).getSub(), false));
            // Remembered so SubjectItemClick reads children from the top-level entry the right
            // column is now showing.
            subjectPosition = position;
        }

    }

    /**
     * The list on screen and its last requested page; getLibFiles compares against classId to
     * choose between replacing and appending.
     */
    private String classId = "0";
    private int currentPage =1;

    class LibraryItemClick implements AdapterView.OnItemClickListener {
        private LibrarySubjects subject;

        public LibraryItemClick(LibrarySubjects subject) {
            super();
            this.subject = subject;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            pop.dismiss();
            runFrontAnim();
            // The tapped entry's id becomes the classid for the new file list, starting at page 1.
            String mId = subject.getSub().get(position).getId();
            getLibFiles(mId, 1);
            LibraryActivity.this.subject.setChecked(false);
        }

    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Reloads page 1 of the class on screen; the same-id branch clears the old rows.
        currentPage = 1;
        getLibFiles(classId, 1);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Pre-increment, so page 1 on screen asks for page 2. There is no total-page check: an
        // empty result only shows the toast and appends nothing.
        getLibFiles(classId, ++currentPage);
    }

}
