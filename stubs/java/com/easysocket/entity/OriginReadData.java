// Stand-in for EasySocket's OriginReadData (name kept): one frame read from the server.
package com.easysocket.entity;

import java.nio.charset.StandardCharsets;

public class OriginReadData {
    private final byte[] bodyData;

    public OriginReadData(byte[] bodyData) {
        this.bodyData = bodyData;
    }

    /**
     * The body as UTF-8 text (getBodyString).
     */
    public String b() {
        return new String(bodyData, StandardCharsets.UTF_8);
    }
}
