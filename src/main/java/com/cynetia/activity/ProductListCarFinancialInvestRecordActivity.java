/*
 * Lists the car-finance investment records in a ListView through an InvestRecordAdapter, reading
 * the record bean that AppDataStore holds when this screen is created. The title shows the
 * invest_record string, and the only interaction is the back arrow, which closes the screen.
 */
package com.cynetia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.adapter.InvestRecordAdapter;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.data.AppDataStore;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 
 * 车金融投资记录类
 * 
 */
public class ProductListCarFinancialInvestRecordActivity extends SwipeBackActivity {
	@ViewInject(R.id.tv_title_arrows)
	TextView backArrow;
	@ViewInject(R.id.tv_title)
	TextView titleView;
	@ViewInject(R.id.product_invest_list)
	ListView recordList;
	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout titleLayout;
	InvestRecordAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_invest_record);
		x.view().inject(this);
		// This runs first after injection because it needs recordList and titleLayout filled in.
		// It also adjusts the title bar height.
		initRecordList();

		initTitle(); 

		// 标题点击事件
		addClick();
	}

	/**
	 * 
	 * 标题点击事件
	 */
	private void addClick() {

		backArrow.setOnClickListener(clickListener);
	}

	private void initTitle() {
		titleView.setText(getResources().getString(R.string.invest_record));
	}

	/**
	 * Only backArrow is given this listener, so it finishes without checking which view was
	 * clicked.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * 加载投资记录列表
	 * */
	private void initRecordList() {
		// The adapter receives the stored bean as it is at this moment. A bean stored later in
		// AppDataStore does not reach this list unless the screen is created again.
		adapter = new InvestRecordAdapter(this, AppDataStore
				.getInstance().getCarFinancialInvestRecord());
		recordList.setAdapter(adapter);
		adjustTitleHeight(titleLayout);
	}
}
