/*
 * Shows one car-finance product's details from data AppDataStore already holds: the first row of
 * the stored product bean and the stored investment-record bean. onCreate injects views, wires
 * clicks and then fills the fields. Confirm opens InvestConfirmActivity with the product id and
 * the type "carfinancial", and the record link opens the record list. loadCarLoanRecord fetches
 * records over HTTP and passes the JSON to handleRecordResponse. That method stores a non-empty
 * result and opens the list. A 401 error clears the saved login and opens LoginActivity.
 */
package com.cynetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cynetia.R;
import com.cynetia.base.BaseAplication;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.bean.ProductListCarFinancialInvestRecorBean;
import com.cynetia.bean.ProductListCarFinancialSinglenessBean;
import com.cynetia.bean.UserInfo;
import com.cynetia.constant.AppConfig;
import com.cynetia.data.AppDataStore;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.NetworkUtils;
import com.cynetia.utils.PreferencesHelper;
import com.cynetia.utils.StringUtils;
import com.cynetia.utils.ToastUtils;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 
 * 车金融详情类
 * 
 */
public class ProductListCarFinancialTetalDetails extends SwipeBackActivity {

	// 理解项目
	@ViewInject(R.id.tv_product_list_car_finanacial_understand_project)
	private TextView understandProjectText;
	// 投资记录
	@ViewInject(R.id.tv_product_list_car_finanacial_invest_record)
	private TextView investRecordLink;
	// 募集期
	@ViewInject(R.id.tv_product_list_car_finanacial_hint2)
	private TextView collectPeriodText;
	// 截止日期
	@ViewInject(R.id.tv_product_list_car_finanacial_hint4)
	private TextView collectOverDateText;
	// 标题返回箭头
	@ViewInject(R.id.tv_title_arrows)
	private TextView backArrow;
	// 标题
	@ViewInject(R.id.tv_title)
	private TextView titleView;
	// 年化率
	@ViewInject(R.id.tv_product_list_car_financial_year_nunmber)
	private TextView yearRateText;
	// 项目总额
	@ViewInject(R.id.tv_product_list_car_finanacial_total_sum)
	private TextView totalSumText;
	// 项目剩余
	@ViewInject(R.id.tv_product_list_car_finanacial_residue)
	private TextView residueText;
	// 确认
	@ViewInject(R.id.bt_product_list_car_finanacial_Confirm)
	private TextView confirmButton;
	// 投资个数框
	@ViewInject(R.id.et_product_list_car_finanacial_input_num)
	private EditText inputNum;
	// 自动计算投资金额框
	@ViewInject(R.id.et_product_list_car_finanacial_input_date)
	private EditText inputDate;
	// 投资人数
	@ViewInject(R.id.tv_product_list_car_finanacial_invest_number2)
	private TextView investNumberText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_list_car_financial_detail_activity);
		x.view().inject(this);
		initPlaceholder();

		// 标题点击事件
		addClick();
		// 加载日期等
		addData();
	}

	private void addClick() {
		backArrow.setOnClickListener(clickListener);
		// Rows.get(0) requires the stored product bean to be present with at least one row; an
		// empty list throws here. Any status other than "2" leaves confirm with no listener, so it
		// only turns gray and taps do nothing.
		if ("2".equals(AppDataStore.getInstance().getCarFinancialSingleness().Rows.get(0).status)) {
			confirmButton.setOnClickListener(clickListener);

		} else {
			confirmButton.setBackgroundResource(R.color.gray2);
		}
		understandProjectText.setOnClickListener(clickListener);
		investRecordLink.setOnClickListener(clickListener);
	}

	private void addData() {
		titleView.setText(getResources().getString(
				R.string.product_car_financial));
		ProductListCarFinancialSinglenessBean detailBean = AppDataStore
				.getInstance().getCarFinancialSingleness();
		ProductListCarFinancialInvestRecorBean recordBean = AppDataStore
				.getInstance().getCarFinancialInvestRecord();
		// 年化率
		double yearRate = BigDecimal.valueOf(Double.parseDouble(detailBean.Rows.get(0).yield))
				.movePointRight(2).doubleValue();
		// yield is read as a decimal fraction and moved two places right by BigDecimal, so "0.085"
		// becomes 8.5. The conversion avoids binary rounding such as 8.500000000000002 that
		// multiplying the double by 100 could show. Concatenating with "" turns it into text.
		yearRateText.setText("" + yearRate);
		// 总额
		totalSumText.setText(detailBean.Rows.get(0).amount);
		// 剩余额
		residueText.setText(detailBean.Rows.get(0).reamount);
		// 投资人数
		if (StringUtils.isBlank(recordBean)) {
			investNumberText.setText("0");
			// This must come after addClick, because setOnClickListener makes a view clickable
			// again. In the order used here, a blank record bean leaves the record link
			// unclickable with an investor count of "0".
			investRecordLink.setClickable(false);
		} else {
			investNumberText.setText(recordBean.Total);
		}
		// 募集期
		collectPeriodText.setText(detailBean.Rows.get(0).collectPeriod);
		// 截止日期
		collectOverDateText.setText(detailBean.Rows.get(0).collectOverDate);
		// 监听输入框内容改变
		inputNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtils.isEmpty2(inputNum.getText().toString())) {
					inputDate.setText("");

				} else {
					inputDate.setText("");

				}
			}
		});
	}

	private void initPlaceholder() {
	}

	/** 标题点击事件 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The intent is created before the switch so the record and confirm cases can fill it.
			// The back case ignores it.
			Intent intent = new Intent();
			switch (v.getId()) {
			// 投资记录
			case R.id.tv_product_list_car_finanacial_invest_record:
				// 加载投资记录
				intent.setClass(ProductListCarFinancialTetalDetails.this,
						ProductListCarFinancialInvestRecordActivity.class);
				startActivity(intent);
				break;

			// 确认
			case R.id.bt_product_list_car_finanacial_Confirm:
				// 确认 ----投资确认页面
				intent.putExtra(
						"productID",
						AppDataStore.getInstance()
								.getCarFinancialSingleness().Rows.get(0).id);
				// The product id is read again from row 0 of the stored bean at click time, and it
				// is sent together with the type tag that tells the confirm screen which product
				// kind this is.
				intent.putExtra("productType", "carfinancial");
				intent.setClass(ProductListCarFinancialTetalDetails.this,
						InvestConfirmActivity.class);
				startActivity(intent);
				break;
			// In a Java switch the position of default does not matter, so the tv_title_arrows
			// case below still matches its own ID.
			default:
				break;
			// 标题返回按钮
			case R.id.tv_title_arrows:
				finish();
				break;
			}
		}

	};

	protected void loadCarLoanRecord(String is) {
		// With no network no request is sent, and a one-button dialog shows the network-exception
		// text instead.
		if (!NetworkUtils.isNetworkAvailable()) {
			DialogHelper.showOneButtonFinishDialog(
					getResources().getString(R.string.network_exception), null);
		} else {
			// The request carries the access token, the record id passed in as is, and the phone
			// type, IMEI, maker, channel and app version from UserInfo.
			RequestParams params = new RequestParams(AppConfig.BASE_URL
					+ "/app/appcar_findCarLoanRecord.action");
			params.addBodyParameter("access_token", UserInfo.getInstance()
					.getAccess_token());
			params.addBodyParameter("id", is);
			params.addBodyParameter("phoneType", UserInfo.getInstance()
					.getPhoneType());
			params.addBodyParameter("imei", UserInfo.getInstance().getImei());
			params.addBodyParameter("manufacturersType", UserInfo
					.getInstance().getManufacturersType());
			params.addBodyParameter("channel", UserInfo.getInstance()
					.getChannel());
			params.addBodyParameter("appversion", UserInfo.getInstance()
					.getAppVersion());
			x.http().get(params,
					new Callback.CommonCallback<String>() {

						@Override
						public void onSuccess(String result) {
							// 关闭加载对话框
							DialogHelper.dismissDialog();
							// 处理数据
							try {
								// A parse failure or any exception thrown by handleRecordResponse
								// is only printed, so in that case the user gets no message after
								// the dialog closes.
								JSONObject json = new JSONObject(result);
								handleRecordResponse(json);
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							String message = getResources().getString(
									R.string.network_exception);
							HttpException exception = null;
							// Stays 0 for failures that are not HttpException.
							int errorCode = 0;
							// Only an HttpException supplies a status code and a server message.
							// Any other failure keeps the generic network text and code 0, which
							// leads to the dialog branch below.
							if (ex instanceof HttpException) {
								exception = (HttpException) ex;
								errorCode = exception.getCode();
								message = exception.getMessage();
								exception.getResult();
							}
							// 关闭加载对话框
							DialogHelper.dismissDialog();
							// 如果没有认证
							if (401 == errorCode) {
								// 清除SharedPreferences缓存
								PreferencesHelper sp = new PreferencesHelper();
								// 根据token的key将token清除
								sp.clearAll("client_access_token");
								// SharedPreferences判断是否为已登录状态清空
								sp.removeKey("local_shared_file", "islogin");
								// 清除SharedPreferences用户头像缓存
								sp.removeKey("user_image_file",
										AppConfig.USER_IMAGE_KEY);
								// 清除SharedPreferences中存储的手机号
								sp.removeKey("local_shared_file", "userPhone");
								// 清除SharedPreferences密码
								sp.removeKey("local_shared_file", "password");
								// 改变登录状态变量
								BaseAplication.getInstance().setLoggedIn(false);
								// 清除UserInfo
								UserInfo.getInstance().setUserImage(null);
								UserInfo.getInstance().setUserPhone(null);
								UserInfo.getInstance().setAccess_token(null);
								// 登录失效后，手势密码无效
								BaseAplication.getInstance().getLockView()
										.clearGesturePassword();
								// After the token, login flag, avatar, phone, password and gesture
								// password are cleared, the login screen is launched. The
								// application's current activity is used as the intent context.
								// This screen calls no finish, so it stays on the back stack.
								Intent intent = new Intent();
								intent.setClass(BaseAplication.getInstance()
										.getCurrentActivity(),
										LoginActivity.class);
								startActivity(intent);
							} else {
								// Every non-401 failure ends here, including non-HTTP ones, and
								// its message is shown in a one-button dialog.
								DialogHelper.showOneButtonFinishDialog(message,
										null);
							}
						}

						@Override
						public void onCancelled(Callback.CancelledException cex) {
						}

						@Override
						public void onFinished() {
						}

					});
		}
	}

	/**
	 * optString gives "" when Rows is absent, and when isEmpty2 treats that text as empty only a
	 * toast appears. Otherwise Gson maps the whole JSON onto the record bean. success must be the
	 * exact string "true" and Total must differ from "0" for the bean to be stored and the list to
	 * open. Each other case shows the no-data dialog.
	 */
	protected void handleRecordResponse(JSONObject json) throws Exception {
		// 判断数据结果是否为空
		if (StringUtils.isEmpty2(json.optString("Rows"))) {
			ToastUtils.showToast(getResources().getString(R.string.not_data));
		} else {
			Gson gson = new Gson();
			ProductListCarFinancialInvestRecorBean bean = gson.fromJson(
					json.toString(), ProductListCarFinancialInvestRecorBean.class);
			// 判断返回的是否为真：true表示请求为真---成功
			if ("true".equals(bean.success)) {
				if ("0".equals(bean.Total)) {
					DialogHelper.showOneButtonFinishDialog(
							getResources().getString(R.string.not_chect_data),
							null);
				} else {

					// 放到数据存储中
					AppDataStore.getInstance().setCarFinancialInvestRecord(
							bean);
					// The bean is stored first because the record screen builds its adapter from
					// AppDataStore in onCreate.
					Intent intent = new Intent();
					intent.setClass(this,
							ProductListCarFinancialInvestRecordActivity.class);
					startActivity(intent);
				}
			} else {
				DialogHelper.showOneButtonFinishDialog(
						getResources().getString(R.string.not_chect_data), null);
			}
		}
	}

}
