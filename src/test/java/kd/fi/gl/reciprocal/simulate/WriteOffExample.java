/*
 * Resets the test database, then runs write-off jobs through WriteOffImpl on one fixed scheme and
 * prints each result. The jobs are a FIFO detail, a balance summary, a FIFO result grouped by
 * account and customer, and the detail again after a saved auto write-off.
 */
package kd.fi.gl.reciprocal.simulate;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;

import java.sql.Date;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.fi.gl.enums.WriteOffMode;
import kd.fi.gl.enums.writeoff.WriteOffField;
import kd.fi.gl.reciprocal.ReciprocalScheme;
import kd.fi.gl.util.DataSetUtils;

// Loads the test data and prints the rows of each write-off job.
public class WriteOffExample {
    public static void main(String[] args) {
        load();
        WriteOff writeOff = new WriteOffImpl();
        print("Detail", writeOff.schemeSimulateWriteOff(singletonList(scheme(WriteOffMode.FIFO, false))));
        // With showByamount true, BALANCE gives one summed row per org, account, currency and
        // customer.
        print("Balance", writeOff.schemeSimulateWriteOff(singletonList(scheme(WriteOffMode.BALANCE, true))));
        print("By account and customer", writeOff.schemeSimulateWriteOff(singletonList(scheme(WriteOffMode.FIFO, false)),
                singletonList(WriteOffField.ACCOUNT), asList(WriteOffField.WRITEOFF, WriteOffField.UNWRITEOFF), singletonList("fcustomer")));
        writeOff.schemeAutoWriteOff(scheme(WriteOffMode.FIFO, false));
        // The saved write-offs leave these rows equal to the first detail run.
        print("After the auto write-off", writeOff.schemeSimulateWriteOff(singletonList(scheme(WriteOffMode.FIFO, false))));
    }

    static void load() {
        // DROP ALL OBJECTS and RUNSCRIPT are H2 statements; dropping everything first lets each
        // call rebuild the schema and data from scratch.
        for (String sql : new String[]{"DROP ALL OBJECTS", "RUNSCRIPT FROM 'classpath:schema.sql'", "RUNSCRIPT FROM 'classpath:data.sql'"}) {
            DB.execute(DBRoute.base, sql, new Object[0]);
        }
    }

    // Orgs 100, 200 and 300 (no book), accounts 1 (debit) and 2 (credit), currency 1, up to 2026-06-30.
    static ReciprocalScheme scheme(WriteOffMode mode, boolean showByamount) {
        ReciprocalScheme scheme = new ReciprocalScheme(1L, 1L, Date.valueOf("2026-06-30"), asList(100L, 200L, 300L), asList(1L, 2L), singletonList(1L));
        scheme.setWriteOffMode(mode);
        scheme.setShowByamount(showByamount);
        return scheme;
    }

    private static void print(String title, DataSet rows) {
        System.out.println(title + ": " + String.join(",", DataSetUtils.getFields(rows)));
        rows.forEach(row -> System.out.println("  " + row));
    }
}
