package com.cmcm.search.bean;

/**
 * A section head on the search page: 1 topics, 2 interests (with a "more" link), 3 game topics.
 */
public class SearchHeadResult {
    public int type;
}
