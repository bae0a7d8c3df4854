package com.lordanix.winedealer.Model;

//标签对象
public class FilterItem {
	public boolean isMain;
	public boolean isSelected; // 是否被选
	public int bgColor; // 背景颜色
	public int textColor; // 字体颜色
	public int textSelected; // 选中时字体颜色
	public int bgSelected; // 选中时背景颜色
	public int iconResouce; // 图标
	public String filter; // 文言
	private String id; // 标签ID
	public boolean isShow = true; // 是否显示

	public FilterItem() {
	}
	/**
	 * 
	 * @param isMain
	 * 			是否为组头标签
	 * @param isSelected
	 * 			是否已选中
	 * @param icon
	 * 			图标
	 * @param filter
	 * 			标签文言，可带"-ID"后缀
	 * @param resource
	 * 			背景颜色、字体颜色、选中背景颜色、选中字体颜色
	 * @param isShow
	 * 			是否显示
	 */
	public FilterItem(boolean isMain, boolean isSelected, int icon,
			String filter, int[] resource, boolean isShow) {
		this.isMain = isMain;
		this.isSelected = isSelected;

		// The resource order is bg, text, bgSelected, textSelected, so index 2 is the selected
		// background and index 3 is the selected text colour. The array needs at least four
		// entries.
		this.bgColor = resource[0];
		this.textColor = resource[1];
		this.textSelected = resource[3];
		this.bgSelected = resource[2];
		// "Name-12" gives filter "Name" and id "12". Anything after a second dash is dropped, and
		// "Name-" throws ArrayIndexOutOfBounds. Without a dash, id stays null.
		if (filter.contains("-")) {
			String[] arrStr = filter.split("-");
			this.filter = arrStr[0];
			this.id = arrStr[1];
		} else {
			this.filter = filter;
		}

		this.iconResouce = icon;
		this.isShow = isShow;
	}
}
