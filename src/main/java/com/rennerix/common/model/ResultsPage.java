/*
 * Holds one page of query results with the page number it answers and a flag saying whether more
 * pages exist; values are set only through the constructor and read back by getters, with the list
 * stored as passed.
 */
package com.rennerix.common.model;

import java.util.List;

/**
 * Bean class to hold results from the database including the results, the page number requested
 * and a flag to indicate if more results are available
 */
public class ResultsPage<T> {

    private List<T> results;
    private int pageNumber;
    private boolean moreResults;

	public ResultsPage(List<T> results, int pageNumber, boolean moreResults) {
        this.results = results;
        this.pageNumber = pageNumber;
        this.moreResults = moreResults;
	}

    public List<T> getResults() {
        return results;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public boolean isMoreResults() {
        return moreResults;
    }

}
