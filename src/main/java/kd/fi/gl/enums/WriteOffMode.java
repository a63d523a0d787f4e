/*
 * Names the two write-off modes a scheme can carry, with FIFO as the default.
 */
package kd.fi.gl.enums;

public enum WriteOffMode {
    FIFO, BALANCE
}
