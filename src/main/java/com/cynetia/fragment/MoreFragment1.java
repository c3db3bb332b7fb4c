/*
 * Builds the "more" tab: a menu list, a user avatar and a message-notice shortcut in the title
 * bar. Menu taps are routed by the Integer tag on each row's balance TextView. They lead to
 * screens, a dial dialog, login-gated pages, a sharing flow gated on login and real-name status,
 * and a logout confirmation. onResume recomputes the notice hint, the avatar and the menu so login
 * changes show up. A successful logout clears the stored token, login flag and gesture password,
 * then selects MainActivity's home tab.
 */
package com.cynetia.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynetia.MainActivity;
import com.cynetia.R;
import com.cynetia.activity.AccountIntroActivity;
import com.cynetia.activity.LoginActivity;
import com.cynetia.activity.MoreAboutUs;
import com.cynetia.activity.MoreActivityCenter1;
import com.cynetia.activity.MoreDialogueCEO;
import com.cynetia.activity.MoreMessageNotice;
import com.cynetia.activity.MoreSharedActivity;
import com.cynetia.activity.MyMoneyCertificationActivity;
import com.cynetia.adapter.MoreMenuAdapter;
import com.cynetia.base.BaseActivity;
import com.cynetia.base.BaseAplication;
import com.cynetia.base.BaseFragment;
import com.cynetia.bean.UserInfo;
import com.cynetia.constant.AppConfig;
import com.cynetia.constant.AppFlags;
import com.cynetia.utils.ApiRequest;
import com.cynetia.utils.BitmapUtil;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.ImageOptions;
import com.cynetia.utils.NoOpUtils;
import com.cynetia.utils.PreferencesHelper;
import com.cynetia.utils.StringUtils;
import com.cynetia.widgit.ListViewForScrollView;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

public class MoreFragment1 extends BaseFragment {
    /**
     * Cached so views and listeners are set up once per fragment instance.
     */
    private View rootView;
    private TextView centerOption, rightOption, leftOption;

