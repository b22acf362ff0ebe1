/* Stand-in for the Baidu search SDK (com.baidu.mapapi.search.sug): answer of a suggestion request. */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {
}
