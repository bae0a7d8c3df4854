/*
 * Two-pane wine picker: the left list shows the WineBean groups from one shared list, and the
 * right list shows the children of the selected group. setData copies new items into that list and
 * selects the first group and its first child. selectGroup marks one group, clears the selection
 * flags of the other groups' children and builds a fresh child adapter. Clicks on groups go to
 * WineListItemClickListener, which receives this view.
 */
package com.lordanix.winedealer.View;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lordanix.winedealer.Adapter.WineChildAdapter;
import com.lordanix.winedealer.Adapter.WineParentAdapter;
import com.lordanix.winedealer.Model.WineBean;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.callback.WineBeanCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐商品-酒水类
 * 
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RecommendWineList extends LinearLayout {

	protected ListView childListView;
	protected ListView groupListView;

	protected WineParentAdapter groupAdapter;
	protected WineChildAdapter childAdapter;

	private LayoutInflater inflater;

	protected Context context;

	/**
	 * The group adapter is given this same list object, so it is only cleared and refilled, never
	 * replaced.
	 */
	protected List<WineBean> wineList;

	private WineBeanCallback selectWineChangeListener;

	/**
	 * Positions recorded by selectChild; the child items themselves are never flagged as selected.
	 */
	private int lastGroup;

	int currentGroup;

	private int lastChild;

	public void setSelectWineChangeListener(WineBeanCallback listener) {

		selectWineChangeListener = listener;
	}

	public RecommendWineList(Context context) {

		super(context);
		this.context = context;
		initView(context);
	}

	public RecommendWineList(Context context, AttributeSet attrs) {

		super(context, attrs);
		this.context = context;
		initView(context);
	}

	public RecommendWineList(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		this.context = context;
		initView(context);
	}

	protected void initView(Context context) {

		inflater = LayoutInflater.from(context);
		wineList = new ArrayList<WineBean>();

		View view = inflater.inflate(R.layout.layout_wine_list, this);

		groupAdapter = new WineParentAdapter(wineList, context);

		groupListView = (ListView) view.findViewById(R.id.list1);
		groupListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		groupListView.setVisibility(View.GONE);
		groupListView.setAdapter(groupAdapter);

		childListView = (ListView) view.findViewById(R.id.list2);

		childListView.setBackgroundColor(getResources().getColor(R.color.white));
		childListView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		groupListView.setVisibility(View.VISIBLE);
		groupListView.setOnItemClickListener(new WineListItemClickListener(this));

	}

	/**
	 * A null list is ignored. An empty list clears the groups, but selectGroup then does nothing,
	 * so the group adapter is not notified and the previous child adapter stays on screen.
	 */
	public void setData(List<WineBean> data) {

		if (data != null) {
			wineList.clear();
			wineList.addAll(data);
			selectGroup(0, 0);
		}

	}

	/**
	 * An index outside the list selects no group and clears every child, yet leaves the child
	 * adapter unchanged.
	 */
	public void selectGroup(int selectGroup, int selectChild) {

		if (wineList != null && wineList.size() > 0) {

			for (int i = 0; i < wineList.size(); i++) {

				WineBean groupItem = wineList.get(i);
				List<WineBean> childList = groupItem.getChildList();

				if (i == selectGroup) {
					groupItem.setSelected(true);
					selectChild(selectGroup, childList, selectChild);
				} else {
					groupItem.setSelected(false);
					setUnSelectChildList(childList);

				}
			}

			groupAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * If selectChild is out of range, no position is recorded but the child adapter is still
	 * rebuilt; an empty or null child list changes nothing.
	 */
	private void selectChild(int selectGroup, List<WineBean> childList, int selectChild) {

		if (childList != null && childList.size() > 0) {

			for (int i = 0; i < childList.size(); i++) {

				WineBean item = childList.get(i);
				if (i == selectChild) {
					// 子项不设为选中，只记录位置
					item.setSelected(false);
					currentGroup = selectGroup;
					lastGroup = selectGroup;
					lastChild = selectChild;
				} else {
					item.setSelected(false);
				}
			}
			setChildAdapter(childList);
		}
	}

	/**
	 * A new adapter is made on each call, so a listener set after this call reaches the child list
	 * only on the next selection.
	 */
	final void setChildAdapter(List<WineBean> childList) {

		childAdapter = new WineChildAdapter(childList, context);
		if (selectWineChangeListener != null)
			childAdapter.setListener(selectWineChangeListener);
		childListView.setAdapter(childAdapter);
		childAdapter.notifyDataSetChanged();
	}

	private void setUnSelectChildList(List<WineBean> childList) {

		if (childList != null && childList.size() > 0) {
			for (int i = 0; i < childList.size(); i++) {
				WineBean item = childList.get(i);
				item.setSelected(false);
			}
		}
	}

	/**
	 * Valid only once a selection has built childAdapter; before that the field is null.
	 */
	public void refresh() {

		childAdapter.notifyDataSetChanged();
	}

}
