/*
 * Shows a titled dialog with one length-limited text field plus cancel and confirm buttons.
 * Confirm hands the trimmed text to the OnEditTextDialogListener, if one is set, and closes the
 * dialog. The constructors store the title, maximum length and prompt. onCreateView then inflates
 * the layout, runs initViews to apply them and initListeners to wire the buttons, in that order
 * because the listeners use the views initViews finds. Unless empty input is allowed, a blank
 * entry only shows a toast and keeps the dialog open. Dismissal clears the field.
 */
package utils;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tordarex.baiyilib.R;

public class EditTextDialog extends DialogFragment{
	private String mTitle;
	private TextView mTvTitle;
	private EditText mEditText;
	private Button mBtnCancel;
	private Button mBtnSure;
	/** 最大长度 */
	private int mMaxLength = Integer.MAX_VALUE;
	/** 提示信息 **/
	private static String mPrompt;
	/** 是否允许为空 */
	private boolean isAllowEmpty = false;
	private Context mContext;
	
	public EditTextDialog(Context context, String title, int maxLength, String prpmpt) {
		mContext = context.getApplicationContext();
		mTitle = title;
		mMaxLength = maxLength;
		// mPrompt is static, so this assignment changes the prompt for every instance; the
		// two-argument constructor passes its current value, so it keeps the last prompt set.
		mPrompt = prpmpt;
	}
	
	public EditTextDialog(Context context, String title){
		this(context, title, Integer.MAX_VALUE, mPrompt);
	}

	public EditTextDialog() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);  
		// Only the constructors that take a Context set it, so after the no-argument constructor
		// the hosting activity's application context is used here.
		if (mContext == null) {
			mContext = getActivity().getApplicationContext();
		}
		View dialogView = inflater.inflate(R.layout.edittext_input_dialog, container);
		initViews(dialogView);
		initListeners();
		return dialogView;
	}

	private void initViews(View dialogView) {
		mTvTitle = (TextView) dialogView.findViewById(R.id.tv_bookmark_input_title);
		mTvTitle.setText(mTitle);
		mEditText = (EditText) dialogView.findViewById(R.id.et_bookmark_input);
		mBtnCancel = (Button) dialogView.findViewById(R.id.btn_bookmark_dialog_cancel);
		mBtnSure = (Button) dialogView.findViewById(R.id.btn_bookmark_dialog_add);
		// The default length is Integer.MAX_VALUE, which in effect leaves input unlimited.
		mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
	}
	
	private void initListeners() {
		mBtnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mBtnSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check uses trimmed text, so input of only spaces counts as empty.
				if(!isAllowEmpty && TextUtils.isEmpty(mEditText.getText().toString().trim())){
					if(TextUtils.isEmpty(mPrompt)){
						Toast.makeText(mContext, "请输入内容", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mContext, mPrompt, Toast.LENGTH_SHORT).show();
					}
				}else{
					if (mEditTextDialogListener != null) {
						mEditTextDialogListener.onContentInput(mEditText.getText().toString().trim());
					}
					dismiss();
				}
			}
		});
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		if(mEditText != null){
			// Showing this fragment again then starts with an empty field.
			mEditText.setText(null);
		}
		super.onDismiss(dialog);
	}
	
	public void setAllowEmpty(boolean allowEmpty){
		isAllowEmpty = allowEmpty;
	}
	
	public void setPrompt(String text){
		mPrompt = text;
	}
	
	/**
	 * Takes effect only after onCreateView has created the buttons; earlier calls do nothing.
	 */
	public void setOkButtonText(String text){
		if(mBtnSure != null){
			mBtnSure.setText(text);
		}
	}
	
	private OnEditTextDialogListener mEditTextDialogListener;
	
	public interface OnEditTextDialogListener {
		public void onContentInput(String content);
	}
	public void setButtonLisener(OnEditTextDialogListener EditTextDialogListener) {
		this.mEditTextDialogListener = EditTextDialogListener;
	}
}
