/*
 * Lets the user pick an invoice kind (none, plain or electronic) and a title type (person or
 * company), and enter the title text, then hands these back. findViewById defaults to no invoice,
 * hides the info area and registers this class as the listener for all five radio buttons.
 * onCreate then restores earlier choices from intent extras by checking buttons, so
 * onCheckedChanged updates the billType and billTitleType fields. The confirm button in the bar
 * validates the title and returns the three values as extras with RESULT_OK.
 */
package com.norrorix.byteacher.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import base.BYEduBar;
import base.BaseActivity;

import utils.IdUtils;

import widgets.dialog.AppDialog;
import widgets.dialog.BaseDialog;
import widgets.dialog.DialogCreator;

/**
 * Description:选择发票信息
 */

public class InvoiceActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener{
	private RadioButton mPerson,mUnit;
	private RadioGroup rgTitle,rgInvoice;
	private RadioButton noInvoice,normalInvoice,electronicInvoice;
	private EditText memoEt;
	/**
	 * onCheckedChanged sets this only to "noBill", "plain" or "electronic"; these strings are
	 * returned to the caller as they are.
	 */
	private String billType = "noBill";
	private String billTitleType = "person";
	private String memo = "";
	private Context context;
	/**
	 * This holds the title type passed in, so switching back to it restores the earlier text while
	 * the other type clears the field.
	 */
	private String tempBillTitleType;
	private BYEduBar bar;
	private LinearLayout infoLayout;
	public static final int CHOOSE_INVOICE_RESULT_CODE = 10011;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(IdUtils.getLayoutId("tordarex_invoice_activity",context));

		bar = new BYEduBar(5,context);
		bar.setTitle("发票信息");
		bar.setTitleColor(getResources().getColor(IdUtils.getColorId("black",context)));
		bar.setBackButtonRes(IdUtils.getDrawableId("tordarex_back",context));
		bar.setBackgroundColor(getResources().getColor(IdUtils.getColorId("white",context)));
		bar.setSetting("确定");
		// Only this confirm button is wired to onClick, which validates and returns the choices.
		bar.getSetting().setOnClickListener(this);

		findViewById();
		Intent dataIntent = getIntent();
		// Without the extra (the first visit) billType keeps its "noBill" default.
		if (dataIntent.getStringExtra("billType") != null) {
			billType = dataIntent.getStringExtra("billType");
		}
		// An empty or missing extra keeps "person" and leaves tempBillTitleType null, so every
		// title switch then clears the text field.
		if(!TextUtils.isEmpty(dataIntent.getStringExtra("billTitleType"))){
			billTitleType = dataIntent.getStringExtra("billTitleType");
			tempBillTitleType = billTitleType;
		}
		// memo is set before the title buttons are checked below, so a matching title type can
		// restore it through onCheckedChanged; it may be null when the extra is absent.
		memo = dataIntent.getStringExtra("memo");
		// Checking these fires onCheckedChanged, which sets billType and shows infoLayout.
		// "noBill" keeps the noInvoice state from findViewById.
		if (TextUtils.equals(billType, "plain")) {
			normalInvoice.setChecked(true);
		} else if (TextUtils.equals(billType, "electronic")) {
			electronicInvoice.setChecked(true);
		}
		// Example: billTitleType "company" with memo "X" checks mUnit, which matches
		// tempBillTitleType, so the field shows "X".
		if(TextUtils.equals(billTitleType, "person")){
			mPerson.setChecked(true);
		}
		if(TextUtils.equals(billTitleType, "company")){
			mUnit.setChecked(true);
		}
		if(!TextUtils.isEmpty(memo)){
				memoEt.setText(memo);
		}
	}

	@Override
	protected void findViewById() {
		rgInvoice = (RadioGroup)findViewById(IdUtils.getId("rg_invoice",context));
		rgTitle = (RadioGroup)findViewById(IdUtils.getId("rg_title",context));
		noInvoice = (RadioButton)findViewById(IdUtils.getId("btn_no_invoice",context));
		normalInvoice = (RadioButton)findViewById(IdUtils.getId("btn_normal_invoice",context));
		electronicInvoice =  (RadioButton)findViewById(IdUtils.getId("btn_electronic_invoice",context));
		mPerson = (RadioButton)findViewById(IdUtils.getId("btn_person",context));
		mUnit = (RadioButton)findViewById(IdUtils.getId("btn_unit",context));
		memoEt = (EditText)findViewById(IdUtils.getId("et_invoice",context));
		infoLayout = (LinearLayout)findViewById(IdUtils.getId("ll_info",context));
		infoLayout.setVisibility(View.GONE);
		// The default is checked before the listeners are attached, so no callback fires and
		// billType keeps its matching "noBill" value.
		noInvoice.setChecked(true);
		noInvoice.setOnCheckedChangeListener(this);
		normalInvoice.setOnCheckedChangeListener(this);
		electronicInvoice.setOnCheckedChangeListener(this);
		mPerson.setOnCheckedChangeListener(this);
		mUnit.setOnCheckedChangeListener(this);

	}

	@Override
	protected void initView() {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button changes state; the unchecked callback of the previously
		// selected button is ignored.
		if(isChecked){
			if(buttonView==noInvoice){
				billType = "noBill";
				infoLayout.setVisibility(View.GONE);
			}else if(buttonView==normalInvoice){
				billType = "plain";
				infoLayout.setVisibility(View.VISIBLE);
			}else if(buttonView==electronicInvoice){
				billType = "electronic";
				infoLayout.setVisibility(View.VISIBLE);
			}else if(buttonView==mPerson){
				billTitleType = "person";
				// Example: opened as "company" with memo "X". Choosing person clears the field and
				// shows the name hint, and choosing company again puts back "X".
				if(!TextUtils.isEmpty(tempBillTitleType)&& TextUtils.equals(billTitleType, tempBillTitleType)){
					memoEt.setText(memo);
				}else {
					memoEt.setText("");
					memoEt.setHint("请填写姓名");
				}
			}else if(buttonView==mUnit){
				billTitleType = "company";
				if(!TextUtils.isEmpty(tempBillTitleType) && TextUtils.equals(billTitleType,tempBillTitleType)){
					memoEt.setText(memo);
				}else {
					memoEt.setText("");
					memoEt.setHint("请填写单位信息");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Validation runs only for the confirm id; a click from any other view skips it and
		// returns the current values.
		if(v.getId()== IdUtils.getId("title_setting_text",context)){
			memo = memoEt.getText().toString().trim();
			// Empty title text is rejected unless no invoice is chosen; the dialog is shown and
			// the return keeps the activity open.
			if (TextUtils.isEmpty(memo) &&!noInvoice.isChecked()) {
				final AppDialog dialog = DialogCreator.createDialog(context, null, "发票抬头不能为空！", "确定");
				if (dialog != null) {
					dialog.setOnButtonClickListener(new BaseDialog.ButtonClickListener() {
						@Override
						public void onButtonClick(int button_id) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
				return;
			}
		}

		// The launching intent is reused as the result, so these three extras overwrite the ones
		// it brought in.
		Intent intent = getIntent();
		intent.putExtra("billType", billType);
		intent.putExtra("billTitleType", billTitleType);
		intent.putExtra("memo", memo);
		setResult(RESULT_OK, intent);
		InvoiceActivity.this.finish();
	}
}
