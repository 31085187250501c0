package com.pelderio.v2ray.app.v2ray.dto;

public final class ServerConfig {
    public String protocol;
    public String subscriptionId = "";
    public String remarks = "";
    /**
     * protocol, address and id start as null; the other strings default to empty.
     */
    public String address;
    public int port;
    // user id (vmess, vless) or password (trojan, shadowsocks)
    public String id;
    // vmess security, vless encryption or shadowsocks method
    public String security = "";
    /**
     * An empty tls means no TLS settings are written. An empty sni falls back to host in
     * outbound().
     */
    public String network = "tcp";
    public String path = "";
    public String host = "";
    public String sni = "";
    public String tls = "";

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public String getRemarks() {
        return remarks;
    }
}
