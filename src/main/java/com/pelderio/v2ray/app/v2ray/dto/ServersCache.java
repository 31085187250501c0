/*
 * Pairs a server's guid with its config, both fixed at construction.
 */
package com.pelderio.v2ray.app.v2ray.dto;

public final class ServersCache {
    public final String guid;
    public final ServerConfig config;

    public ServersCache(String guid, ServerConfig config) {
        this.guid = guid;
        this.config = config;
    }
}
