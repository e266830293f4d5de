/*
 * Immutable SKU value: name and price, compared by both fields.
 */
package com.yn.channel.goods.api.value;

import java.math.BigDecimal;

import lombok.Value;

@Value
public class Sku {
    String name;
    BigDecimal price;
}
