/*
 * Binds a list of investment record rows to list items, one row per position. getView inflates the
 * item layout only when no recycled view is passed in, caches its three text views in an
 * InvestRecordViewHolder kept as the view's tag, and on every call rebinds the user, purchase date
 * and a formatted amount from the row at that position. setRows swaps the backing list and
 * triggers a redraw, so the list must not change between notifications.
 */
package com.cynetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.bean.ProductListMarkInvestRecordBean;
import com.cynetia.utils.FontManager;
import com.cynetia.utils.NumberFormatUtils;
import com.cynetia.utils.StringUtils;

import java.util.List;

public class ProductInvestRecordAdapter2 extends BaseAdapter {
    private Context context;

    private LayoutInflater inflater;
    private List<ProductListMarkInvestRecordBean.Rows> rows;

    public ProductInvestRecordAdapter2(Context context, List<ProductListMarkInvestRecordBean.Rows> rows) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.rows = rows;
    }

    /**
     * Replaces the list reference rather than copying it, then notifies observers so the ListView
     * re-queries getCount and rebinds the visible rows.
     */
    public void setRows(List<ProductListMarkInvestRecordBean.Rows> rows) {
        this.rows = rows;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row; code that needs the row data must index the
        // list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 该方法在程序每划到一个新行时就会执行。position代表划到了第几行，
     * 通过复用convertView，无论划动多少行，程序都只会占用一屏的内存。
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        /**
         * 当程序第一次划到某个新行时，会通过inflater对列表项进行加载；
         * 被推出窗口外的列表项会作为convertView传回，用来更新视图对象。
         */
        // inflater是在构建器中初始化的
        InvestRecordViewHolder holder = null;
        // 同样为了节约内存，当convertView非空时可以复用convertView，而不再去获取资源和重新new相应的对象
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.product_invest_record_item, null);
            holder = new InvestRecordViewHolder();

            holder.phone = (TextView) convertView.findViewById(R.id.tv_product_record_phone);
            holder.date = (TextView) convertView.findViewById(R.id.tv_product_record_date);
            holder.amount = (TextView) convertView.findViewById(R.id.tv_product_invest_record_money);
            // 把holder作为标签贴到convertView上，这样就可避免多次通过findViewById去对应控件，
            // 而findViewById又比较耗资源，这样做可以节约很多资源
            convertView.setTag(holder);

        }
        // 这里就是直接得到现在已有的holder对象了，根底下几行就是针对holder进行操作，用来对其中的控件进行赋值刷新
        else {
            holder = (InvestRecordViewHolder) convertView.getTag();
        }

        // Fonts are applied on every bind, recycled views included, not only when the item is
        // first inflated.
        FontManager.getInstance().applyFont(holder.phone, holder.amount, holder.date);

        // Sets the background of the whole parent list each time any row is bound.
        parent.setBackgroundColor(context.getResources().getColor(R.color.gray6));
        holder.phone.setText(rows.get(position).user);
        holder.date.setText(rows.get(position).buyDate);
        // The rounded string feeds both the parse and the suffix below, so it must be numeric and
        // at least three characters long, or parseDouble or substring throws.
        String data= NumberFormatUtils.toRoundedTwoDecimalString(rows.get(position).wealthAmount);

        // 整数部分格式化后拼接原字符串的最后三位（小数点及两位小数）
        String data2=StringUtils.formatDecimal(Double.parseDouble(data))+data.substring(data.length()-3,data.length());
        holder.amount.setText(data2);
        return convertView;
    }

    public final class InvestRecordViewHolder {


        public TextView phone;
        public TextView date;
        public TextView amount;

    }

}
