package com.valralix.decorgroup.valralix.appinterface;

/**
 * Callbacks a home screen uses to tell the shown fragment to reload or re-sort its data.
 */
public interface refereshdata {
    void SortBy(String sortby);

    void favdata();

    void refereshalldata();

    void refereshleadata();
}
