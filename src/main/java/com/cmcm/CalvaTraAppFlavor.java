/*
 * Static getters for the attribute fragment, classify helper and flavor bytes, each passing
 * straight to one delegate built when the class loads, so every caller shares that instance.
 */
package com.cmcm;

import android.content.Context;

import com.cmcm.calvatra.CalvaTraAppFlavorImpl;
import com.cmcm.user.personal.bo.ClassifyBaseHelper;
import com.cmcm.user.personal.fragment.MyAttributeBaseFragment;

/**
 * Static entry point that forwards to a single CalvaTraAppFlavorImpl created when the class loads.
 */
public class CalvaTraAppFlavor {

	/**
	 * Contract the static getters forward to; getClassifyHelper passes its Context through
	 * unchanged.
	 */
	public interface FlavorDelegate {
		byte[] getFlavorBytes();
		MyAttributeBaseFragment getAttributeFragment();
		ClassifyBaseHelper getClassifyHelper(Context context);
	}

	private static FlavorDelegate delegate = new CalvaTraAppFlavorImpl();

	public static MyAttributeBaseFragment getAttributeFragment() {
		return delegate.getAttributeFragment();
	}

	public static ClassifyBaseHelper getClassifyHelper(Context context) {
		return delegate.getClassifyHelper(context);
	}

	public static byte[] getFlavorBytes(){
		return delegate.getFlavorBytes();
	}
}
