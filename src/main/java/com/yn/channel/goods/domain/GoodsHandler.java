/*
 * Routes goods commands to the event-sourced Goods aggregate through the repository. Creation
 * commands build a new aggregate and return its identifier as a string, which is the value the
 * creation saga receives from its blocking sends and later uses for removal. Update, removal,
 * on-sale and price commands load the aggregate by the command's id, call checkAuthorization from
 * the base class, and then run the matching Goods method inside the aggregate.
 */
package com.yn.channel.goods.domain;

import com.yn.channel.common.base.BaseCommandHandler;
import com.yn.channel.goods.api.command.ChannelGoodsRollBackCommand;
import com.yn.channel.goods.api.command.GoodsCreateCommand;
import com.yn.channel.goods.api.command.GoodsRemoveCommand;
import com.yn.channel.goods.api.command.GoodsUpdateCommand;
import com.yn.channel.goods.api.command.GoodsUpdateCurrentPriceCommand;
import com.yn.channel.goods.api.command.GoodsUpdateOnSaleCommand;
import com.yn.channel.goods.api.command.GoodsWithSkuWithSpuCreateCommand;

import org.axonframework.commandhandling.CommandHandler;
import org.axonframework.commandhandling.model.Aggregate;
import org.axonframework.commandhandling.model.Repository;
import org.axonframework.messaging.MetaData;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GoodsHandler extends BaseCommandHandler {
    @Autowired
    private Repository<Goods> repository;

    @CommandHandler
    public String handle(GoodsCreateCommand command, MetaData metaData) throws Exception {

        // newInstance hands construction to the repository so the new aggregate is registered with
        // it, and identifierAsString then gives its id.
        return repository.newInstance(() -> new Goods(command, metaData)).identifierAsString();
    }

    @CommandHandler
    public String handle(GoodsWithSkuWithSpuCreateCommand command, MetaData metaData) throws Exception {
        return repository.newInstance(() -> new Goods(command, metaData)).identifierAsString();
    }

    @CommandHandler
    public void handle(ChannelGoodsRollBackCommand command, MetaData metaData) throws Exception {

    }

    @CommandHandler
    public void handle(GoodsUpdateCommand command, MetaData metaData) {
        Aggregate<Goods> target = repository.load(command.getId());
        // Authorization is checked against the loaded aggregate before execute, so the check sees
        // its state before this command changes it.
        checkAuthorization(target, metaData);
        target.execute(aggregate -> aggregate.update(command, metaData));
    }

    @CommandHandler
    public void handle(GoodsRemoveCommand command, MetaData metaData) {
        Aggregate<Goods> target = repository.load(command.getId());
        checkAuthorization(target, metaData);
        target.execute(aggregate -> aggregate.remove(command, metaData));
    }

    @CommandHandler
    public void handle(GoodsUpdateOnSaleCommand command, MetaData metaData) {
        Aggregate<Goods> target = repository.load(command.getId());
        checkAuthorization(target, metaData);
        target.execute(aggregate -> aggregate.updateOnSale(command, metaData));
    }

    @CommandHandler
    public void handle(GoodsUpdateCurrentPriceCommand command, MetaData metaData) {
        Aggregate<Goods> target = repository.load(command.getId());
        checkAuthorization(target, metaData);
        target.execute(aggregate -> aggregate.updateCurrentPrice(command, metaData));
    }

    /**
     * Lets the repository be replaced outside of field injection.
     */
    public void setRepository(Repository<Goods> repository) {
        this.repository = repository;
    }
}
