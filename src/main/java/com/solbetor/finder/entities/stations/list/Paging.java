package com.solbetor.finder.entities.stations.list;

/** Which page of a station list an answer holds, and how many stations the whole list has. */
public class Paging {
    private int pageNumber;
    private int pageSize;
    private int maxRecords;

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getMaxRecords() {
        return maxRecords;
    }

    public void setMaxRecords(int maxRecords) {
        this.maxRecords = maxRecords;
    }
}
