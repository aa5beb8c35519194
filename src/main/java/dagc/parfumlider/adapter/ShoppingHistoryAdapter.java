/*
 * Shows each ShoppingHistory as one row with the shop, check number, formatted sum, date and time,
 * reusing recycled rows through a holder stored as the view's tag.
 */
package dagc.parfumlider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dagc.parfumlider.R;
import dagc.parfumlider.model.ShoppingHistory;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class ShoppingHistoryAdapter extends ArrayAdapter<ShoppingHistory> {

    public ShoppingHistoryAdapter(final Context context, final int resource,
                                  final List<ShoppingHistory> objects) {
        super(context, resource, objects);
    }


    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        ViewHolder holder;
        View v;
        // Only a fresh row is inflated and has its five views looked up; a recycled one hands back
        // its stored holder, and both paths return the row through v.
        if (convertView == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(getContext()).inflate(R.layout.item_shopping_history, null);
            holder.tvShopName = (TextView) v.findViewById(R.id.textViewShopName);
            holder.tvCheckNumber = (TextView) v.findViewById(R.id.textViewCheckNumber);
            holder.tvCheckSumm = (TextView) v.findViewById(R.id.textViewCheckSumm);
            holder.tvDate = (TextView) v.findViewById(R.id.textViewDate);
            holder.tvTime = (TextView) v.findViewById(R.id.textViewTime);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            v = convertView;
        }

        final ShoppingHistory check = getItem(position);

        holder.tvShopName.setText(check.shop);
        holder.tvCheckNumber.setText(check.idCheck);
        // "#,###.00" groups thousands and always prints two decimals but forces no integer digit,
        // so 1234.5 becomes "1,234.50" and 0.5 becomes ".50", with separators taken from the
        // default locale, before the ruble sign is appended.
        DecimalFormat formatter = new DecimalFormat("#,###.00");
        holder.tvCheckSumm.setText(formatter.format(check.summ) + "₽");
        // The date pattern ends in ", " so the date and time views read as one phrase; the month
        // name is spelled out in the default locale.
        SimpleDateFormat formatDate = new SimpleDateFormat("d MMMM yyyy, ");
        holder.tvDate.setText(formatDate.format(check.getDateTime()));
        SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");
        holder.tvTime.setText(formatTime.format(check.getDateTime()));

        return v;
    }


    private static class ViewHolder {
        TextView tvShopName;
        TextView tvCheckNumber;
        TextView tvCheckSumm;
        TextView tvDate;
        TextView tvTime;
    }
}
