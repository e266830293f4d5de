/*
 * Base for aggregates owned by a tenant and channel: own copies both from message metadata,
 * overwriting any earlier values, and Lombok adds the getters.
 */
package com.yn.channel.common.base;

import com.yn.channel.common.util.MetaDataUtils;

import lombok.Getter;
import org.axonframework.messaging.MetaData;

@Getter
public abstract class BaseAggregate {
    private String tenantId;
    private String channelId;

    protected void own(MetaData metaData) {
        tenantId = MetaDataUtils.getTenantId(metaData);
        channelId = MetaDataUtils.getChannelId(metaData);
    }
}
