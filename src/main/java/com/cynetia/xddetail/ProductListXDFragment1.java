/*
 * Shows the first product row of the every-day detail bean held by AppDataStore. onCreateView
 * picks a layout by screen density and injects the annotated views with xUtils; initData then
 * parses the row's figures into fields, and bindViews writes them to the views. initData finishes
 * the host activity when no detail is stored, and it publishes the formatted remaining amount
 * through AppDataStore.setPageKey. When the row is blank, initData stops before setting
 * remainingAmount, and onCreateView shows only the name.
 */
package com.cynetia.xddetail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.data.AppDataStore;
import com.cynetia.bean.ProductListEveryDayDetailBean;
import com.cynetia.utils.FontManager;
import com.cynetia.utils.NumberFormatUtils;
import com.cynetia.utils.StringUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@SuppressWarnings("all")
public class ProductListXDFragment1 extends Fragment {
    int screenWidth;
    int screenHeight;
    float density;
    int densityDpi;
    View rootView;
    /**
     * Yield as a fraction; bindViews shows it times 100, so 0.085 becomes "8.50%".
     */
    private float yieldValue;
    private boolean newUserBid = false;
    private float addYield;
    /**
     * Share of the amount already sold, from 0 to 100, derived in initData.
     */
    double progressPercent=0;
    private String status;
    private String lockPeriod;
    private String unit;
    @ViewInject(R.id.product_invest_list_name)
    TextView productNameText;
    @ViewInject(R.id.iv_state_product_list_one_item)
    TextView stateOneText;

