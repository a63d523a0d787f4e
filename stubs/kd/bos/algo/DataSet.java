// Stands in for the host platform's class.
package kd.bos.algo;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Keeps every row in an in-memory list, so this stub can be iterated repeatedly and its close
 * releases nothing.
 */
public class DataSet implements Iterable<Row>, AutoCloseable {
    private final RowMeta meta;
    private final List<Object[]> rows;

    DataSet(RowMeta meta, List<Object[]> rows) {
        this.meta = meta;
        this.rows = rows;
    }

    public RowMeta getRowMeta() {
        return meta;
    }

    @Override
    public Iterator<Row> iterator() {
        return rows.stream().map(values -> new Row(meta, values)).iterator();
    }

    public GroupbyDataSet groupBy(String[] fields) {
        return new GroupbyDataSet(this, fields);
    }

    public DataSet union(DataSet other) {
        return new DataSet(meta, Stream.concat(rows.stream(), other.rows.stream()).collect(Collectors.toList()));
    }

    public DataSet select(String fields) {
        String[] names = fields.split(",");
        return new DataSet(new RowMeta(names, null), rows.stream()
                .map(values -> Arrays.stream(names).map(new Row(meta, values)::get).toArray()).collect(Collectors.toList()));
    }

    @Override
    public void close() {
    }
}
