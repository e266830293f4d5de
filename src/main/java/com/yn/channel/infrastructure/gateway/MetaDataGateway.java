package com.yn.channel.infrastructure.gateway;

import org.axonframework.messaging.MetaData;

/**
 * Sends a command with the given metadata and waits for the handler's result.
 */
public interface MetaDataGateway {
    <R> R sendAndWait(Object command, MetaData metaData);
}
