/*
 * Records a created goods with its generated id, name and starting price.
 */
package com.yn.channel.goods.api.event;

import java.math.BigDecimal;

import lombok.Value;

@Value
public class GoodsCreateEvent {
    String id;
    String name;
    BigDecimal currentPrice;
}
