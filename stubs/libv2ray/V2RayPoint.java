// Stand-in for the V2Ray core library (libv2ray's V2RayPoint), which is native and not served here.
// Takes the JSON config, reports running/stopped, refuses a config with no outbound server and keeps
// the last config given. It moves no traffic.
package libv2ray;

import org.json.JSONArray;
import org.json.JSONObject;

public class V2RayPoint {
    private String configureFileContent;
    private boolean running;

    public void setConfigureFileContent(String content) {
        configureFileContent = content;
    }

    public String getConfigureFileContent() {
        return configureFileContent;
    }

    public boolean getIsRunning() {
        return running;
    }

    /**
     * The preferIPv6 argument is ignored in this stub, unlike the V2Ray core, which honours it.
     */
    public void runLoop(boolean preferIPv6) throws Exception {
        JSONArray outbounds = new JSONObject(configureFileContent).optJSONArray("outbounds");
        for (int i = 0; outbounds != null && i < outbounds.length(); i++) {
            JSONObject settings = outbounds.getJSONObject(i).optJSONObject("settings");
            JSONArray servers = settings == null ? null : settings.has("vnext") ? settings.optJSONArray("vnext") : settings.optJSONArray("servers");
            if (servers != null && servers.length() > 0 && !servers.getJSONObject(0).optString("address").isEmpty()
                    && servers.getJSONObject(0).optInt("port") > 0) {
                running = true;
                return;
            }
        }
        throw new Exception("no outbound server in the config");
    }

    public void stopLoop() {
        running = false;
    }
}
