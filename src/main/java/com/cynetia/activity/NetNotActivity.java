/*
 * Reuses the login layout and shows it with a back arrow and a "登录" title. The title bar height is
 * adjusted by the base screen. Tapping the network content text finishes the screen and then ends
 * the whole process. The shared click listener closes the screen for the left option and routes
 * other known view IDs to the forgot-password or register screens, behind a fast-click guard.
 */
package com.cynetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.utils.StringUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NetNotActivity extends SwipeBackActivity {

	@ViewInject(R.id.tv_home_page_left_option)
	private TextView leftOption;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView centerOption;
	@ViewInject(R.id.tv_home_page_right_option)
	private TextView rightOption;
	@ViewInject(R.id.ll_more_message_notice_title)
	private LinearLayout titleLayout;
	@ViewInject(R.id.tv_content_net)
	private TextView netContentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Because the login screen's layout is loaded here, every injected ID below has to exist
		// in user_login_activity.
		setContentView(R.layout.user_login_activity);
		x.view().inject(this);
		initTitleBar();
		initLoginView();
		addClick();
		

	}

	/**
	 * 
	 * 标题点击事件
	 */
	private void addClick() {

		leftOption.setOnClickListener(clickListener);
		rightOption.setOnClickListener(clickListener);
		// Calling finish first and then System.exit(0) ends the whole process, not just this
		// screen, so every other open activity of the app goes with it.
		netContentText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
				System.exit(0);
			}
		});
	}

	/**
	 * 
	 * 头部控件初始化
	 */
	private void initLoginView() {
		centerOption.setText("登录");
		leftOption.setBackgroundResource(R.drawable. left_arrows);
	}

	private void initTitleBar() {
		adjustTitleHeight(titleLayout);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!StringUtils.isFastClick()) {
				// The intent is created once before the switch so that each case that starts
				// another screen can fill it in.
				Intent intent = new Intent();
				switch (v.getId()) {
				// 左上角返回按钮点击事件
				case R.id.tv_home_page_left_option:
					finish();
					break;
				// 忘记密码按钮点击事件
				case R.id.tv_user_login_forget_password:
					intent.setClass(NetNotActivity.this, ForgetPassword.class);
					// Request code 1 is how this launch is identified if the forgot-password
					// screen sends a result back.
					startActivityForResult(intent, 1);
					break;
				// 右上角注册按钮点击事件
				case R.id.tv_title_right:
					intent.setClass(NetNotActivity.this, RegisterActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		}
	};


	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
}
