/*
 * Shows a help center with four tabs, each a fragment placed in R.id.fl_my_help_center and chosen
 * through a RadioGroup. tabCheckListener maps the checked button to showTab, which looks up
 * fragments restored by tag, hides all of them, and then shows the chosen one or creates and adds
 * it on first use. The listener then restyles the buttons so only the chosen tab is highlighted.
 * initTitleBar stores the fragment manager that showTab needs, and onResume checks the question
 * button so the screen lands on the first tab.
 */
package com.cynetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.fragment.AssetsHelpCenterFragment;
import com.cynetia.fragment.FeaturesHelpCenterFragment;
import com.cynetia.fragment.QuestionHelpCenterFragment;
import com.cynetia.fragment.SafetyHelpCenterFragment;
import com.cynetia.utils.StringUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 帮助中心
 * 
 */
public class MoreHelpCenter extends SwipeBackActivity {
	@ViewInject(R.id.rg_help_center)
	RadioGroup tabGroup;
	@ViewInject(R.id.rb_help_center_question)
	private RadioButton questionRadio;
	@ViewInject(R.id.rb_help_center_assets)
	private RadioButton assetsRadio;
	@ViewInject(R.id.rb_help_center_features)
	private RadioButton featuresRadio;
	@ViewInject(R.id.rb_help_center_safety)
	private RadioButton safetyRadio;
	@ViewInject(R.id.tv_home_page_right_option)
	private TextView rightOption;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_help_center);
		// Injection must run before the three calls below, which use the injected views;
		// initTitleBar also sets the fragmentManager that showTab needs.
		x.view().inject(this);

		initTitleBar();
		setCenterTitle();
		addClick();
	}

	private void addClick() {
		tabGroup.setOnCheckedChangeListener(tabCheckListener);
		leftOption.setOnClickListener(tabClickListener);
		rightOption.setOnClickListener(tabClickListener);
	}

	RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int i) {
			// Each case shows its fragment, then clears all four button styles, then highlights
			// the chosen button; resetting after the highlight would wipe it out.
			switch (i) {
			case R.id.rb_help_center_question:
				showTab(0);
				resetTabStyles();
				questionRadio.setTextColor(getResources().getColor(
						R.color.text_yellow));
				questionRadio
						.setBackgroundResource(R.drawable.help_center_checked);
				break;
			case R.id.rb_help_center_assets:
				showTab(1);
				resetTabStyles();
				assetsRadio.setTextColor(getResources().getColor(
						R.color.text_yellow));
				assetsRadio.setBackgroundResource(R.drawable.help_center_checked);
				break;
			case R.id.rb_help_center_features:
				showTab(2);
				resetTabStyles();
				featuresRadio.setTextColor(getResources().getColor(
						R.color.text_yellow));
				featuresRadio
						.setBackgroundResource(R.drawable.help_center_checked);
				break;
			case R.id.rb_help_center_safety:
				showTab(3);
				resetTabStyles();
				safetyRadio.setTextColor(getResources().getColor(
						R.color.text_yellow));
				safetyRadio.setBackgroundResource(R.drawable.help_center_checked);
				break;
			}
		}
	};

	/**
	 * Puts every tab button back to black4 text on a transparent background.
	 */
	private void resetTabStyles() {
		questionRadio
				.setTextColor(getResources().getColor(R.color.black4));
		questionRadio.setBackgroundResource(R.color.transparent);
		assetsRadio.setTextColor(getResources().getColor(R.color.black4));
		assetsRadio.setBackgroundResource(R.color.transparent);
		featuresRadio.setTextColor(getResources().getColor(R.color.black4));
		featuresRadio.setBackgroundResource(R.color.transparent);
		safetyRadio.setTextColor(getResources().getColor(R.color.black4));
		safetyRadio.setBackgroundResource(R.color.transparent);
	}

	/**
	 * Fragments are created lazily and then kept, so switching tabs hides and shows them instead
	 * of replacing them.
	 */
	QuestionHelpCenterFragment questionFragment;
	AssetsHelpCenterFragment assetsFragment;
	FeaturesHelpCenterFragment featuresFragment;
	SafetyHelpCenterFragment safetyFragment;
	private FragmentManager fragmentManager;

	/**
	 * Positions 0 to 3 select question, assets, features or safety, and any other value leaves
	 * every fragment hidden. The tags passed to add must match the ones used in findFragmentByTag,
	 * or a recreated activity would add a second copy of a tab.
	 */
	public void showTab(int position) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// After the activity is recreated, fragments restored by the manager are picked up by tag.
		if (questionFragment == null) questionFragment = (QuestionHelpCenterFragment) fragmentManager.findFragmentByTag("question");
		if (assetsFragment == null) assetsFragment = (AssetsHelpCenterFragment) fragmentManager.findFragmentByTag("assets");
		if (featuresFragment == null) featuresFragment = (FeaturesHelpCenterFragment) fragmentManager.findFragmentByTag("features");
		if (safetyFragment == null) safetyFragment = (SafetyHelpCenterFragment) fragmentManager.findFragmentByTag("safety");
		hideAllFragments(ft);
		switch (position) {
		case 0:
			if (questionFragment != null) {
				ft.show(questionFragment);
			} else {
				questionFragment = new QuestionHelpCenterFragment();
				ft.add(R.id.fl_my_help_center, questionFragment, "question");
			}
			break;
		case 1:
			if (assetsFragment != null) {
				ft.show(assetsFragment);
			} else {
				assetsFragment = new AssetsHelpCenterFragment();
				ft.add(R.id.fl_my_help_center, assetsFragment, "assets");
			}
			break;
		case 2:
			if (featuresFragment != null) {
				ft.show(featuresFragment);
			} else {
				featuresFragment = new FeaturesHelpCenterFragment();
				ft.add(R.id.fl_my_help_center, featuresFragment, "features");
			}
			break;
		case 3:
			if (safetyFragment != null) {
				ft.show(safetyFragment);
			} else {
				safetyFragment = new SafetyHelpCenterFragment();
				ft.add(R.id.fl_my_help_center, safetyFragment, "safety");
			}
			break;
		}
		// commit schedules the transaction to run later on the main thread; it does not apply the
		// changes immediately.
		ft.commit();
	}

	/**
	 * Only fragments already created or found by tag are hidden; null fields are skipped.
	 */
	public void hideAllFragments(FragmentTransaction ft) {
		if (questionFragment != null) {
			ft.hide(questionFragment);
		}
		if (assetsFragment != null) {
			ft.hide(assetsFragment);
		}
		if (featuresFragment != null) {
			ft.hide(featuresFragment);
		}
		if (safetyFragment != null) {
			ft.hide(safetyFragment);
		}
	}

	private void setCenterTitle() {
		centerTitle.setText("帮助中心");
	}

	View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Any click for which StringUtils.isFastClick returns true is ignored.
			if (StringUtils.isFastClick()) {
				return;
			}
			switch (v.getId()) {
			case R.id.tv_home_page_left_option:
				finish();
				break;
			case R.id.tv_home_page_right_option:
				Intent intent = new Intent();
				intent.setClass(MoreHelpCenter.this, MoreMessageNotice.class);
				startActivity(intent);
				break;
			}
		}
	};

	@ViewInject(R.id.tv_home_page_left_option)
	private TextView leftOption;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView centerTitle;

	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout titleLayout;

	private void initTitleBar() {
		// fragmentManager is assigned here because showTab, which can be reached from onResume,
		// dereferences it.
		fragmentManager = getSupportFragmentManager();

		leftOption.setBackgroundResource(R.drawable.left_arrows);

		adjustTitleHeight(titleLayout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StringUtils.setRippleBackground(rightOption);
		// When checking the question button changes the group's selection, tabCheckListener runs,
		// shows tab 0 and highlights its button. If that button is already checked, the selection
		// stays as it is, so either way returning to this screen leaves it on the first tab.
		questionRadio.setChecked(true);
	}
}
