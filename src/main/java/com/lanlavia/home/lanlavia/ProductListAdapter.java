/*
 * Feeds a ListView from a list of Products, one item_product row per product showing its title,
 * description and post date. The list is kept by reference, not copied, so every count, item and
 * row is read from it at the moment the list view asks.
 */
package com.lanlavia.home.lanlavia;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class ProductListAdapter extends BaseAdapter {
        private Context mContext;
        private List<Products> mProductList;

        public ProductListAdapter(Context mContext, List<Products> mProductList) {
                this.mContext = mContext;
                this.mProductList = mProductList;
        }

        @Override
        public int getCount() {
                return mProductList.size();
        }

        @Override
        public Object getItem(int position) {
                return mProductList.get(position);
        }

        @Override
        public long getItemId(int position) {
                // Widens the product's own int id rather than using the position; hasStableIds is
                // not overridden, so BaseAdapter reports false and the list view does not rely on
                // these ids across changes.
                return mProductList.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list view offers one and inflates item_product
                // otherwise; all three text fields are set below every time, so a reused row never
                // keeps another product's text.
                View v = convertView != null ? convertView : View.inflate(mContext, R.layout.item_product, null);
                Products product = mProductList.get(position);
                ((TextView) v.findViewById(R.id.textview_title)).setText(product.title);
                ((TextView) v.findViewById(R.id.textview_description)).setText(product.description);
                ((TextView) v.findViewById(R.id.textview_post_date)).setText(product.postDate);
                return v;
        }
}
