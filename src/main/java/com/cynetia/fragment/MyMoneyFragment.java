/*
 * Drives the wallet tab: it builds the view, then loads the user's details and, only after those
 * succeed, the account amounts, and it hands the user off to other screens. onCreateView injects
 * the views, shows a progress dialog and starts loadUserDetails, which leads to
 * onUserDetailsLoaded, addClick, loadAccountInfo and onAccountInfoLoaded in turn; each step runs
 * only while the host MainActivity still has index 2 selected. The amount strings filled by
 * onAccountInfoLoaded are cached in fields and passed as extras to the statistics and withdraw
 * screens. For recharge, actionType chooses the dialog text and the request, inputAmount carries
 * the typed text into submitRecharge or submitWithdraw, and the server's reply fields go to the
 * application's SDK object. Picking an avatar runs from the popup through onActivityResult and
 * ClipActivity to uploadAvatar.
 */
package com.cynetia.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynetia.MainActivity;
import com.cynetia.R;
import com.cynetia.activity.AccountIntroActivity;
import com.cynetia.activity.BandWithdrawCashActivity;
import com.cynetia.activity.MoreActivityCenterList;
import com.cynetia.activity.MoreMessageNotice;
import com.cynetia.activity.MyMoneyAccountCenterActitity;
import com.cynetia.activity.MyMoneyAssetStatisticsActivity;
import com.cynetia.activity.MyMoneyCertificationActivity;
import com.cynetia.activity.MyMoneyDealRecordActivity;
import com.cynetia.activity.MyMoneyInviteFriendActivity;
import com.cynetia.activity.MyMoneyRedPacket;
import com.cynetia.activity.MyMoneyReturnedQueryActivity1;
import com.cynetia.data.AppDataStore;
import com.cynetia.base.BaseAplication;
import com.cynetia.base.BaseActivity;
import com.cynetia.base.BaseFragment;
import com.cynetia.bean.MyMoneyUserDataBean;
import com.cynetia.bean.UserInfo;
import com.cynetia.constant.AppConfig;
import com.cynetia.customview.lockview.upLoadUserImage.com.byl.clipheadphoto.ClipActivity;
import com.cynetia.utils.ApiRequest;
import com.cynetia.utils.BitmapUtil;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.FontManager;
import com.cynetia.utils.ImageOptions;
import com.cynetia.utils.NetworkUtils;
import com.cynetia.utils.NumberFormatUtils;
import com.cynetia.utils.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的钱
 * 
 */
