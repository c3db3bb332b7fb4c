/*
 * Runs a four-tab main screen. Tab button clicks go through one listener to showTab, which hides
 * each page fragment that exists and then shows or creates the chosen one in a single container;
 * updateTabColors highlights the label, and the listener records the selected button and index.
 * Static flags in AppFlags, read in onResume and showTab, force pages to be rebuilt or a tab to be
 * reopened. bindViews must run before initData and addClick, since both use the buttons it finds.
 * b(String) parses a JSON reply and passes follow-up work to a main-thread handler, which reloads
 * the money page or shows an error dialog.
 */
package com.cynetia;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.qihoo.appstore.updatelib.UpdateManager;
import com.cynetia.activity.LoginActivity;
import com.cynetia.base.BaseAplication;
import com.cynetia.base.BaseMainActivity;
import com.cynetia.bean.UserInfo;
import com.cynetia.constant.AppConfig;
import com.cynetia.constant.AppFlags;
import com.cynetia.constant.ErrorCodeMap;
import com.cynetia.fragment.HomePageFragment;
import com.cynetia.fragment.MoreFragment1;
import com.cynetia.fragment.MyMoneyFragment;
import com.cynetia.fragment.ProductLoansListNoFragment;
import com.cynetia.utils.BackPressHandler;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.PreferencesHelper;
import com.cynetia.utils.StringUtils;
import com.cynetia.utils.ToastUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torsazo.b.b;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class MainActivity extends BaseMainActivity implements b {

    private RadioGroup tabRadioGroup;
    /**
     * Cached page fragments. A null field means the page has not been created yet or was dropped
     * by a refresh flag; showTab then builds a fresh instance and adds it.
     */
    private HomePageFragment homePageFragment;
    private ProductLoansListNoFragment productListFragment;

    public void refreshPage() {
    }

    public RadioButton getHomeRadioButton() {
        return homeRadioButton;
    }

    public RadioButton getProductListRadioButton() {
        return productListRadioButton;
    }

    private MyMoneyFragment myMoneyFragment;
    private MoreFragment1 moreFragment;
    private RadioButton homeRadioButton;
    private RadioButton productListRadioButton;
    private RadioButton myMoneyRadioButton;
    private RadioButton moreRadioButton;
    /**
     * Position 0 to 3 of the tab last shown. It matches both the order of radioButtons and the
     * positions showTab takes, and it is used to restore the highlight when the money tab is
     * refused.
     */
    private int selectedIndex;
    /**
     * Starts true. It turns false on the first product tab click made while
     * AppFlags.refreshProductList is off.
     */
    private Boolean firstProductSelection = true;

    /**
     * Tab buttons in position order, filled by initData. updateTabColors walks this list by index,
     * so its order must match showTab.
     */
    private ArrayList<RadioButton> radioButtons;
    private RadioButton selectedRadioButton;
    private TextView titleView;
    /**
     * 界面的根布局
     */
    private RelativeLayout rootLayout;
    /**
     * Set in bindViews before the first showTab call, which needs it.
     */
    private FragmentManager fragmentManager;
    private GoogleApiClient googleApiClient;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The flag is cleared before the click so the switch happens on one resume only.
        // performClick goes through tabClickListener, so the login check for the money tab still
        // applies.
        if(AppFlags.showMyMoneyOnResume){
            AppFlags.showMyMoneyOnResume = false;
            myMoneyRadioButton.performClick();
        }
        // Reopens the product tab with a new fragment. The flag is cleared only afterwards, so the
        // click listener still sees it set and skips its first-selection branch.
        if(AppFlags.refreshProductList){
            resetProductListFragment();
            AppFlags.refreshProductList = false;
        }
        // The more tab shows a marked icon while AppConfig.hasUnreadNotices is true. Bounds are
        // set to the intrinsic size because setCompoundDrawables needs drawables whose bounds are
        // already set.
        Resources res = moreRadioButton.getResources();
        if (AppConfig.hasUnreadNotices) {
            Drawable drawableBottom = res.getDrawable(R.drawable.more_select_x_icon_x);
            drawableBottom.setBounds(0, 0, drawableBottom.getIntrinsicWidth(), drawableBottom.getIntrinsicHeight());
            moreRadioButton.setCompoundDrawables(null, drawableBottom, null, null);
        } else {
            Drawable drawableBottom = res.getDrawable(R.drawable.more_select_x);
            drawableBottom.setBounds(0, 0, drawableBottom.getIntrinsicWidth(), drawableBottom.getIntrinsicHeight());
            moreRadioButton.setCompoundDrawables(null, drawableBottom, null, null);
        }

    }

    /**
     * Removes the current product list fragment, if any, and clears the field. The following click
     * then makes showTab create a new instance.
     */
    private void resetProductListFragment() {
        if (productListFragment != null) {
            fragmentManager.beginTransaction().remove(productListFragment).commitAllowingStateLoss();
        }
        productListFragment = null;
        getProductListRadioButton().performClick();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews looks up its views.
        setContentView(R.layout.activity_main);
        x.view().inject(this);
        // Order matters: bindViews finds the buttons and shows tab 0, initData puts those buttons
        // in a list, and addClick attaches the listener to them.
        bindViews();
        initData();
        addClick();
        loadRealNameStatus();
        checkUpdate();
        setStatusBarTint(R.drawable.statue_bar);
        // Google API client for App Indexing
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(AppIndex.API)
                .build();

    }

    /**
     * Picks an update path by the channel UserInfo reports. Three listed channels get no update
     * check, one channel calls UpdateManager.a, and every other channel uses UmengUpdateAgent with
     * the Wi-Fi-only limit switched off.
     */
    private void checkUpdate() {
        if (!("Baidu").equals(UserInfo.getInstance().getChannel()) && !("shop91").equals(UserInfo.getInstance().getChannel()) && !("anzhuozhijia").equals(UserInfo.getInstance().getChannel())) {
            if (("Qihu360").equals(UserInfo.getInstance().getChannel())) {
                UpdateManager.a(this);
            } else {
                com.umeng.update.UmengUpdateAgent.setUpdateOnlyWifi(false);
                com.umeng.update.UmengUpdateAgent.update(this);
            }
        }
    }

    private void loadRealNameStatus() {
        PreferencesHelper preferencesHelper = new PreferencesHelper();
        // The flag is stored as text. A missing or empty value leaves setRealNameVerified
        // untouched, and any value other than "true" sets it to false.
        String isReal = preferencesHelper.getString2("local_shared_file",
                "isRealName", "");
        if (!StringUtils.isEmpty2(isReal)) {
            if ("true".equals(isReal)) {
                BaseAplication.getInstance().setRealNameVerified(true);
            } else {
                BaseAplication.getInstance().setRealNameVerified(false);
            }
        }
    }

    @Override
    public void setStatusBarTint(int resId) {
        // On API 19 and above the status bar is made translucent before the tint manager colors it
        // with the given resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tint = new SystemBarTintManager(this);
        tint.setStatusBarTintEnabled(true);
        tint.setStatusBarTintResource(resId);
    }

    @Override
    @TargetApi(19)
    public void setTranslucentStatus(boolean b) {
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        // Sets or clears only the translucent-status bit and leaves the other window flags as they
        // are. The attributes are then reapplied so the change takes effect.
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (b) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);
    }


    /**
     * 注册点击监听
     */
    private void addClick() {
        homeRadioButton.setOnClickListener(tabClickListener);
        productListRadioButton.setOnClickListener(tabClickListener);
        myMoneyRadioButton.setOnClickListener(tabClickListener);
        moreRadioButton.setOnClickListener(tabClickListener);
    }


    /**
     * Each case shows the page, highlights its label, sets the title if the layout has a title
     * view, and only then records the new selection.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rb_home_page:
                    showTab(0);
                    updateTabColors(homeRadioButton, 0);
                    if (titleView != null) {
                        titleView.setText("首页");
                    }
                    selectedRadioButton = homeRadioButton;
                    selectedIndex = 0;
                    break;
                case R.id.rb_product_list_button:
                    // The first product click made while no refresh is pending clears
                    // AppFlags.reloadProductList. After that, showTab keeps the product list
                    // fragment unless the flag is set again.
                    if (firstProductSelection && !AppFlags.refreshProductList) {
                        //第一次点击产品列表
                        AppFlags.reloadProductList = false;
                        firstProductSelection = false;
                    }
                    showTab(1);
                    updateTabColors(productListRadioButton, 1);
                    if (titleView != null) {
                        titleView.setText(getResources().getString(R.string.product_list));
                    }
                    selectedRadioButton = productListRadioButton;
                    selectedIndex = 1;
                    break;
                case R.id.rb_my_money_button:
                    // With no login, the previous tab is re-highlighted and re-checked so the
                    // radio group does not stay on the money button. LoginActivity is then started
                    // with showArrows, and the early return leaves selectedIndex as it was.
                    if (!BaseAplication.getInstance().isLoggedIn()) {
                        updateTabColors(selectedRadioButton, selectedIndex);
                        myMoneyRadioButton.setChecked(false);
                        selectedRadioButton.setChecked(true);
                        Intent intent = new Intent();
                        intent.putExtra("showArrows", true);
                        intent.setClass(MainActivity.this, LoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    showTab(2);
                    updateTabColors(myMoneyRadioButton, 2);
                    if (titleView != null) {
                        titleView.setText(getResources().getString(R.string.my_money));
                    }
                    selectedRadioButton = myMoneyRadioButton;
                    selectedIndex = 2;
                    break;

                case R.id.rb_more_button:
                    showTab(3);
                    updateTabColors(moreRadioButton, 3);
                    if (titleView != null) {
                        titleView.setText(getResources().getString(R.string.more));
                    }
                    selectedRadioButton = moreRadioButton;
                    selectedIndex = 3;
                    break;
                default:
                    break;
            }
        }
    };

    Fragment currentFragment = null;

    private void switchFragment(Fragment to) {

        //需要跳转的和当前的不一样时才切换
        if (currentFragment != to) {
            //获得帧事务
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            //判断是否添加
            if (!to.isAdded()) {
                //隐藏当前的Fragment并且添加要跳转的Fragment

                ft.hide(currentFragment).add(R.id.fg_home_fragment, to).commit();

            } else {
                //隐藏当前的Fragment并且显示下一个要跳转的Fragment
                ft.hide(currentFragment).show(to).commit();
            }
        }
        currentFragment = to;
    }


    /**
     * 点击不同按钮，页面切换
     *
     * @param position 0:首页  1:产品列表 2:我的理财 3:更多
     */
    public void showTab(int position) {
        // Each existing fragment is hidden first in the same transaction, so after commit only the
        // page picked below is visible.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        //标志置位时重建首页、我的理财和更多页面
        if (AppFlags.refreshAllPages) {
            homePageFragment = null;
            myMoneyFragment = null;
            moreFragment = null;
            AppFlags.refreshAllPages = false;
        }
        // This flag is not cleared here. While it stays set, every showTab call drops the product
        // list fragment and the product case builds a new one.
        if (AppFlags.reloadProductList) {
            productListFragment = null;
        }

        switch (position) {
            case 0:
                if (homePageFragment != null && !AppFlags.refreshAllPages) {
                    transaction.show(homePageFragment);
                } else {
                    homePageFragment = new HomePageFragment();
                    transaction.add(R.id.fg_home_fragment, homePageFragment);
                }
                break;
            case 1:
                if (productListFragment != null && !AppFlags.refreshAllPages) {
                    transaction.show(productListFragment);
                } else {
                    productListFragment = new ProductLoansListNoFragment();
                    transaction.add(R.id.fg_home_fragment, productListFragment);
                }
                break;
            case 2:
                // The money page is also rebuilt when AppFlags.refreshMyMoney is set. That flag is
                // cleared as soon as the new instance is made.
                if (myMoneyFragment != null && !AppFlags.refreshMyMoney) {
                    transaction.show(myMoneyFragment);
                } else {
                    AppFlags.refreshMyMoney = false;
                    myMoneyFragment = new MyMoneyFragment();
                    transaction.add(R.id.fg_home_fragment, myMoneyFragment);
                }
                break;
            case 3:
                if (moreFragment != null) {
                    transaction.show(moreFragment);
                } else {
                    moreFragment = new MoreFragment1();
                    transaction.add(R.id.fg_home_fragment, moreFragment);
                }
                break;
        }

        // commitAllowingStateLoss lets the switch run even after onSaveInstanceState, where commit
        // would throw. The change is then not part of the saved state.
        transaction.commitAllowingStateLoss();
    }

    public void hideFragments(FragmentTransaction transaction) {
        if (homePageFragment != null) {
            transaction.hide(homePageFragment);
        }
        if (productListFragment != null) {
            transaction.hide(productListFragment);
        }
        if (myMoneyFragment != null) {
            transaction.hide(myMoneyFragment);
        }
        if (moreFragment != null) {
            transaction.hide(moreFragment);
        }
    }

    /**
     * 更新选项卡状态
     *
     * @param radioButton 当前点击的选项卡
     * @param index       点击选项卡的index
     */
    protected void updateTabColors(RadioButton radioButton, int index) {
        // Only the index decides the colors: that position gets orange #ff7b22 and the other three
        // get grey #9fa0a0. For example, index 2 colors the money label and greys positions 0, 1
        // and 3.
        for (int i = 0; i < radioButtons.size(); i++) {
            if (i == index) {
                radioButtons.get(i).setTextColor(Color.parseColor("#ff7b22"));
            } else {
                radioButtons.get(i).setTextColor(Color.parseColor("#9fa0a0"));
            }
        }
    }

    private void initData() {
        backKeyHandler = new BackPressHandler(this, BaseAplication.getInstance());
        // A double-brace list in tab order, so radioButtons.get(i) lines up with the positions
        // showTab accepts.
        radioButtons = new ArrayList<RadioButton>() {
            {
                add(homeRadioButton);
                add(productListRadioButton);
                add(myMoneyRadioButton);
                add(moreRadioButton);
            }
        };
        //一开始的默认选项是首页
        selectedRadioButton = homeRadioButton;
        selectedIndex = 0;
        // Both extras default to false. With constraintExit set, userExit picks between a logout
        // toast followed by LoginActivity, and a toast about too many wrong entries.
        if (getIntent().getBooleanExtra("constraintExit", false) == true) {
            if (getIntent().getBooleanExtra("userExit", false) == true) {
                ToastUtils.showToast("成功退出当前账户");
                Intent intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
            } else {
                ToastUtils.showToast("输入错误次数过多，已退出登录");
            }
        }

    }

    private BackPressHandler backKeyHandler;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes wholly to BackPressHandler, and its return value is passed on. Other
        // keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return backKeyHandler.handleKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 找到布局文件中控件
     */
    private void bindViews() {
        BaseAplication.getInstance().setCurrentActivity(this);
        homeRadioButton = (RadioButton) findViewById(R.id.rb_home_page);
        productListRadioButton = (RadioButton) findViewById(R.id.rb_product_list_button);
        myMoneyRadioButton = (RadioButton) findViewById(R.id.rb_my_money_button);
        moreRadioButton = (RadioButton) findViewById(R.id.rb_more_button);
        tabRadioGroup = (RadioGroup) findViewById(R.id.rb_home_select);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_activity_main_root);
        if (AppConfig.hasUnreadNotices) {
        }

        // May be null if the layout has no title view; every title update checks for that.
        titleView = (TextView) findViewById(R.id.tv_title);

        // fragmentManager must be set before showTab(0) below. That first call also creates and
        // adds the home fragment.
        fragmentManager = getSupportFragmentManager();

        //展示首页
        showTab(0);

    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Changes only the index, not selectedRadioButton or the page shown, so the two can differ
     * until the next tab click.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setPendingRefresh(boolean pendingRefresh) {
    }

    private void enablePush() {//开启友盟推送
        PushAgent.getInstance(MainActivity.this).enable();
    }

    /**
     * Returns quietly if the reply is not valid JSON, and does nothing when the top-level result
     * is "1". Otherwise msg.result chooses the work: "00000" posts message 0 after 3000 ms,
     * "00001" posts message 1, and any other code looks up a text in ErrorCodeMap and posts it as
     * message 2.
     */
    @Override
    public void b(String data) {
        JSONObject jsonobject = null;
        try {
            jsonobject = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (!"1".equals(jsonobject.optString("result"))) {
            if ("00000".equals(jsonobject.optJSONObject("msg").optString("result"))) {
                messageHandler.sendEmptyMessageDelayed(0, 3000);
            }
            else if ("00001".equals(jsonobject.optJSONObject("msg").optString("result"))) {
                messageHandler.sendEmptyMessage(1);
            } else {
                //错误码查询
                Message msgData = Message.obtain();
                // When StringUtils.isBlank reports this text as blank, such as for a code with no
                // entry, the handler shows a generic error text instead.
                msgData.obj = ErrorCodeMap.errorMessages.get(jsonobject.optJSONObject("msg").optString("result"));
                msgData.what = 2;
                messageHandler.sendMessage(msgData);
            }
        }
    }

    /**
     * A Handler built without a Looper belongs to the thread that constructs the activity, the
     * main thread. Work that b(String) posts here therefore runs on the UI thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Message 0 calls loadUserDetails on the money page, so myMoneyFragment must exist
            // when the delayed message arrives. Message 2 shows its text in a one-button dialog.
            switch (message.what) {
                case 0:
                    myMoneyFragment.loadUserDetails();
                    break;
                case 2:
                    if (!StringUtils.isBlank(message.obj)) {
                        DialogHelper.showOneButtonFinishDialog(message.obj.toString(), null);
                    } else {
                        DialogHelper.showOneButtonFinishDialog("未知错误", null);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Connects the indexing client and starts a view action for the main page. The same action
        // is ended in onStop.
        googleApiClient.connect();
        AppIndex.AppIndexApi.start(googleApiClient, Action.newAction(
                "http://schema.org/ViewAction",
                "Main Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.cynetia/http/host/path")
        ));
    }

    @Override
    public void onStop() {
        super.onStop();
        // The action is ended before disconnecting, so the end call is made while the client is
        // still connected.
        AppIndex.AppIndexApi.end(googleApiClient, Action.newAction(
                "http://schema.org/ViewAction",
                "Main Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.cynetia/http/host/path")
        ));
        googleApiClient.disconnect();
    }
}
