/*
 * Chooses Axon infrastructure for the whole context: events kept only in memory, snapshots through
 * a Spring-wired snapshotter, an in-heap aggregate cache, and a gateway interface bound to the
 * command bus.
 */
package com.yn.channel.infrastructure;

import com.yn.channel.infrastructure.gateway.MetaDataGateway;

import javax.cache.Caching;
import javax.cache.configuration.MutableConfiguration;

import org.axonframework.commandhandling.CommandBus;
import org.axonframework.common.caching.JCacheAdapter;
import org.axonframework.eventsourcing.eventstore.EventStorageEngine;
import org.axonframework.eventsourcing.eventstore.inmemory.InMemoryEventStorageEngine;
import org.axonframework.spring.commandhandling.gateway.CommandGatewayFactoryBean;
import org.axonframework.spring.eventsourcing.SpringAggregateSnapshotterFactoryBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The event storage, snapshotter and cache that GoodsConfig autowires, and the saga's gateway.
 */
@Configuration
public class AxonConfig {
    @Bean
    public EventStorageEngine eventStorageEngine() {
        // Events live in the JVM heap, so every restart begins with an empty store.
        return new InMemoryEventStorageEngine();
    }

    @Bean
    public SpringAggregateSnapshotterFactoryBean snapshotter() {
        return new SpringAggregateSnapshotterFactoryBean();
    }

    @Bean
    public JCacheAdapter cacheAdapter() {
        // Store by value off: the cached aggregates are not serializable.
        MutableConfiguration<Object, Object> configuration = new MutableConfiguration<>().setStoreByValue(false);
        // JCache createCache fails when a cache named aggregates already exists in the default
        // manager, so this bean can be built only once per cache manager.
        return new JCacheAdapter(Caching.getCachingProvider().getCacheManager().createCache("aggregates", configuration));
    }

    @Bean
    public CommandGatewayFactoryBean<MetaDataGateway> metaDataGateway(CommandBus commandBus) {
        CommandGatewayFactoryBean<MetaDataGateway> factoryBean = new CommandGatewayFactoryBean<>();
        factoryBean.setCommandBus(commandBus);
        // The factory builds a proxy implementing this interface, so callers get sendAndWait with
        // explicit metadata.
        factoryBean.setGatewayInterface(MetaDataGateway.class);
        return factoryBean;
    }
}
