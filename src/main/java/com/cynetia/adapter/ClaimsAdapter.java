/*
 * Binds a list of claim rows into a ListView, inflating one my_money_claims_list row per entry and
 * caching its text views in a holder stored as the view's tag, so recycled rows skip the
 * findViewById lookups. The list is held by reference, and getCount reads its size, so it must be
 * non-null before the adapter is attached. updateRows swaps the list and calls
 * notifyDataSetChanged, which makes the list call getCount and getView again.
 */
package com.cynetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.bean.MyClaimsBean;
import com.cynetia.utils.FontManager;

import java.util.List;

public class ClaimsAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<MyClaimsBean.RowsBean> rows;

    public ClaimsAdapter(Context context, List<MyClaimsBean.RowsBean> rows) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.rows = rows;
    }

    /**
     * Replaces the reference rather than the contents, so from here on the adapter reads the
     * caller's list directly.
     */
    public void updateRows(List<MyClaimsBean.RowsBean> rows) {
        this.rows = rows;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();

    }

    /**
     * Returns the position itself, boxed as an Integer, not the row object.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ClaimsHolder holder = null;
        // Only a freshly inflated view builds a holder and applies the font; a recycled view
        // reuses the holder already in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_money_claims_list, null);
            holder = new ClaimsHolder();
            holder.borrowerName = (TextView) convertView
                    .findViewById(R.id.tv_my_money_claims_name);
            holder.contractNumber = (TextView) convertView
                    .findViewById(R.id.my_money_borrower_number1);
            holder.lockingValue = (TextView) convertView
                    .findViewById(R.id.my_money_loan_contract_number_2);
            holder.loanAmount = (TextView) convertView
                    .findViewById(R.id.my_money_loan_amount_number);
            holder.borrowerId = (TextView) convertView
                    .findViewById(R.id.my_money_loan_contract_number_1);
            convertView.setTag(holder);
            holder.applyFont();
        } else {
            holder = (ClaimsHolder) convertView.getTag();
        }
        // Java evaluates left to right, so position+1 is integer addition before any string
        // concatenation; position 4 with borrower X shows "5.X".
        holder.borrowerName.setText(position+1+"."+rows.get(position).getBorrower());
        holder.loanAmount.setText(rows.get(position)
                .getRe());
        holder.borrowerId
                .setText(rows.get(position).getContractNumber());
        holder.contractNumber
                .setText(rows.get(position).getBorrowerID());
        holder.lockingValue
                .setText(rows.get(position).getLockingValue());
        return convertView;
    }

    public final class ClaimsHolder {
        public TextView borrowerName;
        public TextView contractNumber;
        public TextView loanAmount;
        public TextView borrowerId;
        public TextView lockingValue;

        public void applyFont() {
            FontManager.getInstance().applyFont();
        }
    }
}
