// Stand-in for the Baidu search SDK's SuggestionResult: the suggested places.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class SuggestionResult {

    private final List<SuggestionInfo> suggestions;

    SuggestionResult(List<SuggestionInfo> suggestions) {
        this.suggestions = suggestions;
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }

    /**
     * Baidu's SuggestionInfo also has a city field, which this stub leaves out.
     */
    public static class SuggestionInfo {
        public String key;
        public String district;
        public String uid;
        public LatLng pt;
    }
}
