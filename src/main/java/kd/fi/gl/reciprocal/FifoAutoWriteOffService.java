/*
 * Runs the write-off over every entry a scheme selects, in two passes over one query result. The
 * first pass totals each group's open debit and open credit. The second pass hands the smaller
 * total out to entries in query order until it runs out. The per-group array in left is the budget
 * both passes share, so the order from queryEntries (booked date, then entry id) decides which
 * entries get matched. Open amounts exclude saved write-offs, so a second run after a save changes
 * nothing.
 */
package kd.fi.gl.reciprocal;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataSetBuilder;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

// 先进先出核销: entries match within one org, account, currency and assist group, the oldest first.
public class FifoAutoWriteOffService {
    private final ReciprocalContext context;

    public FifoAutoWriteOffService(ReciprocalContext context) {
        this.context = context;
    }

    // A row per entry; a run that does not simulate saves each changed write-off.
    public DataSet autoWriteOff() {
        ReciprocalScheme scheme = context.scheme;
        Set<String> flexFields = scheme.getAssistVOMap().keySet();
        // Flex columns are queried for every assist item in the scheme, whatever the account or
        // org.
        DataSet entries = RcpWriteOffUtils.queryEntries(scheme.getBookType(), scheme.getAccountTableId(),
                scheme.getBookedDate(), scheme.getChildOrgs(), scheme.getAccountList(), scheme.getCurrencyList(), flexFields);
        // Per group the open debit and credit, then what each side has left to write off.
        Map<List<Object>, BigDecimal[]> left = new HashMap<>(16);
        for (Row row : entries) {
            // A row with any nonzero debit counts on the debit side; only rows with a zero debit
            // count as credits.
            BigDecimal[] sides = left.computeIfAbsent(group(row), k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
            int side = side(row);
            sides[side] = sides[side].add(open(row, side));
        }
        // Only the smaller side can be matched: with open debits of 150 and open credits of 120,
        // each side gets a budget of 120.
        left.values().forEach(sides -> sides[0] = sides[1] = sides[0].min(sides[1]));
        DataSetBuilder builder = RcpWriteOffUtils.resultBuilder(flexFields);
        for (Row row : entries) {
            BigDecimal[] sides = left.get(group(row));
            int side = side(row);
            // Earlier rows draw first: with a budget of 120, debits of 100 and then 50 get 100 and
            // 20, which leaves 30 open on the second debit.
            BigDecimal now = sides[side].min(open(row, side));
            sides[side] = sides[side].subtract(now);
            // Holds the entry's whole write-off, the saved amount plus this run's share.
            BigDecimal writeOff = row.getBigDecimal("fwriteoffamount").add(now);
            // Only rows that gained something are written, and the update stores the new total
            // rather than an increment; a simulated run leaves the table untouched.
            if (!context.simulate && now.signum() > 0) {
                DB.execute(DBRoute.of("gl"), "UPDATE t_gl_voucherentry SET fwriteoffamount = ? WHERE fentryid = ?",
                        new Object[]{writeOff, row.get("fentryid")});
            }
            // Debit less credit, less the write-off on the entry's side, by the account's direction.
            BigDecimal rest = row.getBigDecimal("fdebit").subtract(row.getBigDecimal("fcredit"))
                    .subtract(side == 0 ? writeOff : writeOff.negate());
            // Values follow WriteOffField order, then the flex values in the same set order
            // resultBuilder used. The open amount is turned to the account's direction by fdc: a
            // credit of 70 with 20 written off gives -50, shown as 50 when fdc is -1.
            List<Object> values = new ArrayList<>(Arrays.asList(row.get("forgid"), row.get("faccountid"),
                    row.get("fcurrencyid"), row.get("fentryid"), row.get("fbookeddate"), row.get("fdebit"),
                    row.get("fcredit"), writeOff, rest.multiply(BigDecimal.valueOf(row.getInteger("fdc")))));
            flexFields.forEach(f -> values.add(row.get(f)));
            builder.append(values.toArray());
        }
        // Closed only after both passes, because the rows are read twice.
        entries.close();
        return builder.build();
    }

    /**
     * Entries with different fassgrpid never match each other, even where some flex values agree.
     */
    private static List<Object> group(Row row) {
        return Arrays.asList(row.get("forgid"), row.get("faccountid"), row.get("fcurrencyid"), row.get("fassgrpid"));
    }

    // 0 debit, 1 credit
    private static int side(Row row) {
        return row.getBigDecimal("fdebit").signum() != 0 ? 0 : 1;
    }

    /**
     * The side's amount less the saved write-off: a debit of 50 with 20 saved leaves 30.
     */
    private static BigDecimal open(Row row, int side) {
        return row.getBigDecimal(side == 0 ? "fdebit" : "fcredit").subtract(row.getBigDecimal("fwriteoffamount"));
    }
}
