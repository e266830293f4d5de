/*
 * Spring Boot tests that send real commands through the gateway and check what reaches the event
 * store and the SPU and SKU services. Each test starts from a fresh goods made by create. The
 * context and its in-memory store are shared by all tests, so the fan-out tests filter events by a
 * spuCode of their own instead of counting everything. Downstream failures are produced by a
 * command bus interceptor that is always removed afterwards.
 */
package com.yn.channel.goods.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yn.channel.goods.api.command.ChannelGoodsRollBackCommand;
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
import com.yn.channel.goods.api.value.Sku;
import com.yn.channel.goods.api.value.Spu;
import com.yn.channel.sku.SkuService;
import com.yn.channel.sku.api.command.SkuCreateCommand;
import com.yn.channel.spu.SpuService;
import com.yn.channel.spu.api.command.SpuCreateCommand;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.axonframework.commandhandling.CommandBus;
import org.axonframework.commandhandling.CommandMessage;
import org.axonframework.commandhandling.GenericCommandMessage;
import org.axonframework.commandhandling.gateway.CommandGateway;
import org.axonframework.common.Registration;
import org.axonframework.eventsourcing.AggregateDeletedException;
import org.axonframework.eventsourcing.DomainEventMessage;
import org.axonframework.eventsourcing.eventstore.EventStorageEngine;
import org.axonframework.messaging.MetaData;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class GoodsHandlerTest {
    /**
     * Owner t1/c1 for every goods created here; tests vary one key with and() to get a foreign
     * caller.
     */
    static final MetaData META_DATA = MetaData.with("tenantId", "t1").and("channelId", "c1").and("operatorId", "o1");
    @Autowired
    CommandGateway gateway;
    @Autowired
    CommandBus commandBus;
    @Autowired
    EventStorageEngine storageEngine;
    @Autowired
    SpuService spuService;
    @Autowired
    SkuService skuService;
    /**
     * Id of the goods under test; createWithSpuAndSkus replaces it with the id it gets back.
     */
    String id;

    @BeforeEach
    void create() {
        id = send(new GoodsCreateCommand("tea", BigDecimal.TEN), META_DATA);
    }

    <R> R send(Object command, MetaData metaData) {
        return gateway.sendAndWait(new GenericCommandMessage<>(command, metaData));
    }

    List<Object> events() {
        // Only this goods' events, from sequence 0, reduced to payloads so they compare with
        // equals of the @Value events.
        return storageEngine.readEvents(id, 0).asStream().map(event -> event.getPayload()).collect(Collectors.toList());
    }

    @Test
    void createReturnsIdAndRecordsValues() {
        // Exactly one event, so creation applied nothing else, with the id the command returned.
        assertEquals(List.of(new GoodsCreateEvent(id, "tea", BigDecimal.TEN)), events());
    }

    @Test
    void updateChecksTenantAndChannel() {
        send(new GoodsUpdateCommand(id, "coffee"), META_DATA);
        assertEquals(new GoodsUpdateEvent(id, "coffee"), events().get(1));
        // Each refusal differs from the owner in a single key; the final count of two shows
        // neither wrote an event.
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
        // The removal must make the next load fail, so even the owner's update is rejected.
        assertThrows(AggregateDeletedException.class, () -> send(new GoodsUpdateCommand(id, "x"), META_DATA));
    }

    @Test
    void rollbackChangesNothing() {
        // Sent with this goods' metadata but no id; the goods still has only its creation event
        // afterwards.
        send(new ChannelGoodsRollBackCommand(), META_DATA);
        assertEquals(1, events().size());
    }

    @Test
    void changeLeavesSnapshotFirst() {
        send(new GoodsUpdateCommand(id, "coffee"), META_DATA);
        // One update is enough for a snapshot of the aggregate itself to be stored; get() throws
        // if none was taken.
        assertInstanceOf(Goods.class, storageEngine.readSnapshot(id).get().getPayload());
    }

    void createWithSpuAndSkus(String spuCode) {
        // Null id, two SKUs and two shops; the SKU names derive from spuCode, e.g. fan-out gives
        // fan-out-a and fan-out-b.
        id = send(new GoodsWithSkuWithSpuCreateCommand(null, spuCode, new Spu(spuCode),
                List.of(new Sku(spuCode + "-a", BigDecimal.ONE), new Sku(spuCode + "-b", BigDecimal.TEN)), List.of("s1", "s2")), META_DATA);
    }

    Stream<? extends DomainEventMessage<?>> goodsOf(String spuCode) {
        // Scans the whole shared store and keeps creation events whose spuCode matches, in store
        // order.
        return storageEngine.readEvents(null, false).map(event -> (DomainEventMessage<?>) event)
                .filter(event -> event.getPayload() instanceof GoodsWithSkuWithSpuCreateEvent)
                .filter(event -> ((GoodsWithSkuWithSpuCreateEvent) event.getPayload()).getSpuCode().equals(spuCode));
    }

    void createFailing(String spuCode, Predicate<CommandMessage<?>> failing) {
        // Throws for every matching command on the bus, whatever sends it, for as long as the
        // registration lasts.
        Registration registration = commandBus.registerHandlerInterceptor((unitOfWork, chain) -> {
            if (failing.test(unitOfWork.getMessage())) {
                throw new IllegalStateException("service down");
            }
            return chain.proceed();
        });
        try {
            createWithSpuAndSkus(spuCode);
        } finally {
            // Cancelled even when creation throws, so the failure cannot leak into later tests.
            registration.cancel();
        }
    }

    List<String> skuNames() {
        return skuService.getSkus().values().stream().map(sku -> sku.getName()).collect(Collectors.toList());
    }

    @Test
    void createWithSpuAndSkusFansOut() {
        createWithSpuAndSkus("fan-out");
        // Arrays.asList because List.of rejects null: three goods, the first with no shopId, then
        // one per shop in list order.
        assertEquals(Arrays.asList(null, "s1", "s2"), goodsOf("fan-out").map(event -> event.getMetaData().get("shopId")).collect(Collectors.toList()));
        assertTrue(goodsOf("fan-out").allMatch(event -> event.getMetaData().get("operatorId").equals("o1")));
        assertTrue(spuService.getSpus().values().stream().anyMatch(spu -> spu.getName().equals("fan-out")));
        assertTrue(skuNames().containsAll(List.of("fan-out-a", "fan-out-b")));
    }

    @Test
    void failedSpuRemovesTheGoodsAndMakesNoMore() {
        // The create still returns the first goods' id, so events() then reads that goods and
        // expects its removal next.
        createFailing("rollback", command -> command.getPayload() instanceof SpuCreateCommand);
        assertInstanceOf(GoodsRemoveEvent.class, events().get(1));
        // No per-shop goods were made after the SPU failed, and no SKU was stored.
        assertEquals(1, goodsOf("rollback").count());
        assertFalse(skuNames().contains("rollback-a"));
    }

    @Test
    void failedSkuOrShopRemovesEveryGoodsMade() {
        createFailing("sku-down", command -> command.getPayload() instanceof SkuCreateCommand);
        // With SKU creation failing, no per-shop goods follow the first.
        assertEquals(1, goodsOf("sku-down").count());
        // Only commands with shopId s2 fail, so the first goods and the one for s1 may already
        // exist; each one found must be deleted.
        createFailing("shop-down", command -> "s2".equals(command.getMetaData().get("shopId")));
        goodsOf("shop-down").forEach(event -> assertThrows(AggregateDeletedException.class,
                () -> send(new GoodsUpdateCommand(event.getAggregateIdentifier(), "x"), META_DATA)));
    }
}
