/*
 * Shows the user's red packets in three tabs (unused, used, expired), each a fragment placed in
 * the same container and switched by a RadioGroup. showFragment hides every existing fragment,
 * then shows the selected one or creates it on first use, so only one is visible at a time. When
 * the unused fragment is created, it receives arguments taken from the launching intent. onResume
 * removes and nulls all three fragments, then selects the unused tab, so every return to the
 * screen rebuilds from new fragments. Leaving through the left option or the back button sets
 * result code 3.
 */
package com.cynetia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.adapter.RedPacketAdapter2;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.bean.MyMoneyRedPacketListBean;
import com.cynetia.fragment.ExpiredRedPacketFragment;
import com.cynetia.fragment.UnusedRedPacketFragment;
import com.cynetia.fragment.UsedRedPacketFragment;
import com.cynetia.utils.StringUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyMoneyRedPacket extends SwipeBackActivity {

	public static boolean isShowing = false;

	// view
	@ViewInject(R.id.tv_home_page_left_option)
	private TextView leftOption;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView centerTitle;
	@ViewInject(R.id.tv_home_page_right_option)
	private TextView rightOption;

	@ViewInject(R.id.tv_my_money_red_packet_rules)
	private RelativeLayout rulesLayout;
	// data
	private RedPacketAdapter2 redPacketAdapter;
	private List<MyMoneyRedPacketListBean.RowsBean> redPacketList;
	private boolean loaded;
	private FragmentManager fragmentManager;
	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout titleLayout;
	@ViewInject(R.id.rg_payment_state)
	RadioGroup paymentStateGroup;
	@ViewInject(R.id.rb_my_money_red_unused)
	RadioButton unusedRadio;
	@ViewInject(R.id.rb_my_money_red_used)
	RadioButton usedRadio;
	@ViewInject(R.id.rb_my_money_red_expired)
	RadioButton expiredRadio;

	UnusedRedPacketFragment unusedFragment;
	UsedRedPacketFragment usedFragment;
	ExpiredRedPacketFragment expiredFragment;

	private boolean isFirstLoad=false;

	private int currentIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_money_red_packet_activity);
		x.view().inject(this);
		initView();
		initTitle();
		addClick();
	}

	private void initCancelButton() {
		leftOption.setVisibility(View.VISIBLE);
		leftOption.setBackgroundResource(R.color.transparent);
		leftOption.setText(getResources().getString(R.string.cancel));
		leftOption.setOnClickListener(clickListener);
	}

	/**
	 * The order matters: resetTabColors greys every tab, then the checked tab is restyled;
	 * reversing it would wipe the highlight just applied.
	 */
	RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int i) {
			switch (i){
				case R.id.rb_my_money_red_unused:
					showFragment(0);
					resetTabColors();
					unusedRadio.setTextColor(getResources().getColor(R.color.text_yellow));
					unusedRadio.setBackgroundResource(R.drawable.red_packet_unused);
					break;
				case R.id.rb_my_money_red_used:
					showFragment(1);
					resetTabColors();
					usedRadio.setTextColor(getResources().getColor(R.color.text_yellow));
					usedRadio.setBackgroundResource(R.drawable.red_packet_unused);
					break;
				case R.id.rb_my_money_red_expired:
					showFragment(2);
					resetTabColors();
					expiredRadio.setTextColor(getResources().getColor(R.color.text_yellow));
					expiredRadio.setBackgroundResource(R.drawable.red_packet_unused);
					break;

			}
		}
	};

	private void addClick() {
		paymentStateGroup.setOnCheckedChangeListener(checkedChangeListener);
		leftOption.setOnClickListener(clickListener);
		rightOption.setOnClickListener(clickListener);
		rulesLayout.setOnClickListener(clickListener);
	}

	/**
	 * Dereferences unusedFragment, so it must run after the fragment is constructed. showFragment
	 * calls it before transaction.add, so the arguments are in place before the fragment is
	 * attached. Only a launch from "InvestConfirmActivity" passes money and the product id, under
	 * the lower-case key "productid"; any other launch passes an empty "from".
	 */
	private void setFragmentArguments() {
		Intent mIntent = getIntent();
		String from = mIntent.getStringExtra("from");
		String money = mIntent.getStringExtra("money");
		String productID = mIntent.getStringExtra("productID");
		if ("InvestConfirmActivity".equals(from)) {
			Bundle bundle = new Bundle();
			bundle.putString("from", from);
			bundle.putString("money", money);
			bundle.putString("productid", productID);
			unusedFragment.setArguments(bundle);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("from", "");
			unusedFragment.setArguments(bundle);

		}
	}

	private void resetTabColors(){
		unusedRadio.setTextColor(Color.parseColor("#646464"));
		unusedRadio.setBackgroundResource(R.color.transparent);
		usedRadio.setTextColor(Color.parseColor("#646464"));
		usedRadio.setBackgroundResource(R.color.transparent);
		expiredRadio.setTextColor(Color.parseColor("#646464"));
		expiredRadio.setBackgroundResource(R.color.transparent);

		
	}
	/**
	 * Accepts 0, 1 or 2. Any other index only hides every fragment and commits, leaving the
	 * container showing nothing. Example: index 1 while only the unused fragment exists hides it,
	 * creates a UsedRedPacketFragment and adds it.
	 */
	public void showFragment(int index){
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideAllFragments(transaction);
		switch (index){
			case 0:
				if(unusedFragment!=null){
					transaction.show(unusedFragment);
				}else{
					unusedFragment = new UnusedRedPacketFragment();
					setFragmentArguments();
					transaction.add(R.id.fl_my_money_red, unusedFragment);
				}
				break;
			case 1:
				if(usedFragment!=null){
					transaction.show(usedFragment);
				}else{
					usedFragment = new UsedRedPacketFragment();
					transaction.add(R.id.fl_my_money_red, usedFragment);
				}
				break;
			case 2:
				if(expiredFragment!=null){
					transaction.show(expiredFragment);
				}else{
					expiredFragment = new ExpiredRedPacketFragment();
					transaction.add(R.id.fl_my_money_red, expiredFragment);
				}
				break;
		}
		transaction.commit();
	}
	/**
	 * Null checks are needed because fragments are created only when first shown and are reset to
	 * null in onResume.
	 */
	public void hideAllFragments(FragmentTransaction transaction){
		if(unusedFragment!=null){
			transaction.hide(unusedFragment);
		}
		if(usedFragment!=null){
			transaction.hide(usedFragment);
		}
		if(expiredFragment!=null){
			transaction.hide(expiredFragment);
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (StringUtils.isFastClick()) {
				return;
			}
			// The right option, which initView hides, has no case here, so its taps reach the
			// default branch and do nothing.
			switch (v.getId()) {
			case R.id.tv_home_page_left_option:
				// Result code 3 is set before finish so the caller receives it; onBackPressed sets
				// the same code.
				setResult(3);
				finish();
				break;
			case R.id.tv_my_money_red_packet_rules:
				Intent intent = new Intent();
				intent.setClass(MyMoneyRedPacket.this, MyRedPacketRulesActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		
		}
	};


	@Override
	public void onBackPressed() {
		setResult(3);
		super.onBackPressed();
	}

	private void initTitle() {
		centerTitle.setText(getResources().getString(R.string.my_money_red_packet));
		centerTitle.setTextColor(getResources().getColor(R.color.black));
	}

	private void initView() {
		// fragmentManager is set here in onCreate, which the lifecycle runs before onResume and
		// before any tab change reaches showFragment.
		fragmentManager = getSupportFragmentManager();

		loaded = true;
		rulesLayout.setVisibility(View.VISIBLE);
		rightOption.setVisibility(View.INVISIBLE);
		leftOption.setBackgroundResource(R.drawable.left_arrows);
		adjustTitleHeight(titleLayout);
	}

	@Override
	protected void onDestroy() {
		redPacketList = null;
		super.onDestroy();
	}

	/**
	 * The removal commit and the nulling together force showFragment to build new fragments. A new
	 * unused fragment also re-reads the intent arguments.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if(unusedFragment!=null){
			transaction.remove(unusedFragment);
		}
		if(usedFragment!=null){
			transaction.remove(usedFragment);
		}
		if(expiredFragment!=null){
			transaction.remove(expiredFragment);
		}
		transaction.commit();
		unusedFragment = null;
		usedFragment = null;
		expiredFragment = null;
		StringUtils.setRippleBackground(rightOption);
		// A RadioGroup fires its listener only when the checked button changes. If unused is
		// already checked, showFragment must be called directly; otherwise setChecked triggers the
		// listener, which shows the fragment and applies the tab highlight.
		if (unusedRadio.isChecked()) {
			showFragment(0);
		} else {
			unusedRadio.setChecked(true);
		}
	}
}
