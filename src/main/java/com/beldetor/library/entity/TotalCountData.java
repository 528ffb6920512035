package com.beldetor.library.entity;

/**
 * Record count and code of a list answer, put on the callback as its user tag by Networks.
 */
public class TotalCountData {
    private int totalCount;
    private int errcode;

    public TotalCountData(int totalCount, int errcode) {
        this.totalCount = totalCount;
        this.errcode = errcode;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
