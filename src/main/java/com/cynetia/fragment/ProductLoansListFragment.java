/*
 * Hosts two product lists, a ProductListFragment and a ProductDiyaListFragment1, as pages of a
 * ViewPager with a tab header above it. Header clicks and page swipes both go through switchTab.
 * switchTab swaps the visible header views, moves the pager and calls a fragment's onRefresh the
 * first time its tab is shown. AppConfig.showCarLoanTab chooses which page opens first and is
 * cleared once it has been read.
 */
package com.cynetia.fragment;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.adapter.FragmentTabAdapter;
import com.cynetia.base.BaseFragment;
import com.cynetia.constant.AppConfig;
import com.cynetia.utils.StringUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Title:ProductLoansListFragment
 * Description:借贷任务信息部分
 */
public class ProductLoansListFragment extends BaseFragment {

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
    @ViewInject(R.id.viewpage)
    private ViewPager pager;

    private Context context;
    private ProductListFragment xinFragment;
    private ProductDiyaListFragment1 diyaFragment;
    private ProductListFragment xinListFragment;
    private ProductDiyaListFragment1 diyaListFragment;
    private FragmentTabAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;
    /**
     * True until the second page's fragment has had its first onRefresh; cleared right after that
     * call.
     */
    private boolean diyaLoaded = true;
    /**
     * True until the first page's fragment has had its first onRefresh; cleared right after that
     * call.
     */
    private boolean xinLoaded = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Built once and cached, so the fragments and the pager are created only on that first
        // call.
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.product_loans_list_fragment, null);
            context = getActivity();
            x.view().inject(this, rootView);
            // The fragments must exist before setupViewPager puts them in the adapter's list.
            initFragments();
            addClick();
            setupViewPager();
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
            // Taps that StringUtils.isFastClick reports as too close to the previous one are
            // dropped.
            if (StringUtils.isFastClick()) {
                return;
            }
            Intent intent = new Intent();
            switch (v.getId() /* to get clicked view id **/) {
                // Each header area maps to the page index the pager uses: 0 for the first list, 1
                // for the second.
                case R.id.rl_product_loans_xin: {
                    switchTab(0);
                    break;
                }
                case R.id.rl_product_loans_di:
                    switchTab(1);
                    break;
            }
        }
    };

    /**
     * 初始化信贷和抵押的Fragment
     */
    private void initFragments() {
        xinFragment = new ProductListFragment();
        diyaFragment = new ProductDiyaListFragment1();
    }

    /**
     * 设置ViewPager适配器
     */
    private void setupViewPager() {
        fragments = new ArrayList<Fragment>();
        fragments.add(xinFragment);
        fragments.add(diyaFragment);

        // The child fragment manager ties the pages to this fragment rather than to the activity.
        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);
        // Swipes go through switchTab too, so the header and the first-time refresh follow the
        // page however it was reached.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switchTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                          int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });
        // 设置默认显示的页
        if (AppConfig.showCarLoanTab) {
            pager.setCurrentItem(1);
        } else {
            pager.setCurrentItem(0);
        }

        //加载View层数据
        if (AppConfig.showCarLoanTab) {
            if (diyaLoaded) {
                diyaFragment.onRefresh();
                diyaLoaded = false;
            }
        } else {
            if (xinLoaded) {
                xinFragment.onRefresh();
                xinLoaded = false;
            }
        }
        // Cleared so a later build of this screen opens on page 0 unless the flag is set again.
        AppConfig.showCarLoanTab = false;
    }

    /**
     * Values other than 0 and 1 change nothing.
     */
    private void switchTab(int checkedId) {
        switch (checkedId) {
            case 0:
                //设置标题
                xinIcon.setVisibility(View.VISIBLE);
                xinText.setVisibility(View.GONE);
                xinBgText.setVisibility(View.VISIBLE);
                diIcon.setVisibility(View.GONE);
                diText.setVisibility(View.VISIBLE);
                diBgText.setVisibility(View.GONE);
                //切换到Page和刷新
                pagerAdapter.notifyDataSetChanged();
                pager.setCurrentItem(0);
                if(xinLoaded){
                    xinFragment.onRefresh();
                    xinLoaded=false;
                    AppConfig.showCarLoanTab = false;
                }
                break;
            case 1:
                //设置标题
                xinIcon.setVisibility(View.GONE);
                xinText.setVisibility(View.VISIBLE);
                xinBgText.setVisibility(View.GONE);
                diIcon.setVisibility(View.VISIBLE);
                diText.setVisibility(View.GONE);
                diBgText.setVisibility(View.VISIBLE);
                //切换到Page和刷新
                pagerAdapter.notifyDataSetChanged();
                pager.setCurrentItem(1);
                if (diyaLoaded) {
                    diyaFragment.onRefresh();
                    diyaLoaded = false;
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the pager re-read its adapter each time the fragment resumes.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Pager adapter that uses fragment views directly: each page is the fragment's own view placed
     * inside the pager.
     */
    private class LoansPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are the fragment views themselves, so a view matches a page only when it is
            // the same object.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view leaves the pager; the fragment stays added to the child fragment
            // manager.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = fragments.get(position);
            // A fragment not yet added is added with no container, and the transaction is run at
            // once so getView below already returns its view.
            if (!fragment.isAdded()) {// 如果Fragment还没有Added
                FragmentTransaction ft = getChildFragmentManager()
                        .beginTransaction();
                ft.add(fragment, fragment.getClass().getSimpleName());
                ft.commit();
                /**
                 * 在用FragmentTransaction.commit()方法提交FragmentTransaction对象后
                 * 会在进程的主线程中，用异步的方式来执行。 如果想要立即执行这个等待中的操作，就要调用这个方法（只能在主线程中调用）。
                 * 要注意的是，所有的回调和相关的行为都会在这个调用中被执行完成，因此要仔细确认这个方法的调用位置。
                 */
                getChildFragmentManager()
                        .executePendingTransactions();
            }
            // A view is attached only when it has no parent, since a view can belong to one parent
            // at a time.
            if (fragment.getView().getParent() == null) {
                container.addView(fragment.getView());// 为viewpager增加布局
            }
            return fragment.getView();
        }

        @Override
        public void finishUpdate(View arg0) {
        }

    }

}
