// Stands in for the host platform's class.
package kd.bos.algo;

public class RowMeta {
    private final String[] names;

    // Nothing reads the types.
    public RowMeta(String[] names, DataType[] types) {
        this.names = names;
    }

    public String[] getFieldNames() {
        return names;
    }
}
