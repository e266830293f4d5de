/*
 * Asks SkuService to drop the SKU stored under this id.
 */
package com.yn.channel.sku.api.command;

import lombok.Data;

@Data
public class SkuRemoveCommand {
    private String id;
}
