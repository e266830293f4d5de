/*
 * Records a rename; replay sets the goods' name from it.
 */
package com.yn.channel.goods.api.event;

import lombok.Value;

@Value
public class GoodsUpdateEvent {
    String id;
    String name;
}
