/*
 * Shows a product's three tabs (details, a middle tab labelled either risk control or borrower
 * information, and investment record), switched by a RadioGroup. onCreateView inflates the layout
 * and lets xUtils fill the annotated views, and outside code must then call initViews. initViews
 * shows the first tab, sets the middle label and the static carLoanMode flag from the first row in
 * AppDataStore, and then attaches the click listener. Every switch goes through showTab, which
 * puts a fresh child fragment into one container through the activity's fragment manager, and then
 * through resetTabColors and a highlight of the chosen button.
 */
package com.cynetia.xddetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cynetia.R;
import com.cynetia.data.AppDataStore;
import com.cynetia.fragment.DetailsFragment;
import com.cynetia.fragment.InvestmentRecordFragment;
import com.cynetia.fragment.RiskControlMeasuresFragment;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProductListXDFragment2 extends Fragment {

    @ViewInject(R.id.rg_payment_state)
    private RadioGroup paymentStateGroup;
    @ViewInject(R.id.rb_product_details)
    private RadioButton detailsButton;//详情
    @ViewInject(R.id.rb_product_risk_control_measures)
    private RadioButton riskControlButton;//风控措施
    @ViewInject(R.id.rb_product_investment_record)
    private RadioButton investmentRecordButton;//投资记录


    /**
     * Current instance of each tab. Each is null until its tab is first shown, and showTab
     * replaces it with a new object every time that tab is shown again.
     */
    DetailsFragment detailsFragment;
    RiskControlMeasuresFragment riskControlFragment;
    InvestmentRecordFragment investmentRecordFragment;
    /**
     * Assigned from the hosting activity in setupDefaultTab, so initViews has to run before
     * showTab is called or any tab is clicked.
     */
    private FragmentManager fragmentManager;

    private boolean initialized = false;

    /**
     * Static, so one value is shared by every instance and outlives this fragment. It is set to
     * true when the first row of the day's detail is a car loan product.
     */
    public static boolean carLoanMode=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters on the layout's root are not resolved
        // against a container. xUtils then fills the annotated fields from this view.
        View v = inflater.inflate(R.layout.vertical_fragment3, null);
        x.view().inject(this, v);
        return v;
    }

    /**
     * The order matters: initClick attaches the listener only after the default tab has already
     * been checked and shown.
     */
    public void initViews() {
        setupDefaultTab();
        initData();
        initClick();//点击事件
    }

    private void setupDefaultTab() {
        fragmentManager = getActivity().getSupportFragmentManager();
        // The button is checked before the listener is attached, so no change event fires here,
        // and tab 0 is shown by the explicit call below.
        detailsButton.setChecked(true);

        showTab(0);
        // Colors are reset before the chosen button is highlighted, because the reverse order
        // would wipe out the highlight.
        resetTabColors();
        detailsButton.setTextColor(getResources().getColor(R.color.text_yellow));
        detailsButton.setBackgroundResource(R.drawable.red_packet_unused);

        // Only the first row is read, so the list must hold at least one row or get(0) throws.
        // That row's flag decides both the middle tab's label and carLoanMode.
        if(AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).carLoanPro){
            riskControlButton.setText("借款人信息");
            carLoanMode=true;
        }else{
            riskControlButton.setText("风控措施");
            carLoanMode=false;
        }
    }


    //初始化数据
    private void initData() {
    }

    //点击事件
    private void initClick() {
        paymentStateGroup.setOnCheckedChangeListener(checkedChangeListener);
    }

    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_product_details://详情

                    showTab(0);
                    resetTabColors();
                    detailsButton.setTextColor(getResources().getColor(R.color.text_yellow));
                    detailsButton.setBackgroundResource(R.drawable.red_packet_unused);
                    break;

                case R.id.rb_product_risk_control_measures://风控措施

                    showTab(1);
                    resetTabColors();
                    riskControlButton.setTextColor(getResources().getColor(R.color.text_yellow));
                    riskControlButton.setBackgroundResource(R.drawable.red_packet_unused);
                    break;

                case R.id.rb_product_investment_record://投资记录
                    showTab(2);
                    resetTabColors();
                    investmentRecordButton.setTextColor(getResources().getColor(R.color.text_yellow));
                    investmentRecordButton.setBackgroundResource(R.drawable.red_packet_unused);
                    break;

                default:
                    break;
            }
        }
    };

    /***
     * 复原所有按钮颜色
     */
    private void resetTabColors() {
        detailsButton.setTextColor(getResources().getColor(R.color.black4));
        detailsButton.setBackgroundResource(R.color.transparent);

        riskControlButton.setTextColor(getResources().getColor(R.color.black4));
        riskControlButton.setBackgroundResource(R.color.transparent);

        investmentRecordButton.setTextColor(getResources().getColor(R.color.black4));
        investmentRecordButton.setBackgroundResource(R.color.transparent);

    }

    /***
     * 按照序号显示不同fragment
     *
     * @param index Can be 0, 1, 2
     */
    public void showTab(int index) {
        // Every call hides the tabs already added and replaces the chosen tab with a new instance,
        // so a tab does not keep its state when the user comes back to it.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Every tab already added is hidden first, so only the new one is visible, whichever tab
        // was showing before.
        hideFragments(transaction);

        // An index outside 0 to 2 only hides the tabs and adds nothing, which leaves the container
        // blank.
        switch (index) {
            case 0:
                // The old instance is removed before a new one is added, so fragments do not pile
                // up in the container.
                if (detailsFragment != null) {
                    transaction.remove(detailsFragment);
                }
                detailsFragment = new DetailsFragment();
                transaction.add(R.id.fl_product_invest_list, detailsFragment);
                break;
            case 1:
                if (riskControlFragment != null) {
                    transaction.remove(riskControlFragment);
                }
                riskControlFragment = new RiskControlMeasuresFragment();
                transaction.add(R.id.fl_product_invest_list, riskControlFragment);
                break;
            case 2:
                if (investmentRecordFragment != null) {
                    transaction.remove(investmentRecordFragment);
                }
                investmentRecordFragment = new InvestmentRecordFragment();
                transaction.add(R.id.fl_product_invest_list, investmentRecordFragment);
                break;
        }
        // This commits even after the activity has saved its state, which avoids an exception at
        // that point. A change made then may be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    /***
     * 隐藏所有fragment
     */
    public void hideFragments(FragmentTransaction transaction) {
        if (detailsFragment != null) {
            transaction.hide(detailsFragment);
        }
        if (riskControlFragment != null) {
            transaction.hide(riskControlFragment);
        }
        if (investmentRecordFragment != null) {
            transaction.hide(investmentRecordFragment);
        }
    }
}
