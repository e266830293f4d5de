/*
 * Wires the Goods aggregate into event sourcing. Spring builds a fresh Goods from a prototype
 * bean, and the aggregate factory asks for that bean by name. The repository combines the factory
 * with the event store, a JCache cache and snapshotting to load and store Goods instances.
 */
package com.yn.channel.goods.domain;

import org.axonframework.commandhandling.model.Repository;
import org.axonframework.common.caching.JCacheAdapter;
import org.axonframework.eventsourcing.AggregateFactory;
import org.axonframework.eventsourcing.CachingEventSourcingRepository;
import org.axonframework.eventsourcing.EventCountSnapshotTriggerDefinition;
import org.axonframework.eventsourcing.Snapshotter;
import org.axonframework.eventsourcing.eventstore.EventStore;
import org.axonframework.spring.eventsourcing.SpringPrototypeAggregateFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class GoodsConfig {
    @Autowired
    private EventStore eventStore;
    @Autowired
    private Snapshotter snapshotter;

    /**
     * Prototype scope gives every aggregate instance its own Goods object, where a shared
     * singleton would mix the state of different goods.
     */
    @Bean
    @Scope("prototype")
    public Goods goods() {
        return new Goods();
    }

    @Bean
    public AggregateFactory<Goods> goodsFactory() {
        SpringPrototypeAggregateFactory<Goods> springPrototypeAggregateFactory = new SpringPrototypeAggregateFactory<>();
        // The name must match the goods() bean method, because the factory looks up the prototype
        // bean by that name.
        springPrototypeAggregateFactory.setPrototypeBeanName("goods");
        return springPrototypeAggregateFactory;
    }

    @Bean
    public Repository<Goods> goodsRepository(final AggregateFactory<Goods> factory, final JCacheAdapter cacheAdapter) {
        EventCountSnapshotTriggerDefinition snapshotTriggerDefinition = new EventCountSnapshotTriggerDefinition(snapshotter, 1);
        return new CachingEventSourcingRepository<>(factory, eventStore, cacheAdapter, snapshotTriggerDefinition);
    }
}
