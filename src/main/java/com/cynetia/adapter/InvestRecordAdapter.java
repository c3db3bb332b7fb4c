/*
 * Shows the Rows list of a purchase-record bean as list items, each with the row's user text, buy
 * date and payable amount. Each item view is inflated once, and its three text views are cached in
 * a holder kept in the view's tag. Each bind then writes the three fields of the row at the given
 * position.
 */
package com.cynetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.bean.ProductListCarFinancialInvestRecorBean;

import java.util.List;
import java.util.Map;

public class InvestRecordAdapter extends BaseAdapter {
    /**
     * Held by reference. getCount and getView both read its Rows list directly, so the bean and
     * that list must be non-null.
     */
    ProductListCarFinancialInvestRecorBean investRecords;
    Context context;
    LayoutInflater inflater;

    public InvestRecordAdapter(Context context, ProductListCarFinancialInvestRecorBean investRecords) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.investRecords = investRecords;
    }

    @Override
    public int getCount() {
        // The count comes straight from the bean's Rows list, so a row added to that list shows up
        // only after the list is told to redraw.
        return investRecords.Rows.size();
    }

    public void refresh(List<Map<String, Object>> investRecords) {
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
    public View getView(int position, View view, ViewGroup parent) {
        InvestRecordViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.product_invest_record_item, null);
            holder = new InvestRecordViewHolder();
            holder.phone = (TextView) view.findViewById(R.id.tv_product_record_phone);
            holder.date = (TextView) view.findViewById(R.id.tv_product_record_date);
            holder.payableMoney = (TextView) view.findViewById(R.id.tv_product_invest_record_money);
            // The holder kept as the tag is read back in the else branch for recycled views.
            view.setTag(holder);
        } else {
            holder = (InvestRecordViewHolder) view.getTag();
        }

        // All three fields are set on every bind, so a recycled view never keeps the text of the
        // row it showed before.
        holder.phone.setText(investRecords.Rows.get(position).user);
        holder.date.setText(investRecords.Rows.get(position).buyDate);
        holder.payableMoney.setText(investRecords.Rows.get(position).payableAmount);
        return view;
    }

    public final class InvestRecordViewHolder {
        public TextView phone;
        public TextView date;
        public TextView payableMoney;
    }

}
