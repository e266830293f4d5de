package com.yn.channel.goods.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.yn.channel.goods.api.command.ChannelGoodsRollBackCommand;
import com.yn.channel.goods.api.command.GoodsCreateCommand;
import com.yn.channel.goods.api.command.GoodsRemoveCommand;
import com.yn.channel.goods.api.command.GoodsUpdateCommand;
import com.yn.channel.goods.api.command.GoodsUpdateCurrentPriceCommand;
import com.yn.channel.goods.api.command.GoodsUpdateOnSaleCommand;
import com.yn.channel.goods.api.event.GoodsCreateEvent;
import com.yn.channel.goods.api.event.GoodsUpdateCurrentPriceEvent;
import com.yn.channel.goods.api.event.GoodsUpdateEvent;
import com.yn.channel.goods.api.event.GoodsUpdateOnSaleEvent;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import org.axonframework.commandhandling.GenericCommandMessage;
import org.axonframework.commandhandling.gateway.CommandGateway;
import org.axonframework.eventsourcing.AggregateDeletedException;
import org.axonframework.eventsourcing.eventstore.EventStore;
import org.axonframework.messaging.MetaData;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class GoodsHandlerTest {
    static final MetaData META_DATA = MetaData.with("tenantId", "t1").and("channelId", "c1");
    @Autowired
    CommandGateway gateway;
    @Autowired
    EventStore eventStore;
    String id;

    @BeforeEach
    void create() {
        id = send(new GoodsCreateCommand("tea", BigDecimal.TEN), META_DATA);
    }

    <R> R send(Object command, MetaData metaData) {
        return gateway.sendAndWait(new GenericCommandMessage<>(command, metaData));
    }

    List<Object> events() {
        return eventStore.readEvents(id, 0).asStream().map(event -> event.getPayload()).collect(Collectors.toList());
    }

    @Test
    void createReturnsIdAndRecordsValues() {
        assertEquals(List.of(new GoodsCreateEvent(id, "tea", BigDecimal.TEN)), events());
    }

    @Test
    void updateChecksTenantAndChannel() {
        send(new GoodsUpdateCommand(id, "coffee"), META_DATA);
        assertEquals(new GoodsUpdateEvent(id, "coffee"), events().get(1));
        assertThrows(SecurityException.class, () -> send(new GoodsUpdateCommand(id, "x"), META_DATA.and("channelId", "c2")));
        assertThrows(SecurityException.class, () -> send(new GoodsUpdateCommand(id, "x"), META_DATA.and("tenantId", "t2")));
        assertEquals(2, events().size());
    }

    @Test
    void updateOnSale() {
        send(new GoodsUpdateOnSaleCommand(id, true), META_DATA);
        assertEquals(new GoodsUpdateOnSaleEvent(id, true), events().get(1));
    }

    @Test
    void updateCurrentPrice() {
        send(new GoodsUpdateCurrentPriceCommand(id, BigDecimal.ONE), META_DATA);
        assertEquals(new GoodsUpdateCurrentPriceEvent(id, BigDecimal.ONE), events().get(1));
    }

    @Test
    void removedGoodsCannotBeLoaded() {
        send(new GoodsRemoveCommand(id), META_DATA);
        assertThrows(AggregateDeletedException.class, () -> send(new GoodsUpdateCommand(id, "x"), META_DATA));
    }

    @Test
    void rollbackChangesNothing() {
        send(new ChannelGoodsRollBackCommand(id), META_DATA);
        assertEquals(1, events().size());
    }

    @Test
    void changeLeavesSnapshotFirst() {
        send(new GoodsUpdateCommand(id, "coffee"), META_DATA);
        assertInstanceOf(Goods.class, eventStore.readEvents(id).next().getPayload());
    }
}
