// Stand-in for the Baidu search SDK's SuggestionSearch: the places of the list (search/places.csv) in the given
// city (any city when blank) whose name holds the keyword, delivered to the listener on the main thread.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.Places;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /**
     * Matches on the calling thread, while the SDK's SuggestionSearch asks its online service.
     */
    public void requestSuggestion(SuggestionSearchOption option) {
        String city = Places.cityKey(option.city);
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<SuggestionResult.SuggestionInfo>();
        for (Places.Place p : Places.all()) {
            if ((city == null || city.isEmpty() || city.equals(Places.cityKey(p.city)))
                    && p.name.contains(option.keyword)) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = p.name;
                info.district = p.district;
                info.uid = p.uid;
                info.pt = p.location;
                found.add(info);
            }
        }
        final SuggestionResult result = new SuggestionResult(found);
        handler.post(() -> {
            if (listener != null) {
                listener.onGetSuggestionResult(result);
            }
        });
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
