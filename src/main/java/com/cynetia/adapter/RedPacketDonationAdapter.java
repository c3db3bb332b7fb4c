/*
 * Lists unused red packets and vouchers and lets a salesman user donate one to another user by
 * phone number. getView binds each row through a DonationViewHolder. For donatable rows it tags
 * the give button with the voucher id and the row position and registers this adapter as the
 * button's click listener. A click then runs a chain: httpRedDay fetches the remaining days,
 * showTransferDialog and bindDialog collect and check a phone number, and donateVoucher posts the
 * id and phone. On success, donateVoucher tells UnusedRedPacketFragment to remove the row at the
 * tagged position, so the tags set in getView are what link a clicked button to its voucher.
 */
package com.cynetia.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynetia.R;
import com.cynetia.bean.MyMoneyRedPacketListBean;
import com.cynetia.bean.UserInfo;
import com.cynetia.constant.AppConfig;
import com.cynetia.constant.ErrorCodeMap;
import com.cynetia.fragment.UnusedRedPacketFragment;
import com.cynetia.utils.ApiRequest;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.FontManager;
import com.cynetia.utils.StringUtils;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

public class RedPacketDonationAdapter extends BaseAdapter implements
        View.OnClickListener {
    Context context;
    LayoutInflater inflater;
    List<MyMoneyRedPacketListBean.RowsBean> rows;
    /**
     * Device width that donateVoucher compares against fixed values to choose the success toast's
     * vertical offset.
     */
    int screenWidth;
    /**
     * Receives removeRedPacket with the donated row's position after a successful donation.
     */
    UnusedRedPacketFragment fragment;

    public RedPacketDonationAdapter(Context context,
                                    List<MyMoneyRedPacketListBean.RowsBean> rows, UnusedRedPacketFragment fragment,
                                    int screenWidth) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.rows = rows;
        this.fragment = fragment;
        this.screenWidth = screenWidth;
    }

    public void updateRows(List<MyMoneyRedPacketListBean.RowsBean> rows) {
        this.rows = rows;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the row bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DonationViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_money_red_packet_item,
                    null);
            holder = new DonationViewHolder();
            holder.amount = (TextView) convertView
                    .findViewById(R.id.tv_amount_my_money_red_packet);
            holder.validity = (TextView) convertView
                    .findViewById(R.id.tv_validity_my_money_red_packet);
            holder.separator = (TextView) convertView
                    .findViewById(R.id.tv_separator_my_money_red_packet);
            holder.name = (TextView) convertView
                    .findViewById(R.id.tv_name_my_money_red_packet);
            holder.deadlineMoney = (TextView) convertView
                    .findViewById(R.id.tv_user_deadline_money);
            holder.deadlineTime = (TextView) convertView
                    .findViewById(R.id.tv_user_deadline_time);
            holder.moneyLimitText = (TextView) convertView
                    .findViewById(R.id.tv_user_deadline_money3);
            holder.giveButton = (TextView) convertView
                    .findViewById(R.id.tv_my_money_red_packet_give);
            holder.background = (RelativeLayout) convertView
                    .findViewById(R.id.rl_my_red_packet_bg);
            convertView.setTag(holder);
            // Fonts are applied only when the holder is first created; reused rows keep them.
            holder.applyFont();
        } else {
            holder = (DonationViewHolder) convertView.getTag();
        }
        holder.validity.setText("有效期：" + rows.get(position).getEndDate());

        // Sets the name when it is non-empty and clears it otherwise. The non-salesman branch
        // below sets it unconditionally.
        if (!StringUtils.isEmpty3(rows.get(position).getPromotion().getName())) {
            holder.name.setText(rows.get(position).getPromotion().getName());
        } else {
            holder.name.setText("");
        }
        // Salesmen see the give button only for rows whose canDonation string is "true"; otherwise
        // it is INVISIBLE and still takes up space. Other users get GONE, which removes the button
        // from the layout.
        if (UserInfo.getInstance().isSalesman()) {
            if (rows.get(position).canDonation.equals("true")) {
                holder.giveButton.setVisibility(View.VISIBLE);
                holder.giveButton.setOnClickListener(this);
                // tag_first holds the voucher id sent to the server and tag_second holds the list
                // position used to remove the row. Both are rewritten on every bind because a
                // recycled row's button may still carry another row's tags.
                holder.giveButton.setTag(R.id.tag_first, rows.get(position)
                        .getId());
                holder.giveButton.setTag(R.id.tag_second, position);
            } else {
                holder.giveButton.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.giveButton.setVisibility(View.GONE);
            holder.name.setText(rows.get(position).getPromotion().getName());
        }
        String str = null;
        SpannableString ss;
        // Type 3 stores a rate as a fraction: "0.5" becomes 50.0, shown with two decimals as
        // "+50.00%". Only the last character, the %, is enlarged. A non-numeric amount throws
        // NumberFormatException.
        if (rows.get(position).getType() == 3) {
            str = "+"
                    + String.format(Locale.US, "%.2f", Float.parseFloat(rows.get(position).getAmount())
                    * 100) + "%";
            ss = new SpannableString(str);
            // 修改某些字符的样式
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(17, true);// 设置字体大小
            ss.setSpan(span, ss.length()-1, ss.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.amount.setText(ss);
        } else {
            // Other types show a currency amount such as "¥20", with only the yen sign enlarged to
            // 17 dip.
            str = "¥" + rows.get(position).getAmount();
            ss = new SpannableString(str);
            // 修改某些字符的样式
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(17, true);// 设置字体大小
            ss.setSpan(span, 0, "¥".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.amount.setText(ss);
        }

        // Type 2 treats periodLimit as a maximum number of days and other types as a minimum, so
        // 30 prints as 30 days "and below" for type 2 and "and above" otherwise.
        if (rows.get(position).getType() == 2) {
            holder.deadlineTime.setText("投资期限"
                    + rows.get(position).getPeriodLimit() + "天及以下");
        } else {
            holder.deadlineTime.setText("投资期限"
                    + rows.get(position).getPeriodLimit() + "天及以上");
        }

        // The type number, turned into a string key, selects the label shown in the separator
        // view.
        holder.separator.setText(ErrorCodeMap.typeNames.get(""
                + rows.get(position).getType()));
        holder.deadlineMoney.setText("投资金额满"
                + rows.get(position).getAmountLimit() + "元以上");

        // carUse and financeUse pick the product scope text. When both are false, the text is
        // cleared.
        if (rows.get(position).carUse && !rows.get(position).financeUse) {
            holder.moneyLimitText.setText("适用于月月生金理财产品");
        } else if (rows.get(position).carUse && rows.get(position).financeUse) {
            holder.moneyLimitText.setText("适用任意理财产品");
        } else if (!rows.get(position).carUse && rows.get(position).financeUse) {
            holder.moneyLimitText.setText("适用于精选推荐理财产品");
        } else {
            holder.moneyLimitText.setText("");
        }
        return convertView;
    }

    @Override
    public void onClick(final View v) {
        // Only the give button is handled. The same adapter instance listens for every row's
        // button, so the clicked view is passed on to carry its tags.
        switch (v.getId()) {
            case R.id.tv_my_money_red_packet_give:
                // 拉起dialog 优惠券
                httpRedDay(v);
                break;
        }
    }

    private void httpRedDay(final View view) {
        // The progress dialog is dismissed in onSuccess2, once a response arrives.
        DialogHelper.showProcessDialog();
        RequestParams params = new RequestParams(AppConfig.BASE_URL
                + "/app/appparam_voucherTraDays.action");
        ApiRequest.postAuthenticated(params,
                new ApiRequest.RequestCallback() {

                    @Override
                    public void onNoNetwork() {
                    }

                    @Override
                    public void onFinished2() {

                    }

                    @Override
                    public void onProgress(long total, long current,
                                           boolean isDownloading) {

                    }

                    @Override
                    public void onSuccess2(JSONObject json) {
                        DialogHelper.dismissDialog();
                        // success is read as a string, and only "true" opens the transfer dialog,
                        // with the server's days value placed in its text.
                        if (json.optString("success").equals("true")) {
                            // Passes null confirm and cancel listeners, so the dialog buttons run
                            // only their built-in behavior.
                            showTransferDialog(context, "转赠用户注册手机号", null, null, json.optString("days"), view);
                        }

                    }

                    @Override
                    public void onError2(HttpException httpEx) {

                    }
                });
    }

    public void showTransferDialog(final Context context, String title,
                                   OnClickListener confirmListener, OnClickListener cancelListener,
                                   String days, View view) {
        LinearLayout dialogView;
        // Marked non-cancellable, so the back key and outside taps do not close it; only the
        // buttons wired in bindDialog do.
        Dialog dialog = new Dialog(context, R.style.ProcessThemeDialog);
        dialogView = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.process_dialog_input2, null);
        // 获取自定义Dialog布局中的控件
        bindDialog(dialogView, title, confirmListener, cancelListener, dialog,
                view, days);

        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void bindDialog(View dialogView, String title,
                            final OnClickListener confirmListener,
                            final OnClickListener cancelListener, final Dialog dialog,
                            final View view, String days) {
        TextView btn_confirm = (TextView) dialogView
                .findViewById(R.id.bt_process_dialog_confirm1);
        final EditText et_input = (EditText) dialogView
                .findViewById(R.id.et_input_dialog);
        TextView tv_title = (TextView) dialogView
                .findViewById(R.id.tv_process_dialog_two_button_title);
        TextView btn_cancel = (TextView) dialogView
                .findViewById(R.id.bt_process_dialog_cancel);
        TextView tv_min = (TextView) dialogView
                .findViewById(R.id.recharge_min_process_dialog_input3);
        // 设置Dialog控件宽度
        LinearLayout dialog_ll = (LinearLayout) dialogView
                .findViewById(R.id.ll_process_dialog_two_button_root);
        LayoutParams params = (LayoutParams) dialog_ll.getLayoutParams();
        // The dialog body is sized to five sixths of AppConfig.screenWidth by integer math, so a
        // width of 1080 gives 900.
        params.width = AppConfig.screenWidth * 5 / 6;

        dialog_ll.setLayoutParams(params);

        tv_title.setText(title);
        // The remaining-transfer count in this text is fixed at 1, while the days value comes from
        // the server response.
        tv_min
                .setText("转赠剩余次数：1次;剩余有效期：" + days + "天");
        et_input.setHintTextColor(context.getResources().getColor(
                R.color.gray13));
        btn_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The optional confirm listener runs before validation, so it fires even when the
                // number is then rejected.
                if (!StringUtils.isBlank(confirmListener)) {
                    confirmListener.onClick(v);
                }
                String amount = et_input.getText().toString();
                // An empty entry, and any entry not exactly 11 characters long, shows an error
                // dialog and returns with the input dialog still open. Only the length is checked,
                // not the characters.
                if (StringUtils.isEmpty2(amount)) {
                    DialogHelper.showOneButtonFinishDialog("输入手机号不能为空", null);
                    return;
                } else {
                    if (amount.length() != 11) {
                        DialogHelper.showOneButtonFinishDialog("请输入正确的手机号", null);
                        return;
                    }
                }
                // The input dialog is closed before donateVoucher starts its request, and the
                // entered number goes on as the phone parameter.
                if (!StringUtils.isBlank(dialog) && dialog.isShowing()) {
                    dialog.dismiss();
                }
                donateVoucher(view, amount);
            }
        });

        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog first and then calls the optional listener; with the nulls
                // passed from httpRedDay, it only closes.
                if (!StringUtils.isBlank(dialog) && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (!StringUtils.isBlank(cancelListener)) {
                    cancelListener.onClick(v);
                }

            }
        });
    }

    private void donateVoucher(final View view, String amount) {
        DialogHelper.showProcessDialog();
        RequestParams params = new RequestParams(AppConfig.BASE_URL
                + "/app/appvou_donationVoucher.action");
        // The voucher id comes from tag_first on the clicked give button, and the parameter named
        // amount carries the entered phone number.
        params.addBodyParameter("id", view.getTag(R.id.tag_first).toString());
        params.addBodyParameter("phone", amount);
        ApiRequest.postAuthenticated(params,
                new ApiRequest.RequestCallback() {

                    @Override
                    public void onNoNetwork() {
                    }

                    @Override
                    public void onFinished2() {

                    }

                    @Override
                    public void onProgress(long total, long current,
                                           boolean isDownloading) {

                    }

                    @Override
                    public void onSuccess2(JSONObject json) {
                        DialogHelper.dismissDialog();
                        if (json.optString("success").equals("true")) {
                            Toast toast = Toast
                                    .makeText(context, json.optString("msg"), Toast.LENGTH_LONG);
                            // Takes the message TextView as the first child of the toast's
                            // LinearLayout view so its text can be enlarged to 17 sp below.
                            LinearLayout linearLayout = (LinearLayout) toast.getView();
                            TextView messageTextView = (TextView) linearLayout
                                    .getChildAt(0);

                            // The toast's pixel offset from the top is chosen by screenWidth: 320
                            // gives 180, 480 gives 280, 560 or 440 give 270, and any other width
                            // gives 250.
                            if (screenWidth == 320) {
                                toast.setGravity(Gravity.TOP, 0, 180);
                            } else if (screenWidth == 480) {
                                toast.setGravity(Gravity.TOP, 0, 280);
                            } else if (screenWidth == 560 || screenWidth == 440) {
                                toast.setGravity(Gravity.TOP, 0, 270);
                            } else {
                                toast.setGravity(Gravity.TOP, 0, 250);
                            }

                            messageTextView.setTextSize(17);
                            View toastView = toast.getView();
                            toastView.setBackgroundResource(R.drawable.shape_label_newbie_red_toast);
                            toast.setView(toastView);
                            toast.show();
                            // The row index is parsed back from tag_second, so the fragment
                            // removes the row that was bound when the button's tags were last set.
                            fragment.removeRedPacket(Integer
                                    .parseInt(view.getTag(R.id.tag_second)
                                            .toString()));
                        } else {
                            // Any other success value shows the server's msg in a one-button
                            // dialog, and the row stays in the list.
                            DialogHelper.showOneButtonFinishDialog(json.optString("msg"), null);
                        }

                    }

                    @Override
                    public void onError2(HttpException httpEx) {

                    }
                });
    }

    public final class DonationViewHolder {

        public TextView amount;
        public TextView validity;
        public TextView separator;
        public TextView deadlineTime;
        public TextView deadlineMoney;
        public TextView name;
        public TextView moneyLimitText;
        public TextView giveButton;
        public RelativeLayout background;

        /**
         * Applies the shared FontManager font to the amount, validity and both deadline views.
         */
        public void applyFont() {
            FontManager.getInstance().applyFont(amount, validity, deadlineTime, deadlineMoney);
        }
    }
}
