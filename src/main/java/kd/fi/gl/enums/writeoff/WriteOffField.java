/*
 * Each constant pairs a result column name with its DataType. RcpWriteOffUtils.resultBuilder lays
 * the columns out in declaration order, and both write-off services append row values in that same
 * order, so any reordering or new constant must be matched in both places.
 */
package kd.fi.gl.enums.writeoff;

import kd.bos.algo.DataType;

// The write-off result columns, in order.
public enum WriteOffField {
    ORG("forgid", DataType.LongType),
    ACCOUNT("faccountid", DataType.LongType),
    CURRENCY("fcurrencyid", DataType.LongType),
    ENTRY("fentryid", DataType.LongType),
    BOOKEDDATE("fbookeddate", DataType.DateType),
    DEBIT("fdebit", DataType.BigDecimalType),
    CREDIT("fcredit", DataType.BigDecimalType),
    WRITEOFF("fwriteoffamount", DataType.BigDecimalType),
    UNWRITEOFF("funwriteoffamount", DataType.BigDecimalType);

    private final String field;
    private final DataType type;

    WriteOffField(String field, DataType type) {
        this.field = field;
        this.type = type;
    }

    /**
     * Gives the column name, such as fentryid for ENTRY, rather than the constant's own name.
     */
    public String getFiled() {
        return field;
    }

    public DataType getType() {
        return type;
    }
}
