// Stands in for the host platform's class.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.Arrays;

/**
 * An unknown field name throws ArrayIndexOutOfBoundsException here, since indexOf returns -1.
 */
public class Row {
    private final RowMeta meta;
    private final Object[] values;

    Row(RowMeta meta, Object[] values) {
        this.meta = meta;
        this.values = values;
    }

    public Object get(String field) {
        return values[Arrays.asList(meta.getFieldNames()).indexOf(field)];
    }

    public Long getLong(String field) {
        Number value = (Number) get(field);
        return value == null ? null : value.longValue();
    }

    public Integer getInteger(String field) {
        Number value = (Number) get(field);
        return value == null ? null : value.intValue();
    }

    public BigDecimal getBigDecimal(String field) {
        return (BigDecimal) get(field);
    }

    @Override
    public String toString() {
        return Arrays.toString(values);
    }
}
