/*
 * SPU creation request; SpuService stores it under its id and returns that id.
 */
package com.yn.channel.spu.api.command;

import lombok.Data;

@Data
public class SpuCreateCommand {
    private String id;
    private String name;
}
