/*
 * Shows an asset summary. It reads amount strings from intent extras and fills text views with
 * formatted values, and a ring shows reAmount as a percentage of userAssert. onCreate must inject
 * views before parseIntent, because parseIntent also configures the ring and the title layout. The
 * header buttons close the screen or open the notice screen.
 */
package com.cynetia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.utils.CircleProgress;
import com.cynetia.utils.FontManager;
import com.cynetia.utils.NumberFormatUtils;
import com.cynetia.utils.StringUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**资产统计
 * */


public class MyMoneyAssetStatisticsActivity extends SwipeBackActivity {

    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOptionText;//左侧按钮
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerTitleText;//标题
    @ViewInject(R.id.tv_home_page_right_option)
    private TextView rightOptionText;//右侧按钮
    @ViewInject(R.id.tv_asset_statistics_all_money)
    private TextView allMoneyText;
    @ViewInject(R.id.tv_usually_money)
    private TextView usuallyMoneyText;
    @ViewInject(R.id.tv_state_asset_money)
    private TextView stateAssetText;
    @ViewInject(R.id.tv_state_asset_money_more)
    private TextView stateAssetMoreText;
    @ViewInject(R.id.tv_use_red_packet)
    private TextView redPacketText;
    @ViewInject(R.id.tv_my_friend_money)
    private TextView friendMoneyText;
    @ViewInject(R.id.tv_my_all_money)
    private TextView myAllMoneyText;
    @ViewInject(R.id.rl_user_all_money)
    private RelativeLayout userAllMoneyLayout;
    @ViewInject(R.id.rl_root_more_activity)
    private RelativeLayout rootMoreLayout;
    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout moreTitleLayout;//信息通知层
    @ViewInject(R.id.progressview1)
    CircleProgress progressView;
    /**
     * Has no default; parseIntent sets it from the extras.
     */
    String reAmount;
    private int progressValue = 0;
    /**
     * Ring colours passed to progressView; colorOrange becomes grey when the total asset is zero.
     */
    private int colorYellow = Color.parseColor("#ffd150");
    private int colorOrange = Color.parseColor("#ff7b22");
    private int colorWhite = Color.parseColor("#ffffff");
    private int colorDark = Color.parseColor("#202020");

    /**
     * 上一界面传来的金额
     */
    String userAssert = "0.00";
    /**
     * These defaults are replaced by parseIntent with the extras, where a missing key reads as
     * null. Only userAssert, reAmount, sumPayAmount, sumShouldAmount and earnAmount get "0.00" put
     * back.
     */
    String productAssert = "0.00";
    public String vouchers = "0.00";
    public String sumPayAmount = "0.00";
    public String sumShouldAmount = "0.00";
    public String invite = "0.00";
    public String earnAmount = "0.00";

    float reAmountValue;
    float userAssertValue;
    float productAssertValue;

    //头部按钮 事件注册
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Taps that StringUtils.isFastClick flags are ignored for both header buttons.
            if (!StringUtils.isFastClick()) {
                switch (view.getId()) {
                    case R.id.tv_home_page_left_option:
                        finish();
                        break;
                    case R.id.tv_home_page_right_option:
                        Intent intent = new Intent();
                        intent.setClass(MyMoneyAssetStatisticsActivity.this, MoreMessageNotice.class);
                        startActivity(intent);
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_money_asset_statistics1);
        x.view().inject(this);
        parseIntent();
        bindTexts();
        addClick();
    }

    private void addClick() {
        leftOptionText.setOnClickListener(clickListener);
        rightOptionText.setOnClickListener(clickListener);
    }

    private void bindTexts() {
        centerTitleText.setText("资产统计");
        leftOptionText.setBackgroundResource(R.drawable.left_arrows);
        // Each amount except vouchers passes through NumberFormatUtils.toRoundedTwoDecimalString;
        // vouchers is shown as the raw extra text.
        allMoneyText.setText(""+NumberFormatUtils.toRoundedTwoDecimalString(userAssert));
        usuallyMoneyText.setText(""+NumberFormatUtils.toRoundedTwoDecimalString(reAmount));
        stateAssetText.setText(""+NumberFormatUtils.toRoundedTwoDecimalString(sumPayAmount));
        stateAssetMoreText.setText("" +NumberFormatUtils.toRoundedTwoDecimalString(sumShouldAmount));
        redPacketText.setText("" + vouchers);
        friendMoneyText.setText("" + NumberFormatUtils.toRoundedTwoDecimalString(invite));
        myAllMoneyText.setText("" + NumberFormatUtils.toRoundedTwoDecimalString(earnAmount));
    }

    /**
     * getIntent().getExtras() must be non-null, since every read below goes through it.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        reAmount = intent.getExtras().getString("reAmount");
        userAssert = intent.getExtras().getString("userAssert");
        productAssert = intent.getExtras().getString("productAssert");
        invite = intent.getExtras().getString("invite");
        vouchers = intent.getExtras().getString("vouchers");
        sumPayAmount = intent.getExtras().getString("sumPayAmount");
        sumShouldAmount = intent.getExtras().getString("sumShouldAmount");
        earnAmount = intent.getExtras().getString("earnAmount");
        if (StringUtils.isEmpty3(userAssert)) {
            userAssert = "0.00";
        }
        if (StringUtils.isEmpty3(reAmount)) {
            reAmount = "0.00";
        }
        // Float.parseFloat throws NumberFormatException on text such as "1,000.00", so each amount
        // must be plain numeric text.
        userAssertValue = Float.parseFloat(userAssert);
        reAmountValue = Float.parseFloat(reAmount);
        productAssertValue = Float.parseFloat(productAssert);
        if (sumPayAmount == null || sumPayAmount.equals("")) {
            sumPayAmount = "0.00";
        }
        if (earnAmount == null || earnAmount.equals("")) {
            earnAmount = "0.00";
        }
        if (sumShouldAmount == null || sumShouldAmount.equals("")) {
            sumShouldAmount = "0.00";
        }

        adjustTitleHeight(moreTitleLayout);//信息层控件加载
        //中心显示闭环进度条
        if (userAssertValue == 0) {
            colorOrange = Color.parseColor("#c8c8c8");
        }
        progressView.setTextColor(colorDark).setCenterColor(colorWhite).setRingColor(colorOrange).setProgressColor(colorYellow).setRingWidth(14).setTextScale(1.0f).setStartAngle(0);
        // Example: reAmount "250.00" and userAssert "1000.00" give 25.0, set as 25. The int cast
        // drops fractions, so 33.33 becomes 33.
        float t = (reAmountValue / userAssertValue) * 100;
        progressView.setValue((int) (t));
        FontManager.getInstance().applyFont(allMoneyText, usuallyMoneyText, stateAssetText, stateAssetMoreText, redPacketText, friendMoneyText, myAllMoneyText);
    }

    /**
     * Each message sets the ring to msg.what and queues msg.what + 1 to arrive 1000 ms later.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressView.setValue(msg.what);
            progressHandler.sendEmptyMessageDelayed(msg.what + 1, 1000);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume, not only on first creation.
        StringUtils.setRippleBackground(rightOptionText);
    }
}
