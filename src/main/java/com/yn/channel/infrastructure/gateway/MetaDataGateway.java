/*
 * Gateway contract: send one command with given metadata, then block for its result.
 */
package com.yn.channel.infrastructure.gateway;

import org.axonframework.messaging.MetaData;

public interface MetaDataGateway {
    <R> R sendAndWait(Object command, MetaData metaData);
}
