package com.pelrelor.spss.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of search.aspx and search_registration.aspx: the matching donors.
 */
public class SearchResponse implements Serializable {

    private List<Record> record;

    public List<Record> getRecord() {
        return record;
    }
}
