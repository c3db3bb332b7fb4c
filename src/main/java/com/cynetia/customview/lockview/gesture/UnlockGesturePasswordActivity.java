/*
 * Gates the app behind a gesture pattern: the user draws on a LockPatternView, and the pattern is
 * checked against the one held by the application-wide lock view. Failures are counted in that
 * shared lock view, so the count outlives this activity. The fifth counted failure locks input for
 * a 30-second countdown and starts a server logout that, on success, clears the gesture, token and
 * login flag and opens the main screen. The user can instead reset the gesture by entering the
 * login password, whose digest is compared with the stored one, or log out to the login screen.
 * The application's restarting flag is set true on create and set false when leaving through
 * unlock, login, main or gesture reset, and in onDestroy.
 */
package com.cynetia.customview.lockview.gesture;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.cynetia.MainActivity;
import com.cynetia.R;
import com.cynetia.activity.LoginActivity;
import com.cynetia.base.BaseAplication;
import com.cynetia.bean.UserInfo;
import com.cynetia.constant.AppConfig;
import com.cynetia.customview.lockview.view.LockPatternView;
import com.cynetia.utils.BackPressHandler;
import com.cynetia.utils.FontManager;
import com.cynetia.utils.NetworkUtils;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.PreferencesHelper;
import com.cynetia.utils.StringUtils;
import com.cynetia.utils.ToastUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

@SuppressLint("ResourceAsColor")
public class UnlockGesturePasswordActivity extends Activity {
	private BaseAplication application;
	private String fromSource;

	private TextView hintText;
	private TextView phoneText;
	private TextView forgetPasswordView;
	private TextView exitLoginView;//退出当前账号登录

	private LockPatternView lockView;

	Dialog processDialog;

	private BackPressHandler exitHelper;

	/**
	 * Counted failures, seeded in onCreate from the shared lock view and written back after each
	 * counted failure; 5 is the limit.
	 */
	private int errorCount = 0;// 出错次数
	private CountDownTimer countDownTimer = null;

	private Animation shakeAnimation;

