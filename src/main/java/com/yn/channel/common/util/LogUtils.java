/*
 * Static entry point that logs a message and throwable at error level.
 */
package com.yn.channel.common.util;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class LogUtils {
    public static void error(String message, Throwable e) {
        log.error(message, e);
    }
}
