/*
 * Sends POST requests to the commerce attribution service: two queries that pass the device's web
 * and HTTP user agents and hand the JSON reply to the caller's listeners, and two behavior reports
 * whose outcome is only logged. Every URL is built by getUrl from the shared host, the service
 * name from getFunName, and a path. Exceptions thrown while the body or request is being built are
 * caught and printed, so in that case the caller's listeners are never called.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xmiles.sceneadsdk.base.net.BaseNetController;
import com.xmiles.sceneadsdk.base.net.NetUrlHelper;
import com.xmiles.sceneadsdk.base.utils.device.Machine;
import com.xmiles.sceneadsdk.base.utils.log.LogUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

public class CommerceAttributionService extends BaseNetController {
    public CommerceAttributionService(Context context) {
        super(context);
    }

    /**
     * 查询自然渠道
     */
    public void queryNatureChannel(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // getUrl combines the host, the service name from getFunName, and this path.
        String url = getUrl("/api/callback/isNatureChannel");
        try {
            JSONObject jsonObject = new JSONObject();
            // Each user agent is URL-encoded and added only when non-empty, so the body may be an
            // empty object.
            String uaWeb = Machine.getUserAgentWeb();
            String uaHttp = Machine.getUserAgentHttp();
            if (!TextUtils.isEmpty(uaWeb)) {
                // URLEncoder.encode without a charset argument uses the platform default encoding.
                jsonObject.put("uaWeb", URLEncoder.encode(uaWeb));
            }

            if (!TextUtils.isEmpty(uaHttp)) {
                jsonObject.put("uaHttp", URLEncoder.encode(uaHttp));
            }
            // A POST, so the JSON object is the request body. The same applies
            // to every request in this class.
            requestBuilder()
                    .url(url)
                    .json(jsonObject)
                    .success(listener)
                    .fail(errorListener)
                    .method(Request.Method.POST)
                    .build()
                    .request();
        } catch (Exception e) {
            // Only errors raised while building the body or the request land here; network
            // failures go to errorListener.
            e.printStackTrace();
        }
    }

    /***
     * 预判自然渠道
     */
    public void predictAttribution(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Sends the same body as queryNatureChannel and differs only in its path, so any change to
        // the user-agent fields belongs in both methods.
        String url = getUrl("/api/predictAttribution");
        try {
            JSONObject jsonObject = new JSONObject();
            String uaWeb = Machine.getUserAgentWeb();
            String uaHttp = Machine.getUserAgentHttp();
            if (!TextUtils.isEmpty(uaWeb)) {
                jsonObject.put("uaWeb", URLEncoder.encode(uaWeb));
            }

            if (!TextUtils.isEmpty(uaHttp)) {
                jsonObject.put("uaHttp", URLEncoder.encode(uaHttp));
            }
            requestBuilder()
                    .url(url)
                    .json(jsonObject)
                    .success(listener)
                    .fail(errorListener)
                    .method(Request.Method.POST)
                    .build()
                    .request();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 通用行为回传
     */
    public void reportCommonBehavior(final int code, final String value) {
        // The body is {"code": code, "value": value}; a null value is dropped by JSONObject.put,
        // leaving only code.
        String url = getUrl("/api/callback/commonBehavior");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("value", value);
            requestBuilder()
                    .url(url)
                    .json(jsonObject)
                    .success(response -> logCommonBehaviorSuccess(code, value, response))
                    .fail(error -> logCommonBehaviorFailure(error))
                    .method(Request.Method.POST)
                    .build()
                    .request();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The response body is ignored; only the code and value that were sent are logged.
     */
    private static void logCommonBehaviorSuccess(int code, String value, JSONObject response){
        LogUtils.logd("xmscenesdk_net_common_behavior", "code：" + code + "，value：" + value + "，通用行为回传调用成功");
    }
    private static void logCommonBehaviorFailure(VolleyError error){
        LogUtils.logd("xmscenesdk_net_common_behavior", "通用行为回传失败" + error.getMessage());
    }

    /**
     * 自定义接口中行为回传
     */
    public void reportUserBehavior(final int userBehavior){
        String url = getUrl("/api/callback/common");
        try {
            JSONObject jsonObject = new JSONObject();
            // The body holds only the behavior code; the outcome is logged and nothing is returned
            // to the caller.
            jsonObject.put("userBehavior", userBehavior);
            requestBuilder()
                    .url(url)
                    .json(jsonObject)
                    .success(response-> logUserBehaviorSuccess(response))
                    .fail(error-> logUserBehaviorFailure(error))
                    .method(Request.Method.POST)
                    .build()
                    .request();
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    private static void logUserBehaviorSuccess(JSONObject response){
        LogUtils.logd("xmscenesdk_net_behavior", "自定义归因回传调用成功");
    }
    private static void logUserBehaviorFailure(VolleyError error){
        LogUtils.logd("xmscenesdk_net_behavior", "自定义归因回传失败" + error.getMessage());
    }

    @Override
    protected String getUrl(String path) {
        // Overrides the base so every request of this class goes under the service name from
        // getFunName.
        return NetUrlHelper.buildUrl(NetUrlHelper.getHost(), getFunName(), path);
    }

    @Override
    protected String getFunName() {
        // Service segment placed in every URL this class builds.
        return "commerce_attribution_service";
    }



}
