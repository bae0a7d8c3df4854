/*
 * Lets the user write a message and pick wines, then returns both as one orderMsg string. onCreate
 * wires the header 完成 button and the RecommendWineList, whose selection changes go to
 * wineBeanCallback, and fills the list from loadWineData's fixed two groups. updateWineText
 * renders selectedWines into wineView, and onClick joins the typed message with that text and
 * finishes with RESULT_OK.
 */
package com.lordanix.winedealer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordanix.winedealer.Model.WineBean;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.View.RecommendWineList;
import com.lordanix.winedealer.Utils.CommonUtils;
import com.lordanix.winedealer.callback.WineBeanCallback;

import java.util.ArrayList;
import java.util.List;

public class AddMsgActivity extends BaseActivity {
    public static final int ADD_MSG_REQUEST = 1000;

    private RecommendWineList wineList;

    private EditText msgEdit;
    private TextView wineView;

    /**
     * Top-level groups given to the list; each group's children are the selectable wines.
     */
    private List<WineBean> wineGroups = new ArrayList<WineBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_msg);
        setTitle("给酒司令稍话");
        initHeader();
        TextView headEdit = (TextView) findViewById(R.id.head_edit);
        headEdit.setVisibility(View.VISIBLE);
        headEdit.setText("完成");
        findViewById(R.id.layout_right).setOnClickListener(this);
        wineList = (RecommendWineList)findViewById(R.id.wine_list);
        wineList.setSelectWineChangeListener(wineBeanCallback);

        msgEdit = (EditText) findViewById(R.id.et_msg);
        wineView = (TextView)findViewById(R.id.tv_wine);
        loadWineData();
    }


    /**
     * Read by updateWineText; this class itself never adds to it.
     */
    List<WineBean> selectedWines = new ArrayList<WineBean>();

    /**
     * Renders one line per wine as name(msg)count瓶, e.g. 国缘, 42度 445ml and count 2 give 国缘(42度
     * 445ml)2瓶; lines are joined by a newline with none after the last, and a null entry adds no
     * text but still gets its separator.
     */
    final void updateWineText() {
        String wineStr = "";
        for (int i=0; i<selectedWines.size(); i++){
            WineBean wine = selectedWines.get(i);
            if (wine != null){
                wineStr = wineStr+wine.getName()+"("+wine.getMsg()+")"+wine.getCount()+"瓶";
            }
            if (i != selectedWines.size()-1){
                wineStr += "\n";
            }
        }
        wineView.setText(wineStr);
    }

    /**
     * Built with this activity and registered on wineList in onCreate as the selection-change
     * listener.
     */
    WineBeanCallback wineBeanCallback = new WineBeanChangeListener(this);


    /**
     * Builds the list data in code: two groups with two and three children, each child carrying a
     * name and a 42度 445ml description and no count set here.
     */
    private void loadWineData(){
        WineBean wineBean = new WineBean();
        wineBean.setName("洋河");
        WineBean wine = new WineBean();
        wine.setName("海之蓝");
        wine.setMsg("42度 445ml");
        WineBean wine2 = new WineBean();
        wine2.setName("天之蓝");
        wine2.setMsg("42度 445ml");
        List<WineBean> childList = new ArrayList<WineBean>();
        childList.add(wine);
        childList.add(wine2);
        wineBean.setChildList(childList);
        wineGroups.add(wineBean);

        WineBean wineBean2 = new WineBean();
        wineBean2.setName("今世缘");
        WineBean wine3 = new WineBean();
        wine3.setName("国缘");
        wine3.setMsg("42度 445ml");
        WineBean wine4 = new WineBean();
        wine4.setName("五年典藏");
        wine4.setMsg("42度 445ml");
        WineBean wine5 = new WineBean();
        wine5.setName("十年典藏");
        wine5.setMsg("42度 445ml");
        List<WineBean> childList2 = new ArrayList<WineBean>();
        childList2.add(wine3);
        childList2.add(wine4);
        childList2.add(wine5);
        wineBean2.setChildList(childList2);
        wineGroups.add(wineBean2);

        wineList.setData(wineGroups);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_right) {
            String orderMsg = msgEdit.getText().toString().trim();
            // A newline separates the two parts only when both are non-blank, so 快点 plus 国缘(42度
            // 445ml)2瓶 becomes 快点, newline, 国缘(42度 445ml)2瓶, while an empty message returns the
            // wine text alone.
            if (!(CommonUtils.isBlank(orderMsg) || CommonUtils.isBlank(wineView.getText().toString()))) {
                orderMsg += "\n";
            }
            orderMsg = orderMsg + wineView.getText().toString().trim();
            Intent intent = new Intent();
            intent.putExtra("orderMsg", orderMsg);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.onClick(v);
        }
    }
}
