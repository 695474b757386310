package com.cmcm.user.anchor.level;

import com.dotwater.propertydynimic.data.PropertyObject;

/**
 * A broadcaster application as the form fills it and the status reply gives it back. Each
 * accessor takes a value and a mode: mode 1 reads the field (the value is the default), mode 2
 * sets it.
 */
public interface ApplyBO extends PropertyObject {
    String access_tuid(String accessParam, int accessMode);

    String access_full_name(String accessParam, int accessMode);

    String access_email(String accessParam, int accessMode);

    String access_phone(String accessParam, int accessMode);

    String access_address(String accessParam, int accessMode);

    String access_remark(String accessParam, int accessMode);

    /** The local uri of the photo of the applicant's social profile. */
    String access_social_pic(String accessParam, int accessMode);

    String access_t_video_url(String accessParam, int accessMode);

    String access_apply_type(String accessParam, int accessMode);
}
