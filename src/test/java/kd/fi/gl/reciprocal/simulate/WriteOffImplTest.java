/*
 * Checks WriteOffImpl against the data the example loads. The data is reloaded before each test,
 * so saved write-offs do not carry over between tests. Expected rows are compared as space-joined
 * strings of chosen columns, so their order matters.
 */
package kd.fi.gl.reciprocal.simulate;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static kd.fi.gl.enums.WriteOffMode.BALANCE;
import static kd.fi.gl.enums.WriteOffMode.FIFO;
import static kd.fi.gl.reciprocal.simulate.WriteOffExample.scheme;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.fi.gl.enums.writeoff.WriteOffField;
import kd.fi.gl.reciprocal.ReciprocalScheme;
import kd.fi.gl.util.DataSetUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WriteOffImplTest {
    // Entry, customer, written off, open; 5 (late) and 6 (currency 2) are out.
    private static final List<String> DETAIL = asList("1 501 100.00 0.00", "7 501 0.00 -25.00", "8 501 20.00 0.00",
            "2 501 20.00 30.00", "3 502 0.00 30.00", "9 501 20.00 50.00", "4 501 120.00 0.00");

    private final WriteOffImpl writeOff = new WriteOffImpl();

    @BeforeEach
    void load() {
        WriteOffExample.load();
    }

    private static List<String> rows(DataSet dataSet, String... fields) {
        List<String> rows = new ArrayList<>();
        // String.valueOf turns a null value into the text null, and the set is read once here.
        dataSet.forEach(row -> rows.add(Arrays.stream(fields).map(f -> String.valueOf(row.get(f))).collect(Collectors.joining(" "))));
        return rows;
    }

    private DataSet simulate(ReciprocalScheme... schemes) {
        return writeOff.schemeSimulateWriteOff(asList(schemes));
    }

    private static List<String> detail(DataSet dataSet) {
        return rows(dataSet, "fentryid", "fcustomer", "fwriteoffamount", "funwriteoffamount");
    }

    @Test
    void simulatesFifoPerEntry() {
        assertEquals(DETAIL, detail(simulate(scheme(FIFO, false))));
        DataSet empty = writeOff.schemeSimulateWriteOff(emptyList());
        // An empty scheme list still gives the nine fixed columns, with no flex columns and no
        // rows.
        assertEquals(9, DataSetUtils.getFields(empty).length);
        assertEquals(emptyList(), rows(empty));
    }

    /**
     * The write-off column is the smaller of debit and credit, and the open column is their
     * difference: 150 and 120 give 120 and 30, while the credit-only row in org 200 gives 0 and
     * -25.
     */
    @Test
    void simulatesBalancePerOrgAccountCurrencyAndCustomer() {
        // Org 300 has no book, account 2 no entries in org 200.
        assertEquals(asList("100 1 501 150.00 120.00 120.00 30.00", "100 1 502 30.00 0.00 0.00 30.00",
                "200 1 501 0.00 25.00 0.00 -25.00", "100 2 501 20.00 70.00 20.00 50.00"),
                rows(simulate(scheme(BALANCE, true)), "forgid", "faccountid", "fcustomer", "fdebit", "fcredit",
                        "fwriteoffamount", "funwriteoffamount"));
        // Without showByamount, a BALANCE scheme gives the same per-entry rows as FIFO.
        assertEquals(DETAIL, detail(simulate(scheme(BALANCE, false))));
        // The rows of two schemes are joined: 4 balance rows plus 7 detail rows.
        assertEquals(4 + DETAIL.size(), rows(simulate(scheme(BALANCE, true), scheme(FIFO, false))).size());
    }

    @Test
    void simulatesGroupedByAccountAndCustomer() {
        List<WriteOffField> sums = asList(WriteOffField.WRITEOFF, WriteOffField.UNWRITEOFF);
        DataSet grouped = writeOff.schemeSimulateWriteOff(singletonList(scheme(FIFO, false)),
                singletonList(WriteOffField.ACCOUNT), sums, singletonList("fcustomer"));
        String[] fields = DataSetUtils.getFields(grouped);
        assertEquals("faccountid,fcustomer,fwriteoffamount,funwriteoffamount", String.join(",", fields));
        // These are sums of the detail rows: account 1 with customer 501 writes off 100 + 20 + 120
        // = 240 and leaves 30 - 25 = 5 open. Groups come in the order they first appear in DETAIL.
        assertEquals(asList("1 501 240.00 5.00", "2 501 40.00 50.00", "1 502 0.00 30.00"), rows(grouped, fields));
        // With no group fields, the grouped call returns the detail rows.
        assertEquals(DETAIL, detail(writeOff.schemeSimulateWriteOff(singletonList(scheme(FIFO, false)), emptyList(), sums,
                singletonList("fcustomer"))));
    }

    @Test
    void autoWriteOffSavesWhatTheSimulateGave() {
        // Entries 3 and 7 have nothing on the other side to match, so nothing is saved for them.
        List<String> saved = asList("1 100.00", "2 20.00", "4 120.00", "8 20.00", "9 20.00");
        SqlBuilder sql = new SqlBuilder().append("SELECT * FROM t_gl_voucherentry WHERE fwriteoffamount > 0 ORDER BY fentryid");
        writeOff.schemeAutoWriteOff(scheme(FIFO, false));
        assertEquals(saved, rows(DB.queryDataSet("test", DBRoute.base, sql), "fentryid", "fwriteoffamount"));
        // Saved amounts now show as written off and are no longer open, so the simulation is
        // unchanged.
        assertEquals(DETAIL, detail(simulate(scheme(FIFO, false))));
        // A second run finds no open amount to match and leaves the same values saved.
        writeOff.schemeAutoWriteOff(scheme(FIFO, false));
        assertEquals(saved, rows(DB.queryDataSet("test", DBRoute.base, sql), "fentryid", "fwriteoffamount"));
    }
}
