// Stand-in for the SKU service, which is not part of this program: it keeps the SKUs in memory.
package com.yn.channel.sku;

import com.yn.channel.sku.api.command.SkuCreateCommand;
import com.yn.channel.sku.api.command.SkuRemoveCommand;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;
import org.axonframework.commandhandling.CommandHandler;
import org.springframework.stereotype.Component;

@Component
public class SkuService {
    @Getter
    private final Map<String, SkuCreateCommand> skus = new ConcurrentHashMap<>();

    @CommandHandler
    public String handle(SkuCreateCommand command) {
        skus.put(command.getId(), command);
        return command.getId();
    }

    @CommandHandler
    public void handle(SkuRemoveCommand command) {
        skus.remove(command.getId());
    }
}
