/*
 * Sets the on-sale flag; a boxed Boolean, so null passes through unchanged.
 */
package com.yn.channel.goods.api.command;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class GoodsUpdateOnSaleCommand {
    private String id;
    private Boolean onSale;
}
