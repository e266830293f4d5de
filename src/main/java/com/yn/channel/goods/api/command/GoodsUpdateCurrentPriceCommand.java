package com.yn.channel.goods.api.command;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class GoodsUpdateCurrentPriceCommand {
    private String id;
    private BigDecimal currentPrice;
}
