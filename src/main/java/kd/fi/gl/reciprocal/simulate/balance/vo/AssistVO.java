package kd.fi.gl.reciprocal.simulate.balance.vo;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

// An assist item (by flex field) and, per account master, the orgs where it applies.
public class AssistVO {
    private final Map<Long, Set<Long>> orgsByAccount = new HashMap<>(8);

    // The flex field keys the map that holds this.
    public AssistVO(String flexfield) {
    }

    public AssistVO addAmongOrg(Long acctMasterId, Set<Long> orgIds) {
        orgsByAccount.computeIfAbsent(acctMasterId, k -> new HashSet<>(8)).addAll(orgIds);
        return this;
    }

    public boolean isAmongOrg(Long acctMasterId, Long orgId) {
        return orgsByAccount.getOrDefault(acctMasterId, Collections.emptySet()).contains(orgId);
    }
}
