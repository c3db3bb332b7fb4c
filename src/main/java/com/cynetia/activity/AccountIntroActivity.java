package com.cynetia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.base.SwipeBackActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 名词解释: the glossary of the amounts shown on the home, my money and more screens. It returns no
 * result; the back arrow finishes it.
 */
public class AccountIntroActivity extends SwipeBackActivity {
	@ViewInject(R.id.tv_home_page_left_option)
	private TextView leftOption;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView centerOption;
	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout titleLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_intro_activity);
		x.view().inject(this);
		adjustTitleHeight(titleLayout);
		leftOption.setBackgroundResource(R.drawable.left_arrows);
		centerOption.setText("名词解释");
		leftOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
