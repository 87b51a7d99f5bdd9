/*
 * Sends one blocking HTTP POST per call, so it must run off the main thread. The service name
 * gives a scope, the scope gives a host from NetManager, and the request data and version are
 * wrapped in a JSON body and posted there. The reply is then parsed. Every failure returns success
 * false, code -1 and null data after a Logger.log line: no host, an HTTP status other than 200, an
 * IO error, or bad JSON.
 */
package cn.uc.gamesdk.lib.net;

import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.request.NetRequestParams;
import cn.uc.gamesdk.lib.util.codec.StreamTextReader;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Sends a service request as JSON {"service", "data", "version"} by POST to the host of the
 * service's scope, and reads the JSON reply {"code", "data"}.
 */
public class NetClient {
    private static final String TAG = "NetClient";
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 10000;

    public static NetResponse request(NetManager manager, String service,
            NetRequestParams params, boolean useCache, String version) {
        // The scope is the text before the first dot. "system.getConfig" gives "system", and a
        // name without a dot is its own scope.
        String scope = service.split("\\.", 2)[0];
        String host = manager.getHost(scope);
        if (host == null) {
            Logger.log(TAG, "request", "net", "no host for scope " + scope, null, 2, version);
            return new NetResponse(false, -1, null);
        }
        HttpURLConnection conn = null;
        try {
            JSONObject body = new JSONObject();
            body.put("service", service);
            body.put("data", params.toJson());
            body.put("version", version);

            conn = (HttpURLConnection) new URL(host).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            // With useCache true and an HttpResponseCache installed, an answer may come from that
            // cache.
            conn.setUseCaches(useCache);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            int status = conn.getResponseCode();
            // Any status but 200 counts as failure, including other 2xx codes.
            if (status != HttpURLConnection.HTTP_OK) {
                Logger.log(TAG, "request", "net", service + " answered HTTP " + status, null, 2,
                        version);
                return new NetResponse(false, -1, null);
            }
            InputStream in = conn.getInputStream();
            // The reply must hold an integer "code", or getInt throws and the catch returns a
            // failure. A missing "data" becomes null through opt.
            JSONObject reply = new JSONObject(StreamTextReader.read(in));
            in.close();
            // Here success means only that the reply was read. code can still be an error from the
            // server.
            return new NetResponse(true, reply.getInt("code"), reply.opt("data"));
        } catch (Exception e) {
            Logger.log(TAG, "request", "net", service + " failed: " + e.getMessage(), e, 2,
                    version);
            return new NetResponse(false, -1, null);
        } finally {
            // The connection is released on every path, including the early returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
