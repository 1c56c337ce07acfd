package com.xm.ble.scan;

import android.bluetooth.le.ScanRecord;
import android.os.ParcelUuid;
import android.text.TextUtils;

import java.util.List;
import java.util.UUID;

/**
 * Which advertisements a scan reports, how long it lasts, and the autoConnect flag of the
 * connections made afterwards. An empty rule passes every device.
 */
public class BleScanRuleConfig {
    private UUID[] serviceUuids;
    private String[] deviceNames;
    private boolean fuzzy;
    private String deviceMac;
    private boolean autoConnect;
    private long scanTimeOut = 10000;

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    /**
     * True when the device has the MAC (if one is set), a name among the names (contained in it
     * when fuzzy, equal otherwise) and one of the service UUIDs in its record.
     */
    public boolean accept(String name, String mac, ScanRecord record) {
        if (!TextUtils.isEmpty(deviceMac) && !deviceMac.equalsIgnoreCase(mac)) {
            return false;
        }
        if (deviceNames != null && deviceNames.length > 0) {
            boolean found = false;
            for (String n : deviceNames) {
                if (name != null && n != null && (fuzzy ? name.contains(n) : name.equals(n))) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        if (serviceUuids != null && serviceUuids.length > 0) {
            List<ParcelUuid> advertised = record == null ? null : record.getServiceUuids();
            if (advertised == null) {
                return false;
            }
            for (UUID uuid : serviceUuids) {
                if (advertised.contains(new ParcelUuid(uuid))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public static class Builder {
        private final BleScanRuleConfig config = new BleScanRuleConfig();

        public Builder setServiceUuids(UUID[] uuids) {
            config.serviceUuids = uuids;
            return this;
        }

        public Builder setDeviceName(boolean fuzzy, String... names) {
            config.fuzzy = fuzzy;
            config.deviceNames = names;
            return this;
        }

        public Builder setDeviceMac(String mac) {
            config.deviceMac = mac;
            return this;
        }

        public Builder setAutoConnect(boolean autoConnect) {
            config.autoConnect = autoConnect;
            return this;
        }

        public Builder setScanTimeOut(long timeOut) {
            config.scanTimeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            return config;
        }
    }
}
