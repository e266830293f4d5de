/*
 * Creates goods together with an SPU code and value, its SKUs and the shops it goes to; Goods
 * ignores the id field and generates a fresh one.
 */
package com.yn.channel.goods.api.command;

import com.yn.channel.goods.api.value.Sku;
import com.yn.channel.goods.api.value.Spu;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class GoodsWithSkuWithSpuCreateCommand {
    private String id;
    private String spuCode;
    private Spu spu;
    private List<Sku> skus;
    private List<String> shopIds;
}
