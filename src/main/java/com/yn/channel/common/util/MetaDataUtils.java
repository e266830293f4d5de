package com.yn.channel.common.util;

import org.axonframework.messaging.MetaData;

/**
 * Reads the keys that callers and GoodsCreateSage put in a command's metadata.
 */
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
