/*
 * Collects a child's name, student number and the user's relationship to the child, then asks the
 * server to bind that child to the logged-in user. Tapping the relationship label hides the
 * keyboard and opens a bottom popup. Each popup row routes back through onClick, which sets both
 * the visible label and the numeric relation code, and shows the free-text field only for the
 * other choice. The confirm button runs confirm, which validates the inputs and hands them to
 * bindChild. On a successful reply the new children are appended to the cached user, a local
 * broadcast announces the change, and the activity finishes with RESULT_OK.
 */
package com.norrorix.byteacher.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.BYEduBar;
import base.TordarexAppProxy;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import model.BaseModel;
import model.Kid;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.ToastUtil;

import widgets.ClearableEditText;
import widgets.dialog.LoadDialog;

/**
 * 添加关联
 */
public class AddRelationshipActivity extends BaseActivity implements View.OnClickListener{
    private Context mContext;
    private BYEduBar bar;
    private LinearLayout ll_root;
    private EditText childName;
    private ClearableEditText childNumber;
    private TextView chooseRelationship;
    private EditText etRelationship;
    private View longLine;
    private View shortLine;
    private RelativeLayout rlRelationship;
    private Button confirm;
    private PopupWindow mPopupWindow;
    /**
     * Relationship code sent to the server: -1 until a popup row is tapped, then 0 other, 1
     * father, 2 mother, 3 grandfather, 4 grandmother, 5 self. It must change together with
     * chooseRelationship's text, because confirm validates the label while bindChild sends this
     * number.
     */
    private int relation=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tordarex_activity_add_relationship);
        initVars();
        findViewById();
        setListener();
        initView();
    }

    private void initVars() {
        mContext=this;
        bar=new BYEduBar(2,mContext);
        bar.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        bar.setTitleColor(mContext.getResources().getColor(R.color.black));
        bar.setTitle("添加关联");
        bar.setBackButtonRes(R.drawable.tordarex_back);
    }

    @Override
    protected void findViewById() {
        ll_root= (LinearLayout) findViewById(R.id.ll_root);
        childName= (EditText) findViewById(R.id.et_child_name);
        childNumber= (ClearableEditText) findViewById(R.id.et_child_number);
        chooseRelationship= (TextView)findViewById(R.id.tv_choose_relationship);
        confirm= (Button) findViewById(R.id.bt_confirm);
        longLine=findViewById(R.id.view_long_line);
        shortLine=findViewById(R.id.view_short_line);
        rlRelationship= (RelativeLayout) findViewById(R.id.rl_child_relationship);
        etRelationship= (EditText) findViewById(R.id.et_child_relationship);
    }

    private void setListener() {
        chooseRelationship.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        childName.setHintTextColor(getResources().getColor(R.color.text_gray));
        childNumber.setHintTextColor(getResources().getColor(R.color.text_gray));
        etRelationship.setHintTextColor(getResources().getColor(R.color.text_gray));
    }



    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_choose_relationship){
            // The keyboard is closed first so it does not stay open over the popup, which showPop
            // shows at the bottom of the screen.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            showPop();
        }else if(v.getId()==R.id.bt_confirm){
            confirm();
        }else if(v.getId()==R.id.tv_relationship_other){//其他
            // The other choice shows the short divider and the free-text relationship row, which
            // confirm reads instead of the label. Every fixed choice below reverses this and hides
            // the row, so any text typed there is ignored.
            chooseRelationship.setText("其他");
            chooseRelationship.setTextColor(getResources().getColor(R.color.add_relationship));
            relation=0;
            longLine.setVisibility(View.GONE);
            shortLine.setVisibility(View.VISIBLE);
            rlRelationship.setVisibility(View.VISIBLE);
            // Dismissing fires the listener set in showPop, which restores the window alpha to
            // 1.0.
            if(mPopupWindow!=null){
                mPopupWindow.dismiss();
            }
        }else if(v.getId()==R.id.tv_relationship_father){//爸爸
            chooseRelationship.setText("爸爸");
            chooseRelationship.setTextColor(getResources().getColor(R.color.add_relationship));
            relation=1;
            longLine.setVisibility(View.VISIBLE);
            shortLine.setVisibility(View.GONE);
            rlRelationship.setVisibility(View.GONE);
            if(mPopupWindow!=null){
                mPopupWindow.dismiss();
            }
        }else if(v.getId()==R.id.tv_relationship_mother){//妈妈
            chooseRelationship.setText("妈妈");
            chooseRelationship.setTextColor(getResources().getColor(R.color.add_relationship));
            relation=2;
            longLine.setVisibility(View.VISIBLE);
            shortLine.setVisibility(View.GONE);
            rlRelationship.setVisibility(View.GONE);
            if(mPopupWindow!=null){
                mPopupWindow.dismiss();
            }
        }else if(v.getId()==R.id.tv_relationship_grandfather){//爷爷
            chooseRelationship.setText("爷爷");
            chooseRelationship.setTextColor(getResources().getColor(R.color.add_relationship));
            relation=3;
            longLine.setVisibility(View.VISIBLE);
            shortLine.setVisibility(View.GONE);
            rlRelationship.setVisibility(View.GONE);
            if(mPopupWindow!=null){
                mPopupWindow.dismiss();
            }
        }else if(v.getId()==R.id.tv_relationship_grandmother){//奶奶
            chooseRelationship.setText("奶奶");
            chooseRelationship.setTextColor(getResources().getColor(R.color.add_relationship));
            relation=4;
            longLine.setVisibility(View.VISIBLE);
            shortLine.setVisibility(View.GONE);
            rlRelationship.setVisibility(View.GONE);
            if(mPopupWindow!=null){
                mPopupWindow.dismiss();
            }
        }else if(v.getId()==R.id.tv_relationship_self){//自己
            chooseRelationship.setText("自己");
            chooseRelationship.setTextColor(getResources().getColor(R.color.add_relationship));
            relation=5;
            longLine.setVisibility(View.VISIBLE);
            shortLine.setVisibility(View.GONE);
            rlRelationship.setVisibility(View.GONE);
            if(mPopupWindow!=null){
                mPopupWindow.dismiss();
            }
        }else if(v.getId()==R.id.tv_relationship_cancel){//取消
            // Cancel only closes the popup and leaves the label and relation unchanged.
            if(mPopupWindow!=null){
                mPopupWindow.dismiss();
            }
        }
    }

    private void showPop() {
        // The popup and its rows are built once and then reused. Every row uses this activity as
        // its listener, so choices come back through onClick.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mContext);
            View popView = View.inflate(mContext, R.layout.tordarex_pop_user_add_relationship, null);
            TextView tv_relationship_other= (TextView) popView.findViewById(R.id.tv_relationship_other);
            tv_relationship_other.setOnClickListener(this);
            TextView tv_relationship_father= (TextView) popView.findViewById(R.id.tv_relationship_father);
            tv_relationship_father.setOnClickListener(this);
            TextView tv_relationship_mother= (TextView) popView.findViewById(R.id.tv_relationship_mother);
            tv_relationship_mother.setOnClickListener(this);
            TextView tv_relationship_grandfather= (TextView) popView.findViewById(R.id.tv_relationship_grandfather);
            tv_relationship_grandfather.setOnClickListener(this);
            TextView tv_relationship_grandmother= (TextView) popView.findViewById(R.id.tv_relationship_grandmother);
            tv_relationship_grandmother.setOnClickListener(this);
            TextView tv_relationship_self= (TextView) popView.findViewById(R.id.tv_relationship_self);
            tv_relationship_self.setOnClickListener(this);
            TextView tv_relationship_cancel= (TextView) popView.findViewById(R.id.tv_relationship_cancel);
            tv_relationship_cancel.setOnClickListener(this);
            mPopupWindow.setContentView(popView);
            // A background drawable is set so that, with focusable and outside-touchable enabled,
            // a tap outside the popup or the Back key dismisses it.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
        }

        //在底部显示窗口
        mPopupWindow.showAtLocation(ll_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        //设置背景颜色变暗
        WindowManager.LayoutParams lp=getWindow().getAttributes();
        // Dims the whole activity window to 70% opacity while the popup is showing; the dismiss
        // listener below sets it back to 1.0.
        lp.alpha= 0.7f;
        getWindow().setAttributes(lp);
        //添加pop窗口关闭事件，使在窗口消失后背景变亮
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss(){
                // Reads the current attributes again so only alpha changes.
                WindowManager.LayoutParams lp=getWindow().getAttributes();
                lp.alpha=1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 确认绑定
     */
    private void confirm() {
        // Checks run in the order name, student number, relationship. The first failure shows a
        // toast and returns without sending a request.
        String name=childName.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            Toast.makeText(mContext, "学生姓名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String number=childNumber.getText().toString().trim();
        if(TextUtils.isEmpty(number)){
            Toast.makeText(mContext, "学籍号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String relationship=chooseRelationship.getText().toString().trim();
        // If the label still shows this placeholder text, no popup choice has been made. The check
        // uses the label text, not relation.
        if(TextUtils.equals("请选择关系",relationship)){
            Toast.makeText(mContext,"所属关系不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // For other, the typed text replaces the label and must be 1 to 3 characters after
        // trimming. For example, "abc" passes and "abcd" (length 4) is rejected.
        if(TextUtils.equals("其他",relationship)){
            relationship=etRelationship.getText().toString().trim();
            if(TextUtils.isEmpty(relationship)){
                Toast.makeText(mContext,"所属关系不能为空", Toast.LENGTH_SHORT).show();
                return;
            }else{
                if(relationship.length()>3){
                    Toast.makeText(mContext,"所属关系长度超出3个字符", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

        }
        // For fixed choices relationship still holds the label text, but bindChild only sends it
        // when relation is 0.
        bindChild(name,number,relationship);
    }

    /**
     * 绑定学生
     */
    private void bindChild(String name, String number, String relationship) {
        // The request carries stuName, childrenId and the relation code as a decimal string, so
        // mother becomes "2". Remark is added only for code 0.
        final NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
        Map<String, String> map = new HashMap<String, String>();
        String url = Config.bindChild();
        map.put("stuName", name);
        map.put("childrenId", number);
        map.put("relation", relation+"");
        if(relation==0){
            map.put("remark", relationship);
        }
        // The loading dialog is dismissed in both callbacks, so every reply path closes it.
        final LoadDialog dialog=LoadDialog.show(mContext,"",false,null);
        netApi.request(this, url,map, new BaseNetApi.OnNetCallback<String>() {

            @Override
            public void onSuccess(String result) {
                dialog.dismiss();
                LogUtil.e("result="+result, "");
                // The reply is parsed as a BaseModel wrapping a list of Kid. model.isSuccess
                // decides between adding the children and showing the server message.
                BaseModel<List<Kid>> model=new Gson().fromJson(result,new TypeToken<BaseModel<List<Kid>>>(){}.getType());
                if(model.isSuccess()){
                    // A successful reply with null data does nothing: the screen stays open and no
                    // toast appears.
                    if(model.getData()!=null) {
                        Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();
                        // Appends to the shared cached user's children list, so other screens see
                        // the new children without another request. The local broadcast then tells
                        // listeners that user data changed.
                        TordarexAppProxy.getInstance().getUser().getChildrenList().addAll(model.getData());

                        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.
                                getInstance(mContext);
                        Intent intent = new Intent("com.norrorix.byteacher.USERDATA_CHANGED");
                        localBroadcastManager.sendBroadcast(intent);
                        Intent bindSucces = new Intent();
                        // RESULT_OK tells a caller that started this screen for a result that a
                        // child was bound; the intent carries no extras.
                        setResult(RESULT_OK, bindSucces);
                        finish();
                    }
                }else{
                    Toast.makeText(mContext,model.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFail(NetError error) {
                // On failure the screen stays open with the inputs kept, so the user can retry.
                dialog.dismiss();
                LogUtil.e("error=" + error.toString(),"");
                ToastUtil.show(mContext, "数据加载失败，请稍后重试");
            }
        });
    }
}
