package com.cmcm.homepage.bo;

import com.dotwater.propertydynimic.data.PropertyObject;

/**
 * A broadcaster the user can pick as a liking ("broadcast_list" of the liking settings): its id
 * and whether it is picked (select_status 1). Read with mode 1, written with mode 2.
 */
public interface FondBroadcastBo extends PropertyObject {
    String access_broadcast_id(String value, int mode);

    int access_select_status(int value, int mode);
}
