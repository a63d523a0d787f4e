// Stands in for the host platform's class.
package kd.bos.logging;

import java.util.logging.Logger;

public class Log {
    private final Logger logger;

    Log(String name) {
        logger = Logger.getLogger(name);
    }

    // Each {} takes the next argument.
    public void info(String format, Object... args) {
        logger.info(String.format(format.replace("%", "%%").replace("{}", "%s"), args));
    }
}
