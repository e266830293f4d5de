/*
 * Base for command handlers that guards a loaded aggregate by comparing the tenant and channel it
 * recorded with those in the incoming command's metadata.
 */
package com.yn.channel.common.base;

import com.yn.channel.common.util.MetaDataUtils;

import java.util.Objects;

import org.axonframework.commandhandling.model.Aggregate;
import org.axonframework.messaging.MetaData;

public abstract class BaseCommandHandler {
    /**
     * Refuses a command whose metadata names another tenant or channel than the aggregate's.
     */
    protected void checkAuthorization(Aggregate<? extends BaseAggregate> target, MetaData metaData) {
        // Objects.equals treats two nulls as equal, so an aggregate without an owner matches
        // metadata lacking both keys; a single mismatched key is enough to refuse.
        if (!target.invoke(aggregate -> Objects.equals(aggregate.getTenantId(), MetaDataUtils.getTenantId(metaData))
                && Objects.equals(aggregate.getChannelId(), MetaDataUtils.getChannelId(metaData)))) {
            throw new SecurityException("Not authorized for " + target.identifierAsString());
        }
    }
}
