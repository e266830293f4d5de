/*
 * Records goods created with SPU and SKUs, carrying the target shops and the channel read from the
 * command's metadata.
 */
package com.yn.channel.goods.api.event;

import com.yn.channel.goods.api.value.Sku;
import com.yn.channel.goods.api.value.Spu;

import java.util.List;

import lombok.Value;

@Value
public class GoodsWithSkuWithSpuCreateEvent {
    String id;
    String spuCode;
    Spu spu;
    List<Sku> skus;
    List<String> shopIds;
    String channelId;
}
