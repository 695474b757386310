// Stand-in for Google Play services' HintRequest (com.google.android.gms.auth.api.credentials):
// what the hint picker should offer (phone numbers) and how it prompts.
package com.google.android.gms.auth.api.credentials;

public final class HintRequest {
    private final boolean phoneNumberIdentifierSupported;
    private final CredentialPickerConfig hintPickerConfig;

    private HintRequest(boolean phoneNumberIdentifierSupported, CredentialPickerConfig hintPickerConfig) {
        this.phoneNumberIdentifierSupported = phoneNumberIdentifierSupported;
        this.hintPickerConfig = hintPickerConfig;
    }

    public static final class Builder {
        private boolean phoneNumberIdentifierSupported;
        private CredentialPickerConfig hintPickerConfig;

        public Builder setPhoneNumberIdentifierSupported(boolean supported) {
            this.phoneNumberIdentifierSupported = supported;
            return this;
        }

        public Builder setHintPickerConfig(CredentialPickerConfig config) {
            this.hintPickerConfig = config;
            return this;
        }

        /**
         * Builds even with no identifier asked for; Play services' build then throws
         * IllegalStateException instead.
         */
        public HintRequest build() {
            return new HintRequest(phoneNumberIdentifierSupported, hintPickerConfig);
        }
    }
}
