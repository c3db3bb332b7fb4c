/*
 * Builds a two-page product detail screen from the first row of the every-day detail cached in
 * AppDataStore, and closes itself early when that cache is blank. initTitle runs first and may
 * call finish(), so onCreate checks isFinishing() before wiring clicks and reading the cached row.
 * initViews places two fragments in a DragLayout, derives the remaining amount as amount minus
 * soldAmount, and uses it with the status to enable the confirm button and label the buy text. One
 * shared click listener handles back, the more screen, and confirm, which routes to login or to
 * the invest confirmation screen.
 */
package com.cynetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.base.BaseAplication;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.data.AppDataStore;
import com.cynetia.utils.StringUtils;
import com.cynetia.utils.FontManager;
import com.cynetia.xddetail.DragLayout;
import com.cynetia.xddetail.ProductListXDFragment1;
import com.cynetia.xddetail.ProductListXDFragment2;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 每日产品详情 1
 */
public class ProductListXDActivity extends SwipeBackActivity {

	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout noticeTitleLayout;

	private ProductListXDFragment1 fragment1;
	private ProductListXDFragment2 fragment2;

	private DragLayout dragLayout;

	@ViewInject(R.id.tv_home_page_left_option)
	private TextView leftOptionView;

	@ViewInject(R.id.tv_home_page_right_option)
	private TextView rightOptionView;

	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView centerOptionView;
	
	@ViewInject(R.id.bt_product_list_every_day_Confirm)
	private LinearLayout confirmButton;

	@ViewInject(R.id.tv_product_list_every_day_new_limit)
	TextView newLimitText;
	
	@ViewInject(R.id.tv_product_list_every_day_immediately_buy)
	TextView buyButton;
	
	private String status;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prodect_xd_list_activity);
		x.view().inject(this);
		initTitle();
		// 没有产品数据时已经关闭页面
		if (isFinishing()) {
			return;
		}
		// These steps only run after the finishing check, because initViews reads Rows.get(0) from
		// the cached detail.
		addClick();
		initViews();	
		
	}

	private void initViews() {
		fragment1 = new ProductListXDFragment1();
		fragment2 = new ProductListXDFragment2();
		leftOptionView.setBackgroundResource(R.drawable.left_arrows);
		getSupportFragmentManager().beginTransaction().
				add(R.id.first, fragment1).
				add(R.id.second, fragment2).commit();
		// The second fragment's views are only built once the drag layout reports a move to the
		// next page.
		DragLayout.OnNextPageListener nextPageListener = new DragLayout.OnNextPageListener() {
			@Override
			public void onNextPage() {
				fragment2.initViews();
			}
		};
		dragLayout = (DragLayout) findViewById(R.id.draglayout);	
		dragLayout.setNextPageListener(nextPageListener);
		
		status = AppDataStore.getInstance()
				.getEveryDayDetail().Rows.get(0).status;
		
		// US symbols force a '.' separator, so the result can match "0.00"; e.g. amount "1000.5"
		// minus soldAmount "200" gives "800.50", and 1000 minus 1000 gives "0.00".
		DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
		String amount = AppDataStore.getInstance()
				.getEveryDayDetail().Rows.get(0).amount;
		String soldAmount = AppDataStore.getInstance()
				.getEveryDayDetail().Rows.get(0).soldAmount;
		
		
		// Empty values count as zero, so Double.parseDouble receives "0" instead of an empty
		// string.
		soldAmount = StringUtils.isEmpty2(soldAmount) ? "0" : soldAmount;
		amount = StringUtils.isEmpty2(amount) ? "0" : amount;
		String remainAmount = df.format(Double.parseDouble(amount)
				- Double.parseDouble(soldAmount));
		
		// Only status "2" with a non-zero remainder gets a click handler; every other case just
		// shows the unselected background.
		if ("2".equals(status)) {
			if (remainAmount.equals("0")
					|| remainAmount.isEmpty() || remainAmount.equals("0.00")) {
				confirmButton.setBackgroundResource(R.drawable.button_confirm_not_select);
			} else {
				confirmButton.setOnClickListener(clickListener);

			}
		} else {
			confirmButton
					.setBackgroundResource(R.drawable.button_confirm_not_select);
		}
		
		
		String strAmount = AppDataStore.getInstance()
				.getEveryDayDetail().Rows.get(0).amount;
		
		// The label reads "暂停销售" when the raw amount is empty or exactly "0", the status is not
		// "2", or nothing remains; otherwise it reads "立即申购".
		if (StringUtils.isEmpty2(strAmount) || "0".equals(strAmount) || !"2".equals(status)) {
			buyButton.setText("暂停销售");
		} else if (remainAmount.equals("0")
				|| remainAmount.isEmpty() || remainAmount.equals("0.00")) {
			buyButton.setText("暂停销售");
		} else {
			buyButton.setText("立即申购");
		}
		
		
		
	}

	private void addClick() {
		leftOptionView.setOnClickListener(clickListener);
		rightOptionView.setOnClickListener(clickListener);
	}

	private void initTitle() {
		adjustTitleHeight(noticeTitleLayout);
		centerOptionView.setText("产品详情");
		// finish() does not end onCreate, so onCreate checks isFinishing() after this call
		// returns.
		if (StringUtils.isBlank(AppDataStore.getInstance()
				.getEveryDayDetail())) {
			finish();
		}
		FontManager.getInstance().applyFont(
				centerOptionView);
	}

	/**
	 * Shared by back, more and confirm; isFastClick filters rapid repeated taps before any action
	 * runs.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!StringUtils.isFastClick()) {
				Intent intent = new Intent();

				switch (v.getId()) {
				// 返回按钮
				case R.id.tv_home_page_left_option:
					finish();
					break;

				// 跳转至更多按钮
				case R.id.tv_home_page_right_option:
					intent.setClass(ProductListXDActivity.this,
							MoreMessageNotice.class);
					startActivity(intent);
					break;
				case R.id.bt_product_list_every_day_Confirm:
					
					// Users who are not logged in go to LoginActivity with showArrows set, and the
					// return skips the confirm screen.
					if (!BaseAplication.getInstance().isLoggedIn()) {
						intent.putExtra("showArrows", true);
						intent.setClass(ProductListXDActivity.this,
								LoginActivity.class);
						startActivity(intent);
						return;
					}
					intent.setClass(ProductListXDActivity.this,
							FirstInvestConfirmActivity.class);
					// Type "1" is the value passed to the confirm screen from this page.
					intent.putExtra("type", "1");
					startActivity(intent);
					
				default:
					break;
				}

			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The right option's ripple background is applied again each time the screen resumes.
		StringUtils.setRippleBackground(rightOptionView);
	}
}
