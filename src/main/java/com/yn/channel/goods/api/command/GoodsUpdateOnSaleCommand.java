package com.yn.channel.goods.api.command;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class GoodsUpdateOnSaleCommand {
    private String id;
    private Boolean onSale;
}
