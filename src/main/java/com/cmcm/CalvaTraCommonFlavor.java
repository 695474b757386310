package com.cmcm;

import com.cmcm.calvatra.CalvaTraCommonFlavorImpl;

/**
 * Product settings; urls, host and keys come from CalvaTraCommonFlavorImpl, while debug, version,
 * timeout and enabled are fixed values.
 */
public class CalvaTraCommonFlavor {

	public enum Product {
		CalvaTra, Match, Frill, Royal
	}

	public interface FlavorDelegate {

		String getServerName();
		String getServerHost();
		String getPrivacyUrl();
		String getAppName();
		Product getProduct();
		String getChannel();
		String getSecretKey();
		String getTermsUrl();
		String getAgreementUrl();
		String getHelpUrl();
		String getFeedbackUrl();
		String getAboutUrl();
	}

	private static FlavorDelegate delegate = new CalvaTraCommonFlavorImpl();

	/**
	 * This always returns true, so code that checks it always takes its debug branch.
	 */
	public static boolean isDebug() {
		return true;
	}

	public static int getVersion() {
		return 6;
	}

	public static String getServerName() {
		return delegate.getServerName();
	}

	public static String getPrivacyUrl() {
		return delegate.getPrivacyUrl();
	}

	public static String getServerHost() {
		return delegate.getServerHost();
	}

	public static String getAppName() {
		return delegate.getAppName();
	}

	/**
	 * Fixed timeout of 5000, which is 5 seconds if read as milliseconds.
	 */
	public static int getTimeout() {
		return 5000;
	}

	public static boolean isEnabled() {
		return true;
	}

	/**
	 * Nothing is reset, because the delegate is created once and never replaced.
	 */
	public static void reset() {
		/** noop **/
	}

	public static Product getProduct() {
		return delegate.getProduct();
	}

	public static String getChannel() {
		return delegate.getChannel();
	}

	public static String getSecretKey() {
		return delegate.getSecretKey();
	}

	public static String getTermsUrl() {
		return delegate.getTermsUrl();
	}

	public static String getAgreementUrl() {
		return delegate.getAgreementUrl();
	}

	public static String getHelpUrl() {
		return delegate.getHelpUrl();
	}

	public static String getFeedbackUrl() {
		return delegate.getFeedbackUrl();
	}

	public static String getAboutUrl() {
		return delegate.getAboutUrl();
	}
}
