// Stands in for the host platform's class.
package kd.bos.algo;

public class RowMeta {
    private final String[] names;

    // The types are not kept: nothing reads them here.
    public RowMeta(String[] names, DataType[] types) {
        this.names = names;
    }

    public String[] getFieldNames() {
        return names;
    }
}
