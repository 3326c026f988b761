/*
 * Pages through a fixed slider of four drawable images, one per page, in the order of the images
 * array. instantiateItem inflates a slide layout, sets the page's image, adds the view to the
 * container and returns the view itself as the page key. This is why isViewFromObject compares by
 * identity and destroyItem can cast the key back to a View to remove it.
 */
package com.velvero.etravelsmart.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvero.etravelsmart.R;

public class ViewPagerAdapter1 extends PagerAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The number and order of pages follow this array, so adding an entry adds a page at that
     * index.
     */
    private Integer[] images = {R.drawable.epaylater, R.drawable.mobileapp, R.drawable.direcrtdiscount,R.drawable.wallet};

    public ViewPagerAdapter1(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, final Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // The inflater is fetched again for each page instead of once in the constructor.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.slider_layout, null);
        final ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        imageView.setImageResource(images[position]);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // Index 0 inserts the page before the container's existing children.
        container.addView(view, 0);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view that instantiateItem returned balances its addView, so the pager holds
        // only the pages it currently keeps.
        container.removeView((View) object);
    }
}
