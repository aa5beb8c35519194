/*
 * Binds ShoppingItem objects to rows with a name, a count, a check button and plus and minus
 * buttons. The buttons change the item itself through countDown, countUp and check, then call
 * notifyDataSetChanged so the list rebinds and shows the new count or checked state. A checked
 * item is drawn struck through with its count buttons hidden; an unchecked one is drawn plain with
 * them shown.
 */
package dagc.parfumlider.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import dagc.parfumlider.R;
import dagc.parfumlider.model.ShoppingItem;

import java.util.List;

public class ShoppingListAdapter extends ArrayAdapter<ShoppingItem> {
    public ShoppingListAdapter(Context context, int resource, List<ShoppingItem> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.item_shoppinglist, null);

            holder.tvNomenclatureName = (TextView) convertView
                    .findViewById(R.id.textViewNomenclatureName);
            holder.tvCount = (TextView) convertView
                    .findViewById(R.id.textViewCount);
            holder.ivCheck = (ImageButton) convertView
                    .findViewById(R.id.imageButtonViewCheck);
            holder.ibMinus = (ImageButton) convertView
                    .findViewById(R.id.imageButtonMinus);
            holder.ibPlus = (ImageButton) convertView
                    .findViewById(R.id.imageButtonPlus);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ShoppingItem shoppingItem = getItem(position);

        holder.tvNomenclatureName.setText(shoppingItem.product.name);
        holder.tvCount.setText(shoppingItem.getCount() + " шт");

        // Both branches set the paint flags, the check image and the button visibility, since a
        // recycled row keeps what the previous item set. Only the strike-through bit is set or
        // cleared, so the text keeps its other paint flags.
        if (shoppingItem.isCheked()) {
            holder.tvNomenclatureName.setPaintFlags(
                    holder.tvNomenclatureName.getPaintFlags()
                            | Paint.STRIKE_THRU_TEXT_FLAG);
            // The count view takes the name view's flags, already updated on the line above, and
            // adds strike-through to them.
            holder.tvCount.setPaintFlags(holder.tvNomenclatureName.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.ivCheck.setBackgroundDrawable(getContext().getResources()
                    .getDrawable(R.drawable.check_2));
            // INVISIBLE rather than GONE keeps the buttons' space, so the row layout does not
            // shift while the item is checked.
            holder.ibMinus.setVisibility(View.INVISIBLE);
            holder.ibPlus.setVisibility(View.INVISIBLE);
        } else {
            holder.tvNomenclatureName.setPaintFlags(
                    holder.tvNomenclatureName.getPaintFlags()
                            & (~Paint.STRIKE_THRU_TEXT_FLAG));
            // As in the checked branch, the count copies the name view's just-cleared flags with
            // strike-through removed.
            holder.tvCount.setPaintFlags(holder.tvNomenclatureName.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            holder.ivCheck.setBackgroundDrawable(getContext().getResources().getDrawable(
                    R.drawable.check));
            holder.ibMinus.setVisibility(View.VISIBLE);
            holder.ibPlus.setVisibility(View.VISIBLE);
        }
        // Listeners are set on every bind and replace the ones a recycled row had, so each click
        // acts on the item the row now shows, captured as the final shoppingItem.
        holder.ibMinus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shoppingItem.countDown();

                notifyDataSetChanged();
            }
        });

        holder.ibPlus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shoppingItem.countUp();

                notifyDataSetChanged();
            }
        });

        holder.ivCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shoppingItem.check();

                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Caches the five views of one row so a recycled row needs no new lookups.
     */
    private static class ViewHolder {
        TextView tvNomenclatureName;
        TextView tvCount;
        ImageButton ibMinus;
        ImageButton ivCheck;
        ImageButton ibPlus;
    }

}
