// Stands in for the host platform's class.
package kd.fi.bd.util;

public class DebugTrace {
    public static boolean enable() {
        return Boolean.getBoolean("debug.trace");
    }
}
