/*
 * Renames the goods with the given id; only the name changes.
 */
package com.yn.channel.goods.api.command;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class GoodsUpdateCommand {
    private String id;
    private String name;
}
