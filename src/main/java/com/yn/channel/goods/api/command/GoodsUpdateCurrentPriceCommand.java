/*
 * Sets a new current price for the goods with the given id, replacing the old one.
 */
package com.yn.channel.goods.api.command;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class GoodsUpdateCurrentPriceCommand {
    private String id;
    private BigDecimal currentPrice;
}
