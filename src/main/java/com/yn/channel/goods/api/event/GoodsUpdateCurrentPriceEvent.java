/*
 * Records the new current price that replaces the goods' earlier price.
 */
package com.yn.channel.goods.api.event;

import java.math.BigDecimal;

import lombok.Value;

@Value
public class GoodsUpdateCurrentPriceEvent {
    String id;
    BigDecimal currentPrice;
}
