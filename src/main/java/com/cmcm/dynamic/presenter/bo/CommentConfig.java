package com.cmcm.dynamic.presenter.bo;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a post's comments: the comments of the page and the post's total count of comments.
 */
public class CommentConfig {
    public int totalCount;
    public final List<CommentBO> comments = new ArrayList<>();
}
