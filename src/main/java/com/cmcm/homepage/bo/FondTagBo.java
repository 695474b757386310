package com.cmcm.homepage.bo;

import com.dotwater.propertydynimic.data.PropertyObject;

/**
 * A tag the user can pick as a liking ("tag_list" of the liking settings): its id, name and colour
 * and whether it is picked (select_status 1). Read with mode 1, written with mode 2.
 */
public interface FondTagBo extends PropertyObject {
    String access_tag_id(String value, int mode);

    String access_tag_name(String value, int mode);

    String access_tag_color(String value, int mode);

    int access_select_status(int value, int mode);
}
