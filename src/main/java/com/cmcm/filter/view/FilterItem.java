/*
 * Data holder for one grid filter: server fields plus selection, status code and source type.
 */
package com.cmcm.filter.view;

public class FilterItem {
    public String imageName;
    public int anchorLevel;
    public String name;
    public String filterZip;
    public String zipName;
    public int filterId;
    public boolean selected;
    public byte status = 1;
    public int sourceType;
}
