// Stands in for the host platform's class.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the appended arrays without copying them.
 */
public class DataSetBuilder {
    private final RowMeta meta;
    private final List<Object[]> rows = new ArrayList<>();

    public DataSetBuilder(RowMeta meta) {
        this.meta = meta;
    }

    public void append(Object[] values) {
        rows.add(values);
    }

    public DataSet build() {
        return new DataSet(meta, rows);
    }
}
