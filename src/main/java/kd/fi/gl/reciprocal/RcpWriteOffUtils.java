/*
 * Holds the two helpers both write-off services share. One builds the result layout from
 * WriteOffField plus one column per flex field. The other runs the entry query that feeds the
 * services. The query's column names are the ones the services read and write, and its order
 * drives FIFO matching.
 */
package kd.fi.gl.reciprocal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataSetBuilder;
import kd.bos.algo.DataType;
import kd.bos.algo.RowMeta;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.fi.gl.enums.writeoff.WriteOffField;

public class RcpWriteOffUtils {
    public static List<WriteOffField> writeoffAllField() {
        return Arrays.asList(WriteOffField.values());
    }

    /**
     * fields and types are parallel lists, where position i of each describes one column.
     */
    public static DataSetBuilder buildWriteOffDs(List<String> fields, List<DataType> types) {
        return new DataSetBuilder(new RowMeta(fields.toArray(new String[0]), types.toArray(new DataType[0])));
    }

    // The write-off columns, then one per flex field.
    public static DataSetBuilder resultBuilder(Collection<String> flexFields) {
        List<String> fields = new ArrayList<>(16);
        List<DataType> types = new ArrayList<>(16);
        for (WriteOffField field : writeoffAllField()) {
            fields.add(field.getFiled());
            types.add(field.getType());
        }
        fields.addAll(flexFields);
        // Every flex column is typed LongType and placed after the nine fixed columns, in the
        // collection's iteration order.
        flexFields.forEach(f -> types.add(DataType.LongType));
        return buildWriteOffDs(fields, types);
    }

    // The entries, oldest first, with the account's direction fdc, fassgrpid and flex values.
    public static DataSet queryEntries(Long bookType, Long accountTableId, Date bookedDate, Collection<Long> orgs,
                                       Collection<Long> accounts, Collection<Long> currencys, Collection<String> flexFields) {
        SqlBuilder sql = new SqlBuilder().append("SELECT b.forgid, a.fmasterid faccountid, e.fcurrencyid, e.fentryid,"
                + " e.fbookeddate, e.fdebit, e.fcredit, e.fwriteoffamount, a.fdc, e.fassgrpid");
        for (String flex : flexFields) {
            // Adds one correlated subquery per flex field. The name is bound as the fflexfield
            // parameter and also serves as the column alias, so the row exposes the value under
            // that name. These parameters come before the WHERE ones, matching the order of their
            // placeholders.
            sql.append(", (SELECT s.fvalue FROM t_gl_assist s WHERE s.fid = e.fassgrpid AND s.fflexfield = ?) " + flex, flex);
        }
        // Takes booked dates up to and including the scheme date; accounts are filtered and
        // reported by master id.
        sql.append(" FROM t_gl_voucherentry e INNER JOIN t_gl_accountbook b ON b.fid = e.fbookid"
                + " INNER JOIN t_bd_account a ON a.fid = e.faccountid"
                + " WHERE b.fbooktypeid = ? AND b.faccounttableid = ? AND e.fbookeddate <= ?", bookType, accountTableId, bookedDate)
                .appendIn(" AND b.forgid", orgs.toArray())
                .appendIn(" AND a.fmasterid", accounts.toArray())
                .appendIn(" AND e.fcurrencyid", currencys.toArray())
                .append(" ORDER BY e.fbookeddate, e.fentryid");
        return DB.queryDataSet(RcpWriteOffUtils.class.getName(), DBRoute.of("gl"), sql);
    }
}
