/*
 * Loads an ad by sending a request's parameters over the network and reporting the result to one
 * listener. loadAd cancels any request still in flight and fails at once when there is no
 * connection. It answers from AdRequestCache when the request is already cached; otherwise a
 * thread from the shared pool sets up the SDK, builds the parameters and sends them, and the
 * response callback passes the body to parseResponse. parseResponse caches the server config and
 * checks the response hash, then ends in deliverAd or deliverError, both of which cancel the
 * active request. The caller thread, the pool thread and the callback all share
 * activeRequestConfig, requestParams and activeHandle.
 */
package com.facebook.ads.internal.adloader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.facebook.ads.internal.initialization.SdkInitializer;
import com.facebook.ads.internal.settings.GlobalConfig;
import com.facebook.ads.internal.serverconfig.ServerConfig;
import com.facebook.ads.internal.reporting.ClientRequestReporter;
import com.facebook.ads.internal.cache.ResponseCache;
import com.facebook.ads.internal.http.NetworkException;
import com.facebook.ads.internal.http.NetworkResponse;
import com.facebook.ads.internal.http.RequestHandle;
import com.facebook.ads.internal.http.ResponseCallback;
import com.facebook.ads.internal.protocol.AdError;
import com.facebook.ads.internal.protocol.AdErrorException;
import com.facebook.ads.internal.protocol.AdErrorType;
import com.facebook.ads.internal.protocol.InvalidResponseError;
import com.facebook.ads.internal.protocol.NativeAdType;
import com.facebook.ads.internal.util.common.HashUtils;
import com.facebook.ads.internal.util.common.NamedThreadFactory;
import com.facebook.ads.internal.util.network.NetworkUtils;
import com.facebook.ads.internal.util.errors.ErrorReporter;

import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONException;

public class AdRequestLoader {

    private static final NamedThreadFactory threadFactory = new NamedThreadFactory();
    /**
     * Static, so every loader submits to this one pool, which starts threads on demand and reuses
     * idle ones.
     */
    private static final ThreadPoolExecutor threadPool = (ThreadPoolExecutor)
            Executors.newCachedThreadPool(threadFactory);

    private final Context context;
    private final ResponseParser responseParser;
    private final ResponseCache responseCache;
    /**
     * Created once per loader and sent with every network request it makes.
     */
    private final String sessionId;

    /**
     * Assigned on the pool thread and read in parseResponse for CLIENT_REQUEST_ID. It is null
     * until the first network request is built, and after a cache hit it still holds the previous
     * request's map.
     */
    private Map<String, String> requestParams;
    /**
     * Set before the cache lookup and used as the request key for every AdRequestCache put and
     * remove.
     */
    private AdRequest activeRequestConfig;
    /**
     * Non-null only while a network request is outstanding; the callback clears it before parsing.
     */
    private RequestHandle activeHandle;
    private Listener listener;

    public interface Listener{
        void onAdLoaded(AdResponse mAd);
        void onAdError(AdError adError);
    }

    public AdRequestLoader(Context context){
        this.context = context.getApplicationContext();
        this.responseParser = ResponseParser.getInstance();
        this.responseCache = new ResponseCache(this.context);
        this.sessionId = SessionIdProvider.create();
    }

    /**
     * Notifies first, then cancels; with no listener set, the ad is dropped silently.
     */
    private void deliverAd(AdResponse mAd){
        if(listener != null){
            listener.onAdLoaded(mAd);
        }
        cancelActiveRequest();
    }

    private void deliverError(AdError adError){
        if(listener != null){
            listener.onAdError(adError);
        }
        cancelActiveRequest();
    }

