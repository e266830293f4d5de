/*
 * Records the on-sale flag that replay copies onto the goods.
 */
package com.yn.channel.goods.api.event;

import lombok.Value;

@Value
public class GoodsUpdateOnSaleEvent {
    String id;
    Boolean onSale;
}
