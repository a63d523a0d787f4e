/*
 * Computes balance-mode rows for the single org and account in its WriteOffParam. Entries up to
 * the booked date are summed by currency and by the assist values that apply, and each sum becomes
 * one row. The param's account, accountDc, currencys and assistVOMap must be set before the call.
 */
package kd.fi.gl.reciprocal.simulate.balance;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataSetBuilder;
import kd.bos.algo.Row;
import kd.fi.gl.reciprocal.RcpWriteOffUtils;

// 余额核销: the balance of one account in one org's book, per currency and assist values.
public class AccCurrentOptService {
    private final WriteOffParam param;

    public AccCurrentOptService(WriteOffParam param) {
        this.param = param;
    }

    public DataSet balanceWriteOff() {
        WriteOffParam p = param;
        Set<String> flexFields = p.assistVOMap.keySet();
        // Grouped by the assist items that apply to the account in this org; the others stay null.
        List<String> among = flexFields.stream().filter(f -> p.assistVOMap.get(f).isAmongOrg(p.account, p.orgId))
                .collect(Collectors.toList());
        List<String> groupFields = new ArrayList<>(among);
        groupFields.add(0, "fcurrencyid");
        // Only the applicable flex columns are queried, so the others have nothing to group on.
        // Saved write-offs are not read; only debit and credit are summed.
        DataSet groups = RcpWriteOffUtils.queryEntries(p.bookType, p.accountTableId, p.bookedDate, Collections.singletonList(p.orgId),
                Collections.singletonList(p.account), p.currencys, among).groupBy(groupFields.toArray(new String[0]))
                .sum("fdebit").sum("fcredit").finish();
        DataSetBuilder builder = RcpWriteOffUtils.resultBuilder(flexFields);
        for (Row row : groups) {
            BigDecimal debit = row.getBigDecimal("fdebit");
            BigDecimal credit = row.getBigDecimal("fcredit");
            // There is no entry id. The write-off is the smaller side and the open amount is the
            // difference in the account's direction: a debit of 150 and a credit of 120 give 120
            // and 30 when accountDc is 1.
            List<Object> values = new ArrayList<>(Arrays.asList(p.orgId, p.account, row.get("fcurrencyid"), null, p.bookedDate,
                    debit, credit, debit.min(credit), debit.subtract(credit).multiply(BigDecimal.valueOf(p.accountDc))));
            flexFields.forEach(f -> values.add(among.contains(f) ? row.get(f) : null));
            builder.append(values.toArray());
        }
        groups.close();
        return builder.build();
    }
}
