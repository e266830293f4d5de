/*
 * Runs a creation workflow for a goods record that arrives with its SPU and SKUs. It creates the
 * SPU, then each SKU, then one goods copy per listed shop, each through a blocking command send.
 * Every created id goes into lists held in three maps keyed by SPU code, which form the saga's
 * stored state. If a step throws, trySendCommand removes everything recorded so far and ends the
 * saga; otherwise the saga ends after its last step.
 */
package com.yn.channel.goods.domain;

import com.yn.channel.common.util.LogUtils;
import com.yn.channel.common.util.MetaDataUtils;
import com.yn.channel.goods.api.command.GoodsRemoveCommand;
import com.yn.channel.goods.api.command.GoodsWithSkuWithSpuCreateCommand;
import com.yn.channel.goods.api.event.GoodsWithSkuWithSpuCreateEvent;
import com.yn.channel.goods.api.value.Sku;
import com.yn.channel.goods.api.value.Spu;
import com.yn.channel.infrastructure.gateway.MetaDataGateway;
import com.yn.channel.sku.api.command.SkuCreateCommand;
import com.yn.channel.sku.api.command.SkuRemoveCommand;
import com.yn.channel.spu.api.command.SpuCreateCommand;
import com.yn.channel.spu.api.command.SpuRemoveCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.axonframework.common.IdentifierFactory;
import org.axonframework.eventhandling.saga.SagaEventHandler;
import org.axonframework.eventhandling.saga.SagaLifecycle;
import org.axonframework.eventhandling.saga.StartSaga;
import org.axonframework.messaging.MetaData;
import org.axonframework.spring.stereotype.Saga;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@Saga
public class GoodsCreateSage {
    /**
     * Being transient keeps the gateway out of the saga's serialized state, so it is supplied by
     * injection instead.
     */
    @Autowired
    private transient MetaDataGateway commandGateway;
    private Map<String, List<String>> goodsIdMap = new HashMap<>();
    private Map<String, List<String>> spuIdMap = new HashMap<>();
    private Map<String, List<String>> skuIdMap = new HashMap<>();

