package com.yn.channel.spu.api.command;

import lombok.Data;

/**
 * Asks SpuService to drop the SPU stored under this id.
 */
@Data
public class SpuRemoveCommand {
    private String id;
}
