/*
 * Lists Baidu map search results (PoiInfo) as rows with name, phone and address, each of the last
 * two prefixed by its label. The call icon shows only when the POI has a phone number, and a
 * divider shows on every third row. Rows are recycled through a holder kept in the view tag, so
 * the branches below set visibility both ways to clear a previous row's state.
 */
package com.lordanix.winedealer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.Utils.CommonUtils;

import java.util.List;

public class PoiAdapter extends BaseAdapter {

    private List<PoiInfo> pois;
    private Context context;
    private LayoutInflater inflater;

    public PoiAdapter(List<PoiInfo> pois, Context context) {
        this.pois = pois;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return pois.size();
    }

    @Override
    public Object getItem(int position) {
        return pois.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiInfo poiInfo = pois.get(position);
        PoiViewHolder viewHolder;

        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_poi, null);
            viewHolder = new PoiViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone);
            viewHolder.distanceView = (TextView) convertView.findViewById(R.id.tv_distance);
            viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.rb_level);
            viewHolder.callIcon = convertView.findViewById(R.id.icon_call);
            viewHolder.divider = convertView.findViewById(R.id.view_ver);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PoiViewHolder) convertView.getTag();
        }

        // A new listener is attached on every bind, replacing the one from the row's earlier use.
        viewHolder.callIcon.setOnClickListener(new PoiCallClickListener(this));

        // A null PoiInfo leaves the recycled row's previous contents in place.
        if(poiInfo != null) {
            viewHolder.nameView.setText(poiInfo.name);

            // A blank phone number shows the "暂无" text and hides the call icon.
            if (CommonUtils.isBlank(poiInfo.phoneNum)) {
                viewHolder.phoneView.setText("电话: 暂无");
                viewHolder.callIcon.setVisibility(View.GONE);
            } else {
                // Icon and phone view are made visible, as a recycled row may have had its icon
                // hidden.
                viewHolder.phoneView.setVisibility(View.VISIBLE);
                viewHolder.callIcon.setVisibility(View.VISIBLE);
                viewHolder.phoneView.setText("电话: " + poiInfo.phoneNum);
            }
            // A null address prints as "null" after the label, by Java string concatenation.
            viewHolder.addressView.setText("地址: " + poiInfo.address);

            // Rows 0, 3, 6 and so on show the divider; the rest hide it.
            if(position % 3 == 0) {
                viewHolder.divider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.divider.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    class PoiViewHolder {
        public TextView nameView;
        public TextView phoneView;
        public TextView addressView;
        public TextView distanceView;
        public RatingBar ratingBar;
        public View callIcon;
        public View divider;
    }
}
