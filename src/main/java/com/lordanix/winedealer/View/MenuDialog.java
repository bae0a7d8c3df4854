/*
 * Shows a list of strings as a menu. A tap on a row passes its position to an OnItemSelectListener
 * and closes the dialog, while the optional cancel button only closes it. Text size, colour and
 * gravity set beforehand are applied to each row as the adapter inflates it, and a tag object can
 * travel with the dialog for the listener to read back. The views exist only after onCreate, which
 * runs on the first show, so hideCancelButton and setListBackground have no effect before then.
 */
package com.lordanix.winedealer.View;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lordanix.winedealer.R;

import java.util.List;

public class MenuDialog extends Dialog implements AdapterView.OnItemClickListener {

    /**
     * Must be non-null, because onItemClick calls it without a check.
     */
    private OnItemSelectListener listener;
    private List<String> items; // 显示的数据列表
    /**
     * Used to inflate each menu row.
     */
    private Context context;
    private ListView listView;
    private Button cancelButton; // 取消按钮
    private Object tag; // 用于setTag()方法

    /**
     * A value of -1 (null for the colour, since -1 is white) means unset, and the row keeps its
     * layout default.
     */
    private int textSize = -1;
    private Integer textColor = null;
    private int gravity = -1;
    private boolean showCancel = true; // 是否显示取消按钮

    public MenuDialog(Context context,
                      OnItemSelectListener listener,
                      List<String> list, boolean canCancel) {
        super(context, R.style.Translucent_NoTitle);
        this.listener = listener;
        this.context = context;
        this.items = list;
        showCancel = canCancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_menu);

        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new MenuCancelClickListener(this));
        // The constructor flag is applied here because the button exists only once the layout has
        // been set.
        if (!showCancel) hideCancelButton();

        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(new MenuAdapter());
        listView.setOnItemClickListener(this);
        // A transparent selector removes the list's pressed highlight.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener runs before dismiss, so it can still read the tag and other state while the
        // dialog is open.
        listener.onClick(position);
        dismiss();
    }

    public void hideCancelButton() {
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * Read in getView, so it affects rows inflated after the call; TextView.setTextSize takes
     * scaled pixels.
     */
    public void setTextSize(int size) {
        textSize = size;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setGravity(int g) {
        gravity = g;
    }

    /** 可使用 setTag() 方法传入对象，并在回调中使用 getTag() 方法获取 */
    public void setTag(Object t) {
        tag = t;
    }

    public Object getTag() {
        return tag;
    }

    public void setListBackground(int id) {
        if (listView != null) listView.setBackgroundResource(id);
    }

    public class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // items must be non-null; an empty list gives no rows.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"ViewHolder", "InflateParams"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused, so each row
            // gets the current styling.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_menu, null);
            TextView button = (TextView) convertView.findViewById(R.id.tv_title);
            button.setText(items.get(position));

            if (textSize != -1) button.setTextSize(textSize);
            if (textColor != null) button.setTextColor(textColor);
            if (gravity != -1) button.setGravity(gravity);
            return convertView;
        }
    }

    public interface OnItemSelectListener {
        public void onClick(int position);
    }
}
