package com.solbetor.finder.entities.promotions;

import java.io.Serializable;

/** A page of a paged list: which page it is and how many there are. */
public class Paging implements Serializable {
    private static final long serialVersionUID = 1L;

    private int pageNumber;
    private int pageCount;

    public int getPageNumber() {
        return pageNumber;
    }
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
    public int getPageCount() {
        return pageCount;
    }
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
