package com.jalvivia.xmapi.entity;

import java.util.List;

/**
 * Firmware versions of a device (GetDeviceVersions), one entry per OTA part.
 */
public class XMRspDevVersionV1 {
    private List<OtaListDTO> ota_list;

    public List<OtaListDTO> getOta_list() {
        return ota_list;
    }

    public static class OtaListDTO {
        private boolean latest;
        private String ota_type;
        private String next_version;

        public boolean isLatest() {
            return latest;
        }

        /**
         * "DSP", "WIFI" or "GATEWAY".
         */
        public String getOta_type() {
            return ota_type;
        }

        public String getNext_version() {
            return next_version;
        }
    }
}