    /**
     * Any exception in here, including a failed cast or a null hash, ends in PARSER_FAILURE with
     * the exception's message.
     */
    private void parseResponse(String response){
        try {
            ParsedResponse parsedResponse = responseParser.parse(response);
            AdError adError;
            ServerConfig serverConfig = parsedResponse.getServerConfig();
            if (serverConfig != null) {
                // Server config is cached whatever the response type, before the switch decides
                // between success and error.
                responseCache.store(serverConfig.getCacheEntry());
                AdRequestCache.put(serverConfig.getCacheSettings().getCacheKey(), activeRequestConfig);
            }
            switch (parsedResponse.getResponseType()) {
                case ADS:
                    AdResponse mAd = (AdResponse) parsedResponse;
                    if (serverConfig != null) {
                        if (serverConfig.getCacheSettings().isCacheEnabled()) {
                            // Stores the raw response text with the active request config only
                            // when the server enables caching.
                            AdRequestCache.put(response, activeRequestConfig);
                        }

                        String clientRequestId = null;
                        if (requestParams != null) {
                            clientRequestId = requestParams.get("CLIENT_REQUEST_ID");
                        }

                        String nonceId = parsedResponse.getNonce();

                        // The hash check and token save run only when both the nonce and the
                        // client request id are non-empty; otherwise the ad is delivered without
                        // them.
                        if (!TextUtils.isEmpty(nonceId)
                                && !TextUtils.isEmpty(clientRequestId)) {

                            // Shift each letter of the seed by 13 places
                            StringBuilder sb = new StringBuilder();
                            String seed = "m92823riscwqvg816njev620n51jsi9q";
                            for (int i = 0; i < seed.length(); i++) {
                                char val = seed.charAt(i);
                                // 97–109 and 65–77 are a–m and A–M, moved up 13; 110–122 and 78–90
                                // are n–z and N–Z, moved down 13, so every letter stays in its own
                                // case and alphabet, for example 'a' becomes 'n' and 'n' becomes
                                // 'a'. Digits pass through unchanged.
                                if (val >= 97 && val <= 109 || val >= 65 && val <= 77) {
                                    val += 13;
                                } else if (val >= 110 && val <= 122 || val >= 78 && val <= 90) {
                                    val -= 13;
                                }
                                sb.append(
                                        val);
                            }

                            // Verify the response hash, then store a token derived from the nonce
                            byte[] s = (clientRequestId + nonceId + sb.toString())
                                    .getBytes(
                                            "iso-8859-1");
                            // The expected value is the SHA-1 of clientRequestId, nonce and the
                            // rotated seed joined in that order as ISO-8859-1 bytes, turned to
                            // hex. It must equal the server's hash string exactly, or the load
                            // fails.
                            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
                            messageDigest.update(s, 0, s.length);
                            String stringHash = HashUtils.toHex(
                                    messageDigest.digest());
                            if (!parsedResponse.getHash().equals(stringHash)) {
                                ErrorReporter.report(new InvalidResponseError(), context);
                                deliverError(AdError.create(AdErrorType.PARSER_FAILURE, "Invalid response hash"));
                                return;
                            }

                            // The same three parts with the nonce first give a different digest,
                            // and that digest is saved as the token.
                            s = (nonceId + clientRequestId + sb.toString())
                                    .getBytes(
                                            "iso-8859-1");
                            messageDigest = MessageDigest.getInstance("SHA-1");
                            messageDigest.update(s, 0, s.length);
                            String stringToken = HashUtils.toHex(messageDigest.digest());
                            new TokenStore(context).save(stringToken);
                        }
                        // Runs only after the hash check has passed, and only when both a report
                        // URL and a client request id exist.
                        if (!TextUtils.isEmpty(parsedResponse.getReportUrl())
                                && !TextUtils.isEmpty(clientRequestId)) {
                            ClientRequestReporter reporter = new ClientRequestReporter(context,
                                    clientRequestId, parsedResponse.getReportUrl());
                            reporter.report();
                        }
                    }

                    // Also reached when serverConfig is null, which skips caching, the hash check
                    // and reporting.
                    deliverAd(mAd);
                    return;
                case ERROR:
                    ErrorResponse errorResponse = (ErrorResponse) parsedResponse;
                    String message = errorResponse.getErrorMessage();
                    // The server's error code maps to an AdErrorType, with ERROR_MESSAGE as the
                    // fallback; the raw response is used when the message is null.
                    adError = AdError.create(AdErrorType.adErrorTypeFromCode(errorResponse.getErrorCode(), AdErrorType.ERROR_MESSAGE), message != null ? message : response);
                    break;
                default:
                    // Any other response type is delivered as UNKNOWN_RESPONSE, carrying the raw
                    // text.
                    adError = AdError.create(AdErrorType.UNKNOWN_RESPONSE, response);
                    break;
            }
            deliverError(adError);
        } catch (Exception e) {
            deliverError(AdError.create(AdErrorType.PARSER_FAILURE, e.getMessage()));
        }
    }

