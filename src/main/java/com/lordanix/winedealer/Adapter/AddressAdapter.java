/*
 * Lists saved addresses as rows in a list view, showing each AddressModel's shop name above its
 * detail text. Each row is recycled through a view holder kept in its tag, so a bind only looks up
 * the model at the position and rewrites the two text views.
 */
package com.lordanix.winedealer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordanix.winedealer.Model.AddressModel;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.Utils.CommonUtils;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

    private List<AddressModel> addresses;
    private Context context;
    private LayoutInflater inflater;

    /**
     * The list is held by reference, so changes to it show once the owner calls
     * notifyDataSetChanged.
     */
    public AddressAdapter(List<AddressModel> addresses, Context context) {
        this.addresses = addresses;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressViewHolder viewHolder;
        AddressModel cm = addresses.get(position);
        if (convertView == null) {
            // Inflated without a parent, so the layout params on the XML root are not applied.
            convertView = inflater.inflate(R.layout.item_address, null);
            viewHolder = new AddressViewHolder();
            viewHolder.detailView = (TextView) convertView.findViewById(R.id.tv_address_detail);

            viewHolder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row reuses the holder saved in its tag instead of repeating findViewById.
            viewHolder = (AddressViewHolder) convertView.getTag();
        }

        // 设置内容
        if (cm != null) {

            // Blank values empty the text, so a recycled row keeps nothing of the previous row.
            if (!CommonUtils.isBlank(cm.getShopName())) {
                viewHolder.addressView.setText(cm.getShopName());
            } else {
                viewHolder.addressView.setText("");
            }
            if (!CommonUtils.isBlank(cm.getAddressDetail())) {
                viewHolder.detailView.setText(cm.getAddressDetail());
            } else {
                viewHolder.detailView.setText("");
            }

        }

        // If the model at the position is null, a recycled row keeps whatever text it last showed.
        return convertView;
    }

    class AddressViewHolder {
        public TextView detailView;
        public TextView addressView;
    }

}
