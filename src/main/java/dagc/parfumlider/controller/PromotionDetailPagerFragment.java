/*
 * Shows one promotion per page of a ViewPager built in code: the logo loaded through the shared
 * Picasso, the name, the validity period and the description. The pager reads the very list object
 * the caller passed and opens at the given position.
 */
package dagc.parfumlider.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import dagc.parfumlider.R;
import dagc.parfumlider.model.Promotion;
import dagc.parfumlider.other.ean.PicassoBigCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Pages through the promotions of the list it was opened from, starting at the tapped one.
 */
public class PromotionDetailPagerFragment extends Fragment {

    private ArrayList<Promotion> promotions;
    private int position;

    /**
     * Stores a reference to the caller's list, not a copy, so later changes to that list show up
     * in the pager.
     */
    public PromotionDetailPagerFragment(ArrayList<Promotion> promotions, int position) {
        this.promotions = promotions;
        this.position = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across configuration changes, as the list screens are: the fragment can't be
        // rebuilt from a Bundle, since it shares the list screen's promotions.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager pager = new ViewPager(getActivity());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // An empty list gives a pager with no pages.
                return promotions.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity check is
                // all that is needed.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Promotion promotion = promotions.get(position);
                View page = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_promotion_detail, container, false);
                PicassoBigCache.INSTANCE.getPicassoBigCache(getActivity()).load("http://" + promotion.logo)
                        .into((ImageView) page.findViewById(R.id.imageViewPromo));
                ((TextView) page.findViewById(R.id.textViewPromoName)).setText(promotion.name);
                // Formats start and end as two-digit day, month and year separated by dots.
                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yy");
                ((TextView) page.findViewById(R.id.textViewPromoPeriod)).setText("Срок акции: "
                        + sdf.format(promotion.start) + " - " + sdf.format(promotion.end));
                ((TextView) page.findViewById(R.id.textViewPromoDescription)).setText(promotion.description);
                // The adapter must add the page to the container itself, and destroyItem removes
                // that same view.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Called after setAdapter, so the pager has pages to jump to.
        pager.setCurrentItem(position);
        return pager;
    }
}
