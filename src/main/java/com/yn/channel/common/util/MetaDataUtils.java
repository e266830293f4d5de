/*
 * Reads the tenant, channel and shop keys from Axon metadata; each returns null when its key is
 * absent, and a non-String value fails the cast.
 */
package com.yn.channel.common.util;

import org.axonframework.messaging.MetaData;

public class MetaDataUtils {
    public static String getTenantId(MetaData metaData) {
        return (String) metaData.get("tenantId");
    }

    public static String getChannelId(MetaData metaData) {
        return (String) metaData.get("channelId");
    }

    public static String getShopId(MetaData metaData) {
        return (String) metaData.get("shopId");
    }
}
