/* Stand-in for the ad-network SDK class of this name (ad services are not rebuilt): only the members that the project's com.facebook.ads.internal files call. */
package com.facebook.ads.internal.adloader;

import com.facebook.ads.internal.serverconfig.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads an answer of the form {"type": "ads"|"error", "nonce", "hash", "report_url",
 * "error_code", "error_message", "server_config": {"cache_key", "cache_enabled"}}.
 */
public class ResponseParser {
    private static final ResponseParser instance = new ResponseParser();

    public static ResponseParser getInstance() {
        return instance;
    }

    public ParsedResponse parse(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        ServerConfig serverConfig = null;
        JSONObject config = json.optJSONObject("server_config");
        if (config != null) {
            serverConfig = new ServerConfig(config.toString(), config.optString("cache_key", null), config.optBoolean("cache_enabled"));
        }
        String type = json.optString("type");
        if ("ads".equals(type)) {
            return new AdResponse(serverConfig, json.optString("nonce", null), json.optString("hash", null), json.optString("report_url", null));
        }
        if ("error".equals(type)) {
            return new ErrorResponse(serverConfig, json.optInt("error_code"), json.optString("error_message", null));
        }
        return new ParsedResponse(ParsedResponse.ResponseType.UNKNOWN, serverConfig, null, null, null);
    }
}
