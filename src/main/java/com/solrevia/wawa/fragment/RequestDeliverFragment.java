/*
 * Runs the request-delivery screen: it lists the selected caught items passed in the intent, loads
 * the coin balance and the user's addresses through ApiClient, and submits a delivery order. The
 * address used is the first entry with isDefault "1", else the first entry; with none at all, a
 * dialog offers the address editor. onActivityResult replaces the address (request 1) or the
 * remark (request 2) with values sent back by other pages. The submit button checks, in order, the
 * minimum item count, the coin balance against the postage price and the presence of an address
 * id. It then posts the comma-joined grab ids and the remark, finishing with RESULT_OK on status
 * 200.
 */
package com.solrevia.wawa.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.AppContext;
import com.solrevia.wawa.SimpleBackPage;
import com.solrevia.wawa.bean.CatchWawaBean;
import com.solrevia.wawa.holder.RequestDelieverHolder;
import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.util.UIHelper;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

public class RequestDeliverFragment extends CommonHeaderFragment implements OnClickListener {
	/**
	 * Stays 0 until fetchGoldCount succeeds, so before that any positive postPrice blocks the
	 * order.
	 */
	private int coinBalance = 0;
	RecyclerView goodsRecycler;
	TextView nameView;
	TextView phoneView;
	TextView addressView;
	private TextView remarkView;
	/**
	 * Null until an address is loaded or returned; submit refuses to order while it is null.
	 */
	String postId;
	String postName;
	String postPhone;
	String postAddress;
	ArrayList<CatchWawaBean> selectedWawas;
	ImageView editAddressButton;
	private RequestDelieverHolder goodsAdapter;
	/**
	 * postPrice and postLimit are set in initView from AppContext, falling back to 30 coins and 2
	 * items when AppContext holds -1.
	 */
	private int postPrice;
	private int postLimit;


	@Override
	protected final int getLayoutId() {
		return R.layout.fragment_request_diliver;
	}