    private ResponseCallback createResponseCallback() {
        return new ResponseCallback() {
            @Override
            public void onResponse(NetworkResponse networkResponse) {
                // A null response is ignored: no listener callback fires and activeHandle stays
                // set.
                if (networkResponse != null) {
                    String responseString = networkResponse.getBody();
                    // The handle is cleared before parsing, so the cancelActiveRequest inside
                    // deliverAd or deliverError finds nothing left to cancel.
                    AdRequestCache.remove(activeRequestConfig);
                    activeHandle = null;
                    parseResponse(responseString);
                }
            }

            @Override
            public void onError(Exception e) {
                // Compares the exact class, so a subclass of NetworkException takes the generic
                // NETWORK_ERROR path below.
                if (NetworkException.class.equals(e.getClass())) {
                    handleNetworkException((NetworkException) e);
                } else {
                    deliverError(AdError.create(AdErrorType.NETWORK_ERROR, e.getMessage()));
                }
            }

            // An HTTP error body may still hold a server ERROR response, and if so its code and
            // message are used. A null response, a body that is not JSON, or a non-ERROR type
            // falls through to NETWORK_ERROR.
            void handleNetworkException(NetworkException networkException) {
                AdRequestCache.remove(activeRequestConfig);
                activeHandle = null;
                try {
                    NetworkResponse networkResponse = networkException.getResponse();
                    if (networkResponse != null) {
                        String streamResponse = networkResponse.getBody();
                        ParsedResponse pResponse = responseParser.parse(streamResponse);
                        if (pResponse.getResponseType() == ParsedResponse.ResponseType.ERROR) {
                            ErrorResponse errorResponse = (ErrorResponse) pResponse;
                            String errorMessage = errorResponse.getErrorMessage();
                            AdErrorType adErrorType = AdErrorType.adErrorTypeFromCode(errorResponse.getErrorCode(), AdErrorType.ERROR_MESSAGE);
                            deliverError(AdError.create(adErrorType, errorMessage != null ? errorMessage : streamResponse));
                            return;
                        }
                    }
                } catch (JSONException e) {
                    // Unparseable body: fall through to the generic network error
                }
                deliverError(AdError.create(AdErrorType.NETWORK_ERROR, networkException.getMessage()));
            }
        };
    }

    /**
     * Does nothing when no request is outstanding; it also runs after every delivery.
     */
    public void cancelActiveRequest(){
        if (activeHandle != null) {
            activeHandle.cancel(1);
            activeHandle.release(1);
            activeHandle = null;
        }
    }

    /**
     * The listener is called on the caller's thread for the offline and cache paths, and on a pool
     * thread otherwise.
     */
    public void loadAd(final AdRequest request){
        cancelActiveRequest();

        // Checked before activeRequestConfig is replaced, so an offline call leaves the previous
        // config in place.
        if(NetworkUtils.getConnectionType(context) == NetworkUtils.ConnectionType.NONE){
            deliverError(new AdError(AdErrorType.NETWORK_ERROR, "No network connection"));
            return;
        }

        this.activeRequestConfig = request;
        GlobalConfig.init(context);

        if(AdRequestCache.isCached(request)){
            String response = AdRequestCache.getCachedResponse(request);
            if(response != null){
                parseResponse(response);
            } else {
                // The request is cached but has no stored response, so this call is treated as
                // loading too often.
                deliverError(AdError.create(AdErrorType.LOAD_TOO_FREQUENTLY, null));
            }
            return;
        }

        threadPool.submit(new Runnable() {
            @Override
            public void run() {
                SdkInitializer.initialize(context);

                // The token is loaded only when it reports ready; a failure ends the load before
                // any network call.
                if (request.getToken().isReady()) {
                    try {
                        request.getToken().loadToken(SdkInitializer.tokenStore);
                    } catch (AdErrorException exception) {
                        deliverError(AdError.create(exception));
                        return;
                    }
                }

                // The request's own map is used and mutated by the put below.
                requestParams = request.getParams();

                try {
                    // Base64 flag 2 is NO_WRAP, giving one line of "package installer". Any
                    // failure is swallowed, so the request is sent without this key.
                    requestParams.put("M_BANNER_KEY", new String(Base64.encode((context.getPackageName() + " " + context.getPackageManager().getInstallerPackageName(context.getPackageName())).getBytes(), 2)));
                } catch (Exception e) {
                }
                try {
                    activeHandle = NetworkUtils.createRequestHandle(context,
                            (request.adType == NativeAdType.NATIVE_250 || request.adType == NativeAdType.NATIVE_UNKNOWN)?true : (request.adType == null?true:false));
                    // The parameters are encoded by the handle's own encoder and sent under this
                    // loader's session id.
                    activeHandle.send(sessionId, activeHandle.getEncoder().encode(requestParams), createResponseCallback());
                } catch (Exception e2) {
                    deliverError(AdError.create(AdErrorType.AD_REQUEST_FAILED, e2.getMessage()));
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
