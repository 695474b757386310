package com.cmcm;

import com.cmcm.calvatra.CalvaTraCommonFlavorImpl;
import com.cmcm.http.check.HostDefine;

import java.util.Locale;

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

	private static volatile boolean stickerInited = false;

	/** The server's web pages live on the configured host. */
	public static String getWebHost() {
		return HostDefine.getLiveHost();
	}

	/** The host name of the product's server. */
	public static String getFlavorDomain() {
		String host = getServerHost();
		if (host == null) {
			return "";
		}
		int start = host.indexOf("://");
		String rest = start < 0 ? host : host.substring(start + 3);
		int end = rest.indexOf('/');
		rest = end < 0 ? rest : rest.substring(0, end);
		int port = rest.indexOf(':');
		return port < 0 ? rest : rest.substring(0, port);
	}

	/** The product's name, as the requests' signature names it. */
	public static String getPrimaryFlavor() {
		return getProduct().name().toLowerCase(Locale.US);
	}

	/** The product's channel, the second part of the requests' signature. */
	public static String getSecondaryFlavor() {
		return getChannel();
	}

	public static String getFlavorId() {
		return getPrimaryFlavor();
	}

	/** 1 for the first product, 2 for the next, as the reports count them. */
	public static int getPkgType() {
		return getProduct().ordinal() + 1;
	}

	public static boolean isOverseas() {
		return !GlobalEnv.isChinaFlavor(GlobalEnv.getFlavor());
	}

	public static String getCountryCode() {
		return GlobalEnv.getCountryCode();
	}

	/** The download type and id of the sticker sources. */
	public static String getStickerSrcKey() {
		return "stickerSrc";
	}

	/**
	 * The product's sticker types are its number (getPkgType) followed by three digits; the
	 * camera's own stickers are NNN, the gift stickers 002.
	 */
	public static String getStickerTypePrefix() {
		return String.valueOf(getPkgType());
	}

	public static String getGiftStickerType() {
		return getStickerTypePrefix() + "002";
	}

	public static void initSticker() {
		stickerInited = true;
	}

	public static boolean isStickerEnabled() {
		return stickerInited;
	}
}
