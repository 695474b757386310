package com.cmcm.calvatra;

import com.cmcm.CalvaTraCommonFlavor;
import com.cmcm.http.check.HostDefine;

/**
 * The settings of this product: its name and channel, and its server and web pages, which all live
 * on the configured host (HostDefine).
 */
public class CalvaTraCommonFlavorImpl implements CalvaTraCommonFlavor.FlavorDelegate {
    private static final String NAME = "CalvaTra";

    @Override
    public String getServerName() {
        return NAME.toLowerCase();
    }

    @Override
    public String getServerHost() {
        return HostDefine.getHost();
    }

    private static String page(String path) {
        return HostDefine.getHost() + path;
    }

    @Override
    public String getPrivacyUrl() {
        return page("/app/privacy/index.html");
    }

    @Override
    public String getAppName() {
        return NAME;
    }

    @Override
    public CalvaTraCommonFlavor.Product getProduct() {
        return CalvaTraCommonFlavor.Product.CalvaTra;
    }

    @Override
    public String getChannel() {
        return NAME.toLowerCase();
    }

    /** The product's id in the pay and sign requests. */
    @Override
    public String getSecretKey() {
        return NAME.toLowerCase();
    }

    @Override
    public String getTermsUrl() {
        return page("/app/terms/index.html");
    }

    @Override
    public String getAgreementUrl() {
        return page("/app/agreement/index.html");
    }

    @Override
    public String getHelpUrl() {
        return page("/app/help/index.html");
    }

    @Override
    public String getFeedbackUrl() {
        return page("/app/feedback/index.html");
    }

    @Override
    public String getAboutUrl() {
        return page("/app/about/index.html");
    }
}