	/**
	 * Mirrors the 3x3 lock grid and is indexed [row][column] with the coordinates of
	 * LockPatternView.Cell; initPreviewGrid replaces this array with the found views.
	 */
	private View previewGrid[][] = new View[3][3];
	/**
	 * Cells of the last rejected pattern, painted onto the preview grid by highlightErrorCells.
	 */
	protected List<LockPatternView.Cell> errorCells = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturepassword_unlock);
		setStatusBarColor(R.drawable.statue_bar);
		application = BaseAplication.getInstance();
		// Reading the count from the shared lock view means a fresh instance of this screen keeps
		// the remaining attempts instead of starting again at 5.
		errorCount = application.getLockView().getErrorCount();

		lockView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
		hintText = (TextView) findViewById(R.id.gesturepwd_unlock_text);
		phoneText = (TextView) findViewById(R.id.tv_user_phone);
		forgetPasswordView = (TextView) findViewById(R.id.forget_password);
		exitLoginView = (TextView) findViewById(R.id.exit_login);
		lockView.setOnPatternListener(patternListener);
		lockView.setTactileFeedbackEnabled(true);
		shakeAnimation = AnimationUtils.loadAnimation(this,R.anim.shake_x);
		forgetPasswordView.setOnClickListener(clickListener);
		exitLoginView.setOnClickListener(clickListener);
		// Back presses go to this handler through onBackPressed rather than closing the lock
		// screen directly.
		exitHelper=new BackPressHandler(this, BaseAplication.getInstance());

		// Marks the app as showing the lock screen; every route out of this screen clears the flag
		// again.
		BaseAplication.getInstance().setRestarting(true); // 设置当前处在 重启 当中
		FontManager.getInstance().applyFont(phoneText);
		if(!StringUtils.isBlank(phoneText)){
			// The phone number is shown masked, or "-" when none is stored.
			phoneText.setText("欢迎回来，"+getDisplayPhone());

		}
		initPreviewGrid();
	}

	/**
	 * 初始化预览视图
	 */
	private void initPreviewGrid() {
		previewGrid = new View[3][3];
		// Preview ids 0 to 8 fill the grid row by row, so id n lands at [n / 3][n % 3]; for
		// example, preview_5 goes to [1][2].
		previewGrid[0][0] = findViewById(R.id.gesturepwd_setting_preview_0);
		previewGrid[0][1] = findViewById(R.id.gesturepwd_setting_preview_1);
		previewGrid[0][2] = findViewById(R.id.gesturepwd_setting_preview_2);
		previewGrid[1][0] = findViewById(R.id.gesturepwd_setting_preview_3);
		previewGrid[1][1] = findViewById(R.id.gesturepwd_setting_preview_4);
		previewGrid[1][2] = findViewById(R.id.gesturepwd_setting_preview_5);
		previewGrid[2][0] = findViewById(R.id.gesturepwd_setting_preview_6);
		previewGrid[2][1] = findViewById(R.id.gesturepwd_setting_preview_7);
		previewGrid[2][2] = findViewById(R.id.gesturepwd_setting_preview_8);
		// Read here and used by onUnlockSuccess to decide whether a successful unlock also opens
		// MainActivity.
		fromSource = getIntent().getStringExtra("from");
	}


	/**
	 * Paints each cell of the rejected pattern as selected; row and column must fall within 0 to 2
	 * to index previewGrid.
	 */
	private void highlightErrorCells() {
		if (errorCells != null) {
			Log.i("way","result = " + errorCells.toString());
			errorCells.toString();
			for (LockPatternView.Cell cell : errorCells) {
				Log.i("way","cell.getRow() = " + cell.getRow() + ", cell.getColumn() = " + cell.getColumn());
				previewGrid[cell.getRow()][cell.getColumn()]
						.setBackgroundResource(R.drawable.gesture_create_grid_selected);
			}
		}
	}

	/**
	 * 重置预览视图的样式。
	 */
	private void resetPreviewGrid() {
		// Runs before each pattern check, so highlights from an earlier wrong attempt do not carry
		// over.
		for (int i = 0; i < previewGrid.length; i++) {
			for (int j = 0; j < previewGrid[i].length; j++) {
				previewGrid[i][j].setBackgroundResource(R.drawable.gesture_create_grid_not_selected);
			}
		}
	}
	/**
	 * 获取用户手机号
	 */
	private String getDisplayPhone() {
		// A null phone gives "-"; otherwise StringUtils masks the number before display.
		String phone =  UserInfo.getInstance().getUserPhone();
		if(phone!=null){
			return StringUtils.maskString(phone);
		}else{
			return "-";
		}
	}

	/**
	 * 监听器
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.forget_password:
					// No listeners are passed; the password check itself lives in the confirm
					// handler that bindTwoButtonDialog attaches.
					showTwoButtonDialog("请输入登录密码", null, null);
					break;
				case R.id.exit_login:
					confirmSwitchAccount();
					break;
			}
		}
	};

	/**
	 * 确认是否切换账号
	 */
	private void confirmSwitchAccount(){
		// Logout only starts after the user confirms, and logoutToLogin first needs a network
		// connection.
		DialogHelper.showTwoButtonDialog(UnlockGesturePasswordActivity.this, "确定使用其他账号登录吗？", new OnClickListener() {
			@Override
			public void onClick(View v) {
				logoutToLogin();
			}
		}, null);
	}
	/**
	 * 显示输入对话框
	 */
	private void showPasswordDialog() {
		// An AlertDialog variant of the password reset, with the same check as the confirm button
		// in bindTwoButtonDialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,R.style.ErrorInfoThemeDialog));
		final LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.input_dialog_password, null);
		builder.setView(layout);
		builder.setCancelable(false);
		builder.setTitle("请输入登录密码");
		final EditText input = (EditText) layout.findViewById(R.id.et_input_dialog);
		builder.setPositiveButton("确定",new Dialog.OnClickListener(){
			@Override
			public void onClick(final DialogInterface dialog, int which) {
				String inputs = input.getText().toString();
				// Empty input only shows a message; otherwise the digest of the input is compared
				// with the digest stored under "password" in local_shared_file.
				if (StringUtils.isEmpty2(inputs)) {
					dialog.dismiss();
					showOneButtonDialog("输入不能为空", null);
				} else if(new PreferencesHelper().passwordDigest(inputs).equals(new PreferencesHelper().getString2("local_shared_file", "password", ""))){
					//手势清除。跳至创建手势密码页面
					BaseAplication.getInstance().getLockView().clearGesturePassword();
					// The gesture is cleared first, then the other activities are closed and the
					// restarting flag is reset, and CreateGesturePasswordActivity is opened to
					// draw a new gesture.
					BaseAplication.getInstance().finishAllActivities();
					BaseAplication.getInstance().setRestarting(false);
					Intent intent = new Intent(UnlockGesturePasswordActivity.this, CreateGesturePasswordActivity.class);
					startActivity(intent);
					dialog.dismiss();
					finish();
				}else{
					dialog.dismiss();
					showOneButtonDialog("密码输入错误", null);
				}
			}
		});

		builder.setNegativeButton("取消",new Dialog.OnClickListener(){
			@Override
			public void onClick(final DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void goToLogin() {
		// Opens the login screen, clears the restarting flag and closes this screen.
		startActivity(new Intent(UnlockGesturePasswordActivity.this, LoginActivity.class));
		BaseAplication.getInstance().setRestarting(false);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the lockout countdown from updating views after the activity is gone.
		if(countDownTimer!=null){
			countDownTimer.cancel();
		}
		BaseAplication.getInstance().setRestarting(false);
	}

	// 退回到Main页面
	protected void logoutToMain() {
		// Used when attempts run out; without a network it only shows a message, while the lockout
		// countdown still runs.
		if(!NetworkUtils.isNetworkAvailable()){
			showOneButtonDialog(getResources().getString(R.string.network_exception), null);
		}else{
			// Sends the token and device fields to the logout endpoint; the reply is handled in
			// handleLogoutToMain.
			RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/logout_logout.action");
			params.addBodyParameter("access_token", UserInfo.getInstance().getAccess_token());
			params.addBodyParameter("phoneType", UserInfo.getInstance().getPhoneType());
			params.addBodyParameter("imei", UserInfo.getInstance().getImei());
			params.addBodyParameter("manufacturersType", UserInfo.getInstance().getManufacturersType());
			params.addBodyParameter("channel", UserInfo.getInstance().getChannel());
			params.addBodyParameter("appversion", UserInfo.getInstance().getAppVersion());
			x.http().get(params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					DialogHelper.dismissDialog();
					JSONObject resp;
					try {
						// A reply that is not valid JSON is only printed, and the user stays on
						// this screen.
						resp = new JSONObject(result);
						handleLogoutToMain(resp);
					} catch (JSONException e) {
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					DialogHelper.dismissDialog();
					// errorCode stays 0 for any throwable that is not an HttpException, and in
					// that case none of the branches below shows anything.
					int errorCode=0;
					String message = "";
					if (ex instanceof HttpException) { // 网络错误
						HttpException httpEx = (HttpException) ex;
						errorCode = httpEx.getCode();
						message = httpEx.getMessage();
						String responseMsg = httpEx.getResult(); // 服务器响应信息
					}
					DialogHelper.dismissDialog();
					// On 401 the stored token, login flag, image, phone and password are removed,
					// the in-memory user data and gesture are cleared, and LoginActivity is
					// started from the application's current activity.
					if (401 == errorCode) {
						PreferencesHelper preferencesHelper=new PreferencesHelper();
						preferencesHelper.clearAll("client_access_token");
						preferencesHelper.removeKey("local_shared_file", "islogin");
						preferencesHelper.removeKey("user_image_file", AppConfig.USER_IMAGE_KEY);
						preferencesHelper.removeKey("local_shared_file", "userPhone");
						preferencesHelper.removeKey("local_shared_file", "password");

						// 退出登录，将本地用户信息清空，手势密码信息清空。
						BaseAplication.getInstance().setLoggedIn(false);
						UserInfo.getInstance().setUserImage(null);
						UserInfo.getInstance().setUserPhone(null);
						UserInfo.getInstance().setAccess_token(null);
						BaseAplication.getInstance().getLockView().clearGesturePassword();
						Intent intent = new Intent();
						intent.setClass(BaseAplication.getInstance().getCurrentActivity(), LoginActivity.class);
						BaseAplication.getInstance().getCurrentActivity().startActivity(intent);

					}else if(400 == errorCode){
						// On 400 a fixed user-or-password error text is shown; any other nonzero
						// code shows the exception message.
						showOneButtonDialog(BaseAplication.getInstance().getResources().getString(R.string.login_user_or_password_error), null);
					}else if(0 != errorCode){
						showOneButtonDialog(message, null);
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

	// 退回到Main页面返回值处理
	protected void handleLogoutToMain(JSONObject result) {
		// optString gives "" for a missing field, so only a "success" value of exactly "true"
		// counts; anything else shows the server's "msg".
		boolean flag = "true".equals(result.optString("success"));
		if (flag) {
			application.getLockView().clearGesturePassword();
			PreferencesHelper.getInstance().removeKey("client_access_token","access_token");
			PreferencesHelper.getInstance().removeKey("local_shared_file","password");
			// 退出登录，将本地用户信息清空，手势密码信息清空。
			BaseAplication.getInstance().setLoggedIn(false);
			PreferencesHelper preferencesHelper=new PreferencesHelper();
			preferencesHelper.clearAll("client_access_token");
			preferencesHelper.removeKey("local_shared_file", "islogin");
			BaseAplication.getInstance().setLoggedIn(false);
			UserInfo.getInstance().setAccess_token(null);
			BaseAplication.getInstance().getLockView().clearGesturePassword();
			BaseAplication.getInstance().finishAllActivities();
			// Every other activity is closed before the main screen opens, so it is reached with
			// the user logged out.
			openMainScreen();
		} else {
			showOneButtonDialog(result.optString("msg"), null);
		}
	}
	
	// 退回到登陆页面返回值处理
	protected void handleLogoutToLogin(JSONObject result) {
		// Same success test as handleLogoutToMain, but ends on the login screen instead of the
		// main screen.
		boolean flag = "true".equals(result.optString("success"));
		if (flag) {
			application.getLockView().clearGesturePassword();
			PreferencesHelper.getInstance().removeKey("client_access_token","access_token");
			PreferencesHelper.getInstance().removeKey("local_shared_file","password");
			// 退出登录，将本地用户信息清空，手势密码信息清空。
			BaseAplication.getInstance().setLoggedIn(false);
			PreferencesHelper preferencesHelper=new PreferencesHelper();
			preferencesHelper.clearAll("client_access_token");
			preferencesHelper.removeKey("local_shared_file", "islogin");
			BaseAplication.getInstance().setLoggedIn(false);
			UserInfo.getInstance().setAccess_token(null);
			BaseAplication.getInstance().getLockView().clearGesturePassword();
			BaseAplication.getInstance().finishAllActivities();
			openLoginScreen();
		} else {
			showOneButtonDialog(result.optString("msg"), null);
		}
	}

	/**
	 * 打开登陆页面
	 */
	private void openLoginScreen() {
		Intent intent = new Intent();
		// Both exit routes set constraintExit; userExit is true here and false in openMainScreen,
		// which is what tells the two apart.
		intent.putExtra("constraintExit", true);
		intent.putExtra("userExit", true);
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
		BaseAplication.getInstance().setRestarting(false);
		finish();
	}
	/**
	 * 手势密码解锁
	 */
	protected LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
		@Override
		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			// Each detected pattern first clears the preview highlights, then is checked against
			// the shared lock view.
			if (pattern != null) {
				resetPreviewGrid();
				if (application.getLockView().checkPattern(pattern)) {
					lockView.setDisplayMode(LockPatternView.DisplayMode.Correct);
					onUnlockSuccess();
				} else {
					lockView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
					// Patterns of fewer than 4 cells only show a toast; for example, 3 cells leave
					// errorCount unchanged.
					if (pattern.size() >= 4) {// 连接的个数不少于4才算有效
						errorCells = new ArrayList<LockPatternView.Cell>(pattern);//高亮所有错误的cell
						highlightErrorCells();
						errorCount++;
						application.getLockView().setErrorCount(errorCount);
						// For example, a third counted failure gives 5 - 3 = 2 and shows "2
						// chances left"; the fifth gives 0 and triggers the lockout.
						if((5-errorCount)>0){
							hintText.setText("手势错误,还有"+(5-errorCount)+"次输入机会");
							ToastUtils.showToast("手势错误,还有"+(5-errorCount)+"次输入机会");
							hintText.setTextColor(Color.BLACK);
							hintText.startAnimation(shakeAnimation);
						}else{
							// The lockout is posted to the lock view so it runs after this
							// callback returns; the logout request starts at the same time.
							lockView.post(lockoutTask);
							logoutToMain();
						}
					} else {
						ToastUtils.showToast("输入长度不够，请重试");
					}
				}
			}
		}
		@Override
		public void onPatternStart() {
			// Starting a new pattern drops any pending clear so it cannot wipe the pattern being
			// drawn.
			lockView.removeCallbacks(clearPatternTask);
			patternInProgress();
		}

		@Override
		public void onPatternCleared() {
			lockView.removeCallbacks(clearPatternTask);
		}

		private void patternInProgress() {
		}

		@Override
		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		}
	};

	/**
	 * 手势成功响应
	 */
	private void onUnlockSuccess() {
		// A correct pattern resets the shared failure count so later lock screens start again with
		// 5 attempts.
		application.getLockView().setErrorCount(0);
		// Only a launch marked "StartActivity" opens MainActivity; otherwise finishing returns to
		// the activity underneath.
		if ("StartActivity".equals(fromSource)) {
			startActivity(new Intent(UnlockGesturePasswordActivity.this, MainActivity.class));
		}
		BaseAplication.getInstance().setRestarting(false);
		finish();
	}

	protected void openMainScreen() {
		Intent intent = new Intent();
		intent.putExtra("constraintExit", true);
		intent.putExtra("userExit", false);
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		BaseAplication.getInstance().setRestarting(false);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// Back is passed to BackPressHandler as a back key press with no event object.
		exitHelper.handleKeyDown(KeyEvent.KEYCODE_BACK, null);
	}
	/**
	 * Clears the drawn pattern; pending posts of it are removed when a pattern starts or is
	 * cleared.
	 */
	private Runnable clearPatternTask = new Runnable() {
		public void run() {
			lockView.clearPattern();
		}
	};

	/**
	 * 锁定手势输入，30秒倒计时后恢复
	 */
	Runnable lockoutTask = new Runnable() {
		@Override
		public void run() {
			// Clears the pattern and disables input until the countdown finishes.
			lockView.clearPattern();
			lockView.setEnabled(false);
			// Ticks every second for about 30 s; the first tick sees about 30001 ms, so 30001 /
			// 1000 - 1 shows 29 seconds.
			countDownTimer = new CountDownTimer(30001L, 1000L) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Below 2000 ms remaining this gives 0 or less, and the normal draw hint comes
					// back before input is enabled again.
					int secondsLeft = (int) (millisUntilFinished / 1000L) - 1;
					if (secondsLeft > 0) {
						hintText.setText(secondsLeft + " 秒后重试");
					} else {
						hintText.setText(getString(R.string.gesture_drawPwd));
						hintText.setTextColor(Color.WHITE);
					}
				}

				@Override
				public void onFinish() {
					// Input comes back only here; errorCount is not reset, so another counted
					// failure goes straight to lockout again.
					lockView.setEnabled(true);
				}
			}.start();
		}
	};
	@Override
	protected void onPause() {
		// Analytics pause and resume are paired across onPause and onPostResume.
		MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	protected void onPostResume() {
		MobclickAgent.onResume(this);
		super.onPostResume();
	}

	public void showProcessDialog(){
		// The dialog is built once and reused; later calls only show it again if it is hidden.
		if (StringUtils.isBlank(processDialog)) {
			processDialog =new Dialog(this, R.style.ProcessThemeDialog);
			View view=LayoutInflater.from(BaseAplication.getInstance().getCurrentActivity()).inflate(R.layout.process_dialog, null);
			processDialog.setContentView(view);
			processDialog.setCancelable(false);
			processDialog.show();
		}else{
			if(!processDialog.isShowing()){
				processDialog.show();
			}
		}
	}

	/** 改变状态条颜色 */
	public void setStatusBarColor(int colorRes) {
		// 设置状态栏透明
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Translucency is only requested on API 19 and up; the tint manager below then fills
			// the status bar area with the given resource.
			setTranslucentStatus(true);
		}
		// 生成一个状态栏大小的矩形
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		// 设置成状态栏颜色
		tintManager.setStatusBarTintResource(colorRes);
	}

	/** 设置状态栏透明 */
	@TargetApi(19)
	public void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// OR sets the translucent-status bit and AND with its complement clears it, leaving the
		// other window flags as they were.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	/**
	 * Same request as logoutToMain; it is started from the account-switch confirmation, and a
	 * successful reply goes to handleLogoutToLogin.
	 */
	protected void logoutToLogin() {
		if(!NetworkUtils.isNetworkAvailable()){
			showOneButtonDialog(getResources().getString(R.string.network_exception), null);
		}else{
			RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/logout_logout.action");
			params.addBodyParameter("access_token", UserInfo.getInstance().getAccess_token());
			params.addBodyParameter("phoneType", UserInfo.getInstance().getPhoneType());
			params.addBodyParameter("imei", UserInfo.getInstance().getImei());
			params.addBodyParameter("manufacturersType", UserInfo.getInstance().getManufacturersType());
			params.addBodyParameter("channel", UserInfo.getInstance().getChannel());
			params.addBodyParameter("appversion", UserInfo.getInstance().getAppVersion());
			x.http().get(params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					DialogHelper.dismissDialog();
					JSONObject resp;
					try {
						resp = new JSONObject(result);
						handleLogoutToLogin(resp);
					} catch (JSONException e) {
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					DialogHelper.dismissDialog();
					int errorCode=0;
					String message = "";
					if (ex instanceof HttpException) { // 网络错误
						HttpException httpEx = (HttpException) ex;
						errorCode = httpEx.getCode();
						message = httpEx.getMessage();
						String responseMsg = httpEx.getResult(); // 服务器响应信息
					}
					DialogHelper.dismissDialog();
					if (401 == errorCode) {
						PreferencesHelper preferencesHelper=new PreferencesHelper();
						preferencesHelper.clearAll("client_access_token");
						preferencesHelper.removeKey("local_shared_file", "islogin");
						preferencesHelper.removeKey("user_image_file", AppConfig.USER_IMAGE_KEY);
						preferencesHelper.removeKey("local_shared_file", "userPhone");
						preferencesHelper.removeKey("local_shared_file", "password");
						// 退出登录，将本地用户信息清空，手势密码信息清空。
						BaseAplication.getInstance().setLoggedIn(false);
						UserInfo.getInstance().setUserImage(null);
						UserInfo.getInstance().setUserPhone(null);
						UserInfo.getInstance().setAccess_token(null);
						BaseAplication.getInstance().getLockView().clearGesturePassword();
						Intent intent = new Intent();
						intent.setClass(
								BaseAplication.getInstance()
										.getCurrentActivity(),
								LoginActivity.class);
						BaseAplication.getInstance().getCurrentActivity().startActivity(intent);
					}else if(400 == errorCode){
						showOneButtonDialog(BaseAplication.getInstance().getResources().getString(R.string.login_user_or_password_error), null);
					}else if(0 != errorCode){
						showOneButtonDialog(message, null);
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
	 * 显示两个按钮的dialog
	 */
	private void showTwoButtonDialog(String message, OnClickListener confirmListener, OnClickListener cancelListener){
		// A non-cancelable dialog whose buttons, width and password check are wired by
		// bindTwoButtonDialog.
		final Dialog dialog = new Dialog(this, R.style.ProcessThemeDialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.process_dialog_input,null);
		bindTwoButtonDialog(layout, message, confirmListener, cancelListener, dialog);
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		dialog.show();
	}
	private void bindTwoButtonDialog(View layout, String message, final OnClickListener confirmListener, final android.view.View.OnClickListener cancelListener, final Dialog dialog){
		TextView bt_confirm = (TextView) layout.findViewById(R.id.bt_process_dialog_confirm);
		final EditText input = (EditText) layout.findViewById(R.id.et_input_dialog);
		TextView tv_title = (TextView) layout.findViewById(R.id.tv_process_dialog_two_button_title);
		TextView bt_cancel = (TextView) layout.findViewById(R.id.bt_process_dialog_cancel);
		LinearLayout ll_root = (LinearLayout) layout.findViewById(R.id.ll_process_dialog_two_button_root);
		LayoutParams ll_root_params = (LayoutParams) ll_root.getLayoutParams();
		// The dialog root is 5/6 of the screen width in integer math; for example, 1080 gives 1080
		// * 5 / 6 = 900.
		ll_root_params.width = AppConfig.screenWidth * 5/6;
		ll_root.setLayoutParams(ll_root_params);
		tv_title.setText(message);

		bt_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed and the optional listener is run before the password
				// check, so the check always runs on confirm whether or not a listener was given.
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				if(!StringUtils.isBlank(confirmListener))
					confirmListener.onClick(v);

				String inputs = input.getText().toString();
				if (StringUtils.isEmpty2(inputs)) {
					showOneButtonDialog("输入不能为空", null);
				} else if(new PreferencesHelper().passwordDigest(inputs).equals(new PreferencesHelper().getString2("local_shared_file", "password", ""))){
					//手势清除。跳至创建手势密码页面
					BaseAplication.getInstance().getLockView().clearGesturePassword();
					BaseAplication.getInstance().finishAllActivities();
					BaseAplication.getInstance().setRestarting(false);
					Intent intent = new Intent(UnlockGesturePasswordActivity.this, CreateGesturePasswordActivity.class);
					startActivity(intent);
					finish();
				}else{
					showOneButtonDialog("密码输入错误", null);
				}
			}
		});
		// Cancel only dismisses the dialog and calls the optional listener, leaving the gesture
		// untouched.
		bt_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				if(!StringUtils.isBlank(cancelListener))
					cancelListener.onClick(v);
			}
		});
	}

	/**
	 * 显示一个按钮的dialog
	 */
	private void showOneButtonDialog(String message, OnClickListener confirmListener){
		// A non-cancelable dialog with a single confirm button that shows the message.
		final Dialog dialog = new Dialog(this, R.style.ProcessThemeDialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.process_dialog_one_button_finish,null);
		bindOneButtonDialog(layout, message, confirmListener, dialog);
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		dialog.show();
	}

	private void bindOneButtonDialog(View layout, String message, final OnClickListener confirmListener, final Dialog dialog){
		TextView bt_confirm = (TextView) layout.findViewById(R.id.bt_process_dialog_confirm);
		TextView tv_title = (TextView) layout.findViewById(R.id.tv_process_dialog_two_button_text);
		LinearLayout ll_root = (LinearLayout) layout.findViewById(R.id.ll_process_dialog_two_button_root);
		LayoutParams ll_root_params = (LayoutParams) ll_root.getLayoutParams();
		// The width is set the same way as in the two-button dialog, at 5/6 of the screen width.
		ll_root_params.width = AppConfig.screenWidth * 5/6;
		ll_root.setLayoutParams(ll_root_params);
		tv_title.setText(message);

		bt_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				if(!StringUtils.isBlank(confirmListener))
					confirmListener.onClick(v);
			}
		});
	}
}
