/*
 * Binds a list of car-finance product rows to list item views. Each item shows the row's yield as
 * a percentage, its lock period, the same product name for every row, and a round progress bar
 * driven by the row's reper value. Child views are looked up once and kept in a holder stored in
 * the item view's tag, so recycled views skip findViewById. setRows swaps the whole list and asks
 * the list to redraw.
 */
package com.cynetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.base.BaseAplication;
import com.cynetia.bean.ProductListCarFinancialBean;
import com.cynetia.utils.RoundProgressBar;

import java.math.BigDecimal;
import java.util.List;

public class CarFinancialProductAdapter extends BaseAdapter {
    /**
     * Held by reference and not copied. getCount reads its size, so it must be non-null once the
     * adapter is attached to a list.
     */
    private List<ProductListCarFinancialBean.Rows> rows;
    private LayoutInflater inflater;

    public CarFinancialProductAdapter(Context context, List<ProductListCarFinancialBean.Rows> rows) {
        this.inflater = LayoutInflater.from(context);
        this.rows = rows;
    }

    public void setRows(List<ProductListCarFinancialBean.Rows> rows) {
        this.rows = rows;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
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
        CarFinancialProductViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.product_item, null);
            holder = new CarFinancialProductViewHolder();
            // 进度条
            holder.progressBar = (RoundProgressBar) view.findViewById(R.id.iv_product_item_picture);
            // 年化收益
            holder.earnings = (TextView) view.findViewById(R.id.tv_product_item_earnings_number);
            // 期限
            holder.number = (TextView) view.findViewById(R.id.tv_product_item_number);
            // 名字
            holder.productName = (TextView) view.findViewById(R.id.tv_product_item_name);
            // Storing the holder as the tag is what lets the else branch reuse the lookups when
            // the list hands back a recycled view.
            view.setTag(holder);
        } else {
            holder = (CarFinancialProductViewHolder) view.getTag();
        }

        // The yield string is read as a fraction and scaled by 100. BigDecimal.valueOf goes
        // through Double.toString, so "0.0825" becomes exactly 8.25 and "0.07" becomes 7.0 rather
        // than a binary approximation. A null or non-numeric yield throws here.
        double yield = BigDecimal.valueOf(Double.parseDouble(rows.get(position).yield)).movePointRight(2).doubleValue();
        String lockTime = rows.get(position).lockPeriod;
        String reper = rows.get(position).reper;

        // Concatenating a double keeps Java's default formatting, so 8.25 shows as "8.25%" and 8.0
        // shows as "8.0%".
        holder.earnings.setText(yield + "%");
        holder.number.setText(lockTime);

        // Every row gets the same name, resolved through the current activity's resources instead
        // of the context passed to the constructor.
        holder.productName.setText(BaseAplication.getInstance().getCurrentActivity().getResources().getString(R.string.product_car_financial));
        holder.progressBar.setTextSize(30);
        // reper must parse as a float; null or non-numeric text throws before the bar is updated.
        holder.progressBar.setProgress(Float.parseFloat(reper));
        holder.progressBar.setShowText(false);
        return view;
    }

    public final class CarFinancialProductViewHolder {
        public RoundProgressBar progressBar;
        public TextView earnings;
        public TextView number;
        public TextView productName;
    }
}
