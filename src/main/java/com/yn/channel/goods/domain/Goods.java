/*
 * Command methods never set fields themselves: each applies an event together with the command's
 * metadata, and the matching event-sourcing handler changes the state, both at once and whenever
 * the aggregate is rebuilt from stored events. Ownership comes from the metadata stored with a
 * creation event, so replay restores the tenant and channel. Removal only marks the aggregate
 * deleted.
 */
package com.yn.channel.goods.domain;

import static org.axonframework.commandhandling.model.AggregateLifecycle.apply;
import static org.axonframework.commandhandling.model.AggregateLifecycle.markDeleted;

import com.yn.channel.common.base.BaseAggregate;
import com.yn.channel.common.util.MetaDataUtils;
import com.yn.channel.goods.api.command.GoodsCreateCommand;
import com.yn.channel.goods.api.command.GoodsRemoveCommand;
import com.yn.channel.goods.api.command.GoodsUpdateCommand;
import com.yn.channel.goods.api.command.GoodsUpdateCurrentPriceCommand;
import com.yn.channel.goods.api.command.GoodsUpdateOnSaleCommand;
import com.yn.channel.goods.api.command.GoodsWithSkuWithSpuCreateCommand;
import com.yn.channel.goods.api.event.GoodsCreateEvent;
import com.yn.channel.goods.api.event.GoodsRemoveEvent;
import com.yn.channel.goods.api.event.GoodsUpdateCurrentPriceEvent;
import com.yn.channel.goods.api.event.GoodsUpdateEvent;
import com.yn.channel.goods.api.event.GoodsUpdateOnSaleEvent;
import com.yn.channel.goods.api.event.GoodsWithSkuWithSpuCreateEvent;

import java.math.BigDecimal;

import lombok.NoArgsConstructor;
import org.axonframework.commandhandling.model.AggregateIdentifier;
import org.axonframework.common.IdentifierFactory;
import org.axonframework.eventsourcing.EventSourcingHandler;
import org.axonframework.messaging.MetaData;

/**
 * Event-sourced goods. Each create gives it a fresh id, and it keeps the tenant and channel of
 * the metadata it was created with.
 */
@NoArgsConstructor
public class Goods extends BaseAggregate {
    /**
     * Axon routes commands and events to this instance by this value; only the two creation
     * handlers set it.
     */
    @AggregateIdentifier
    private String id;
    private String name;
    private BigDecimal currentPrice;
    /**
     * Stays null until the first on-sale update, because neither creation event sets it.
     */
    private Boolean onSale;

    public Goods(GoodsCreateCommand command, MetaData metaData) {
        apply(new GoodsCreateEvent(newId(), command.getName(), command.getCurrentPrice()), metaData);
    }

    /**
     * Only the id and owner of this goods come from this event: spuCode, SPU, SKUs and shops stay
     * in the event, the command's own id is not used, and name, price and on-sale flag stay null.
     */
    public Goods(GoodsWithSkuWithSpuCreateCommand command, MetaData metaData) {
        apply(new GoodsWithSkuWithSpuCreateEvent(newId(), command.getSpuCode(), command.getSpu(), command.getSkus(),
                command.getShopIds(), MetaDataUtils.getChannelId(metaData)), metaData);
    }

    /**
     * Asks Axon's identifier factory for a new id on every call, so two identical create commands
     * give two distinct goods.
     */
    private static String newId() {
        return IdentifierFactory.getInstance().generateIdentifier();
    }

    /**
     * Instance methods run on an already loaded aggregate, so the event takes the id from state
     * rather than from the command.
     */
    public void update(GoodsUpdateCommand command, MetaData metaData) {
        apply(new GoodsUpdateEvent(id, command.getName()), metaData);
    }

    public void remove(GoodsRemoveCommand command, MetaData metaData) {
        apply(new GoodsRemoveEvent(id), metaData);
    }

    public void updateOnSale(GoodsUpdateOnSaleCommand command, MetaData metaData) {
        apply(new GoodsUpdateOnSaleEvent(id, command.getOnSale()), metaData);
    }

    public void updateCurrentPrice(GoodsUpdateCurrentPriceCommand command, MetaData metaData) {
        apply(new GoodsUpdateCurrentPriceEvent(id, command.getCurrentPrice()), metaData);
    }

    @EventSourcingHandler
    public void on(GoodsCreateEvent event, MetaData metaData) {
        id = event.getId();
        name = event.getName();
        currentPrice = event.getCurrentPrice();
        // Reads tenant and channel from the event's metadata, so a replayed aggregate keeps the
        // owner it was created under.
        own(metaData);
    }

    @EventSourcingHandler
    public void on(GoodsWithSkuWithSpuCreateEvent event, MetaData metaData) {
        id = event.getId();
        own(metaData);
    }

    @EventSourcingHandler
    public void on(GoodsUpdateEvent event) {
        name = event.getName();
    }

    @EventSourcingHandler
    public void on(GoodsRemoveEvent event) {
        // Later attempts to load this id fail with AggregateDeletedException; the other fields are
        // left as they are.
        markDeleted();
    }

    @EventSourcingHandler
    public void on(GoodsUpdateOnSaleEvent event) {
        onSale = event.getOnSale();
    }

    @EventSourcingHandler
    public void on(GoodsUpdateCurrentPriceEvent event) {
        currentPrice = event.getCurrentPrice();
    }
}
