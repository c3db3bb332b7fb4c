/*
 * A static screen that shows the red packet usage rules under a title bar, built on the swipe-back
 * base screen. onCreate sets the layout and then lets xUtils inject the annotated views. Only
 * after that can the title and click setup touch those fields. The left title option closes the
 * screen, and the right one opens MoreMessageNotice; both go through a fast-click guard.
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

public class MyRedPacketRulesActivity extends SwipeBackActivity {
	@ViewInject(R.id.tv_home_page_left_option)
	private TextView leftOption;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView centerOption;
	@ViewInject(R.id.tv_home_page_right_option)
	private TextView rightOption;
	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout titleLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_red_packet_rules);
		// This must run right after setContentView and before any helper below, because every
		// @ViewInject field stays null until injection fills it from the layout.
		x.view().inject(this);
		initBackButton();
		initTitle();
		addClick();
	}
	
	/**标题点击事件*/
	private void addClick() {
		leftOption.setOnClickListener(clickListener);
		rightOption.setOnClickListener(clickListener);
	}
	
	/**标题控件设置*/
	private void initBackButton() {
		leftOption.setBackgroundResource(R.drawable.left_arrows);
		// The base screen's adjustTitleHeight sizes the title bar container. The same call appears
		// in each sibling screen.
		adjustTitleHeight(titleLayout);
	}

	private void initTitle() {
		centerOption.setText("红包使用规则");
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any click for which StringUtils.isFastClick returns true is dropped, so a quick
			// double tap cannot close the screen or open the notice page twice.
			if(!StringUtils.isFastClick()) {
				switch(v.getId()){
					//左上角返回按钮点击事件
					case R.id.tv_home_page_left_option:
						finish();
						break;
					//更多按钮点击事件
					case R.id.tv_home_page_right_option:
						Intent intent = new Intent(); 
						intent.setClass(MyRedPacketRulesActivity.this,MoreMessageNotice.class);
						startActivity(intent);
						break;
					default:
						break;
				}
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// This is reapplied on every resume, not only once in onCreate, so the right option gets
		// its ripple background again each time the screen returns to the foreground.
		StringUtils.setRippleBackground(rightOption);
	}
}
