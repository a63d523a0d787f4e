/*
 * Logs a DataSet's column names under a title, then each row, at info level; it reads the rows but
 * does not close the set.
 */
package kd.fi.gl.util;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class DataSetHelper {
    private static final Log LOGGER = LogFactory.getLog(DataSetHelper.class);

    public static void logDataSet(String title, DataSet dataSet) {
        LOGGER.info("{} {}", title, String.join(",", DataSetUtils.getFields(dataSet)));
        for (Row row : dataSet) {
            LOGGER.info("{}", row);
        }
    }
}
