/*
 * Shows each line of a check as a row holding the brand with quantity, the item name, the line sum
 * and the unit price, with the discount column fixed to "-". Rows are recycled through a holder
 * kept in the view's tag.
 */
package dagc.parfumlider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dagc.parfumlider.R;
import dagc.parfumlider.model.ShoppingHistoryDetail;

import java.text.DecimalFormat;
import java.util.List;

public class ShoppingHistoryDetailAdapter extends
		ArrayAdapter<ShoppingHistoryDetail> {

	public ShoppingHistoryDetailAdapter(Context context, int resource,
			List<ShoppingHistoryDetail> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v;
		if (convertView == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(getContext()).inflate(
					R.layout.item_shopping_history_detail, null);

			holder.tvBrand = (TextView) v
					.findViewById(R.id.textViewNomenclatureName);
			holder.tvDescription = (TextView) v
					.findViewById(R.id.textViewDescription);
			holder.tvCheckSumm = (TextView) v
					.findViewById(R.id.textViewCheckSumm);
			holder.tvPrice = (TextView) v.findViewById(R.id.textViewPrice);
			holder.tvDiscount = (TextView) v.findViewById(R.id.textViewDiscount);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			v = convertView;
		}

		ShoppingHistoryDetail check = getItem(position);

        // An empty brend shows only the quantity cut to a whole number, e.g. 2 becomes "2шт";
        // otherwise the quantity follows the brand and a comma in its own string form. brend must
        // not be null, as isEmpty is called on it.
        if (check.brend.isEmpty()){
            holder.tvBrand.setText(check.quantity.intValue() + "шт");
        } else {
            holder.tvBrand.setText(check.brend + ", " + check.quantity + "шт");
        }

        holder.tvDescription.setText(check.name);
		// A zero sum prints a bare "0" without the ruble sign; any other value gets exactly two
		// decimals, e.g. 199.5 becomes "199.50₽", using the default locale's decimal separator.
		if (check.baseSum != 0) {
			DecimalFormat formatter = new DecimalFormat("0.00");
			holder.tvCheckSumm.setText(formatter.format(check.baseSum) + "₽");
		} else {
			holder.tvCheckSumm.setText("0");
		}

		// Same rule as the sum: zero gives "0", any other value two decimals and the ruble sign.
		if (check.basePrice != 0) {
			DecimalFormat formatter = new DecimalFormat("0.00");
			holder.tvPrice.setText(formatter.format(check.basePrice) + "₽");
		} else {
			holder.tvPrice.setText("0");
		}
		
		// Every row shows "-" as the discount, whatever the item holds.
		holder.tvDiscount.setText("-");

		return v;
	}

	private static class ViewHolder {
		TextView tvBrand;
		TextView tvDescription;
		TextView tvCheckSumm;
		TextView tvPrice;
		TextView tvDiscount;
	}
}
