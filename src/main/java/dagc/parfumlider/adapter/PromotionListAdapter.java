/*
 * Binds a list of Promotion objects to rows of two layouts, one with a price block and one
 * without. getItemViewType picks the layout from price_value, and getView asks it again so that
 * the inflated layout and the holder fields it fills match the row type. Because getViewTypeCount
 * returns 2, the list only hands back a recycled row built for the same type. Each row shows a
 * logo fetched through a shared Picasso instance, the name, the description and a date range, plus
 * either price details or a category marker depending on the type.
 */
package dagc.parfumlider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dagc.parfumlider.R;
import dagc.parfumlider.model.Promotion;
import dagc.parfumlider.other.ean.PicassoBigCache;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class PromotionListAdapter extends ArrayAdapter<Promotion> {

	/**
	 * Both type values must stay within 0 to getViewTypeCount() - 1, since the list uses them as
	 * indices into its pools of recycled rows.
	 */
	private final static int TYPE_ITEM_WHITHOUT_PRICE = 0;
	private final static int TYPE_ITEM_WITH_PRICE = 1;
	
	/**
	 * Written by each getItemViewType call; getView reads its own local copy, not this field.
	 */
	int type;

	public PromotionListAdapter(Context context, int resource,
			List<Promotion> objects) {
		super(context, resource, objects);
	}

	/**
	 * A promotion whose price_value is null or "0" gets the layout without a price. Any other
	 * value gets the priced layout, and getView splits that value at its comma, if it has one.
	 */
	@Override
	public int getItemViewType(int position) {
		Promotion promotion = getItem(position);

		if (promotion.price_value == null
				|| promotion.price_value.equalsIgnoreCase("0"))
			type = TYPE_ITEM_WHITHOUT_PRICE;
		else
			type = TYPE_ITEM_WITH_PRICE;

		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of type constants above, or a row of one layout could be recycled
		// for the other.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);

		ViewHolder holder = null;
		// A new row gets a holder that is filled once with the lookups for its layout and stored
		// as the view's tag, so a reused row skips the findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();

			switch (type) {
			// The layout without a price only provides the triangle and the "new" label; the price
			// fields of this holder stay null and are never used for this type.
			case TYPE_ITEM_WHITHOUT_PRICE:
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.item_action_list_new, null);
				holder.ivTriangle = (ImageView) convertView
						.findViewById(R.id.imageViewTriangle);
				holder.tvTypeNew = (TextView) convertView
						.findViewById(R.id.textViewNew);
				break;
			case TYPE_ITEM_WITH_PRICE:
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.item_action_list_new_with_price, null);
				holder.tvPriceValue = (TextView) convertView
						.findViewById(R.id.textViewPriceValue);
				holder.tvPriceDoubleValue = (TextView) convertView
						.findViewById(R.id.textViewPriceDoubleValue);
				holder.tvPriceVariant = (TextView) convertView
						.findViewById(R.id.textViewPriceVariant);
				holder.tvPriceOld = (TextView) convertView
						.findViewById(R.id.textViewPriceCount);
				holder.tvDiscount = (TextView) convertView
						.findViewById(R.id.textViewDiscount);
				holder.tvSale = (TextView) convertView
						.findViewById(R.id.textViewSale);
				holder.ivStroke = (ImageView) convertView
						.findViewById(R.id.imageViewStroke);
				holder.ivTriangle = (ImageView) convertView
						.findViewById(R.id.imageViewTriangle);
				break;
			}

			// These four views exist in both layouts, so they are looked up after either branch.
			holder.tvPromoName = (TextView) convertView
					.findViewById(R.id.textViewPromoName);
			holder.tvPromoPeriod = (TextView) convertView
					.findViewById(R.id.textViewPromoPeriod);
			holder.tvPromoDescription = (TextView) convertView
					.findViewById(R.id.textViewPromoDescription);
			holder.ivLogo = (ImageView) convertView
					.findViewById(R.id.imageViewPromo);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Promotion promotion = getItem(position);

		// устанавливаем лого акции
		PicassoBigCache.INSTANCE.getPicassoBigCache(this.getContext()).load("http://" + promotion.logo_small).into(holder.ivLogo);

		holder.tvPromoName.setText(promotion.name);

		
		// Each branch sets every text and visibility it uses, because a recycled row still shows
		// whatever the previous item left in it.
		if (type == TYPE_ITEM_WITH_PRICE){
				try {
					
					// "12,50" splits into "12" and "50", shown as "12" and ".50" in two views; a
					// value without a comma leaves the second view empty. A null price_variant,
					// old_price or discount_price throws into the catch below. The catch clears the
					// old price and discount and hides the sale markers.
					String[] separated = promotion.price_value.split(",");

					holder.tvPriceValue.setText(separated[0]);
					holder.tvPriceDoubleValue.setText(separated.length > 1 ? "." + separated[1] : "");

					if (!promotion.price_variant.isEmpty()) {
						holder.tvPriceVariant.setText("за "
								+ promotion.price_variant + ".");
					} else {
						holder.tvPriceVariant.setText("");
					}

					if (!promotion.old_price.isEmpty()) {
						holder.tvPriceOld.setText(promotion.old_price);
					} else {
						holder.tvPriceOld.setText("");
					}

					// A non-empty discount_price shows the stroke, triangle and sale label
					// together with the discount text; an empty one hides all three and clears the
					// text.
					if (!promotion.discount_price.isEmpty()) {
						holder.ivStroke.setVisibility(View.VISIBLE);
						holder.ivTriangle.setVisibility(View.VISIBLE);
						holder.tvSale.setVisibility(View.VISIBLE);

						holder.tvDiscount.setText(promotion.discount_price);

					} else {
						holder.ivStroke.setVisibility(View.INVISIBLE);
						holder.ivTriangle.setVisibility(View.INVISIBLE);
						holder.tvSale.setVisibility(View.INVISIBLE);
						holder.tvDiscount.setText("");
					}

				} catch (Exception ex) {
					holder.tvPriceOld.setText("");
					holder.tvDiscount.setText("");
					holder.tvSale.setVisibility(View.INVISIBLE);
					holder.ivStroke.setVisibility(View.INVISIBLE);
					holder.ivTriangle.setVisibility(View.INVISIBLE);
				}
		} else {
			// Category id 1 shows the triangle and the "new" label, and any other id hides both;
			// getCategory() must return an object here, as getId is called on it.
			if (promotion.getCategory().getId() == 1){
				holder.ivTriangle.setVisibility(View.VISIBLE);
				holder.tvTypeNew.setVisibility(View.VISIBLE);
			}
			else {
				holder.ivTriangle.setVisibility(View.INVISIBLE);
				holder.tvTypeNew.setVisibility(View.INVISIBLE);
			}
		}

		
		holder.tvPromoDescription.setText(promotion.description);
		
		// Dates print as day, month and two-digit year joined by dots.
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yy");
		Calendar cal = Calendar.getInstance();
		cal.setTime(promotion.start);
		// A start date in year 2050 leaves the period empty; any other year shows "Срок акции:
		// start - end", with the end formatted the same way.
		if (cal.get(Calendar.YEAR) != 2050) {
			holder.tvPromoPeriod.setText("Срок акции: "
					+ sdf.format(promotion.start) + " - "
					+ sdf.format(promotion.end));
		} else {
			holder.tvPromoPeriod.setText("");
		}

		return convertView;
	}

	/**
	 * Holds the views of one row; which fields are filled depends on the layout the row was
	 * inflated with, and ivTriangle is filled for both.
	 */
	private static class ViewHolder {
		TextView tvPromoName;
		TextView tvPromoPeriod;
		TextView tvPromoDescription;

		ImageView ivLogo;
		TextView tvTypeNew;

		TextView tvPriceValue;
		TextView tvPriceDoubleValue;
		TextView tvPriceVariant;

		TextView tvPriceOld;
		TextView tvDiscount;
		TextView tvSale;
		ImageView ivStroke;
		ImageView ivTriangle;
	}

}
