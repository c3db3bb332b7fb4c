/*
 * Lists investment rows with their pending or total income. Each item shows the product title, the
 * principal, income minus principal, buy and due dates and days left. Rows with product type "3"
 * are coloured blue and get a separate drawable; all other rows are coloured yellow. Two text
 * views in each row act as buttons that pass the row's position and data to the
 * RecordActionListener given at construction, and a tap is ignored when StringUtils.isFastClick
 * returns true. Child views are cached in a holder kept in the item view's tag, and setRows
 * replaces the list and redraws it.
 */
package com.cynetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.bean.MyInvestBean;
import com.cynetia.fragment.NotReceivableRecordsFragment;
import com.cynetia.utils.FontManager;
import com.cynetia.utils.NumberFormatUtils;
import com.cynetia.utils.StringUtils;

import java.math.BigDecimal;
import java.util.List;

public class WaitReturnAdapter extends BaseAdapter {
    /**
     * Held by reference. getCount, getView and the click handlers all index it, so it must be
     * non-null.
     */
    List<MyInvestBean.Rows> rows;
    Context context;
    LayoutInflater inflater;
    /**
     * Receives protocol and invester calls from the two clickable views. It is called without a
     * null check, so it must be set before a click arrives.
     */
    NotReceivableRecordsFragment.RecordActionListener callback;

    @Override
    public int getCount() {
        return rows.size();
    }

    public WaitReturnAdapter(Context context, List<MyInvestBean.Rows> rows, NotReceivableRecordsFragment.RecordActionListener recordActionListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.rows = rows;
        this.callback = recordActionListener;
    }

