/*
 * Holds one sticker entry from the server's sticker list. parse builds an entry only when the JSON
 * object has a non-empty id, and equals, hashCode and compareTo all go by id alone, so two entries
 * with the same id count as one in sets, maps and sorted collections.
 */
package com.cm.show.pages.photo.camera.face;

import android.text.TextUtils;

import com.cm.show.pages.photo.camera.KeepBase;

import java.io.Serializable;

import org.json.JSONObject;

public class StickerBean
		implements KeepBase, Serializable, Comparable
{
	public String id;
	public String name;
	public String type;
	public String url;
	public String type1;
	public String usetype;
	public int needPreload = 0;
	public int loop = 0;
	
	public static final int NEED_PRELOAD = 1;
	
	public static StickerBean parse(JSONObject object)
	{
		StickerBean bean = null;
		// An object without an id yields null, and callers drop such entries.
		if(object != null && !TextUtils.isEmpty(object.optString("id")))
		{
			bean = new StickerBean();
			bean.id = object.optString("id");
			bean.name = object.optString("name");
			bean.url = object.optString("url");
			bean.type1 = object.optString("type1");
			// The JSON field type2 lands in type and type1 keeps its own name; isStickerGift and
			// the manager's sorting check both.
			bean.type = object.optString("type2");
			bean.usetype = object.optString("usetype");
			// A missing needPreload reads as 0, so the entry is never queued for preloading.
			bean.needPreload = object.optInt("needPreload", 0);
		}
		return bean;
	}
	
	@Override
	public int hashCode()
	{
		if(TextUtils.isEmpty(id))
			return 0;
		return id.hashCode();
	}
	
	@Override
	public boolean equals(final Object o)
	{
		if(o == null)
			return false;
		if(o instanceof StickerBean)
			return TextUtils.equals(id, ((StickerBean) o).id);
		return false;
	}
	
	@Override
	public String toString()
	{
		return "id= " + id + " name= " + name + " type= " + type + " url= "
				+ url;
	}
	
	public boolean isStickerGift()
	{
		return TextUtils.equals(type1, "10002")
				&& TextUtils.equals(type, StickerManager.giftType);
	}
	
	@Override
	public int compareTo(final Object another)
	{
		// Orders by id, with a null id first, so the ordering is consistent with equals.
		final String otherId = ((StickerBean) another).id;
		if(id == null)
			return otherId == null ? 0 : -1;
		if(otherId == null)
			return 1;
		return id.compareTo(otherId);
	}
}
