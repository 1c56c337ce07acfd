/* Stand-in for the Acp permission library's options (com.mylhyl.acp), which no registry here serves. */
package com.mylhyl.acp;

/**
 * Texts left unset stay null here, which skips the matching dialog in Acp, whereas the library's
 * builder starts from default texts.
 */
public class AcpOptions {
    String[] permissions;
    String deniedMessage, deniedCloseBtn, deniedSettingBtn, rationalMessage, rationalBtn;

    public static class Builder {
        private final AcpOptions options = new AcpOptions();

        public Builder setPermissions(String... permissions) {
            options.permissions = permissions;
            return this;
        }

        public Builder setDeniedMessage(String text) {
            options.deniedMessage = text;
            return this;
        }

        public Builder setDeniedCloseBtn(String text) {
            options.deniedCloseBtn = text;
            return this;
        }

        public Builder setDeniedSettingBtn(String text) {
            options.deniedSettingBtn = text;
            return this;
        }

        public Builder setRationalMessage(String text) {
            options.rationalMessage = text;
            return this;
        }

        public Builder setRationalBtn(String text) {
            options.rationalBtn = text;
            return this;
        }

        public AcpOptions build() {
            return options;
        }
    }
}