    public void setRows(List<MyInvestBean.Rows> rows) {
        this.rows = rows;
        super.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        WaitReturnViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.my_money_wait_return_money, null);
            holder = new WaitReturnViewHolder();
            // 标题
            holder.title = (TextView) view.findViewById(R.id.tv_title_product_list_one_item);
            // 到期天数
            holder.returnTime = (TextView) view.findViewById(R.id.my_money_return_time);
            holder.expectNumber = (TextView) view.findViewById(R.id.tv_expect_number_product_list_one_item);
            // 收益
            holder.returnMoney = (TextView) view.findViewById(R.id.my_money_return_time_money);
            holder.investRecordMoney = (TextView) view.findViewById(R.id.tv_product_invest_record_money);
            holder.expectTitle = (TextView) view.findViewById(R.id.tv_expect_title_product_list_one_item);
            holder.lowestTitle = (TextView) view.findViewById(R.id.tv_lowest_title_product_list_one_item);
            holder.lowestNumber = (TextView) view.findViewById(R.id.tv_lowest_number_product_list_one_item);
            holder.lowestNumberSecond = (TextView) view.findViewById(R.id.tv_lowest_number_product_list_one_item_1);
            view.setTag(holder);
            // Fonts are set only when a view is created, because recycled views keep them.
            holder.fitTexts();
        } else {
            holder = (WaitReturnViewHolder) view.getTag();
        }
        // Listeners are replaced on every bind because a recycled view would otherwise keep a
        // listener bound to the position it showed before. The row itself is read from rows only
        // at click time, so after setRows a click sees the new list's entry at that position.
        holder.lowestNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // protocol is called only when isFastClick returns false.
                if (!StringUtils.isFastClick()) {
                    callback.protocol(position, rows.get(position));
                }
            }
        });
        holder.lowestNumberSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!StringUtils.isFastClick()) {
                    // invester goes through the same fast-click check, with the row at this
                    // position.
                    callback.invester(position, rows.get(position));
                }
            }
        });

        holder.title.setText(rows.get(position).getProduct());
        // payAmount is turned into a string by concatenation before it is passed to the formatter.
        holder.expectNumber.setText("投资本金(元): " + NumberFormatUtils.toRoundedTwoDecimalString(rows.get(position).payAmount + ""));

        // Both branches set the visibility because a recycled view carries the previous row's
        // state. The first button is hidden for car-loan rows.
        if (!rows.get(position).carLoanPro) {
            holder.lowestNumber.setVisibility(View.VISIBLE);
        } else {
            holder.lowestNumber.setVisibility(View.GONE);
        }

        // 投资收益
        String incomeAmount = "+ " + NumberFormatUtils.toRoundedTwoDecimalString(new BigDecimal(rows.get(position).inCome).subtract(new BigDecimal(rows.get(position).payAmount)) + "");
        // The income shown is inCome minus payAmount in exact BigDecimal arithmetic. For example,
        // 10500 and 10000 give 500, which is formatted and placed after "+ ". Product type "3"
        // then takes the total-income label in blue, and any other type takes the pending-income
        // label in yellow. A null product type throws on equals.
        if (rows.get(position).getProductType().equals("3")) {
            // 总收益
            String prefixIncome = "总收益(元): ";
            String investIncome = prefixIncome + incomeAmount;
            // colorSpan gets the range from the end of the prefix to the end of the string, so
            // only the amount is coloured. With this 8-character prefix the span starts at index
            // 8.
            holder.returnMoney.setText(StringUtils.colorSpan(investIncome, prefixIncome.length(), incomeAmount.length() + prefixIncome.length(), context.getResources().getColor(R.color.blue5)));
            // 到期变色
            holder.title.setTextColor(context.getResources().getColor(R.color.blue5));
            holder.returnTime.setTextColor(context.getResources().getColor(R.color.blue5));
            holder.lowestNumber.setTextColor(context.getResources().getColor(R.color.blue5));
            // Only product type "3" rows get this drawable behind the first button; the else
            // branch sets the other one, so recycled views never keep the wrong background.
            holder.lowestNumber.setBackgroundResource(R.drawable.my_money_query_list_no_select_car);
            holder.returnTime.setTextColor(context.getResources().getColor(R.color.blue5));

        } else {
            // 待收收益
            String prefixIncome = "待收收益(元): ";
            String investIncome = prefixIncome + incomeAmount;
            // This prefix is 9 characters, so the coloured span starts at index 9 and runs to the
            // end.
            holder.returnMoney.setText(StringUtils.colorSpan(investIncome, prefixIncome.length(), incomeAmount.length() + prefixIncome.length(), context.getResources().getColor(R.color.text_yellow)));
            // 到期变色
            holder.title.setTextColor(context.getResources().getColor(R.color.text_yellow));
            holder.returnTime.setTextColor(context.getResources().getColor(R.color.text_yellow));
            holder.lowestNumber.setTextColor(context.getResources().getColor(R.color.text_yellow));
            holder.lowestNumber.setBackgroundResource(R.drawable.my_money_query_list_no_select);
            // 还款时间文字变为黄色
            holder.returnTime.setTextColor(context.getResources().getColor(R.color.text_yellow));
        }

        // Dash-separated dates are shown with dots, so "YYYY-MM-DD" becomes "YYYY.MM.DD". A null
        // date throws here.
        holder.expectTitle.setText("投资时间 " + rows.get(position).getBuyDate().replace("-", "."));
        holder.lowestTitle.setText("到期时间 " + rows.get(position).getTime().replace("-", "."));
        // getEndDays is concatenated as it is, followed by the suffix for days until due.
        holder.returnTime.setText(rows.get(position).getEndDays() + "天后到期");

        return view;
    }

    public final class WaitReturnViewHolder {
        public TextView title;
        public TextView returnTime;
        public TextView expectNumber;
        public TextView returnMoney;
        public TextView investRecordMoney;
        public TextView expectTitle;
        public TextView lowestTitle;
        public TextView lowestNumber;
        public TextView lowestNumberSecond;

        public void fitTexts() {
            // The font is applied once per created view. lowestNumber and investRecordMoney are
            // not passed, so they keep the layout's own font.
            FontManager.getInstance().applyFont(title, returnMoney, returnTime, expectNumber, expectTitle, lowestTitle, lowestNumberSecond);

        }
    }
}