public class MyMoneyFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	

	// 操作类型：0 充值，1 提现
	private int actionType = -1;

	@ViewInject(R.id.tv_my_money_fund_manage_account_balance)
	private TextView fundAccountBalanceView;
	@ViewInject(R.id.tv_my_money_fund_asset)
	private TextView fundAssetView;
	@ViewInject(R.id.bt_my_money_recharge)
	private TextView rechargeButton;
	@ViewInject(R.id.bt_my_money_withdraw)
	private TextView withdrawButton;
	@ViewInject(R.id.rl_my_wealth_item_1)
	private RelativeLayout item1Layout;
	@ViewInject(R.id.rl_my_wealth_item_2)
	private RelativeLayout item2Layout;
	@ViewInject(R.id.rl_my_wealth_item_asset)
	private RelativeLayout assetItemLayout;
	@ViewInject(R.id.rl_my_wealth_item_3)
	private LinearLayout item3Layout;
	@ViewInject(R.id.rl_my_wealth_item_4)
	private RelativeLayout item4Layout;
	@ViewInject(R.id.rl_my_wealth_item_5)
	private RelativeLayout item5Layout;
	@ViewInject(R.id.rl_my_wealth_item_6)
	private RelativeLayout item6Layout;
	@ViewInject(R.id.tv_my_wealth_item_pic_6)
	private TextView item6IconView;
	@ViewInject(R.id.tv_my_wealth_item_writing_6)
	private TextView item6TextView;

	/**
	 * Pull-to-refresh calls onRefresh; the spinner is stopped by the account-info callbacks, by
	 * onError2 of the user-details request and by onPause.
	 */
	@ViewInject(R.id.refresh_root)
	private SwipeRefreshLayout refreshLayout;
	

	@ViewInject(R.id.ll_my_money_fragment_bottom)
	private LinearLayout bottomLayout;
	@ViewInject(R.id.ll_more_message_notice_title)
	private LinearLayout titleLayout;

	/**
	 * Shown only once account info has loaded and been displayed.
	 */
	@ViewInject(R.id.tv_my_money_out_item_separator)
	private LinearLayout separatorLayout;

	@ViewInject(R.id.profile_image)
	private CircleImageView avatarImageView;
	@ViewInject(R.id.tv_my_wealth_phone)
	private TextView phoneTextView;
	@ViewInject(R.id.tv_my_wealth_authenticating)
	private TextView authenticatingTextView;
	@ViewInject(R.id.tv_ensure_realname)
	private TextView realnameTextView;
	@ViewInject(R.id.tv_ensure_realname_item)
	private TextView realnameItemTextView;
	@ViewInject(R.id.ll_ensure_realname)
	private LinearLayout realnameLayout;
	@ViewInject(R.id.ll_my_money_fund_manage_account_balance)
	// 资产显示
	private LinearLayout balanceLayout;

	/**
	 * Recorded from DisplayMetrics in onCreateView; setupViewDialog sizes its dialog from
	 * AppConfig.screenWidth, not from these.
	 */
	int screenWidth;
	int  screenHeight;


	/**
	 * Kept across onCreateView calls so that returning to the tab reuses the built view instead of
	 * inflating it again.
	 */
	private View rootView;

	private Boolean initialFlag = true;
	private LayoutInflater layoutInflater;
	private TextView albumsView;
	private LinearLayout cancelView;
	/**
	 * Created on first use in showPopupWindow and reused afterwards, so initPop binds its buttons
	 * only once.
	 */
	private PopupWindow popupWindow;

	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult; the pick and
	 * take results both lead to a CROP_PHOTO_REQUEST from ClipActivity.
	 */
	public static final int PICK_PHOTO_REQUEST = 0;
	public static final int TAKE_PHOTO_REQUEST = 1;
	public static final int CROP_PHOTO_REQUEST = 2;
	/**
	 * Joined by plain concatenation in the TAKE_PHOTO_REQUEST branch, so the directory must end
	 * with a path separator.
	 */
	private String photoDirectory;
	private String photoFileName;
	private String imagePath;
	private TextView titleTextView;
	/**
	 * Set only by showAmountDialog; setupViewDialog declares its own local EditText with this
	 * name, so the recharge dialog's input is never stored here.
	 */
	private EditText inputEditText;
	/**
	 * Raw text from whichever dialog was confirmed; submitRecharge and submitWithdraw send it as
	 * the amount, so it must be set before either runs.
	 */
	private String inputAmount;
	/**
	 * Changed only for userType "1" or "0"; any other value keeps the previous state.
	 */
	private boolean isSalesman = false;
	/**
	 * Becomes true only at the end of onAccountInfoLoaded; while false, each onCreateView rebuilds
	 * the view and requests the data again.
	 */
	private Boolean userInfoLoaded = false;

	/**
	 * These defaults show until the first account-info reply, which overwrites every one of them
	 * from the parsed bean.
	 */
	String reAmount = "0.00";// 账户余额
	String userAssert = "0.00";// 账户资产
	String productAssert = "0.00";// 基金资产
	public String vouchers = "0.00";// 可用现金券
	public String sumPayAmount = "0.00"; // 累计交易额
	public String sumShouldAmount = "0.00";// 累计收益
	public String invite = "0.00"; // 累计邀请奖励
	public String earnAmount = "0.00"; // 最近一次收益 加息券收益
	@ViewInject(R.id.tv_my_money_account_asset)
	private TextView accountAssetView;
	@ViewInject(R.id.rl_mymoney_fragment_root)
	private TextView rootTextView;
	
	/**
	 * The dpi value picks which layout onCreateView inflates.
	 */
	float screenDensity;
	int screenDensityDpi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Inflates and wires the view only when needed, then always adjusts the title height before
	 * returning the cached or new root.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// 获取当前显示器的宽高
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// 像素密度
		screenDensity = dm.density;
		// 像素浓度
		 screenDensityDpi = dm.densityDpi;
		// One-shot flag: it is cleared here, so only the next view creation after it is set
		// discards the cached view.
		if(AppConfig.resetMyMoneyView){
			rootView = null;
			AppConfig.resetMyMoneyView = false;
		}
		// Example: on the first visit rootView is null and the view is built; after a full load
		// userInfoLoaded is true and a later visit reuses it; if a request failed, userInfoLoaded
		// is still false and the view is rebuilt.
		if (rootView == null||!userInfoLoaded) {
			 // Screens reporting exactly 440 or 560 dpi get the alternate layout; every other
			 // density uses the default one.
			 if(screenDensityDpi==DisplayMetrics.DENSITY_440 || screenDensityDpi==DisplayMetrics.DENSITY_560){
	        		rootView  = inflater.inflate(R.layout.mi_my_money_fragment1, null);
	        	}else{
	        		rootView  = inflater.inflate(R.layout.my_money_fragment1, null);
	        		
	        	}
			// Injection has to come before initEmpty and initView, because initView sets listeners
			// on the injected views.
			x.view().inject(this, rootView);
			initEmpty();
			initView();
			// The dialog is dismissed by the request callbacks, by onAccountInfoLoaded, or by
			// onStop if the user leaves first.
			DialogHelper.showProcessDialog();
			loadUserDetails();
		}
		((BaseActivity) getActivity()).adjustTitleHeight(titleLayout);
		return rootView;
	}

	/**
	 * Loads the user's details.
	 */
	public void loadUserDetails() {
		// Starts the load chain; on success onUserDetailsLoaded runs, which then starts
		// loadAccountInfo, so the amounts are never requested when this call fails.
		ApiRequest.postAuthenticated(new RequestParams(AppConfig.BASE_URL+ "/app/appacc_userDetails.action"),new ApiRequest.RequestCallback() {

			@Override
			public void onSuccess2(JSONObject json) {
				// If the user has switched away from tab index 2, the reply is dropped and only
				// the dialog is closed; the cast requires the host to be MainActivity.
				if (((MainActivity) getActivity()).getSelectedIndex() != 2)
					DialogHelper.dismissDialog();
				else
					onUserDetailsLoaded(json);
			}

			@Override
			public void onProgress(long total, long current,boolean isUploading) {
			}
			

			@Override
			public void onFinished2() {
				// Runs initView again after every attempt; its setters only reapply the same
				// listeners, colors and fonts.
				DialogHelper.dismissDialog();
				initView();
			}

			@Override
			public void onError2(HttpException exception) {
				// A null exception fails the instanceof test, so code stays 0 and no redirect
				// happens.
				int code = 0;
				if (exception instanceof HttpException) { // 网络错误
					code = exception.getCode();
				}
				DialogHelper.dismissDialog();
				refreshLayout.setRefreshing(false);
				// An expired session (401) sends the user back to the home tab by clicking its
				// radio button.
				if (401 == code) { // 会话过期
					((MainActivity) getActivity()).getHomeRadioButton()
							.performClick();
				}
			}

			@Override
			public void onNoNetwork() {
			}
		});
	}

	/**
	 * Must run after isSalesman is set, because the sixth item's look and clickability depend on
	 * it; the other listeners are attached only after a successful user-details load.
	 */
	private void addClick() {
		rechargeButton.setOnClickListener(mainClickListener);// 充值
		withdrawButton.setOnClickListener(mainClickListener);// 提现
		item1Layout.setOnClickListener(mainClickListener);// 回款查询
		item2Layout.setOnClickListener(mainClickListener);// 交易记录
		assetItemLayout.setOnClickListener(mainClickListener);// 资产统计
		balanceLayout.setOnClickListener(mainClickListener);// 资产显示
		item3Layout.setOnClickListener(mainClickListener);// 账户中心
		item4Layout.setOnClickListener(mainClickListener);// 红包
		item5Layout.setOnClickListener(mainClickListener);// 活动

		/* 销售专员 */
		if (isSalesman) {
			/* 返佣 */
			item6IconView
					.setBackgroundResource(R.drawable.my_wealth_invite_friends);
			item6TextView.setText("邀请好友");
			item6TextView.setTextColor(Color.parseColor("#565656"));
			// For a salesman the sixth item opens the invite screen; otherwise the row is made
			// unclickable, which also stops a listener attached by an earlier load from receiving
			// taps.
			item6Layout.setOnClickListener(mainClickListener);// 邀请好友
			item6Layout.setClickable(true);
		} else {
			/* 敬请期待 */
			item6IconView.setBackgroundResource(R.drawable.stay_tuned);
			item6TextView.setText("敬请期待");
			item6TextView.setTextColor(Color.parseColor("#c8c8c8"));
			item6Layout.setClickable(false);
		}

	}

	/**
	 * Inflates and binds the popup only on the first call; the display settings are reapplied on
	 * each call, and parent serves only as the anchor for showAtLocation at the bottom of the
	 * screen.
	 */
	private void showPopupWindow(View parent) {
		if (popupWindow == null) {
			View view = layoutInflater.inflate(R.layout.pop_select_photo, null);

			// The height comes from a dimension resource; the width spans the parent.
			int height = (int) getResources().getDimension(
					R.dimen.popupwindow_height);
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					height, true);

			initPop(view);
		}
		popupWindow
				.setAnimationStyle(android.R.style.Animation_InputMethod);// 设置进入退出动画
		popupWindow.setFocusable(true);// 设置pop获得焦点，true为设置pop可点击
		popupWindow.setOutsideTouchable(true);// 点击pop外部可关闭
		// A background drawable is set so that the outside-touch setting can close the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置Pop的背景
		popupWindow // 输入法弹出时调整布局
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 显示Pop
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 初始化Pop控件及其点击事件
	 */
	public void initPop(View pop) {
		// Binds the popup's two buttons; both close the popup, and only the album button starts an
		// activity.
		albumsView = (TextView) pop.findViewById(R.id.albums);
		cancelView = (LinearLayout) pop.findViewById(R.id.cancel);

		// 从文件中选择图片
		albumsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isFastClick filters out rapid repeated taps so the picker is not opened twice.
				if (!StringUtils.isFastClick()) {
					popupWindow.dismiss();
					Intent intent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					// The chosen image comes back through onActivityResult as PICK_PHOTO_REQUEST.
					startActivityForResult(intent, PICK_PHOTO_REQUEST);
				}
			}
		});

		// 取消
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!StringUtils.isFastClick()) {
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Results other than RESULT_OK are ignored; pick and take both forward a file path to
	 * ClipActivity, and its crop result is shown and uploaded.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity activity = getActivity();
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			/*
			 * 选择图片
			 */

			case PICK_PHOTO_REQUEST:
				if (data != null) {
					Uri uri = data.getData();
					//获取图片的路径
					String[] proj ={ MediaStore.Images.Media.DATA };  
					// Asks the media provider for the file path column of the chosen URI.
					Cursor cursor = getActivity().managedQuery(uri, proj, null, null, null);  
					if(!StringUtils.isBlank(cursor)) {
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
						cursor.moveToFirst();  
						imagePath = cursor.getString(column_index);  
					}else {
						if(uri.toString().startsWith("file:///")) {
							String uriStr = uri.toString();
							int index = uriStr.length();
							imagePath=uriStr.substring(7, index);
						} else {
							// Any other kind of URI leaves the switch without starting the crop
							// screen.
							break;
						}
					}
					// ClipActivity gets the source path in the "path" extra and returns the
					// cropped file's path under the same key.
					Intent startIntent = new Intent(getActivity(),
							ClipActivity.class);
					startIntent.putExtra("path", imagePath);
					this.startActivityForResult(startIntent,
							CROP_PHOTO_REQUEST);
				}
				break;
			/*
			 * 拍摄
			 */
			case TAKE_PHOTO_REQUEST: {
				// The thumbnail bitmap is read but not used; the crop input is the file path built
				// below.
				if (data != null && data.hasExtra("data")) {
					Bitmap bitmap = data.getParcelableExtra("data");
				}
				imagePath = photoDirectory + photoFileName;
				Uri.fromFile(new File(imagePath));
				Intent startIntent = new Intent(getActivity(),
						ClipActivity.class);
				startIntent.putExtra("path", imagePath);
				this.startActivityForResult(startIntent,
						CROP_PHOTO_REQUEST);
				break;
			}
			/*
			 * 裁剪图片
			 */
			case CROP_PHOTO_REQUEST:
				// Reads the cropped file's path, shows it at once as a preview, then uploads it.
				String path = data.getStringExtra("path");

				avatarImageView.setImageBitmap(BitmapUtil.decodeFile(path));

				/* 上传头像 */
				uploadAvatar(path);
				break;

			default:
				break;
			}
		}
	}

	// 上传用户头像
	private void uploadAvatar(final String imagePath) {
		// The access token is sent both in the query string and as a body field.
		String accessToken = UserInfo.getInstance().getAccess_token();
		RequestParams params = new RequestParams(AppConfig.BASE_URL
				+ "/app/appacc_changePic.action?access_token=" + accessToken);
		// xUtils 3.8 sends a file only in a multipart body; otherwise it would send the file's path as text
		params.setMultipart(true);
		// The file part is named "picFile1" with a null content type.
		params.addBodyParameter("picFile1", new File(imagePath), null);
		params.addBodyParameter("access_token", accessToken);
		x.http().post(params, new Callback.CommonCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				// A refused picture still comes back as 200, with "success" false.
				if (!result.optBoolean("success")) {
					onError(null, false);
					return;
				}
				// Storing the local path and clearing the remote address makes loadAvatar decode
				// the local file from now on.
				UserInfo.getInstance().setUserImage(imagePath);
				UserInfo.getInstance().setUserImageAdrees(null);
				// onResume has shown the old avatar meanwhile.
				loadAvatar();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Nothing in UserInfo has changed here, so loadAvatar puts back the previous
				// avatar in place of the preview set in onActivityResult.
				loadAvatar();
				DialogHelper.showOneButtonFinishDialog("头像上传失败", null);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * One listener serves every tappable view on the screen and dispatches on the view id; a fresh
	 * Intent is made for each accepted click.
	 */
	View.OnClickListener mainClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!StringUtils.isFastClick()) {
				Intent intent = new Intent();
				switch (v.getId()) {
				case R.id.profile_image:
					// Asks for confirmation first; phoneTextView serves only as the anchor for the
					// popup.
					DialogHelper.showTwoButtonDialog(getActivity(),
							"需要设置头像吗？", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									showPopupWindow(phoneTextView);
								}

							}, null);
					break;

				case R.id.bt_my_money_recharge:
					// Unverified users get the certification prompt instead of the amount dialog.
					if (!BaseAplication.getInstance().isRealNameVerified()) {
						showCertificationPrompt();
						break;
					}
					// actionType is set before showInputDialog because setupViewDialog reads it
					// for the hints and the confirm handler reads it to choose the request.
					actionType = 0;
					showInputDialog(getActivity(), "请输入充值金额", null, null);

					break;

				case R.id.bt_my_money_withdraw:
					if (!BaseAplication.getInstance().isRealNameVerified()) {
						showCertificationPrompt();
						break;
					}
					// Withdraw goes straight to a separate screen, passing the cached balance and
					// the operation code 1.
					actionType = 1;
					intent.setClass(getActivity(),
							BandWithdrawCashActivity.class);// 提现
					intent.putExtra("reAmount", reAmount);
					intent.putExtra("operate", actionType);
					startActivity(intent);
					break;

				case R.id.rl_my_wealth_item_1:
					intent.setClass(getActivity(),
							MyMoneyReturnedQueryActivity1.class);// 回款查询
					startActivity(intent);
					break;

				case R.id.rl_my_wealth_item_2:
					intent.setClass(getActivity(), MyMoneyDealRecordActivity.class);// 交易记录
					startActivity(intent);
					break;

				// Sends the same eight cached amounts as the balance-area case below; the two must
				// stay in step.
				case R.id.rl_my_wealth_item_asset:
					intent.setClass(getActivity(),
							MyMoneyAssetStatisticsActivity.class);// 资产统计
					intent.putExtra("reAmount", reAmount);
					intent.putExtra("userAssert", userAssert);
					intent.putExtra("productAssert", productAssert);
					intent.putExtra("invite", invite);
					intent.putExtra("vouchers", vouchers);
					intent.putExtra("sumPayAmount", sumPayAmount);
					intent.putExtra("sumShouldAmount", sumShouldAmount);
					intent.putExtra("earnAmount", earnAmount);// 最近一次收益折算加息券
					startActivity(intent);
					break;

				case R.id.rl_my_wealth_item_3:
					intent.setClass(getActivity(),
							MyMoneyAccountCenterActitity.class);// 账户中心
					startActivity(intent);
					break;

				case R.id.rl_my_wealth_item_4:
					intent.setClass(getActivity(), MyMoneyRedPacket.class);// 红包
					startActivity(intent);
					break;

				case R.id.rl_my_wealth_item_5:
					intent.setClass(getActivity(), MoreActivityCenterList.class);//活动中心
					startActivity(intent);
					break;

				case R.id.rl_my_wealth_item_6:
					intent.setClass(getActivity(),
							MyMoneyInviteFriendActivity.class);// 邀请好友
					startActivity(intent);
					break;

				case R.id.ll_my_money_fund_manage_account_balance:
					// 资产显示
					intent.setClass(getActivity(),
							MyMoneyAssetStatisticsActivity.class);// 资产统计
					intent.putExtra("reAmount", reAmount);
					intent.putExtra("userAssert", userAssert);
					intent.putExtra("productAssert", productAssert);
					intent.putExtra("invite", invite);
					intent.putExtra("vouchers", vouchers);
					intent.putExtra("sumPayAmount", sumPayAmount);
					intent.putExtra("sumShouldAmount", sumShouldAmount);
					intent.putExtra("earnAmount", earnAmount);
					startActivity(intent);
					break;

				case R.id.ll_ensure_realname:// 实名认证
					intent.setClass(getActivity(),
							MyMoneyCertificationActivity.class);// 实名认证
					startActivity(intent);
					break;

				case R.id.tv_my_wealth_authenticating:// 用户认证头部视图里的按钮
					intent.setClass(getActivity(),
							MyMoneyCertificationActivity.class);// 实名认证
					startActivity(intent);
					break;


				case R.id.tv_home_page_left_option:
					intent.setClass(getActivity(), AccountIntroActivity.class);// 名词解释
					startActivityForResult(intent, 2);
					break;
				case R.id.ll_title_layout_user_icon:
					intent.setClass(getActivity(), AccountIntroActivity.class);// 名词解释
					startActivityForResult(intent, 2);
					break;
					

				case R.id.tv_home_page_right_option:
					intent.setClass(getActivity(), MoreMessageNotice.class);// 消息通知
					startActivity(intent);
					break;
					
				default:
					break;
				}
			}
		}
	};

	/**
	 * 资产统计和资产明细的点击事件
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		// Reads an Integer tag from the balance view inside the tapped row to choose the screen; a
		// row without that tag would fail on unboxing, and indexes 4 and above 5 do nothing.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (!StringUtils.isFastClick()) {
				Intent intent = new Intent();
				View balanceView = view
						.findViewById(R.id.tv_my_money_account_balance);
				int index = (Integer) balanceView.getTag();
				switch (index) {
				case 0:
					intent.setClass(getActivity(), MyMoneyRedPacket.class);// 红包
					startActivity(intent);
					break;

				case 1:
					intent.setClass(getActivity(),
							MyMoneyInviteFriendActivity.class);// 邀请好友
					startActivity(intent);
					break;

				case 2:
					intent.setClass(getActivity(),
							MyMoneyReturnedQueryActivity1.class);// 回款查询
					startActivity(intent);
					break;

				case 3:
					intent.setClass(getActivity(), MyMoneyDealRecordActivity.class);// 交易记录
					startActivity(intent);
					break;

				case 5:
					intent.setClass(getActivity(),
							MyMoneyAccountCenterActitity.class);// 账户中心
					startActivity(intent);
					break;

				default:
					break;
				}
			}
		}
	};

	/**
	 * AlertDialog version of the amount input; it checks for empty, non-numeric and non-positive
	 * input but applies no recharge minimum.
	 */
	private void showAmountDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(getActivity(),
						R.style.ErrorInfoThemeDialog));
		LayoutInflater inflater = LayoutInflater.from(getActivity());

		LinearLayout ll_dialog = (LinearLayout) inflater.inflate(
				R.layout.input_dialog, null);
		builder.setView(ll_dialog);
		builder.setCancelable(false);
		// Only actionType 0 gets the recharge title; any other value gets the withdraw title.
		if (actionType == 0) {
			builder.setTitle("请输入充值金额");
		} else {
			builder.setTitle("请输入提现金额");
		}
		inputEditText = (EditText) ll_dialog.findViewById(R.id.et_input_dialog);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				inputAmount = inputEditText.getText().toString();
				if (StringUtils.isEmpty2(inputAmount)) {
					DialogHelper.showOneButtonFinishDialog("输入不能为空", null);
				} else if (!StringUtils.isNumber(inputAmount) || Double.parseDouble(inputAmount) <= 0) {
					DialogHelper.showOneButtonFinishDialog("金额输入错误", null);

				} else {
					if (actionType == 0) {
						submitRecharge();
					} else if (actionType == 1) {
						submitWithdraw();
					}
				}
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * 提现
	 */
	private void submitWithdraw() {
		// The progress dialog shown here is closed in onWithdrawResponse.
		DialogHelper.showProcessDialog();
		RequestParams parms = new RequestParams(AppConfig.BASE_URL
				+ "/app/appbiz_withdraw.action");

		parms.addBodyParameter("draw", inputAmount);
		parms.addBodyParameter("requestType", "PFT0002");

		ApiRequest.postAuthenticated(parms, new ApiRequest.RequestCallback() {

			@Override
			public void onSuccess2(JSONObject json) {
				onWithdrawResponse(json);
			}

			@Override
			public void onProgress(long total, long current,
					boolean isUploading) {
			}

			@Override
			public void onFinished2() {
			}

			@Override
			public void onError2(HttpException e) {
				// The failure message appears only when the callback receives null.
				if (e == null) {
					DialogHelper.showOneButtonFinishDialog("提现失败，请稍后重试", null);
				}
			}

			@Override
			public void onNoNetwork() {
			}
		});
	}

	/**
	 * The reply's result is compared as text; optString turns a JSON boolean true into "true", so
	 * either form passes.
	 */
	private void onWithdrawResponse(JSONObject json) {
		DialogHelper.dismissDialog();
		if ("true".equals(json.optString("result"))) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("requestType", "PFT0002");
			params.put("requestId", json.optString("requestId"));
			params.put("merchantCode", json.optString("merchantCode"));
			params.put("userIdIdentity", json.optString("userIdIdentity"));
			params.put("sum", json.optString("sum"));
			params.put("payType", json.optString("payType"));
			params.put("subledgerList", json.optString("subledgerList"));
			// Only payType "0" forwards the main account fields; otherwise both keys are sent as
			// empty strings, and a missing key also reads as "".
			if ("0".equals(json.optString("payType"))) {
				params.put("mainAccountType", json.optString("mainAccountType"));
				params.put("mainAccountCode", json.optString("mainAccountCode"));
			} else {
				params.put("mainAccountType", "");
				params.put("mainAccountCode", "");
			}
			params.put("noticeUrl", json.optString("noticeUrl"));
			params.put("successReturnUrl", json.optString("successReturnUrl"));
			params.put("failReturnUrl", json.optString("failReturnUrl"));
			params.put("signature", json.optString("signature"));

			// The filled map and the host activity go to the object returned by getSdk(); the host
			// activity must also be an instance of the cast type, or a ClassCastException is
			// thrown.
			BaseAplication.getInstance()
					.getSdk()
					.a(params, getActivity(),
							getActivity(), (com.torsazo.b.b) getActivity());
		} else {
			DialogHelper.showOneButtonFinishDialog(json.optString("msg"), null);
		}
	}

	/**
	 * 充值
	 */
	private void submitRecharge() {

		// When no network is available, nothing is sent and the user sees no message.
		if (NetworkUtils.isNetworkAvailable()) {
			DialogHelper.showProcessDialog();
			RequestParams parms = new RequestParams(AppConfig.BASE_URL
					+ "/app/appbiz_recharge.action");

			parms.addBodyParameter("pay", inputAmount);
			parms.addBodyParameter("bankCode", "cz");
			parms.addBodyParameter("requestType", "PFT0001");
			// The "idfa" field carries the IMEI stored in UserInfo.
			parms.addBodyParameter("idfa", UserInfo.getInstance().getImei());
			ApiRequest.postAuthenticated(parms, new ApiRequest.RequestCallback() {

				@Override
				public void onSuccess2(JSONObject json) {
					onRechargeResponse(json);
				}

				@Override
				public void onProgress(long total, long current,
						boolean isUploading) {
				}

				@Override
				public void onFinished2() {
				}

				@Override
				public void onError2(HttpException e) {
					if (e == null) {
						DialogHelper.showOneButtonFinishDialog("充值失败，请稍后重试", null);
					}
				}

				@Override
				public void onNoNetwork() {
				}
			});
		}

	}

	/**
	 * Same mapping as onWithdrawResponse, plus the passThrough key; on failure it may also update
	 * the recharge minimum.
	 */
	private void onRechargeResponse(JSONObject json) {
		DialogHelper.dismissDialog();
		if ("true".equals(json.optString("result"))) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("requestType", "PFT0001");
			params.put("requestId", json.optString("requestId"));
			params.put("merchantCode", json.optString("merchantCode"));
			params.put("userIdIdentity", json.optString("userIdIdentity"));
			params.put("sum", json.optString("sum"));
			params.put("payType", json.optString("payType"));
			params.put("subledgerList", json.optString("subledgerList"));
			if ("0".equals(json.optString("payType"))) {
				params.put("mainAccountType", json.optString("mainAccountType"));
				params.put("mainAccountCode", json.optString("mainAccountCode"));
			} else {
				params.put("mainAccountType", "");
				params.put("mainAccountCode", "");
			}
			params.put("passThrough", json.optString("passThrough"));
			params.put("noticeUrl", json.optString("noticeUrl"));
			params.put("successReturnUrl", json.optString("successReturnUrl"));
			params.put("failReturnUrl", json.optString("failReturnUrl"));
			params.put("signature", json.optString("signature"));

			BaseAplication.getInstance()
					.getSdk()
					.a(params, getActivity(),
							getActivity(), (com.torsazo.b.b) getActivity());
		} else {

			DialogHelper.showOneButtonFinishDialog(json.optString("msg"), null);
			// The server's minimum is stored in AppConfig, where setupViewDialog shows and
			// enforces it; e.g. "100" sets 100, and a value optInt cannot read gives 0, which
			// turns the check off.
			if (!StringUtils.isEmpty2(json.optString("rechargeMin")))
				AppConfig.rechargeMin = json.optInt("rechargeMin");
		}
	}

	/**
	 * 提示用户认证弹窗
	 * 
	 */
	private void showCertificationPrompt(){
		// Confirming opens the certification screen; the second listener is null.
		DialogHelper.showTwoButtonDialog(getActivity(), getResources().getString(R.string.choose_certification), 
				new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), MyMoneyCertificationActivity.class);// 实名认证
						startActivity(intent);						
					}}, null);
	}
	private void initEmpty() {

	}

	/**
	 * 初始化视图显示
	 */
	private void initView() {
		// Called both from onCreateView and after each user-details request, so every setter here
		// must be safe to repeat.
		refreshLayout.setOnRefreshListener(this);
		layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		avatarImageView.setOnClickListener(mainClickListener);

		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		bottomLayout.setFocusable(false);

		FontManager.getInstance().applyFont(accountAssetView,
				fundAccountBalanceView, fundAssetView, phoneTextView);

	}

	@Override
	public void onRefresh() {
		// Restarts the whole load chain; the spinner stops in the request callbacks.
		loadUserDetails();
	}

	/**
	 * Saves the invite code and salesman state, then wires the clicks and starts the account
	 * request, so these steps follow each successful details reply.
	 */
	private void onUserDetailsLoaded(JSONObject userInfo) {
		String inviteCode = userInfo.optString("inviteCode");
		String userType = userInfo.optString("userType");

		if ("1".equals(userType)) {
			isSalesman = true;
		} else if ("0".equals(userType)) {
			isSalesman = false;
		}
		/* 保存至本地 */
		UserInfo.getInstance().setInviteCode(inviteCode);
		UserInfo.getInstance().setIsSalesman(isSalesman);

		/* 添加点击事件 */
		addClick();

		loadAccountInfo();

	}

	/**
	 * 加载账户信息
	 */
	private void loadAccountInfo() {
		// Second request of the chain, sent only after user details succeed.
		RequestParams params = new RequestParams(AppConfig.BASE_URL
				+ "/app/appacc_findUserAccount.action");

		ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {

			@Override
			public void onSuccess2(JSONObject json) {
				// Same tab check as loadUserDetails: off tab index 2 the reply is ignored.
				if (((MainActivity) getActivity()).getSelectedIndex() != 2)
					DialogHelper.dismissDialog();
				else
					onAccountInfoLoaded(json);
			}

			@Override
			public void onProgress(long total, long current,
					boolean isUploading) {
			}

			@Override
			public void onFinished2() {
				DialogHelper.dismissDialog();
				refreshLayout.setRefreshing(false);
			}

			@Override
			public void onError2(HttpException e) {
				DialogHelper.dismissDialog();
				refreshLayout.setRefreshing(false);
			}

			@Override
			public void onNoNetwork() {
			}
		});
	}

	/**
	 * Gson maps the reply's keys onto MyMoneyUserDataBean, which is stored in AppDataStore and
	 * copied into the amount fields used as extras.
	 */
	protected void onAccountInfoLoaded(JSONObject json) {
		refreshLayout.setRefreshing(false);
		DialogHelper.dismissDialog();
		Gson gson = new Gson();
		MyMoneyUserDataBean data = gson.fromJson(json.toString(),
				MyMoneyUserDataBean.class);
		AppDataStore.getInstance().setUserData(data);

		userAssert = data.userAssert;
		reAmount = data.reAmount;// 账户余额
		productAssert = data.productAssert;
		invite = data.invite;
		vouchers = data.vouchers;
		sumPayAmount = data.sumPayAmount;
		earnAmount = data.earnAmount;
		sumShouldAmount = data.sumShouldAmount;
		// 显示带分隔符且保留两位小数的数字
		accountAssetView.setText(NumberFormatUtils
				.toRoundedTwoDecimalString(userAssert));
		fundAccountBalanceView.setText(NumberFormatUtils
				.toRoundedTwoDecimalString(reAmount));
		fundAssetView.setText(NumberFormatUtils
				.toRoundedTwoDecimalString(productAssert));

		separatorLayout.setVisibility(View.VISIBLE);
		// From now on onCreateView reuses the built view unless AppConfig.resetMyMoneyView is set.
		userInfoLoaded = true;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Shows nothing unless logged in; a stored local image path is preferred, otherwise the remote
	 * address is appended to BASE_URL and loaded through ImageLoader.
	 */
	private void loadAvatar() {
		if (BaseAplication.getInstance().isLoggedIn()) {
			if (!StringUtils.isEmpty2(UserInfo.getInstance().getUserImage())) {
				avatarImageView.setImageBitmap(BitmapUtil.decodeFile(UserInfo
						.getInstance().getUserImage()));
			} else {
				ImageLoader imageLoader = ImageLoader
						.getInstance();
				if (!StringUtils.isBlank(UserInfo.getInstance()
						.getUserImageAdrees())) {
					imageLoader.displayImage((AppConfig.BASE_URL + UserInfo
							.getInstance().getUserImageAdrees()),
							avatarImageView,
							ImageOptions.getPlainDisplayOptions());
				}
			}
		}
	}

	/**
	 * Runs on every resume, so a verification finished on another screen is reflected when the
	 * user returns.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 加载头像
		loadAvatar();
		phoneTextView.setText(StringUtils.maskString(UserInfo.getInstance()
				.getUserPhone()));
		if (BaseAplication.getInstance().isRealNameVerified()) {
			authenticatingTextView.setVisibility(View.GONE);
			realnameTextView.setText("用户已实名");
			realnameItemTextView.setText("已认证");
			// The listener from an unverified pass may stay attached, but an unclickable row no
			// longer passes taps to it.
			realnameLayout.setClickable(false);
			phoneTextView.setText(StringUtils.maskString(UserInfo.getInstance()
					.getUserPhone()));
		} else {
			realnameTextView.setText("未认证用户");
			realnameItemTextView.setText("去认证>");
			realnameLayout.setOnClickListener(mainClickListener);// 实名认证
			realnameLayout.setClickable(true);
			authenticatingTextView
					.setBackgroundResource(R.drawable.my_wealth_authenticating);
			authenticatingTextView.setOnClickListener(mainClickListener);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the pull-to-refresh spinner when the fragment is paused.
		refreshLayout.setRefreshing(false);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Closes any progress dialog left open by requests that are still running when the
		// fragment stops.
		DialogHelper.dismissDialog();
	}

	/**
	 * 充值/提现金额输入弹窗
	 * 
	 * @param activity
	 * @param title
	 * @param mainClickListener
	 * @param cancelListener
	 */
	public void showInputDialog(Activity activity, String title,
			android.view.View.OnClickListener mainClickListener,
			android.view.View.OnClickListener cancelListener) {

		// The dialog cannot be cancelled by back or outside touch, so only its confirm and cancel
		// buttons close it.
		final Dialog dialog = new Dialog(activity, R.style.ProcessThemeDialog);
		LinearLayout root = (LinearLayout) LayoutInflater.from(activity)
				.inflate(R.layout.process_dialog_input3, null);
		setupViewDialog(root, title, mainClickListener, cancelListener, dialog);

		dialog.setContentView(root);
		dialog.setCancelable(false);
		dialog.show();

	}

	/**
	 * 设置充值dialog的相应数据
	 * 
	 * @param root
	 * @param title
	 * @param mainClickListener
	 * @param cancelClickListener
	 * @param dialog
	 */
	private void setupViewDialog(View root, String title,
			final android.view.View.OnClickListener mainClickListener,
			final android.view.View.OnClickListener cancelClickListener,
			final Dialog dialog) {

		TextView bt_process_dialog_confirm = (TextView) root
				.findViewById(R.id.bt_process_dialog_confirm1);
		final EditText inputEditText = (EditText) root
				.findViewById(R.id.et_input_dialog);
		TextView tv_process_dialog_two_button_title = (TextView) root
				.findViewById(R.id.tv_process_dialog_two_button_title);
		TextView bt_process_dialog_cancel = (TextView) root
				.findViewById(R.id.bt_process_dialog_cancel);
		TextView hintWithdraw = (TextView) root
				.findViewById(R.id.Withdraw_hint);
		TextView rechargeMin = (TextView) root
				.findViewById(R.id.recharge_min_process_dialog_input3);// 充值最低金额
		LinearLayout ll_process_dialog_root = (LinearLayout) root
				.findViewById(R.id.ll_process_dialog_two_button_root);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_process_dialog_root
				.getLayoutParams();
		// Integer arithmetic multiplies first; e.g. a width of 1080 gives 5400 / 6 = 900 px.
		params.width = (AppConfig.screenWidth) * 5 / 6;
		ll_process_dialog_root.setLayoutParams(params); // 应用布局参数
		tv_process_dialog_two_button_title.setText(title);

		if (actionType == 0) {
			inputEditText.setHint("充值手续费由平台承担。");
			hintWithdraw.setText("若遇充值高峰，将稍有延时，请谅解。");
			// The minimum line appears only after a recharge reply has set a non-zero minimum.
			if (AppConfig.rechargeMin != 0) {
				rechargeMin.setVisibility(View.VISIBLE);
				rechargeMin.setText("充值金额最低" + AppConfig.rechargeMin + "元");
			}
		} else if (actionType == 1) {
			inputEditText.setHint("提现手续费由平台承担");
			hintWithdraw.setText("预计到账时间为2-24小时，节假日顺延，请耐心等待。");
		}
		inputEditText.setHintTextColor(getResources().getColor(R.color.gray13));
		hintWithdraw.setVisibility(View.VISIBLE);
		inputEditText.addTextChangedListener(new TextWatcher() {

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
				// 限制输入格式：只允许一个小数点、不以小数点或多余的0开头，小数点后最多两位
				if (inputEditText.getText().toString().indexOf(".") >= 0) {
					if (inputEditText.getText().toString()
							.indexOf(".", inputEditText.getText().toString().indexOf(".") + 1) > 0) {
						inputEditText.setText(inputEditText.getText()
								.toString()
								.substring(
										0,
										inputEditText.getText().toString()
												.length() - 1));
						inputEditText.setSelection(inputEditText.getText()
								.toString().length());
					}
				}
				// A leading dot is removed by dropping the last character, so typing "." into an
				// empty field leaves "".
				if (inputEditText.getText().toString().indexOf(".") == 0) {
					inputEditText.setText(inputEditText.getText().toString()
							.substring(0, inputEditText.getText().toString().length() - 1));
				}
				// A leading zero not followed by a dot loses the last character: "05" becomes "0",
				// while "0.5" is kept.
				if (inputEditText.getText().toString().length() > 1) {
					if (inputEditText.getText().toString().indexOf("0") == 0) {
						if (inputEditText.getText().toString().indexOf(".") != 1) {
							inputEditText.setText(inputEditText.getText()
									.toString().substring(0, inputEditText.getText().toString().length() - 1));
							inputEditText.setSelection(inputEditText.getText()
									.toString().length());
						}
					}
				}

				// Example: "1.234" has the dot at 1 and three decimals (5 - 1 - 1 = 3), so the
				// character at index 4 is deleted, leaving "1.23".
				String temp = s.toString();
				int posDot = temp.indexOf(".");
				if (posDot > 0) {
					if (temp.length() - posDot - 1 > 2) {
						s.delete(posDot + 3, posDot + 4);
					}
				}
			}
		});

		// The caller's listener runs before validation; on invalid input or an amount below the
		// minimum the dialog stays open, e.g. minimum 100 with input 50 shows the minimum message
		// and returns.
		bt_process_dialog_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!StringUtils.isBlank(mainClickListener))
					mainClickListener.onClick(v);
				inputAmount = inputEditText.getText().toString();
				if (StringUtils.isEmpty2(inputAmount)) {
					DialogHelper.showOneButtonFinishDialog("输入不能为空", null);
				} else if (!StringUtils.isNumber(inputAmount) || Double.parseDouble(inputAmount) <= 0) {
					DialogHelper.showOneButtonFinishDialog("金额输入错误", null);
				} else {
					if (actionType == 0) {
						if (Double.parseDouble(inputAmount) >= AppConfig.rechargeMin
								|| AppConfig.rechargeMin == 0) {
							submitRecharge();
						} else {
							DialogHelper.showOneButtonFinishDialog("充值金额最低"
									+ AppConfig.rechargeMin + "元", null);
							return;
						}
					} else if (actionType == 1) {
						submitWithdraw();
					}
					// The dialog closes only after a request has been submitted.
					if (!StringUtils.isBlank(dialog)) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				}

			}
		});
		// Cancel closes the dialog first, then runs the caller's cancel listener if one was given.
		bt_process_dialog_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!StringUtils.isBlank(dialog)) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				if (!StringUtils.isBlank(cancelClickListener))
					cancelClickListener.onClick(v);
			}
		});

	}

}
