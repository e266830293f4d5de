/*
 * SKU creation request; SkuService stores it under its id and returns that id.
 */
package com.yn.channel.sku.api.command;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class SkuCreateCommand {
    private String id;
    private String name;
    private BigDecimal price;
}
