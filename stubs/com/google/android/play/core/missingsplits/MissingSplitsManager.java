// Stand-in for Play Core's MissingSplitsManager (com.google.android.play.core.missingsplits).
package com.google.android.play.core.missingsplits;

public interface MissingSplitsManager {
    /** True when the app needs split APKs that are not installed. */
    boolean isMissingRequiredSplits();
}