    @StartSaga
    @SagaEventHandler(associationProperty = "channelId")
    public void handle(GoodsWithSkuWithSpuCreateEvent event, MetaData metaData) {
        String channelId = MetaDataUtils.getChannelId(metaData);
        String shopId = MetaDataUtils.getShopId(metaData);
        String spuCode = event.getSpuCode();
        String tenantId = MetaDataUtils.getTenantId(metaData);
        // New lists are put into the maps before any command is sent, so each id added below is
        // already visible to trySendCommand when a later step fails.
        List<String> goodsIds = new ArrayList<>();
        List<String> spuIds = new ArrayList<>();
        List<String> skuIds = new ArrayList<>();
        goodsIdMap.put(spuCode, goodsIds);
        spuIdMap.put(spuCode, spuIds);
        skuIdMap.put(spuCode, skuIds);

        if (!CollectionUtils.isEmpty(goodsIdMap.get(spuCode))) {
            goodsIds.addAll(goodsIdMap.get(spuCode));
        }
        if (!CollectionUtils.isEmpty(spuIdMap.get(spuCode))) {
            spuIds.addAll(spuIdMap.get(spuCode));
        }
        if (!CollectionUtils.isEmpty(skuIdMap.get(spuCode))) {
            spuIds.addAll(skuIdMap.get(spuCode));
        }

        // The originating goods id is recorded first, so any failure also removes the goods that
        // raised the event.
        goodsIds.add(event.getId());
        //同步spu
        try {
            Spu spu = event.getSpu();
            SpuCreateCommand spuCreateCommand = new SpuCreateCommand();
            BeanUtils.copyProperties(spu, spuCreateCommand);
            spuCreateCommand.setId(IdentifierFactory.getInstance().generateIdentifier());
            // The value returned by the blocking send is stored as the SPU id to remove on
            // rollback. A failure here leaves only the goods id recorded above to remove.
            spuIds.add(commandGateway.sendAndWait(spuCreateCommand, metaData));
        } catch (Exception e) {
            // Compensation also ends the saga, so returning here stops the remaining steps.
            trySendCommand(metaData, spuCode);
            e.printStackTrace();
            LogUtils.error("spu同步失败:", e);
            return;
        }
        //同步sku
        for (Sku sku : event.getSkus()) {
            SkuCreateCommand skuCreateCommand = new SkuCreateCommand();
            BeanUtils.copyProperties(sku, skuCreateCommand);
            skuCreateCommand.setId(IdentifierFactory.getInstance().generateIdentifier());
            try {
                skuIds.add(commandGateway.sendAndWait(skuCreateCommand, metaData));
            } catch (Exception e) {
                trySendCommand(metaData, spuCode);
                e.printStackTrace();
                LogUtils.error("sku同步失败:", e);
                return;
            }
        }

        //同步shop-goods
        if (!CollectionUtils.isEmpty(event.getShopIds()) && StringUtils.isBlank(shopId)) {
            for (int i = 0; i < event.getShopIds().size(); i++) {
                String t_shopId = event.getShopIds().get(i);
                GoodsWithSkuWithSpuCreateCommand command = new GoodsWithSkuWithSpuCreateCommand();
                BeanUtils.copyProperties(event, command);
                command.setShopIds(null);
                // The shop metadata is rebuilt from only these four keys, so other entries of the
                // incoming metadata are not passed on.
                Map<String, Object> map = new HashMap<>();
                map.put("tenantId", tenantId);
                map.put("channelId", channelId);
                map.put("operatorId", metaData.get("operatorId"));
                map.put("shopId", t_shopId);
                MetaData shop_metaData = MetaData.from(map);
                try {
                    goodsIds.add(commandGateway.sendAndWait(command, shop_metaData));
                } catch (Exception e) {
                    // Rollback uses the original metadata, not the shop one. Goods copies already
                    // made for earlier shops are in goodsIds and are removed too.
                    trySendCommand(metaData, spuCode);
                    e.printStackTrace();
                    LogUtils.error("shop-goods同步失败:", e);
                    return;
                }
                // With shopIds [A, B], the saga ends at i = 1, after the goods for B has been
                // created.
                if (i == event.getShopIds().size() - 1) {
                    //最后一次才是真正结束
                    SagaLifecycle.end();
                }
            }
        } else {
            // With no shops to fan out to, the workflow is finished once the SPU and SKUs exist.
            SagaLifecycle.end();
        }

    }

    /**
     * Sends blocking remove commands for the goods ids, then the SPU ids, then the SKU ids
     * recorded under spuCode. A failed removal is logged and the remaining removals are still
     * tried. Ending the saga here means no later event reaches this instance.
     */
    private void trySendCommand(MetaData metaData, String spuCode) {
        if (!CollectionUtils.isEmpty(goodsIdMap.get(spuCode))) {
            goodsIdMap.get(spuCode).forEach(id -> {
                GoodsRemoveCommand goodsRemoveCommand = new GoodsRemoveCommand();
                goodsRemoveCommand.setId(id);
                try {
                    commandGateway.sendAndWait(goodsRemoveCommand, metaData);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.error("goods删除失败:", e);
                }
            });
        }
        if (!CollectionUtils.isEmpty(spuIdMap.get(spuCode))) {
            spuIdMap.get(spuCode).forEach(id -> {
                SpuRemoveCommand spuRemoveCommand = new SpuRemoveCommand();
                spuRemoveCommand.setId(id);
                try {
                    commandGateway.sendAndWait(spuRemoveCommand, metaData);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.error("spu删除失败:", e);
                }
            });
        }
        if (!CollectionUtils.isEmpty(skuIdMap.get(spuCode))) {
            skuIdMap.get(spuCode).forEach(id -> {
                SkuRemoveCommand skuRemoveCommand = new SkuRemoveCommand();
                skuRemoveCommand.setId(id);
                try {
                    commandGateway.sendAndWait(skuRemoveCommand, metaData);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.error("sku删除失败:", e);
                }
            });
        }
        SagaLifecycle.end();
    }
}
