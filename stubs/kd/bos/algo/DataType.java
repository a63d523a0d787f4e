// Stands in for the host platform's class.
package kd.bos.algo;

public enum DataType {
    LongType, BigDecimalType, DateType
}
