// Stands in for the host platform's class.
package kd.bos.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SqlBuilder {
    final StringBuilder sql = new StringBuilder();
    final List<Object> params = new ArrayList<>();

    public SqlBuilder append(String sql, Object... params) {
        this.sql.append(sql);
        this.params.addAll(Arrays.asList(params));
        return this;
    }

    // With no values, a condition that no row meets.
    public SqlBuilder appendIn(String field, Object[] values) {
        String marks = values.length == 0 ? "NULL" : String.join(",", Collections.nCopies(values.length, "?"));
        return append(field + " IN (" + marks + ")", values);
    }
}
