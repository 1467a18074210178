/*
 * Collects one written comment per product of an order and submits them all in one request.
 * onCreate decodes the "productList" extra, a JSON array, into MyOrderProductInfo objects. The
 * same list is given to OrderCommentAdapter, and the commit handler later reads each item's
 * content from those objects. On commit, every item must have text. The items become
 * ProductCommentInfo entries inside an OrderCommentInfo, which commitReq sends as JSON together
 * with the order id. On success the activity sets its result and asks for a score award.
 */
package com.norrorix.byteacher.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import base.BYEduBar;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.norrorix.byteacher.ui.order.adapter.OrderCommentAdapter;
import com.norrorix.byteacher.ui.order.model.MyOrderProductInfo;
import com.norrorix.byteacher.ui.order.model.OrderCommentInfo;
import com.norrorix.byteacher.ui.order.model.ProductCommentInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import log.LogUtil;

import model.BaseModel;
import model.EmptyInfo;

import net.NetError;
import net.netapi.BaseNetApi;

import request.AddScoreRequest;

import utils.IdUtils;
import utils.ToastUtil;

import widgets.dialog.LoadDialog;

public class CommentOrderActivity extends BaseActivity {
	private BYEduBar bar;
	/**
	 * This is shared with the adapter, so the comment text entered for each product is read back
	 * from these objects on commit.
	 */
	private ArrayList<MyOrderProductInfo> orderItems;
	private Button mCommit;
	private String orderId;
	private ListView listView;
	private OrderCommentAdapter adapter;

	/**
	 * This result code lets the launching screen know that the comments were submitted.
	 */
	public static final int ORDER_COMMENT_RESULT_CODE = 10012;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(IdUtils.getLayoutId("tordarex_order_comment_activity",this));
		bar = new BYEduBar(2,this);
		bar.setTitleColor(getResources().getColor(IdUtils.getColorId("black",this)));
		bar.setBackButtonRes(IdUtils.getDrawableId("tordarex_back",this));
		bar.setBackgroundColor(getResources().getColor(IdUtils.getColorId("white",this)));
		bar.setTitle("发表评论");
		String orderItems= getIntent().getStringExtra("productList");
		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<MyOrderProductInfo>>(){}.getType();
		this.orderItems = gson.fromJson(orderItems,type);
		// The first element is read right away, so the caller must pass at least one product; an
		// empty array throws here.
		LogUtil.e("orderItems:"+this.orderItems.get(0).getProductId(),"");
		orderId = getIntent().getStringExtra("orderId");

		// This must run after orderItems is decoded, because findViewById builds the adapter from
		// it.
		findViewById();
		setListener();
	}

	@Override
	protected void findViewById() {
		listView = (ListView)findViewById(IdUtils.getId("lv_product",this));
		mCommit = (Button)findViewById(IdUtils.getId("btn_commit",this));
		adapter = new OrderCommentAdapter(this,orderItems);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initView() {

	}

	private void setListener() {
		mCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ArrayList<ProductCommentInfo> commentList = new ArrayList<>();
				// The first product with empty text stops the whole submit. For example, with
				// three products and the second left empty, one toast appears and no request is
				// sent.
				for (int i = 0; i < orderItems.size();i++) {
					if (TextUtils.isEmpty(orderItems.get(i).getContent())) {
						ToastUtil.show(CommentOrderActivity.this, "有未评论的商品，请评论完再提交");
						return;
					}
					ProductCommentInfo productCommentInfo = new ProductCommentInfo();
					productCommentInfo.setId(orderItems.get(i).getProductId());
					productCommentInfo.setNewsContent(orderItems.get(i).getContent());
					commentList.add(productCommentInfo);
				}
				OrderCommentInfo orderComment = new OrderCommentInfo();
				orderComment.setCommentList(commentList);
				Gson gson = new Gson();
				// The whole comment list travels as one JSON string in the "commentList" form
				// field.
				String commentJson = gson.toJson(orderComment);
				// 提交评论请求
				commitReq(commentJson);
			}
		});
	}

	private void commitReq(String listJson){
		final String url = Config.sendComment();
		Map<String,String> params = new HashMap<String,String>();
		params.put("commentType", "goods");
		params.put("id", orderId);
		params.put("commentList", listJson);
		final LoadDialog dialog = LoadDialog.show(CommentOrderActivity.this, "正在提交", false, null);
		// The request gets the application context, while the toasts and the result use the
		// activity itself.
		NetApi.getInstance().request(CommentOrderActivity.this.getApplicationContext(), url, params, new BaseNetApi.OnNetCallback<String>() {

			@Override
			public void onSuccess(String result) {
				// The dialog is dismissed first in both callbacks, so it cannot stay open after a
				// reply.
				dialog.dismiss();
				LogUtil.e("result="+result,"");
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<EmptyInfo>>(){}.getType();
				BaseModel<EmptyInfo> baseModel = gson.fromJson(result, type);
				// On a failure flag the server's message is shown and the activity stays open with
				// no result set.
				if(baseModel.isSuccess()){
					ToastUtil.show(CommentOrderActivity.this,baseModel.getMsg());
					Intent intent = CommentOrderActivity.this.getIntent();
					// Returns the launching intent with code 10012. This only sets the result; the
					// score request below (needFinish true) finishes the activity when it answers.
					CommentOrderActivity.this.setResult(ORDER_COMMENT_RESULT_CODE,intent);
					// The score key depends on the client type: type 1 sends "Tcomment" and any
					// other type sends "Pcomment".
					if(Config.clientType==1){
						AddScoreRequest.addScore(CommentOrderActivity.this,"Tcomment",true,null);
					}else{
						AddScoreRequest.addScore(CommentOrderActivity.this,"Pcomment",true,null);
					}
				}else{
					ToastUtil.show(CommentOrderActivity.this, baseModel.getMsg());
				}
			}

			@Override
			public void onFail(NetError error) {
				// A network failure leaves the result unset, so the caller sees no comment result
				// code.
				dialog.dismiss();
				LogUtil.e("tordarex-error", error.errorMessage);
				ToastUtil.show(CommentOrderActivity.this, "提交失败，请稍后重试");
			}
		});
	}
}
