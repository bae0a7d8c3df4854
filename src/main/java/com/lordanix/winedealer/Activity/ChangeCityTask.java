package com.lordanix.winedealer.Activity;

import android.os.AsyncTask;
import android.view.View;

/**
 * Shows the loading dialog, then loads cities and sort letters on the UI thread and refreshes the
 * list and sidebar.
 */
class ChangeCityTask extends AsyncTask<Void, Void, Void> {

	final ChangeCityActivity activity;

	ChangeCityTask(ChangeCityActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
		activity.showLoading();
	}

	@Override
	protected Void doInBackground(Void... infos) {
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// 在主线程加载：城市库的每次查询都会关闭共享的数据库，列表也是 adapter 正在用的 sortModels
		activity.loadCities("");
		activity.buildSortLetters();
		activity.dismissLoading();
		activity.sideBar.setSortList(activity.sortLetterList);
		activity.sideBar.invalidate();
		activity.cityAdapter.notifyDataSetChanged();
		activity.expandAllGroups();
		// An empty city list hides the list container.
		if (activity.sortModels.size() > 0) {
			activity.listContainer.setVisibility(View.VISIBLE);
		} else {
			activity.listContainer.setVisibility(View.GONE);
		}
	}
}