    @ViewInject(R.id.tv_product_list_mark_year_earnings_number)
    private TextView yearEarningsText;
    @ViewInject(R.id.add_interest_detail)
    private TextView addInterestText;
    @ViewInject(R.id.rl_progressbar_number)
    private LinearLayout progressBarContainer;
    @ViewInject(R.id.tv_progressbar_number)
    private TextView progressNumberText;
    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;
    @ViewInject(R.id.tv_product_list_invest_deadline_show)
    private TextView investDeadlineText;
    @ViewInject(R.id.tv_product_list_mark_total1)
    private TextView totalText;
    @ViewInject(R.id.tv_product_list_mark_refund_deadline1)
    private TextView markRefundDeadlineText;
    @ViewInject(R.id.product_invest_Investment_number)
    private TextView investNumberText;
    @ViewInject(R.id.tv_product_list_recycle_date_show)
    private TextView recycleDateText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        densityDpi = dm.densityDpi;
        // Screens that report 440 or 560 dpi get a separate layout; all other densities share the
        // default one.
        if (densityDpi == DisplayMetrics.DENSITY_440 || densityDpi == DisplayMetrics.DENSITY_560) {
            rootView = inflater.inflate(R.layout.vertical_fragment1_mi, null);
        } else {
            rootView = inflater.inflate(R.layout.vertical_fragment1, null);
        }
        // Fills every @ViewInject field from rootView. The fields are null until this call, so it
        // must come before bindViews and before the name fallback below.
        x.view().inject(this, rootView);
        initData();
        // remainingAmount is set only once initData has parsed the figures, so null here means
        // only the name is shown: the fallback name, or null if the activity is finishing.
        if (remainingAmount != null) {
            bindViews();
        } else {
            productNameText.setText(productName);
        }
        addClick();
        return rootView;
    }

    @ViewInject(R.id.ll_product_list_every_day_heigh)
    LinearLayout everyDayLayout;
    String productName;

    ProductListEveryDayDetailBean productBean = null;
    private boolean useVoucher = false;
    private String amount;
    private String remainingAmount;
    private double maxAmount;
    private void initData() {
        // With no stored detail, the host activity is finished, yet onCreateView still returns the
        // inflated view.
        if (StringUtils.isBlank(AppDataStore.getInstance().getEveryDayDetail())) {
            getActivity().finish();
            return;
        }
         // Locale.US fixes '.' as the decimal separator, so the formatted remaining amount can be
         // read back by Double.parseDouble below and in bindViews.
         DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
        productBean = AppDataStore.getInstance().getEveryDayDetail();
        if (StringUtils.isBlank(AppDataStore.getInstance().getEveryDayDetail().Rows) || StringUtils.isBlank(AppDataStore.getInstance().getEveryDayDetail().Rows.get(0))) {
            productName = "天天理财";
            return;
        } else {
            productName = AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).name;
        }
        // The yield strings go through Float.parseFloat, so a non-numeric value throws
        // NumberFormatException out of onCreateView.
        yieldValue = Float.parseFloat(productBean.Rows.get(0).yield);
        newUserBid = productBean.Rows.get(0).newUserBid;
        addYield = Float.parseFloat(productBean.Rows.get(0).addYield);
        status=AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).status;
        amount =AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).amount;
        String soldAmount = AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).soldAmount;
        // An empty sold amount counts as nothing sold.
        if (StringUtils.isEmpty2(soldAmount)) {
            soldAmount = "0";
        }

        // Example: amount "1000" and sold "250" give remainingAmount "750.00".
        remainingAmount =df.format(Double.parseDouble(amount) - Double.parseDouble(soldAmount));
        maxAmount = AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).maxAmount;
        useVoucher = productBean.Rows.get(0).useVou;
        boolean needlabel = productBean.Rows.get(0).needlabel;
        String label = productBean.Rows.get(0).label;
        // Each call overwrites the page key in the shared store with this remaining amount.
        AppDataStore.getInstance().setPageKey(remainingAmount);

        // The sold share is recomputed from the rounded remaining amount: (1000 - 750.00) / 1000 *
        // 100 = 25.0. An amount of 0 gives 0/0, which is NaN, and the int casts in bindViews turn
        // NaN into 0.
        progressPercent=(Double.parseDouble(amount)-Double.parseDouble(remainingAmount))/Double.parseDouble(amount)*100;
        lockPeriod = productBean.Rows.get(0).lockPeriod;
        unit = productBean.Rows.get(0).unit;

    }

    @ViewInject(R.id.iv_state_product_list_two_item)
    TextView stateTwoText;
    @ViewInject(R.id.iv_state_product_list_three_item)
    TextView stateThreeText;

    private void bindViews() {
        productNameText.setText(productName);
        // Label slots: a new-user product shows two fixed labels, the second one with its
        // maxAmount cap. Otherwise the custom label, if any, goes in stateThreeText, with a
        // one-character badge in stateOneText chosen by carLoanPro.
        if (newUserBid) {
            stateOneText.setVisibility(View.GONE);
            stateTwoText.setVisibility(View.VISIBLE);
            stateTwoText.setTextColor(getResources().getColor(R.color.white));
            stateTwoText.setBackgroundResource(R.drawable.shape_label_topmoney);
            stateTwoText.setText("新手福利");
            stateThreeText.setVisibility(View.VISIBLE);
            stateThreeText.setTextColor(getResources().getColor(R.color.white));
            stateThreeText.setBackgroundResource(R.drawable.shape_label_yellow);
            stateThreeText.setText(StringUtils.formatDecimal(productBean.Rows.get(0).maxAmount) + "元上限");
        } else {
            stateTwoText.setVisibility(View.GONE);
            if (productBean.Rows.get(0).needlabel) {
                stateThreeText.setVisibility(View.VISIBLE);
                stateThreeText.setText(productBean.Rows.get(0).label);
                stateThreeText.setTextColor(getResources().getColor(R.color.list_blue));
                stateThreeText.setBackgroundResource(R.drawable.shape_label_action);
                if (productBean.Rows.get(0).carLoanPro) {
                    stateOneText.setVisibility(View.VISIBLE);
                    stateOneText.setTextColor(getResources().getColor(R.color.list_blue));
                    stateOneText.setBackgroundResource(R.drawable.shape_label_circle_action);
                    stateOneText.setText("押");
                } else {
                    // The badge text is still set here, but the view stays hidden.
                    stateOneText.setVisibility(View.GONE);
                    stateOneText.setTextColor(getResources().getColor(R.color.list_blue));
                    stateOneText.setBackgroundResource(R.drawable.shape_label_circle_action);
                    stateOneText.setText("信");
                }
            } else {
                // Without a custom label, only carLoanPro products get a fixed label; for the
                // rest, both views are hidden, and their text is set but unseen.
                if (productBean.Rows.get(0).carLoanPro) {
                    stateOneText.setVisibility(View.GONE);
                    stateThreeText.setVisibility(View.VISIBLE);
                    stateThreeText.setTextColor(getResources().getColor(R.color.list_blue));
                    stateThreeText.setBackgroundResource(R.drawable.shape_label_action);
                    stateThreeText.setText("车押标");
                } else {
                    stateOneText.setVisibility(View.GONE);
                    stateThreeText.setVisibility(View.GONE);
                    stateThreeText.setTextColor(getResources().getColor(R.color.list_blue));
                    stateThreeText.setBackgroundResource(R.drawable.shape_label_action);
                    stateThreeText.setText("信用贷");
                }
            }
        }
        DecimalFormat percentFormat = new DecimalFormat("#0.00");
        String earnings = percentFormat.format(yieldValue*100)+"%";
        SpannableString styledEarnings = new SpannableString(earnings);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(30, true);//设置字体大小 true表示单位是dip
        // The last four characters, the decimal part and the percent sign, get 30 dip. Example:
        // "8.50%" has length 5, so the span covers ".50%" from index 1.
        styledEarnings.setSpan(sizeSpan, earnings.length()-4, earnings.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        yearEarningsText.setText(styledEarnings);
        // Shown only for a nonzero extra yield, for example 0.01 as "+1.00%"; at zero, the view
        // keeps its layout visibility.
        if(addYield!=0) {
            addInterestText.setVisibility(View.VISIBLE);
            addInterestText.setText("+"+percentFormat.format(addYield*100)+"%");
            addInterestText.setBackgroundResource(R.drawable.product_fragment_hike);
        }
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Width in px: a base of 120/1080 of the screen, plus up to 314/1080 more in proportion to
        // the sold share. The cast applies to progressPercent before the multiplication, so 25.9
        // counts as 25. Example on a 1080 px screen at 50: 120 + 50*1080*314/36000 = 120 + 471 =
        // 591.
        params.width = (width * 120 / 1080)+(int)progressPercent*width*314/36000;//注意这里是单位是 px
        // The height is a fixed 80 px, not scaled by density.
        params.height = 80;

        progressBarContainer.setLayoutParams(params);
        progressNumberText.setText(NumberFormatUtils.formatOneDecimal(progressPercent)+"%");
        progressBar.setVisibility(View.VISIBLE);
        // The bar takes the percent truncated to an int.
        progressBar.setProgress((int) progressPercent);
        investDeadlineText.setText(lockPeriod+unit);
        // Amounts are parsed back from their strings and formatted by StringUtils.formatDecimal3
        // before a fixed suffix is added.
        totalText.setText(StringUtils.formatDecimal3(Double.parseDouble(amount))+"元");
        if(!StringUtils.isEmpty2(amount)&&!"0".equals(amount)&&"2".equals(status)){
            markRefundDeadlineText.setText(StringUtils.formatDecimal3(Double.parseDouble(remainingAmount))+"元");
        }else {
            markRefundDeadlineText.setText(StringUtils.formatDecimal3(Double.parseDouble(remainingAmount))+"元");
        }
        recycleDateText.setText(productBean.Rows.get(0).finishTime);
        // The minimum amount from the row, followed by fixed increment text.
        investNumberText.setText(productBean.Rows.get(0).minAmount+"元起投"+" 50元递增");
        // Only the listed views get the custom font; stateOneText, stateTwoText and
        // addInterestText keep the layout's font.
        FontManager.getInstance().applyFont(productNameText, stateThreeText,
                yearEarningsText, progressNumberText,  investDeadlineText, totalText,
                markRefundDeadlineText, investNumberText, recycleDateText);
    }

    private void addClick() {

    }

}
