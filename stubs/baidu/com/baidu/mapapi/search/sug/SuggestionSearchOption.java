// Stand-in for the Baidu search SDK's SuggestionSearchOption: the city and keyword to suggest places for.
package com.baidu.mapapi.search.sug;

public class SuggestionSearchOption {

    String city;
    String keyword;

    public SuggestionSearchOption city(String city) {
        this.city = city;
        return this;
    }

    public SuggestionSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
}
