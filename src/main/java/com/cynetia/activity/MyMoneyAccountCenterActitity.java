/*
 * Shows the account centre: a masked phone number, an avatar and a menu list whose taps lead to
 * real-name certification, a bank-card query, password screens or a password dialog.
 * Pull-to-refresh reloads user details, stores the real-name flag in preferences and in the
 * application object, then rebuilds the list. The pay-password path runs requestBankCard, copies
 * the response fields into a map and hands it, with this activity in three argument positions, to
 * the application's SDK object. b(String) parses a JSON result and posts error text to a Handler.
 * Avatar changes chain a popup, the gallery, ClipActivity and a multipart upload through
 * onActivityResult request codes 0, 1 and 2.
 */
package com.cynetia.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynetia.R;
import com.cynetia.adapter.MyMoneyMenuAdapter;
import com.cynetia.base.BaseAplication;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.bean.UserInfo;
import com.cynetia.constant.AppConfig;
import com.cynetia.constant.ErrorCodeMap;
import com.cynetia.customview.lockview.upLoadUserImage.com.byl.clipheadphoto.ClipActivity;
import com.cynetia.utils.ApiRequest;
import com.cynetia.utils.BitmapUtil;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.FontManager;
import com.cynetia.utils.ImageOptions;
import com.cynetia.utils.PreferencesHelper;
import com.cynetia.utils.StringUtils;
import com.torsazo.b.b;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

        /**
         * Implements OnRefreshListener so the SwipeRefreshLayout calls onRefresh, and implements b
         * through the b(String) override near the end of the class.
         */
        public class MyMoneyAccountCenterActitity extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener, b {

    /*
     * 刷新子对象
     * */
    public interface Refreshable {
        public void refresh();
    }

    ;

    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOptionText;//左侧按钮
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerOptionText;//中间标题
    @ViewInject(R.id.tv_home_page_right_option)
    private TextView rightOptionText;//右侧按钮
    @ViewInject(R.id.rl_my_money_account_root)
    private RelativeLayout rootLayout;

    @ViewInject(R.id.my_money_account_center_phone)
    private TextView phoneHintText;//电话号码提示

    @ViewInject(R.id.refresh_root)
    private SwipeRefreshLayout refreshLayout;//下拉刷新
    /**
     * Not injected: initViews assigns it with findViewById, so initViews must run before
     * bindUserInfo and addClick touch it.
     */
    CircleImageView profileImage;//用户头像
    @ViewInject(R.id.ll_my_money_user_image)
    LinearLayout userImageLayout;
    @ViewInject(R.id.tv_my_money_account_user_phone)
    TextView phoneText;//用户电话号码
    @ViewInject(R.id.lv_my_money_account_listview)
    ListView listView;
    //信息通知层
    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout noticeTitleLayout;

    MyMoneyMenuAdapter listAdapter;

    /**
     * Rows are chosen by position. Row 0 acts only for unverified users, so a verified user's tap
     * does nothing. Rows 1 and 2 both end in requestBankCard once the user is verified.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            switch (position) {
                case 0://用户认证
                    if (!BaseAplication.getInstance().isRealNameVerified()) {
                        showCertificationDialog();
                    }
                    break;
                case 1://钱包认证
                    if (BaseAplication.getInstance().isRealNameVerified()) {
                        // The progress dialog opened here is closed in handleBankCardResult when
                        // the response arrives, or by onPause.
                        DialogHelper.showProcessDialog();
                        requestBankCard();
                    } else {
                        showCertificationDialog();
                    }
                    break;
                case 2://修改支付密码
                    // 修改支付密码由sdk完成, 需要先查询绑定银行卡信息获得sdk所需的用户信息
                    DialogHelper.showChangePayPasswordDialog(MyMoneyAccountCenterActitity.this, "步骤指南", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //查询绑定银行卡信息 返回值里边包含sdk所需的用户信息
                            if (BaseAplication.getInstance().isRealNameVerified()) {
                                DialogHelper.showProcessDialog();
                                requestBankCard();
                            } else {
                                showCertificationDialog();//用户身份认证
                            }
                        }
                    }, null);
                    break;
                case 3://修改登录密码
                    intent.setClass(MyMoneyAccountCenterActitity.this, MyMoneyModifyPasswordActivity.class);
                    startActivity(intent);
                    break;
                case 4:
                    // Both listeners are null, so the dialog is opened here with no action wired
                    // to its buttons.
                    DialogHelper.showPasswordInputDialog(MyMoneyAccountCenterActitity.this, "请输入登录密码", null, null);
                    break;
            }
        }
    };
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_home_page_left_option:
                    finish();
                    break;
                case R.id.tv_home_page_right_option:
                    Intent intent = new Intent();
                    intent.setClass(MyMoneyAccountCenterActitity.this, MoreMessageNotice.class);
                    startActivity(intent);
                    break;
                case R.id.profile_image5:
                    // After the user confirms, the photo popup opens. centerOptionText only
                    // supplies the window to attach it to; the popup itself is placed at the
                    // bottom.
                    DialogHelper.showTwoButtonDialog(MyMoneyAccountCenterActitity.this, "需要设置头像吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopupWindow(centerOptionText);
                        }
                    }, null);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_money_account_center_activity1);
        // Injection must come first, because every @ViewInject field is null until it runs and
        // initViews uses them right away.
        x.view().inject(this);
        initViews();
        bindUserInfo();
        addClick();
        initList();
    }

    /**
     * Posts the authenticated user-details request; a success goes to applyUserDetails, and errors
     * or no network only stop the refresh spinner.
     */
    private void loadUserDetails() {
        String url = AppConfig.BASE_URL + "/app/appacc_userDetails.action";
        RequestParams params = new RequestParams(url);
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onSuccess2(JSONObject response) {
                applyUserDetails(response);
            }

            @Override
            public void onError2(HttpException ex) {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onProgress(long total, long position, boolean isDownload) {

            }

            @Override
            public void onFinished2() {

            }

            @Override
            public void onNoNetwork() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    protected void applyUserDetails(JSONObject response) {
        DialogHelper.dismissDialog();
        // The raw string is saved even when empty. The application flag below changes only when
        // StringUtils.isEmpty2 rejects the value, so in that case it keeps its old value.
        new PreferencesHelper().putString("local_shared_file", "isRealName", response.optString("isRealName"));
        String isRealName = response.optString("isRealName");
        if (!StringUtils.isEmpty2(isRealName)) {
            // Only the exact string "true" verifies the user; "TRUE", "1" or "false" all clear the
            // flag.
            if ("true".equals(isRealName)) {
                BaseAplication.getInstance().setRealNameVerified(true);
            } else {
                BaseAplication.getInstance().setRealNameVerified(false);
            }
        }
        // Replaces the adapter with a fresh one before stopping the spinner.
        initList();
        refreshLayout.setRefreshing(false);
    }

    private void addClick() {
        leftOptionText.setOnClickListener(clickListener);
        listView.setOnItemClickListener(itemClickListener);
        rightOptionText.setOnClickListener(clickListener);
        profileImage.setOnClickListener(clickListener);
    }

    private void bindUserInfo() {
        // With no stored phone a fixed resource string is shown; otherwise the number passes
        // through StringUtils.maskString.
        if (StringUtils.isEmpty2(UserInfo.getInstance().getUserPhone())) {
            phoneText.setText(getResources().getString(R.string.my_money_account_center));
        } else {
            phoneText.setText(StringUtils.maskString(UserInfo.getInstance().getUserPhone()));
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        // A local file path wins over the server address. The address is appended to BASE_URL, so
        // it is relative. When both are blank, the view keeps whatever image it had.
        if (!StringUtils.isBlank(UserInfo.getInstance().getUserImage())) {
            profileImage.setImageBitmap(BitmapUtil.decodeFile(UserInfo.getInstance().getUserImage()));
        } else if (!StringUtils.isBlank(UserInfo.getInstance().getUserImageAdrees())) {
            imageLoader.displayImage(AppConfig.BASE_URL + UserInfo.getInstance().getUserImageAdrees(), profileImage, ImageOptions.getPlainDisplayOptions());
        }
    }


    //查询绑定银行卡信息
    private void requestBankCard() {
        // The same request type "PFT0013" is copied again into the map built in
        // handleBankCardResult.
        String url = AppConfig.BASE_URL + "/app/appbiz_manageBankCard.action";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("requestType", "PFT0013");
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onSuccess2(JSONObject response) {
                handleBankCardResult(response);
            }

            @Override
            public void onError2(HttpException ex) {
            }

            @Override
            public void onProgress(long total, long position, boolean isDownload) {
            }

            @Override
            public void onFinished2() {
            }

            @Override
            public void onNoNetwork() {
            }
        });
    }

    protected void handleBankCardResult(JSONObject response) {
        DialogHelper.dismissDialog();
        // Success means the string "true". optString gives "" for any missing field, so absent
        // values go into the map as empty strings, not nulls.
        String boolIn = response.optString("result");
        if ("true".equals(boolIn)) {
            HashMap<String, String> params = new HashMap<>();
            String requestId = response.optString("requestId");
            String merchantCode = response.optString("merchantCode");
            String userIdIdentity = response.optString("userIdIdentity");
            String successReturnUrl = response.optString("successReturnUrl");
            String failReturnUrl = response.optString("failReturnUrl");
            String signature = response.optString("signature");
            // The map holds the request type plus six values copied as-is from the response,
            // including the server's signature, and is handed to the SDK object together with this
            // activity.
            params.put("requestType", "PFT0013");
            params.put("requestId", requestId);
            params.put("merchantCode", merchantCode);
            params.put("userIdIdentity", userIdIdentity);
            params.put("successReturnUrl", successReturnUrl);
            params.put("failReturnUrl", failReturnUrl);
            params.put("signature", signature);
            //  sdk 提交修改密码 下单操作
            BaseAplication.getInstance().getSdk().a(params, this, this, this);
        } else {
            // On failure a dialog appears only when the server sent a non-empty message; otherwise
            // nothing is shown.
            if (!response.optString("msg").isEmpty()) {
                DialogHelper.showOneButtonFinishDialog(response.optString("msg"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogHelper.dismissDialog();
                    }
                });
            }
        }
    }

    private void initViews() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // set title options
        leftOptionText.setBackgroundResource(R.drawable.left_arrows);
        centerOptionText.setText("账户中心");
        // The inflater stored here is what showPopupWindow uses the first time it builds the
        // popup.
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // 设置默认裁剪后头像保存路径和拍照后头像保存的路径
        final File cacheDir = new File(Environment.getExternalStorageDirectory(), "ClipHeadPhoto/cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // The trailing slash lets onActivityResult join it directly with photoFileName, giving for
        // example ".../ClipHeadPhoto/cache/<millis>.png".
        this.cacheDir = Environment.getExternalStorageDirectory() + "/ClipHeadPhoto/cache/";
        // The name is taken once per onCreate, so every capture in this activity instance targets
        // the same file.
        this.photoFileName = System.currentTimeMillis() + ".png";
        profileImage = (CircleImageView) findViewById(R.id.profile_image5);
        FontManager.getInstance().applyFont(phoneText, phoneHintText);//中文字体
        adjustTitleHeight(noticeTitleLayout);//通知信息层
    }

    private void initList() {
        // Starts from an empty list; each call builds a new adapter over it.
        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
        listAdapter = new MyMoneyMenuAdapter(MyMoneyAccountCenterActitity.this, dataList);
        listView.setAdapter(listAdapter);
    }

    private void showCertificationDialog() {
        // The confirm button opens MyMoneyCertificationActivity; the second button has no
        // listener.
        DialogHelper.showTwoButtonDialog(this, getResources().getString(R.string.choose_certification), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MyMoneyAccountCenterActitity.this, MyMoneyCertificationActivity.class);
                startActivity(intent);
            }
        }, null);
    }

    /*
下拉刷新
* */
    @Override
    public void onRefresh() {
        // Hits the same endpoint as loadUserDetails, but handleInviteInfo also stores the invite
        // code.
        loadInviteInfo();
    }

    @Override
    protected void onPause() {
        // Closes any dialog DialogHelper is showing before the screen leaves the foreground.
        DialogHelper.dismissDialog();
        super.onPause();
    }

    private void loadInviteInfo() {
        String url = AppConfig.BASE_URL + "/app/appacc_userDetails.action";
        RequestParams params = new RequestParams(url);
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onSuccess2(JSONObject response) {
                handleInviteInfo(response);
            }

            @Override
            public void onError2(HttpException ex) {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onProgress(long total, long position, boolean isDownload) {
            }

            @Override
            public void onFinished2() {
            }

            @Override
            public void onNoNetwork() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void handleInviteInfo(JSONObject response) {
        DialogHelper.dismissDialog();
        String inviteCode = response.optString("inviteCode");
        // A missing inviteCode is stored as "" because optString returns an empty string.
        UserInfo.getInstance().setInviteCode(inviteCode);
        new PreferencesHelper().putString("local_shared_file", "isRealName", response.optString("isRealName"));
        String isRealName = response.optString("isRealName");
        if (!StringUtils.isEmpty2(isRealName)) {
            if ("true".equals(isRealName)) {
                BaseAplication.getInstance().setRealNameVerified(true);
            } else {
                BaseAplication.getInstance().setRealNameVerified(false);
            }
        }
        initList();
        refreshLayout.setRefreshing(false);
    }

    public static final int CHOICE_NONE = 0;
    public static final int CHOICE_FIRST = 1;
    public static final int CHOICE_SECOND = 2;
    public static final int CHOICE_THIRD = 3;

    private String cacheDir;
    /**
     * Set by request codes 0 and 1 in onActivityResult and then passed to ClipActivity as the
     * "path" extra.
     */
    private String picturePath;
    private String photoFileName;
    private PopupWindow popupWindow;
    private TextView albumsText;
    private LinearLayout cancelLayout;
    private LayoutInflater inflater;
    private TextView titleTextUnused;
    private LinearLayout userImageLayoutUnused;

    /**
     * 显示popupWindow
     */

    private void showPopupWindow(View view) {
        // The popup is built once and reused. The display settings below are applied again on
        // every show.
        if (popupWindow == null) {
            View popupWindowView = inflater.inflate(R.layout.pop_select_photo, null);
            // create the popup window
            int width = LinearLayout.LayoutParams.MATCH_PARENT;
            int height = (int) getResources().getDimension(R.dimen.popupwindow_height);
            boolean focusable = true;
            popupWindow = new PopupWindow(popupWindowView, width, height, focusable);
            initPop(popupWindowView);
        }
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 初始化PopupWindow控件
     *
     * @param parent PopupWindow布局文件
     */

    public void initPop(View parent) {
        albumsText = (TextView) parent.findViewById(R.id.albums);
        cancelLayout = (LinearLayout) parent.findViewById(R.id.cancel);

        albumsText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps that StringUtils.isFastClick flags are ignored, and the popup stays open
                // for them.
                if (!StringUtils.isFastClick()) {
                    popupWindow.dismiss();
                    // 从相册中去获取
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 0 is handled by the gallery branch in onActivityResult.
                    startActivityForResult(intent, 0);
                }
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!StringUtils.isFastClick()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip every branch, and also skip the super call.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0: {
                    if (data != null) {
                        Uri uri = data.getData();
                        // Looks up the DATA column for the picked content URI to turn it into a
                        // file path.
                        Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        // When isBlank accepts the cursor, the file path comes from the DATA
                        // column of the first row.
                        if (!StringUtils.isBlank(cursor)) {
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            // Only the first row is read; a picture pick is expected to match one
                            // row.
                            cursor.moveToFirst();
                            picturePath = cursor.getString(column_index);
                        } else {
                            if (uri.toString().startsWith("file:///")) {
                                String path = uri.toString();
                                picturePath = path.substring(7, path.length());
                            } else {
                                return;
                            }
                        }
                        // Request code 2 sends the cropped result back into this method's last
                        // branch.
                        Intent intent = new Intent(MyMoneyAccountCenterActitity.this, ClipActivity.class);
                        intent.putExtra("path", picturePath);
                        startActivityForResult(intent, 2);// 剪切图片返回
                    } else {
                        return;
                    }
                }
                break;
                case 1: {// 拍照返回
                    // Rebuilds the capture path from the two fields set in initViews.
                    picturePath = cacheDir + photoFileName;
                    Uri uri = Uri.fromFile(new File(picturePath));
                    Intent intent = new Intent(MyMoneyAccountCenterActitity.this, ClipActivity.class);
                    intent.putExtra("path", picturePath);
                    startActivityForResult(intent, 2);// 剪切图片返回
                }
                break;
                case 2: {
                    // 拿到剪切数据
                    String result = data.getStringExtra("path");
                    // The image is shown before the upload finishes.
                    profileImage.setImageBitmap(BitmapUtil.decodeFile(result));
                    // The path from ClipActivity is both shown and uploaded.
                    uploadUserImage(result);
                }
                break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The token goes both in the query string and as a body field. The picture is kept only once
     * the server took it; otherwise bindUserInfo() shows the stored one again.
     */
    private void uploadUserImage(final String path) {
        String access_token = UserInfo.getInstance().getAccess_token();
        // The token is read once, so the query string and the body field always carry the same
        // value.
        String url = AppConfig.BASE_URL + "/app/appacc_changePic.action?access_token=" + access_token;
        RequestParams params = new RequestParams(url);
        // xUtils 3.8 sends a file only in a multipart body; otherwise it would send the file's path as text
        params.setMultipart(true);
        // The file goes up under the field name "picFile1" with no content type given.
        params.addBodyParameter("picFile1", new File(path), null);
        params.addBodyParameter("access_token", access_token);
        x.http().post(params, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // A refused picture still comes back as 200, with "success" false.
                if (!result.optBoolean("success")) {
                    // Sends a refusal through the same handling as a transport error, so both
                    // restore the old image and show one message.
                    onError(null, false);
                    return;
                }
                // Only an accepted upload changes UserInfo, so later bindUserInfo calls show this
                // file.
                UserInfo.getInstance().setUserImage(path);
                // Clearing the address makes bindUserInfo() prefer the local cropped file.
                UserInfo.getInstance().setUserImageAdrees(null);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // UserInfo was not changed, so rebinding shows the previous image again in place
                // of the cropped one set in onActivityResult.
                bindUserInfo();
                DialogHelper.showOneButtonFinishDialog("头像上传失败", null);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void b(String state) {
        DialogHelper.dismissDialog();
        // Input that is not valid JSON is logged and dropped, with the dialog already closed.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(state);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // 成功
        if ("1".equals(jsonObject.optString("result"))) {

        }
        // 密码修改成功后的回调
        else if ("00000".equals(jsonObject.optJSONObject("msg").optString("result"))) {
            // For example {"msg":{"result":"00000"}} posts what 0, and "00001" posts what 1.
            handler.sendEmptyMessage(0);
        }
        // 取消修改密码的回调
        else if ("00001".equals(jsonObject.optJSONObject("msg").optString("result"))) {
            handler.sendEmptyMessage(1);//取消
        }
        // 失败 or  异常错误
        else {
            Message msg = Message.obtain();
            // Any other code is looked up in ErrorCodeMap.errorMessages; a code with no entry
            // gives a null text.
            msg.obj = ErrorCodeMap.errorMessages.get(jsonObject.optJSONObject("msg").optString("result"));
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }

    /**
     * Only what 2 has a branch here; messages 0 and 1 reach no case.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    // A null or empty error text shows no dialog.
                    if (msg.obj != null && !msg.obj.toString().isEmpty()) {
                        DialogHelper.showOneButtonFinishDialog(msg.obj.toString(), null);
                    }
                    break;
            }
        }
    };
}