    private Button logoutButton;
    //设置头像和名字的点击事件
    private LinearLayout userIconLayout;
    private ListViewForScrollView newslist;
    /**
     * Its rows carry the Integer tags that menuItemClickListener switches on.
     */
    private MoreMenuAdapter adapter;
    private CircleImageView userIcon;
    private LinearLayout messageNoticeTitle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and listeners are set up once per instance, but the message notice title is looked
        // up and handed to the host's adjustTitleHeight on every call. The host must be a
        // BaseActivity or the cast throws.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.more_fragment1, null);
            // findViews must run first because setTitleText and addClick use the fields it sets.
            findViews();
            setTitleText();
            addClick();
        }
        messageNoticeTitle = (LinearLayout) rootView.findViewById(R.id.ll_more_message_notice_title);
        ((BaseActivity) getActivity()).adjustTitleHeight(messageNoticeTitle);
        return rootView;
    }

    private void findViews() {
        //顶上的View控制
        leftOption = (TextView) rootView.findViewById(R.id.tv_home_page_left_option);
        centerOption = (TextView) rootView.findViewById(R.id.tv_home_page_ceter_option);
        rightOption = (TextView) rootView.findViewById(R.id.tv_home_page_right_option);
        userIconLayout = (LinearLayout) rootView.findViewById(R.id.ll_title_layout_user_icon);
        newslist = (ListViewForScrollView) rootView.findViewById(R.id.lv_mo_fragment_list);
        userIcon = (CircleImageView) rootView.findViewById(R.id.profile_image);
        adapter = new MoreMenuAdapter(getActivity());
        newslist.setAdapter(adapter);
    }

    private void setTitleText() {
        centerOption.setText("更多");
    }

    private void addClick() {

        newslist.setOnItemClickListener(menuItemClickListener);
        leftOption.setVisibility(View.GONE);
        // Only the right option gets the listener here; userIconLayout gets it in refreshUserIcon
        // when the avatar is shown.
        rightOption.setOnClickListener(titleClickListener);
    }

    AdapterView.OnItemClickListener menuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps that StringUtils.isFastClick flags are dropped, so a quick double tap does not
            // open two screens.
            if (StringUtils.isFastClick()) {
                return;
            }
            // The case comes from the row's tag, not its position; a null tag throws on unboxing,
            // and a tag with no case falls through and does nothing.
            View tv = view.findViewById(R.id.tv_my_money_account_balance);
            Intent intent = new Intent();
            switch ((Integer) tv.getTag()) {
                case 8:
                    showLogoutDialog();
                    break;
                case 0:
                    intent.setClass(getActivity(), MoreMessageNotice.class);
                    startActivity(intent);
                    break;
                case 2:
                    DialogHelper.showTwoButtonDialog(getActivity(), "是否拨打示例平台官方客服电话400-000-0000？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_DIAL only opens the dialer with the number filled in; no call
                            // is placed without the user.
                            Uri uri = Uri.parse("tel:4000000000");
                            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                            startActivity(intent);
                        }
                    }, null);
                    break;
                case 3:
                    if (BaseAplication.getInstance().isLoggedIn()) {
                        intent.setClass(getActivity(), MoreDialogueCEO.class);
                        startActivity(intent);
                    } else {
                        intent.setClass(getActivity(), LoginActivity.class);
                        // The showArrows extra is set only on this login route; the sharing
                        // prompt's login launch omits it.
                        intent.putExtra("showArrows", true);
                        startActivity(intent);
                    }
                    break;
                case 4:
                    intent.setClass(getActivity(), MoreActivityCenter1.class);
                    startActivity(intent);
                    break;
                case 5:
                    intent.setClass(getActivity(), MoreAboutUs.class);
                    startActivity(intent);
                    break;
                case 6:
                    if (BaseAplication.getInstance().isLoggedIn()) {
                        // The progress dialog is dismissed in handleUserDetails, which runs only
                        // from the success callback.
                        DialogHelper.showProcessDialog();
                        requestUserDetails();
                    } else {
                        DialogHelper.showTwoButtonDialog(getActivity(), "登录以后分享可以获得现金红包", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), LoginActivity.class);
                                startActivity(intent);
                            }
                        }, null);
                    }
                    break;
            }
        }


    };

    private void requestUserDetails() {
        ApiRequest.postAuthenticated(new RequestParams(AppConfig.BASE_URL + "/app/appacc_userDetails.action"), new ApiRequest.RequestCallback() {
            @Override
            public void onSuccess2(JSONObject response) {
                handleUserDetails(response);
            }

            @Override
            public void onError2(HttpException ex) {

            }

            @Override
            public void onFinished2() {

            }

            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onProgress(long total, long current, boolean loading) {

            }
        });
    }

    private void handleUserDetails(JSONObject response) {
        DialogHelper.dismissDialog();
        String inviteCode = response.optString("inviteCode");
        String isRealName = response.optString("isRealName");
        // The invite code is stored before the branch, so it is set whether or not the user is
        // sent to sharing.
        UserInfo.getInstance().setInviteCode(inviteCode);
        // optString gives "" for a missing key, so a missing isRealName leads to the certification
        // prompt.
        if ("true".equals(isRealName)) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), MoreSharedActivity.class);
            startActivity(intent);
        } else {
            DialogHelper.showTwoButtonDialog(getActivity(), "前往实名认证？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MyMoneyCertificationActivity.class);
                    startActivity(intent);
                }
            }, null);
        }
    }

    /**
     * 右上角信息的点击事件
     */
    View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (StringUtils.isFastClick()) {
                return;
            }
            Intent intent = new Intent();
            // The listener is shared by the title views and the avatar layout, so the id decides
            // the target.
            switch (v.getId()) {
                case R.id.tv_home_page_right_option:
                    intent.setClass(getActivity(), MoreMessageNotice.class);
                    startActivity(intent);
                    break;
                case R.id.ll_title_layout_user_icon:
                    intent.setClass(getActivity(), AccountIntroActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_home_page_left_option:
                    intent.setClass(getActivity(), AccountIntroActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    String shareTitle;


    /**
     * On success it passes inviteContent, inviteTitle, invitePicLink, shareTitle and "1" to
     * NoOpUtils.doNothing; otherwise the server's msg is shown in a one-button dialog.
     */
    private void handleInviteInfo(JSONObject response) {
        DialogHelper.dismissDialog();
        String success = response.optString("success");

        if ("true".equals(success)) {
            String msg = response.optString("inviteContent");
            String code = response.optString("inviteTitle");
            String imgUrl = response.optString("invitePicLink");
            NoOpUtils.doNothing(getActivity(), shareTitle, msg, code, imgUrl, "1");
        } else {
            String msg = response.optString("msg");
            DialogHelper.showOneButtonFinishDialog(msg, null);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hint visibility is recomputed from AppConfig.hasUnreadNotices every time this runs.
        updateHintVisibility();
        // Runs on each resume so an avatar set or removed in another screen shows here.
        refreshUserIcon();
        // Redraws the menu rows so their login-dependent content follows the current state.
        adapter.notifyDataSetChanged();
        StringUtils.setRippleBackground(rightOption);
    }

    private void updateHintVisibility() {
        // Hides the hint dot when AppConfig.hasUnreadNotices is false and shows it when true.
        setHintHidden(!AppConfig.hasUnreadNotices);
    }

    private void refreshUserIcon() {
        // The layout is hidden first and shown only when an image exists. A local file from
        // getUserImage wins over the remote address. The remote address is loaded from BASE_URL
        // plus the relative path. Only a shown layout gets the click listener.
        if (BaseAplication.getInstance().isLoggedIn()) {
            userIconLayout.setVisibility(View.GONE);
            userIcon.setBackgroundResource(R.drawable.user_head_portrait);
            if (!StringUtils.isEmpty2(UserInfo.getInstance().getUserImage())) {
                userIconLayout.setVisibility(View.VISIBLE);
                userIconLayout.setOnClickListener(titleClickListener);
                userIcon.setImageBitmap(BitmapUtil.decodeFile(UserInfo.getInstance().getUserImage()));
            } else {
                ImageLoader imageLoader = ImageLoader.getInstance();
                if (!StringUtils.isBlank(UserInfo.getInstance().getUserImageAdrees())) {
                    userIconLayout.setVisibility(View.VISIBLE);
                    userIconLayout.setOnClickListener(titleClickListener);
                    imageLoader.displayImage(AppConfig.BASE_URL + UserInfo.getInstance().getUserImageAdrees(), userIcon, ImageOptions.getPlainDisplayOptions());
                } else {
                    userIconLayout.setVisibility(View.GONE);
                }
            }
        } else {
            userIconLayout.setVisibility(View.GONE);
        }
    }

    /* 提示框确认用户退出还是取消退出 */
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.ErrorInfoThemeDialog));
        // Back and outside taps cannot dismiss it, so the user must pick one of the two buttons.
        builder.setCancelable(false);
        builder.setMessage("是否退出当前账号？").setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /* 发送到服务器注销当前用户 */
    protected void logout() {

        // No progress dialog is shown here, though handleLogout still calls dismissDialog.
        RequestParams params = new RequestParams(
                AppConfig.BASE_URL + "/app/logout_logout.action");
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onSuccess2(JSONObject response) {
                handleLogout(response);
            }

            @Override
            public void onError2(HttpException ex) {
                // The failure dialog appears only when the callback passes no exception; a
                // non-null exception shows nothing here.
                if (ex == null) {
                    DialogHelper.showOneButtonFinishDialog("退出失败，请稍后重试", null);
                }
            }

            @Override
            public void onFinished2() {

            }

            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onProgress(long total, long current, boolean loading) {

            }
        });

    }

    /* 处理退出的响应 */
    protected void handleLogout(JSONObject response) {
        DialogHelper.dismissDialog();
        String success = response.optString("success");
        // Only an exact "true" counts as success. The stored token and login flag are cleared
        // first, then the in-memory state, and only then are the menu redrawn, the gesture password
        // cleared and the home tab selected.
        if ("true".equals(success)) {
            PreferencesHelper preferHelper = new PreferencesHelper();
            preferHelper.clearAll("client_access_token");
            preferHelper.removeKey("local_shared_file", "islogin");
            //设置未登录状态
            BaseAplication.getInstance().setLoggedIn(false);
            //清除Access_token
            UserInfo.getInstance().setAccess_token(null);
            //注销后刷新列表
            adapter.notifyDataSetChanged();
            AppFlags.refreshAllPages = true;
            BaseAplication.getInstance().getLockView().clearGesturePassword();
            ((MainActivity) getActivity()).getHomeRadioButton().performClick();
        }
        // The server's msg is shown after both success and failure.
        String msg = response.optString("msg");
        DialogHelper.showOneButtonFinishDialog(msg, null);
    }

    //列表头部提示控制
    public void setHintHidden(boolean hidden) {
        if (!StringUtils.isBlank(newslist)) {
            // getChildAt(0) is the first child view of the list, not adapter position 0, and is
            // null when no rows are laid out.
            LinearLayout v = (LinearLayout) newslist.getChildAt(0);
            if (hidden) {
                // The hint is changed only when StringUtils.isBlank does not report the row blank.
                if (!StringUtils.isBlank(v)) {
                    v.findViewById(R.id.im_my_money_item_hint).setVisibility(View.GONE);
                }
            } else {
                if (!StringUtils.isBlank(v)) {
                    v.findViewById(R.id.im_my_money_item_hint).setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
