/*
 * Command without fields; its payload type alone identifies the request.
 */
package com.yn.channel.goods.api.command;

import lombok.Data;

@Data
public class ChannelGoodsRollBackCommand {
}
