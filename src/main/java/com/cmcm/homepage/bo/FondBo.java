package com.cmcm.homepage.bo;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of the liking settings: type 0 holds broadcasters, type 1 tags. Each list is one
 * list under both names the screens use.
 */
public class FondBo {
    public int type;
    public final List<FondBroadcastBo> broadcastList = new ArrayList<>();
    public final List<FondBroadcastBo> broadcasts = broadcastList;
    public final List<FondTagBo> tagList = new ArrayList<>();
    public final List<FondTagBo> tags = tagList;
}
