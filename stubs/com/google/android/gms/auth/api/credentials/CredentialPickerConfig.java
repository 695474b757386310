// Stand-in for Google Play services' CredentialPickerConfig
// (com.google.android.gms.auth.api.credentials): how the credential picker prompts.
package com.google.android.gms.auth.api.credentials;

public final class CredentialPickerConfig {
    public static final class Prompt {
        public static final int CONTINUE = 1;
        public static final int SIGN_IN = 2;
        public static final int SIGN_UP = 3;

        private Prompt() {
        }
    }

    private final int prompt;

    private CredentialPickerConfig(int prompt) {
        this.prompt = prompt;
    }

    /**
     * Sets only the prompt; Play services' builder also takes add-account and cancel-button
     * switches.
     */
    public static final class Builder {
        private int prompt = Prompt.CONTINUE;

        public Builder setPrompt(int prompt) {
            this.prompt = prompt;
            return this;
        }

        public CredentialPickerConfig build() {
            return new CredentialPickerConfig(prompt);
        }
    }
}
