package com.cmcm.user.global.presenter.bo;

import com.cmcm.cmlive.activity.VideoDataInfo;

import java.util.ArrayList;

/** A country of the global country list with the lives shown under it. */
public class GlobalCountry3BO {
    public CountryBo countryInfo;
    public ArrayList<VideoDataInfo> videos = new ArrayList<VideoDataInfo>();
}
