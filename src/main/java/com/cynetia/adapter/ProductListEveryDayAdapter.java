/*
 * Renders each product row of a list with its name, yearly rate, extra rate, period and a set of
 * labels whose look depends on the row's status and flags. getView inflates the item layout only
 * when no recycled view is given, caches the found views in a ProductListViewHolder kept as the
 * view's tag, and applies fonts only at that moment. Every call then rebinds the values from the
 * row at position. Status "2" gets highlighted colours and label shapes, and any other status gets
 * grey variants, with "5" choosing a separate state drawable. Label text comes from three flags
 * checked in a fixed order: newUserBid, then needlabel, then carLoanPro.
 */
package com.cynetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.bean.ProductListEveryDayBean;
import com.cynetia.utils.FontManager;
import com.cynetia.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.List;

//1.定义一个ViewHolder加快listview的加载。

public class ProductListEveryDayAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Backing list shared with the caller by reference; getCount and getView read it directly, so
     * it must not be null when the list is drawn.
     */
    private List<ProductListEveryDayBean.Rows> rows;
    private Context context;

    public ProductListEveryDayAdapter(Context context, List<ProductListEveryDayBean.Rows> rows) {
        inflater = LayoutInflater.from(context);
        this.rows = rows;
        this.context = context;
    }

    /**
     * Swaps the list and notifies observers; getView indexes the new list by position on the next
     * layout pass.
     */
    public void setRows(List<ProductListEveryDayBean.Rows> rows) {
        this.rows = rows;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the row object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 当请求第position行数据的时候该方法会被调用，返回该行的View
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        /**
         * 第一次加载第position行数据的时候，convertView为null，
         * 为其赋值为product_list_fragment_one_item1
         * 之后复用时convertView不为null
         */
        ProductListViewHolder viewHolder = null;
        // A null convertView means the ListView has no recycled item to reuse, so only then is the
        // layout inflated and the views looked up. Anything set on these views must be set again
        // in the binding code below, or values from a previously shown row remain.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.product_list_fragment_one_item1, null);
            /**
             * viewHolder，加载xml里的组件.
             * 第二次刷新，convertView不在为null了就不用去加载组件
             */
            viewHolder = new ProductListViewHolder();
            //在Layout装载组件
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title_product_list_one_item);
            viewHolder.labelCircle = (TextView) convertView.findViewById(R.id.iv_state_product_list_one_item);
            viewHolder.labelCircleTwo = (TextView) convertView.findViewById(R.id.iv_state_product_list_two_item);
            viewHolder.labelTag = (TextView) convertView.findViewById(R.id.iv_state_product_list_three_item);
            viewHolder.yearIncomeText = (TextView) convertView.findViewById(R.id.tv_home_page_year_income_two_1);
            viewHolder.deadlineUnit = (TextView) convertView.findViewById(R.id.tv_deadline_number_product_list_two_item);
            viewHolder.productState = (TextView) convertView.findViewById(R.id.product_state);
            viewHolder.plusInterest = (TextView) convertView.findViewById(R.id.plus_interest);
            viewHolder.expectRate = (TextView) convertView.findViewById(R.id.tv_expect_number_product_list_one_item);
            viewHolder.lockPeriodText = (TextView) convertView.findViewById(R.id.tv_deadline_number_product_list_one_item);
            viewHolder.separator = (LinearLayout) convertView.findViewById(R.id.ll_separator1);
            viewHolder.sideText = (TextView) convertView.findViewById(R.id.tv1);
            viewHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.ll_root_product_list_fragment_one_time);
            //将该组件的数据存到convertView内
            convertView.setTag(viewHolder);
            // Fonts are applied once per inflated view; recycled views keep the typefaces already
            // set, so the binding code below does not repeat this.
            viewHolder.applyFonts();
        } else {
            viewHolder = (ProductListViewHolder) convertView.getTag();
        }
        /**
         * 根据position设置第position行里面各组件要显示的值
         */
        float yieldPercent = 100 * Float.parseFloat(rows.get(position).yield);//理财类型平均年化率
        String productDurationType = rows.get(position).lockPeriod;
        String productDuration = rows.get(position).unit;
        String productName = rows.get(position).name;//理财名称
        String productStatus = rows.get(position).status;//理财状态 status=2立即抢购   status=5回款中
        String productTotalAmount = rows.get(position).amount;//理财总金额
        String productRestAmount = rows.get(position).reAmount;//理财剩余金额
        String productBuyAmount = rows.get(position).minAmount;//理财起购金额
        String productRiseAmount = "" + (int) rows.get(position).maxAmount;
        double productRiseRate = rows.get(position).addYield;
        float soldPercent = 0f;
        if (!productTotalAmount.isEmpty() && !productRestAmount.isEmpty()) {
            soldPercent = ((Float.parseFloat(productTotalAmount) - Float.parseFloat(productRestAmount)) / Float.parseFloat(productTotalAmount)) * 100;
        }
        // 四舍五入至2位小数
        DecimalFormat df = new DecimalFormat("#0.00");
        //4.1  一个一个设置组件显示的内容。
        viewHolder.title.setText(productName);
        //4.2设置其他组件
        String expectRateNumber = df.format(yieldPercent);
        String plusInterestNumber;
        // addYield is also a fraction, so 0.01 becomes "+1.00%". When it is exactly 0 the text
        // stays empty and the view is hidden below.
        if (productRiseRate != 0) {
            plusInterestNumber = "+" + df.format(productRiseRate * 100) + "%";
        } else
            plusInterestNumber = "";
        // Visibility is set in both branches because a recycled view may still be GONE or VISIBLE
        // from the row it showed before.
        if (StringUtils.isEmpty2(plusInterestNumber)) {
            viewHolder.plusInterest.setVisibility(View.GONE);
        } else {
            viewHolder.plusInterest.setVisibility(View.VISIBLE);
            viewHolder.plusInterest.setText(plusInterestNumber);
            // The extra-rate colour follows the same status rule as the rest of the row: red while
            // the status is "2", grey otherwise.
            if ("2".equals(productStatus)) {
                viewHolder.plusInterest.setTextColor(context.getResources().getColor(R.color.red4));
            } else {
                viewHolder.plusInterest.setTextColor(context.getResources().getColor(R.color.gray8));
            }
        }
        // Status "2" is the only highlighted state; the product-state background, the rate and
        // title colours and the coloured label shapes are chosen here.
        if ("2".equals(productStatus)) {
            viewHolder.productState.setBackgroundResource(R.drawable.home_immediately_snapped_up);
            // newUserBid takes precedence over needlabel and carLoanPro: in this branch the tag
            // always shows the fixed newcomer text, and carLoanPro only picks the one-character
            // circle text, 押 or 信.
            if (rows.get(position).newUserBid == true) {
                viewHolder.labelTag.setVisibility(View.VISIBLE);
                viewHolder.labelTag.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.labelTag.setBackgroundResource(R.drawable.shape_label_newbie);
                viewHolder.labelTag.setText("新手专享");
                if (rows.get(position).carLoanPro == true) {
                    viewHolder.labelCircle.setVisibility(View.VISIBLE);
                    viewHolder.labelCircle.setTextColor(context.getResources().getColor(R.color.white));
                    viewHolder.labelCircle.setBackgroundResource(R.drawable.shape_label_circle_newbie);
                    viewHolder.labelCircle.setText("押");
                } else {
                    viewHolder.labelCircle.setVisibility(View.VISIBLE);
                    viewHolder.labelCircle.setTextColor(context.getResources().getColor(R.color.white));
                    viewHolder.labelCircle.setBackgroundResource(R.drawable.shape_label_circle_newbie);
                    viewHolder.labelCircle.setText("信");
                }
            } else {
                // Without newUserBid, needlabel puts the row's own label text in the tag, keeps
                // the first circle shown and hides the second circle.
                if (rows.get(position).needlabel == true) {
                    viewHolder.labelTag.setVisibility(View.VISIBLE);
                    viewHolder.labelTag.setText(rows.get(position).label);
                    viewHolder.labelTag.setTextColor(context.getResources().getColor(R.color.list_blue));
                    viewHolder.labelTag.setBackgroundResource(R.drawable.shape_label_action);
                    if (rows.get(position).carLoanPro == true) {
                        viewHolder.labelCircle.setVisibility(View.VISIBLE);
                        viewHolder.labelCircleTwo.setVisibility(View.GONE);
                        viewHolder.labelCircle.setTextColor(context.getResources().getColor(R.color.list_blue));
                        viewHolder.labelCircle.setBackgroundResource(R.drawable.shape_label_circle_action);
                        viewHolder.labelCircle.setText("押");
                    } else {
                        viewHolder.labelCircle.setVisibility(View.VISIBLE);
                        viewHolder.labelCircleTwo.setVisibility(View.GONE);
                        viewHolder.labelCircle.setTextColor(context.getResources().getColor(R.color.list_blue));
                        viewHolder.labelCircle.setBackgroundResource(R.drawable.shape_label_circle_action);
                        viewHolder.labelCircle.setText("信");
                    }
                } else {
                    // With neither flag set, both circles are hidden and carLoanPro only chooses
                    // which fixed text the tag shows.
                    if (rows.get(position).carLoanPro == true) {
                        viewHolder.labelCircle.setVisibility(View.GONE);
                        viewHolder.labelCircleTwo.setVisibility(View.GONE);
                        viewHolder.labelTag.setVisibility(View.VISIBLE);
                        viewHolder.labelTag.setTextColor(context.getResources().getColor(R.color.list_blue));
                        viewHolder.labelTag.setBackgroundResource(R.drawable.shape_label_action);
                        viewHolder.labelTag.setText("车押标");
                    } else {
                        viewHolder.labelCircle.setVisibility(View.GONE);
                        viewHolder.labelCircleTwo.setVisibility(View.GONE);
                        viewHolder.labelTag.setVisibility(View.VISIBLE);
                        viewHolder.labelTag.setTextColor(context.getResources().getColor(R.color.list_blue));
                        viewHolder.labelTag.setBackgroundResource(R.drawable.shape_label_action);
                        viewHolder.labelTag.setText("信用贷");
                    }
                }
            }
            // These four colours are set in both status branches, so a recycled view never keeps
            // the other state's rate, unit, period or title colour.
            viewHolder.expectRate.setTextColor(context.getResources().getColor(R.color.red4));
            viewHolder.yearIncomeText.setTextColor(context.getResources().getColor(R.color.red4));
            viewHolder.lockPeriodText.setTextColor(context.getResources().getColor(R.color.text_black_2));
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.text_black_2));
        } else {
            // Every status other than "2" is shown greyed; "5" gets its own state drawable, and
            // all other values share one.
            if ("5".equals(productStatus)) {
                viewHolder.productState.setBackgroundResource(R.drawable.returned_money);
            } else {
                viewHolder.productState.setBackgroundResource(R.drawable.done);
            }
            // Both circle backgrounds are cleared first and are only overwritten by the branches
            // below that style a circle, so a circle not styled here carries no shape left from a
            // previous row.
            viewHolder.labelCircle.setBackgroundResource(R.color.transparent);
            viewHolder.labelCircleTwo.setBackgroundResource(R.color.transparent);
            viewHolder.expectRate.setTextColor(context.getResources().getColor(R.color.gray8));
            viewHolder.yearIncomeText.setTextColor(context.getResources().getColor(R.color.gray8));
            viewHolder.lockPeriodText.setTextColor(context.getResources().getColor(R.color.gray8));
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.gray8));
            // Mirrors the status "2" label logic with the same flag order and the same texts, but
            // uses the grey shape drawables and grey or white text.
            if (rows.get(position).newUserBid == true) {
                viewHolder.labelTag.setVisibility(View.VISIBLE);
                viewHolder.labelTag.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.labelTag.setBackgroundResource(R.drawable.shape_label_newbie_gray);
                viewHolder.labelTag.setText("新手专享");
                if (rows.get(position).carLoanPro == true) {
                    viewHolder.labelCircle.setVisibility(View.VISIBLE);
                    viewHolder.labelCircle.setTextColor(context.getResources().getColor(R.color.white));
                    viewHolder.labelCircle.setBackgroundResource(R.drawable.shape_label_circle_newbie_gray);
                    viewHolder.labelCircle.setText("押");
                } else {
                    viewHolder.labelCircle.setVisibility(View.VISIBLE);
                    viewHolder.labelCircle.setTextColor(context.getResources().getColor(R.color.white));
                    viewHolder.labelCircle.setBackgroundResource(R.drawable.shape_label_circle_newbie_gray);
                    viewHolder.labelCircle.setText("信");
                }
            } else {
                if (rows.get(position).needlabel == true) {
                    viewHolder.labelTag.setVisibility(View.VISIBLE);
                    viewHolder.labelTag.setText(rows.get(position).label);
                    viewHolder.labelTag.setTextColor(context.getResources().getColor(R.color.gray8));
                    viewHolder.labelTag.setBackgroundResource(R.drawable.shape_label_action_gray);
                    if (rows.get(position).carLoanPro == true) {
                        viewHolder.labelCircle.setVisibility(View.VISIBLE);
                        viewHolder.labelCircleTwo.setVisibility(View.GONE);
                        viewHolder.labelCircle.setTextColor(context.getResources().getColor(R.color.gray8));
                        viewHolder.labelCircle.setBackgroundResource(R.drawable.shape_label_circle_action_gray);
                        viewHolder.labelCircle.setText("押");
                    } else {
                        viewHolder.labelCircle.setVisibility(View.VISIBLE);
                        viewHolder.labelCircleTwo.setVisibility(View.GONE);
                        viewHolder.labelCircle.setTextColor(context.getResources().getColor(R.color.gray8));
                        viewHolder.labelCircle.setBackgroundResource(R.drawable.shape_label_circle_action_gray);
                        viewHolder.labelCircle.setText("信");
                    }
                } else {
                    if (rows.get(position).carLoanPro == true) {
                        viewHolder.labelCircle.setVisibility(View.GONE);
                        viewHolder.labelCircleTwo.setVisibility(View.GONE);
                        viewHolder.labelTag.setVisibility(View.VISIBLE);
                        viewHolder.labelTag.setTextColor(context.getResources().getColor(R.color.gray8));
                        viewHolder.labelTag.setBackgroundResource(R.drawable.shape_label_action_gray);
                        viewHolder.labelTag.setText("车押标");
                    } else {
                        viewHolder.labelCircle.setVisibility(View.GONE);
                        viewHolder.labelCircleTwo.setVisibility(View.GONE);
                        viewHolder.labelTag.setVisibility(View.VISIBLE);
                        viewHolder.labelTag.setTextColor(context.getResources().getColor(R.color.gray8));
                        viewHolder.labelTag.setBackgroundResource(R.drawable.shape_label_action_gray);
                        viewHolder.labelTag.setText("信用贷");
                    }
                }
            }
        }
        // These values are bound after the branches because they do not depend on status;
        // lockPeriod goes to lockPeriodText and unit goes to deadlineUnit.
        viewHolder.expectRate.setText(expectRateNumber);
        // The percent sign sits in its own view next to the two-decimal number from
        // expectRateNumber.
        viewHolder.yearIncomeText.setText("%");
        viewHolder.lockPeriodText.setText(productDurationType);
        viewHolder.deadlineUnit.setText(productDuration);

        return convertView;
    }

    /**
     * Holds the looked-up child views of one inflated item so recycled rows skip findViewById; one
     * instance lives in each item view's tag.
     */
    public final class ProductListViewHolder {
        public TextView sideText;
        public TextView productState;
        public TextView title;
        public TextView labelCircle;

        public TextView labelCircleTwo;
        public TextView labelTag;
        public TextView spareText2;
        public TextView yearIncomeText;
        public TextView spareText3;
        public TextView spareText;// 备用影藏字段
        public TextView expectRate;
        public TextView lockPeriodText;
        public TextView deadlineUnit;
        public TextView plusInterest;
        public LinearLayout separator;
        public LinearLayout rootLayout;

        /**
         * Called once, right after the views are found in getView; only these four views receive
         * the custom font.
         */
        public void applyFonts() {
            FontManager.getInstance().applyFont(title, expectRate, lockPeriodText, plusInterest);
        }
    }
}
