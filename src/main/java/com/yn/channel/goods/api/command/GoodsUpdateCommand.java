package com.yn.channel.goods.api.command;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class GoodsUpdateCommand {
    private String id;
    private String name;
}
