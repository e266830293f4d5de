/*
 * Immutable SPU value holding only a name, compared by it.
 */
package com.yn.channel.goods.api.value;

import lombok.Value;

@Value
public class Spu {
    String name;
}
