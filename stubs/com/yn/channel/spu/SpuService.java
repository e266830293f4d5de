// Stand-in for the SPU service, which is not part of this program: it keeps the SPUs in memory.
package com.yn.channel.spu;

import com.yn.channel.spu.api.command.SpuCreateCommand;
import com.yn.channel.spu.api.command.SpuRemoveCommand;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;
import org.axonframework.commandhandling.CommandHandler;
import org.springframework.stereotype.Component;

@Component
public class SpuService {
    @Getter
    private final Map<String, SpuCreateCommand> spus = new ConcurrentHashMap<>();

    @CommandHandler
    public String handle(SpuCreateCommand command) {
        spus.put(command.getId(), command);
        return command.getId();
    }

    @CommandHandler
    public void handle(SpuRemoveCommand command) {
        spus.remove(command.getId());
    }
}
