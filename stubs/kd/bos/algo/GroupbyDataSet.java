// Stands in for the host platform's class.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Sums in this stub parse each value's text as a BigDecimal and skip nulls, so a group whose
 * values are all null sums to zero.
 */
public class GroupbyDataSet {
    private final DataSet source;
    private final String[] groupFields;
    private final List<String> sumFields = new ArrayList<>();

    GroupbyDataSet(DataSet source, String[] groupFields) {
        this.source = source;
        this.groupFields = groupFields;
    }

    public GroupbyDataSet sum(String field) {
        sumFields.add(field);
        return this;
    }

    // A row per group in first-seen order: the group columns, then the sums.
    public DataSet finish() {
        Map<List<Object>, BigDecimal[]> groups = new LinkedHashMap<>();
        for (Row row : source) {
            BigDecimal[] sums = groups.computeIfAbsent(Arrays.stream(groupFields).map(row::get).collect(Collectors.toList()),
                    k -> Collections.nCopies(sumFields.size(), BigDecimal.ZERO).toArray(new BigDecimal[0]));
            for (int i = 0; i < sums.length; i++) {
                Object value = row.get(sumFields.get(i));
                sums[i] = value == null ? sums[i] : sums[i].add(new BigDecimal(value.toString()));
            }
        }
        DataSetBuilder builder = new DataSetBuilder(new RowMeta(
                Stream.concat(Arrays.stream(groupFields), sumFields.stream()).toArray(String[]::new), null));
        groups.forEach((key, sums) -> builder.append(Stream.concat(key.stream(), Arrays.stream(sums)).toArray()));
        return builder.build();
    }
}
