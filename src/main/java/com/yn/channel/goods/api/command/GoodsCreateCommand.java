/*
 * Name and starting price for a new goods; Goods generates the id.
 */
package com.yn.channel.goods.api.command;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class GoodsCreateCommand {
    private String name;
    private BigDecimal currentPrice;
}
