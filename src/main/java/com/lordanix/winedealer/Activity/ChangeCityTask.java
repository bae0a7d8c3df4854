package com.lordanix.winedealer.Activity;

import android.os.AsyncTask;
import android.view.View;

/**
 * Loads cities and sort letters off the UI thread, then refreshes the list and sidebar.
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
		activity.loadCities("");
		activity.buildSortLetters();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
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
