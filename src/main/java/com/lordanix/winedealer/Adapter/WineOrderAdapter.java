/*
 * Fills each order row of a list from a List of WineOrder: wine list text, address, required time
 * and a distance label. An order whose time is blank or the literal 现在 hides the time row and
 * shows icon_shishi. Other orders show the formatted relative time and icon_yuyue. Distance is
 * computed from the location given through setLocation and cached on the order.
 */
package com.lordanix.winedealer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.lordanix.winedealer.Model.WineOrder;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.Utils.CommonUtils;
import com.lordanix.winedealer.Utils.DateUtils;
import com.lordanix.winedealer.Utils.EditTextUtils;

import java.util.List;

public class WineOrderAdapter extends BaseAdapter {
    private List<WineOrder> orders;

    private Context context;

    private LayoutInflater inflater;

    /**
     * Null until setLocation is called; while it is null, rows show the order's stored distance.
     */
    private LatLng location;

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public WineOrderAdapter(List<WineOrder> orders, Context context) {
        super();
        this.orders = orders;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WineOrder order = orders.get(position);
        OrderViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the root layout params from the XML are not applied.
            convertView = inflater.inflate(R.layout.item_waiting_order, null);
            holder = new OrderViewHolder();
            holder.wineView = (TextView)convertView.findViewById(R.id.tv_wine);
            holder.addressView = (TextView)convertView.findViewById(R.id.tv_address);
            holder.timeView = (TextView)convertView.findViewById(R.id.tv_time);
            holder.distanceView = (TextView)convertView.findViewById(R.id.tv_distance);
            holder.statusIcon = convertView.findViewById(R.id.icon_status);
            holder.timeLayout = convertView.findViewById(R.id.view_time);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        //封装数据
        if(order != null){
            CommonUtils.fillWineListStr(order);
            EditTextUtils.setTextIfPresent(holder.addressView, order.getAddress());
            // Passes 请帮我推荐 as the default text for the wine view.
            EditTextUtils.setTextOrDefault(holder.wineView, order.getWineListStr(), "请帮我推荐");
            // The blank check comes first, so equals runs only on a non-blank time.
            if (CommonUtils.isBlank(order.getRequireTime())
                    || order.getRequireTime().equals("现在")) {
                holder.timeLayout.setVisibility(View.GONE);
                holder.statusIcon
                        .setBackgroundResource(R.mipmap.icon_shishi);
            } else {
                holder.timeLayout.setVisibility(View.VISIBLE);
                EditTextUtils.setTextIfPresent(holder.timeView,
                        DateUtils.formatRelativeTime(order.getRequireTime()));
                holder.statusIcon
                        .setBackgroundResource(R.mipmap.icon_yuyue);
            }
            // A distance of exactly 0 is treated as not yet computed. Once set, the value is
            // reused, so a later setLocation does not change rows already computed. An order at a
            // true distance of 0 is recomputed on each bind.
            if(location != null && order.getDistance() == 0d){
                //计算距离
                double distance = CommonUtils.calculateDistance(location.latitude,location.longitude,order.getGpsLatitude(),order.getGpsLongitude());
                order.setDistance(distance);
                holder.distanceView.setText(CommonUtils.formatDistanceLabel(distance) + "内");
            }else{
                holder.distanceView.setText(CommonUtils.formatDistanceLabel(order.getDistance()) + "内");
            }

        }
        return convertView;
    }

    /**
     * Holds the row's child views so that findViewById runs only when a row is first inflated.
     */
    class OrderViewHolder{
        public TextView addressView;
        public TextView wineView;
        public TextView timeView;

        public TextView distanceView;

        public View statusIcon;

        public View timeLayout;

    }
}
