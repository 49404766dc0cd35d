/*
 * Gathers carrier and IP data for requests. The constructor reads operator name, country code and
 * operator code once, then refresh fills the network type and the wifi, local and public IPs;
 * refresh can be called again later. The public IP comes from a background RemoteIpFetcher that
 * writes remoteIp back into this object and into DataUtils. Until that fetch lands, refreshes fall
 * back to a configured or local address.
 */
package com.ew.sdk.data.params;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ew.sdk.common.ConfigManager;
import com.ew.sdk.common.Logger;
import com.ew.sdk.data.utils.ComplianceUtil;
import com.ew.sdk.data.utils.DataUtils;
import com.ew.sdk.data.utils.SimUtils;
import com.ew.sdk.plugin.AppStarter;
import com.ew.sdk.plugin.PluginConfig;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkParams {
    public String operatorName;
    public String countryCode;
    public String operatorCode;

    public String networkTypeCode;
    public String publicIp;
    public String localIp;
    public String wifiIp;

    /**
     * Written by RemoteIpFetcher on its own thread; once non-empty, refresh uses it directly and
     * starts no more fetches.
     */
    String remoteIp;
    /**
     * Set while a fetch thread is running; the fetcher clears it when done, so after a failed
     * fetch the next refresh can try again.
     */
    boolean remoteIpRequested = false;

    public NetworkParams(Context context) {
        if (context == null) {
            return;
        }
        operatorName = readOperatorName(context);
        countryCode = readCountryCode(context);
        operatorCode = readOperatorCode(context);

        refresh();
    }

    public void refresh() {
        // Uses AppStarter.app rather than the constructor's context, so refresh needs no context
        // argument.
        networkTypeCode = String.valueOf(ConfigManager.getNetworkTypeCode(AppStarter.app));

        wifiIp = readWifiIp(AppStarter.app);
        localIp = readLocalIp();

        // Order of choice for publicIp: remoteIp from an earlier fetch, else the DataUtils value
        // via fetchRemoteIp, else PluginConfig.publicIp, else the local IPv4 address.
        if (TextUtils.isEmpty(remoteIp)) {
            String ip = "";
            // Under compliance restriction no fetch thread is started and the stored DataUtils
            // value is not read either.
            if (!ComplianceUtil.isRestricted()) {
                ip = fetchRemoteIp();
            }
            if (TextUtils.isEmpty(ip)) {
                publicIp = TextUtils.isEmpty(PluginConfig.publicIp) ? readLocalIp() : PluginConfig.publicIp;
            } else {
                publicIp = ip;
            }
        } else {
            publicIp = remoteIp;
        }
    }

    /**
     * Tries the default SIM first, then SimUtils for slots 0 and 1, then their fallback lookups,
     * and returns the first non-empty name. It returns "" when all are empty, when the service is
     * missing or when a lookup throws.
     */
    private String readOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            if (!TextUtils.isEmpty(telephonyManager.getSimOperatorName())) {
                return telephonyManager.getSimOperatorName();
            }
            try {
                String on;
                on = SimUtils.getSimOperatorName(context, 0);
                if (!TextUtils.isEmpty(on)) {
                    return on;
                }

                on = SimUtils.getSimOperatorName(context, 1);
                if (!TextUtils.isEmpty(on)) {
                    return on;
                }

                on = SimUtils.getSimOperatorNameFallback(context, 0);
                if (!TextUtils.isEmpty(on)) {
                    return on;
                }

                on = SimUtils.getSimOperatorNameFallback(context, 1);
                if (!TextUtils.isEmpty(on)) {
                    return on;
                }
            } catch (Exception ex) {
                // An exception in one lookup stops the remaining ones instead of moving on to the
                // next slot.
                Logger.warn("Statistics get_operator fail");
            }
        } else {
            Logger.warn("Statistics RequestParams getNetInfo TelephonyManager is Null");
        }
        return "";
    }

    /**
     * Same lookup order as readOperatorName, for the SIM country ISO code.
     */
    private String readCountryCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            if (!TextUtils.isEmpty(telephonyManager.getSimCountryIso())) {
                return telephonyManager.getSimCountryIso();
            }
            try {
                String pcode;
                pcode = SimUtils.getSimCountryIso(context, 0);
                if (!TextUtils.isEmpty(pcode)) {
                    return pcode;
                }

                pcode = SimUtils.getSimCountryIso(context, 1);
                if (!TextUtils.isEmpty(pcode)) {
                    return pcode;
                }

                pcode = SimUtils.getSimCountryIsoFallback(context, 0);
                if (!TextUtils.isEmpty(pcode)) {
                    return pcode;
                }

                pcode = SimUtils.getSimCountryIsoFallback(context, 1);
                if (!TextUtils.isEmpty(pcode)) {
                    return pcode;
                }
            } catch (Exception ex) {
                Logger.warn("Statistics get_pcode fail");
            }
        } else {
            Logger.warn("Statistics RequestParams getNetInfo TelephonyManager is Null");
        }
        return "";
    }

    /**
     * Same lookup order, for the SIM operator code.
     */
    private String readOperatorCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            if (!TextUtils.isEmpty(telephonyManager.getSimOperator())) {
                return telephonyManager.getSimOperator();
            }

            try {
                String code;
                code = SimUtils.getSimOperator(context, 0);
                if (!TextUtils.isEmpty(code)) {
                    return code;
                }

                code = SimUtils.getSimOperator(context, 1);
                if (!TextUtils.isEmpty(code)) {
                    return code;
                }

                code = SimUtils.getSimOperatorFallback(context, 0);
                if (!TextUtils.isEmpty(code)) {
                    return code;
                }

                code = SimUtils.getSimOperatorFallback(context, 1);
                if (!TextUtils.isEmpty(code)) {
                    return code;
                }
            } catch (Exception ex) {
                Logger.warn("Statistics get_mcode fail");
            }
        } else {
            Logger.warn("Statistics RequestParams getNetInfo TelephonyManager is Null");
        }
        return "";
    }

    private String readWifiIp(Context context) {
        try {
            // A missing wifi service or connection info throws here; it is logged and "" is
            // returned.
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            // An address of 0 means none is assigned and yields "".
            if (ipAddress != 0) {
                return (ipAddress & 0xFF) + "."
                        + ((ipAddress >> 8) & 0xFF) + "."
                        + ((ipAddress >> 16) & 0xFF) + "."
                        + (ipAddress >> 24 & 0xFF);
            }
        } catch (Exception ex) {
            Logger.warn("Statistics RequestParams getWifiIp error");
        }

        return "";
    }

    /**
     * Returns the first non-loopback IPv4 address across all interfaces, in enumeration order. If
     * there is none it falls back to the wifi address, which may itself be "". A SocketException
     * yields "".
     */
    public String readLocalIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface netInterface = en.nextElement();
                for (Enumeration<InetAddress> enumLPAddr = netInterface.getInetAddresses(); enumLPAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumLPAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        String ip = inetAddress.getHostAddress();
                        if (!TextUtils.isEmpty(ip)) {
                            return ip;
                        }
                    }
                }
            }
            return readWifiIp(AppStarter.app);
        } catch (SocketException ex) {
            Logger.warn("Statistics RequestParams getCellIp error");
            return "";
        }
    }

    /**
     * Starts at most one fetch thread at a time, then returns at once with whatever DataUtils
     * holds. The call that starts a fetch sees its result only if the thread has already finished.
     */
    private String fetchRemoteIp() {
        if (!remoteIpRequested) {
            remoteIpRequested = true;
            new Thread(new RemoteIpFetcher(this)).start();
        }

        String ip = (String) DataUtils.getValue("RemoteIp");
        return TextUtils.isEmpty(ip) ? "" : ip;
    }

}
