/*
 * A daily-product detail screen built on BaseActivity rather than the swipe-back base used by its
 * siblings. onCreate only sets the layout and injects the annotated views, and the options menu
 * comes from R.menu.main. No listeners or texts are set in this class, so the injected views show
 * what the layout itself defines. The product fields keep their default values here.
 */
package com.cynetia.activity;

import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.base.BaseActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProductListEveryDayActivity extends BaseActivity {
	/**
	 * Starts false. The class itself never changes it.
	 */
	private boolean isInvesting = false;
	@ViewInject(R.id.progressBar)
	private ProgressBar loadingBar;
	// 标题返回箭头
	@ViewInject(R.id.tv_title_arrows)
	private TextView backArrow;
	// 年化率
	@ViewInject(R.id.tv_product_list_mark_year_earnings_number)
	private TextView yearEarningsText;
	// 项目总额
	@ViewInject(R.id.tv_product_list_mark_total1)
	private TextView totalAmountText;
	// 还款期限
	@ViewInject(R.id.tv_product_list_mark_refund_deadline1)
	private TextView refundDeadlineText;
	// 确认
	@ViewInject(R.id.bt_product_list_every_day_Confirm)
	private Button confirmButton;
	// 项目截止日期
	@ViewInject(R.id.tv_product_list_invest_deadline_show)
	private TextView investDeadlineView;
	// 项目回收日期
	@ViewInject(R.id.tv_product_list_recycle_date_show)
	private TextView recycleDateView;

	private String productId;
	/**
	 * This is held as a float, while amount, minAmount and the other product details are kept as
	 * strings.
	 */
	private float yieldRate;
	private String amount;
	private String minAmount;
	private String productTitle;
	private String productType;
	private String productName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_list_every_day_activity);
		x.view().inject(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true is what makes Android show the menu that was just inflated.
		return true;
	}

}
