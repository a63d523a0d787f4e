/*
 * Returns a DataSet's column names from its row meta.
 */
package kd.fi.gl.util;

import kd.bos.algo.DataSet;

public class DataSetUtils {
    public static String[] getFields(DataSet dataSet) {
        return dataSet.getRowMeta().getFieldNames();
    }
}
