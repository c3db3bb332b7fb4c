/*
 * Shows one of two product lists in a single container below a two-part tab header, with no pager.
 * Each list fragment is created on its first selection and added to the container. After that,
 * switching hides both and shows the chosen one, so each keeps its view and data.
 * AppConfig.showCarLoanTab picks the second list as the starting tab and is then cleared.
 */
package com.cynetia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.base.BaseFragment;
import com.cynetia.constant.AppConfig;
import com.cynetia.utils.StringUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Title:借款管理页面
 * Description:ProductLoansListNoFragment
 */
public class ProductLoansListNoFragment extends BaseFragment {

    private View rootView;
    @ViewInject(R.id.rl_product_loans_xin)
    private RelativeLayout xinLayout;
    @ViewInject(R.id.rl_product_loans_di)
    private RelativeLayout diLayout;
    @ViewInject(R.id.tv_product_loans_xin_1)
    private TextView xinIcon;
    @ViewInject(R.id.tv_product_loans_xin)
    private TextView xinText;
    @ViewInject(R.id.tv_product_loans_xin_bg)
    private TextView xinBgText;
    @ViewInject(R.id.tv_product_loans_di_1)
    private TextView diIcon;
    @ViewInject(R.id.tv_product_loans_di)
    private TextView diText;
    @ViewInject(R.id.tv_product_loans_di_bg)
    private TextView diBgText;

    private Context context;
    private FragmentManager fragmentManager;
    private ProductListFragment xinFragment;
    private ProductDiyaListFragment1 diyaFragment;
    private boolean xinInitialized = true;
    private boolean diyaInitialized = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Built once, so the tab state is set up only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.product_loans_list_fragment, null);
            context = getActivity();
            x.view().inject(this, rootView);
            // initState must follow the injection, because it sets the header views and starts the
            // first fragment transaction.
            initState();
            addClick();
            initViews();
        }

        return rootView;
    }

    private void addClick() {
        xinLayout.setOnClickListener(clickListener);
        diLayout.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (StringUtils.isFastClick()) {
                return;
            }
            Intent intent = new Intent();
            switch (v.getId() /* to get clicked view id **/) {
                // The header is updated here and in initState because switchTab only swaps
                // fragments. Any other caller of switchTab leaves the header as it was.
                case R.id.rl_product_loans_xin: {
                    xinIcon.setVisibility(View.VISIBLE);
                    xinText.setVisibility(View.GONE);
                    xinBgText.setVisibility(View.VISIBLE);
                    diIcon.setVisibility(View.GONE);
                    diText.setVisibility(View.VISIBLE);
                    diBgText.setVisibility(View.GONE);
                    switchTab(0);
                    break;
                }
                case R.id.rl_product_loans_di:
                    xinIcon.setVisibility(View.GONE);
                    xinText.setVisibility(View.VISIBLE);
                    xinBgText.setVisibility(View.GONE);
                    diIcon.setVisibility(View.VISIBLE);
                    diText.setVisibility(View.GONE);
                    diBgText.setVisibility(View.VISIBLE);
                    switchTab(1);
                    break;
            }
        }
    };

    /**
     * 设置初始化状态，加载的默认页面
     */
    private void initState() {
        // The child fragment manager keeps both lists nested under this fragment. It must be set
        // before switchTab is called below.
        fragmentManager = getChildFragmentManager();
        //设置默认页面
        if (AppConfig.showCarLoanTab) {
            xinIcon.setVisibility(View.GONE);
            xinText.setVisibility(View.VISIBLE);
            xinBgText.setVisibility(View.GONE);
            diIcon.setVisibility(View.VISIBLE);
            diText.setVisibility(View.GONE);
            diBgText.setVisibility(View.VISIBLE);
            switchTab(1);
            // Cleared after use, so only this build opens on the second list.
            AppConfig.showCarLoanTab = false;
        } else {
            xinIcon.setVisibility(View.VISIBLE);
            xinText.setVisibility(View.GONE);
            xinBgText.setVisibility(View.VISIBLE);
            diIcon.setVisibility(View.GONE);
            diText.setVisibility(View.VISIBLE);
            diBgText.setVisibility(View.GONE);
            switchTab(0);
        }
    }

    private void initViews() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Each call runs one transaction: hide both lists, then show or create the chosen one. For
     * example, a first call with 1 hides nothing and adds a new second list; a later call with 0
     * hides it and adds the first list. Any other value only hides both.
     */
    public void switchTab(int checkedId) {

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (checkedId) {
            case 0:
                if (xinFragment != null) {
                    transaction.show(xinFragment);
                } else {
                    xinFragment = new ProductListFragment();
                    transaction.add(R.id.fg_loans_fragment,
                            xinFragment);
                }
                break;
            case 1:
                if (diyaFragment != null) {
                    transaction.show(diyaFragment);
                } else {
                    diyaFragment = new ProductDiyaListFragment1();
                    transaction.add(R.id.fg_loans_fragment,
                            diyaFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the host's state has been
        // saved, though the change can then be lost when that state is restored.
        transaction.commitAllowingStateLoss();
    }

    public void hideFragments(FragmentTransaction transaction) {
        // The null checks are needed because each list exists only after its first selection.
        if (diyaFragment != null) {
            transaction.hide(diyaFragment);
        }
        if (xinFragment != null) {
            transaction.hide(xinFragment);
        }
    }
}
