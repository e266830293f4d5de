/*
 * Runs the whole application once and drives one goods through its commands in order, then prints
 * every stored event and what the SPU and SKU services hold. The id returned by the create feeds
 * each later command; refused steps are printed and skipped rather than stopping the run, and the
 * context closes at the end.
 */
package com.yn.channel;

import com.yn.channel.goods.api.command.ChannelGoodsRollBackCommand;
import com.yn.channel.goods.api.command.GoodsCreateCommand;
import com.yn.channel.goods.api.command.GoodsRemoveCommand;
import com.yn.channel.goods.api.command.GoodsUpdateCommand;
import com.yn.channel.goods.api.command.GoodsUpdateCurrentPriceCommand;
import com.yn.channel.goods.api.command.GoodsUpdateOnSaleCommand;
import com.yn.channel.goods.api.command.GoodsWithSkuWithSpuCreateCommand;
import com.yn.channel.goods.api.value.Sku;
import com.yn.channel.goods.api.value.Spu;
import com.yn.channel.sku.SkuService;
import com.yn.channel.spu.SpuService;

import java.math.BigDecimal;
import java.util.List;

import org.axonframework.commandhandling.GenericCommandMessage;
import org.axonframework.commandhandling.gateway.CommandGateway;
import org.axonframework.eventsourcing.eventstore.EventStorageEngine;
import org.axonframework.messaging.MetaData;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

public class GoodsExample {
    /**
     * Static so the static send helper can reach it; assigned once the context is up.
     */
    static CommandGateway gateway;

    public static void main(String[] args) {
        try (ConfigurableApplicationContext context = SpringApplication.run(ChannelApplication.class, args)) {
            gateway = context.getBean(CommandGateway.class);
            // Tenant t1 and channel c1 own everything created below; operatorId o1 rides along and
            // is printed with each event.
            MetaData metaData = MetaData.with("tenantId", "t1").and("channelId", "c1").and("operatorId", "o1");
            String id = send(new GoodsCreateCommand("Green tea", new BigDecimal("9.90")), metaData);
            send(new GoodsUpdateCommand(id, "Jasmine tea"), metaData);
            send(new GoodsUpdateOnSaleCommand(id, true), metaData);
            send(new GoodsUpdateCurrentPriceCommand(id, new BigDecimal("8.50")), metaData);
            send(new ChannelGoodsRollBackCommand(), metaData);
            // and returns new metadata with channelId c2 while keeping t1 and o1, so the goods
            // owned by c1 should refuse this update.
            send(new GoodsUpdateCommand(id, "Other tea"), metaData.and("channelId", "c2"));
            send(new GoodsRemoveCommand(id), metaData);
            send(new GoodsWithSkuWithSpuCreateCommand(null, "SPU-1", new Spu("Tea"),
                    List.of(new Sku("Tea 100g", new BigDecimal("9.90")), new Sku("Tea 250g", new BigDecimal("19.90"))),
                    List.of("shop1", "shop2")), metaData);
            System.out.println("Events in the event store:");
            // A null token and no blocking read the store once from its start; only shopId and
            // operatorId are shown from each event's metadata.
            context.getBean(EventStorageEngine.class).readEvents(null, false)
                    .forEach(event -> System.out.println("  " + event.getPayload() + " " + event.getMetaData().subset("shopId", "operatorId")));
            System.out.println("SPU stand-in: " + context.getBean(SpuService.class).getSpus().values());
            System.out.println("SKU stand-in: " + context.getBean(SkuService.class).getSkus().values());
        }
    }

    /**
     * Wraps the command in a message so the metadata is attached as given; any failure is printed
     * and returns null, so later steps still run.
     */
    static <R> R send(Object command, MetaData metaData) {
        try {
            R result = gateway.sendAndWait(new GenericCommandMessage<>(command, metaData));
            System.out.println(command + " -> " + result);
            return result;
        } catch (Exception e) {
            System.out.println(command + " -> refused: " + e.getMessage());
            return null;
        }
    }
}