	@Override
	public final void initView(View view) {
		super.initView(view);
		setTitle("请求发货");
		nameView = findView(R.id.tv_Name);
		phoneView = findView(R.id.tv_Phone);
		addressView = findView(R.id.tv_Address);
		selectedWawas = getActivity().getIntent().getParcelableArrayListExtra(UIHelper.BUNDLE_KEY_ARGS_LIST);
		goodsAdapter = new RequestDelieverHolder(selectedWawas,getContext());
		goodsRecycler = findView(R.id.select_goods_recycler);
		goodsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
		goodsRecycler.setAdapter(goodsAdapter);
		// Frozen so the list ignores layout requests and scrolling once set up.
		goodsRecycler.setLayoutFrozen(true);
		editAddressButton =findView(R.id.img_bt_editaddress);
		editAddressButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				UIHelper.startPage(getActivity(),SimpleBackPage.GETADDRESSLIST);
			}
		});
		remarkView = findView(R.id.order_remark);
		remarkView.setText("请填写您要备注的内容");
		remarkView.setTextColor(getResources().getColor(R.color.gray));
		remarkView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle args = new Bundle();
				// The placeholder stands for "no remark", so the remark page receives "" instead
				// of the placeholder text.
				if (!remarkView.getText().toString().equals("请填写您要备注的内容")) {
					args.putString("request", remarkView.getText().toString());
				} else {
					args.putString("request", "");
				}
				UIHelper.startPage(getActivity(), SimpleBackPage.REMARK,args);
			}
		});


		Button requestDeliveryButton = findView(R.id.btn_request_deliver);
		requestDeliveryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Checks stop at the first failure, e.g. with postLimit 2 and one selected item
				// only the minimum-count toast appears.
				if (postLimit > selectedWawas.size()) {
					Toast.makeText(getContext(), postLimit + "个娃娃起送噢~,再接再厉", Toast.LENGTH_SHORT).show();
					return;
				}
				if (coinBalance < postPrice) {
					Toast.makeText(getContext(), "娃娃币不足,请充值", Toast.LENGTH_SHORT).show();
					return;
				}
				if (postId == null) {
					Toast.makeText(getContext(), "请先填写地址", Toast.LENGTH_SHORT).show();
					return;
				} else {
					// Joins grab ids with commas and no trailing comma, e.g. ids 7 and 9 give
					// "7,9".
					String grapIds = "";
					String remark = "";
					for (int i = 0; i < selectedWawas.size(); i++) {
						grapIds = grapIds + selectedWawas.get(i).grapId;
						if (i + 1 != selectedWawas.size()) {
							grapIds = grapIds + ",";
						}
					}
					// the placeholder text means no remark was entered
					if (!remarkView.getText().toString().equals("请填写您要备注的内容")) {
						remark = remarkView.getText().toString();
					}
					showLoading();
					ApiClient.postGoods(postId, grapIds, remark, new ApiClient.ResultCallback() {
						@Override
						public void onSuccess(String response) {
							hideLoading();
							// Compared as an exact string, so only the literal {"status":200}
							// counts as success; any other text, even with extra fields or spaces,
							// gets the generic failure toast unless it is exactly the 201 form.
							if (response.equals("{\"status\":200}")) {
								Toast.makeText(getContext(), "下单成功", Toast.LENGTH_SHORT).show();
								getActivity().setResult(Activity.RESULT_OK);
								getActivity().finish();
							} else if (response.equals("{\"status\":201}")) {
								Toast.makeText(getContext(), "地址不存在,下单失败", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getContext(), "下单失败", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onError(Throwable error) {
							hideLoading();
							Toast.makeText(getContext(), R.string.error_get_data_failed, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

		});

		TextView postLimitV = findView(R.id.text_postLimit);
		// -1 in AppContext means no value is set, so the defaults apply.
		if (AppContext.postLimit != -1) {
			postLimit = AppContext.postLimit;
		} else {
			postLimit = 2;
		}
		postLimitV.setText("(" + postLimit + ")只起送");

		TextView postPriceV = findView(R.id.post_price_number);
		if (AppContext.postPrice != -1) {
			postPrice = AppContext.postPrice;
		} else {
			postPrice = 30;
		}
		postPriceV.setText(postPrice + "个娃娃币");
		// A free delivery hides the price label.
		if(postPrice == 0){
			postPriceV.setVisibility(View.GONE);
		}
		final TextView coinView = findView(R.id.my_wawa_coin);
		ApiClient.fetchGoldCount(new ApiClient.ResultCallback() {
			@Override
			public void onSuccess(String response) {
				// Any parse failure is swallowed, leaving coinBalance and the label unchanged.
				try {
					if (!TextUtils.isEmpty(response)) {
						JSONObject jsonObj = JSON.parseObject(response);
						coinBalance = jsonObj.getIntValue("gold");
						coinView.setText("当前我的娃娃币:" + coinBalance + "个");
					}
				} catch (Throwable e) {}
			}

			@Override
			public void onError(Throwable error) {
				Toast.makeText(getContext(), R.string.error_get_data_failed, Toast.LENGTH_SHORT).show();
			}
		});

		showLoading();
		ApiClient.fetchUserAddress(new ApiClient.ResultCallback() {
			@Override
			public void onSuccess(String response) {
				hideLoading();
				try {
					JSONArray addressList = new org.json.JSONObject(response).getJSONArray("data");
					for(int i = 0 ; i < addressList.length(); i++){
						org.json.JSONObject addressObject = addressList.getJSONObject(i);
						// isDefault is compared as the string "1"; a match sets the fields and
						// throws, so the catch below skips the first-entry fallback.
						if(addressObject.getString("isDefault").equals("1")){
							postId = addressObject.getString("postId");
							postName = addressObject.getString("postName");
							postPhone = addressObject.getString("postPhone");
							postAddress = addressObject.getString("postAddress");
							// leaves the parsing once the default address is found
							throw new JSONException("MyException");
						}
					}
					// Reached only when no entry is default, or when the loop exits normally; an
					// empty list leaves all four fields as they were. A missing key in any entry
					// also throws and skips this block.
					if(addressList.length() > 0){
						org.json.JSONObject addressObject =  addressList.getJSONObject(0);
						postId = addressObject.getString("postId");
						postName = addressObject.getString("postName");
						postPhone = addressObject.getString("postPhone");
						postAddress = addressObject.getString("postAddress");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// An empty postName is taken to mean no address is on file.
				if(TextUtils.isEmpty(postName)){
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					builder.setTitle(R.string.system_info);
					builder.setMessage(R.string.confirm_you_address);
					builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UIHelper.startPage(getActivity(), SimpleBackPage.EDITADDRESS);
						}
					});
					builder.setNegativeButton(R.string.dialog_cancle, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					// Not cancelable, so the dialog closes only through its two buttons; cancel
					// just leaves the screen without an address.
					builder.setCancelable(false);
					builder.show();
				}else{
					showAddress();
				}
			}

			@Override
			public void onError(Throwable error) {
				hideLoading();
				Toast.makeText(getContext(),R.string.error_get_data_failed,Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Copies the four address fields into the views and makes address and phone visible; used
	 * after the fetch finds an address and after a chosen address comes back.
	 */
	final void showAddress(){
		addressView.setVisibility(View.VISIBLE);
		addressView.setText(postAddress);
		nameView.setText(postName);
		phoneView.setVisibility(View.VISIBLE);
		phoneView.setText(postPhone);
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 returns a chosen address, with its id under the key "postID"; request 2
		// returns the edited text under "remark".
		switch (requestCode){
			case 1:
				if(resultCode == Activity.RESULT_OK){
					postId = data.getStringExtra("postID");
					postName = data.getStringExtra("postName");
					postPhone = data.getStringExtra("postPhone");
					postAddress = data.getStringExtra("postAddress");
					showAddress();
				}
				break;
			case 2:
				if(resultCode == Activity.RESULT_OK){
					String remark = data.getStringExtra("remark");
					// Once the placeholder is replaced, the submit handler sends this text as the
					// remark.
					remarkView.setText(remark);
				}
				break;
		}
	}

	@Override
	public final boolean onBackPressed() {
		// Set before the default back handling so the caller receives RESULT_CANCELED when the
		// user leaves by back.
		getActivity().setResult(Activity.RESULT_CANCELED);
		return super.onBackPressed();
	}
}
