/*
 * Simulates reciprocal write-off for a list of schemes and returns one DataSet, optionally grouped
 * with sum columns. It first gathers every scheme's account master ids and organisations, loads
 * the matching account versions that have an enabled assist item from three account sources, and
 * maps each flex field to those versions. It then writes each account's direction and organisation
 * set into every scheme's shared assist map before the per-scheme runs read it. Each scheme then
 * runs balance write-off per account and organisation, or the simulate engine, and the results are
 * unioned. Null or empty input, or no result at all, yields an empty DataSet carrying every
 * write-off column.
 */
package kd.fi.gl.reciprocal.simulate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.GroupbyDataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.fi.bd.util.DebugTrace;
import kd.fi.gl.enums.WriteOffMode;
import kd.fi.gl.enums.writeoff.WriteOffField;
import kd.fi.gl.reciprocal.FifoAutoWriteOffService;
import kd.fi.gl.reciprocal.RcpWriteOffUtils;
import kd.fi.gl.reciprocal.ReciprocalContext;
import kd.fi.gl.reciprocal.ReciprocalScheme;
import kd.fi.gl.reciprocal.simulate.balance.AccCurrentOptService;
import kd.fi.gl.reciprocal.simulate.balance.WriteOffParam;
import kd.fi.gl.reciprocal.simulate.balance.vo.AssistVO;
import kd.fi.gl.util.AccountUtils;
import kd.fi.gl.util.DataSetHelper;
import kd.fi.gl.util.DataSetUtils;

/**
 * 模拟核销入口
 */
public class WriteOffImpl implements WriteOff {
    private static final Log LOGGER = LogFactory.getLog(WriteOffImpl.class);

    @Override
    public DataSet schemeSimulateWriteOff(List<ReciprocalScheme> schemelist,
                                          List<WriteOffField> groupFields,
                                          List<WriteOffField> sumFields,
                                          List<String> flexFields) {
        // Grouping is applied on top of the full simulation result, so the ungrouped rows must
        // already contain every group, flex and sum column.
        DataSet result = this.schemeSimulateWriteOff(schemelist);

        // With no group fields, flexFields and sumFields are ignored and the raw rows are
        // returned.
        if (groupFields.size() > 0) {
            List<String> groupList = groupFields.stream().map(WriteOffField::getFiled).collect(Collectors.toList());
            // Flex fields are appended after the fixed group fields, e.g. group fields [A, B] with
            // flex [f1] group by A, B, f1.
            groupList.addAll(flexFields);
            GroupbyDataSet groupbyDataSet = result.groupBy(groupList.toArray(new String[groupList.size()]));
            for (WriteOffField field : sumFields) {
                groupbyDataSet.sum(field.getFiled());
            }
            return groupbyDataSet.finish();
        } else {
            return result;
        }
    }

    @Override
    public DataSet schemeSimulateWriteOff(List<ReciprocalScheme> schemes) {
        if (DebugTrace.enable()) {
            LOGGER.info("==WriteOffImpl schemes:{}", schemes);
        }
        // Returning buildEmptyDs instead of null gives callers a DataSet with the full column
        // layout and zero rows.
        if (Objects.isNull(schemes) || schemes.size() == 0) {
            LOGGER.info(" schemes null");
            return buildEmptyDs();
        }
        // The sets merge duplicates, so an account or organisation shared by several schemes is
        // queried once.
        Set<Long> acctMasterIds = new HashSet<>(schemes.size());
        Date bookedDate = new Date();
        // 收集所有科目master
        for (ReciprocalScheme scheme : schemes) {
            // 取最后一个方案的日期
            bookedDate = scheme.getBookedDate();
            acctMasterIds.addAll(scheme.getAccountList());
        }
        // 收集所有核算体
        Set<Long> useOrgIds = new HashSet<>(schemes.size());
        schemes.forEach(v -> useOrgIds.addAll(v.getChildOrgs()));

        //辅助属性id 到 科目版本id 到 科目信息映射
        Map<Long, Map<Long, AccountVO>> assistAccountVersionIdToOrgMap = getAssistAccountVersionIdToOrgMap(useOrgIds,
                acctMasterIds, bookedDate, true);
        //弹性域字段 到 科目信息映射
        Map<String, Map<Long, AccountVO>> assistNumAccountVersionIdToOrgMap = new HashMap<>(8);
        // Resolves each assist item id from the account lookup to its flex field name, which is
        // the key the schemes' assist maps use.
        SqlBuilder flexSql = new SqlBuilder();
        flexSql.append("SELECT C.fflexfield, C.fentryid FROM t_bas_flex_property C  WHERE ");
        flexSql.appendIn(" C.fentryid", assistAccountVersionIdToOrgMap.keySet().toArray());
        DB.query(DBRoute.base, flexSql, rs -> {
            while (rs.next()) {
                // If two entry ids carry the same flex field, the later row overwrites the earlier
                // mapping.
                assistNumAccountVersionIdToOrgMap.put(rs.getString("fflexfield"), assistAccountVersionIdToOrgMap.get(rs.getLong("fentryid")));
            }
            return null;
        });

        // Keyed by account master id; when several versions of one master are present, the
        // direction of the last one iterated wins. The fill repeats for every scheme but writes
        // the same values each time.
        Map<Long, Integer> acctDcMap = new HashMap<>(assistNumAccountVersionIdToOrgMap.size());
        for (ReciprocalScheme scheme : schemes) {
            for (Map.Entry<String, Map<Long, AccountVO>> assistMapEntry : assistNumAccountVersionIdToOrgMap.entrySet()) {
                String flexfield = assistMapEntry.getKey();
                Map<Long, AccountVO> acctMapEntry = assistMapEntry.getValue();
                for (Map.Entry<Long, AccountVO> acctVoEntry : acctMapEntry.entrySet()) {
                    AccountVO accountVO = acctVoEntry.getValue();
                    Long acctId = accountVO.getId();
                    long acctMasterid = accountVO.getMasterId();
                    // 填充科目方向
                    acctDcMap.put(acctMasterid, assistNumAccountVersionIdToOrgMap.get(flexfield).get(acctId).getDc());
                    // 合并科目的使用组织到辅助核算项
                    AssistVO assistVO = scheme.getAssistVOMap().get(flexfield);
                    // The organisations come from the account lookup: for globally controlled
                    // accounts this is every requested organisation, otherwise only the registered
                    // using organisations.
                    Set<Long> userOrgIds = assistNumAccountVersionIdToOrgMap.get(flexfield).get(acctId).getUserOrgIds();
                    if (Objects.isNull(assistVO)) {
                        // The scheme's assist map is mutated in place; later the same map object
                        // is handed to WriteOffParam, so these merged organisations drive the
                        // balance calculation.
                        scheme.getAssistVOMap().put(flexfield, new AssistVO(flexfield).addAmongOrg(acctMasterid, userOrgIds));
                    } else {
                        scheme.getAssistVOMap().get(flexfield).addAmongOrg(acctMasterid, userOrgIds);
                    }
                }
            }
        }
        if (DebugTrace.enable()) {
            LOGGER.info("==WriteOffImpl schemes:{}", schemes);
        }
        List<DataSet> singleWoffRs = new ArrayList<>(8);
        for (ReciprocalScheme scheme : schemes) {
            long pTime = System.currentTimeMillis();
            // Balance mode is used only when the scheme also shows by amount; every other
            // combination goes to the simulate engine.
            if (WriteOffMode.BALANCE == scheme.getWriteOffMode() && scheme.isShowByamount()) {
                //余额核销
                for (long accId : scheme.getAccountList()) {
                    for (Long childOrg : scheme.getChildOrgs()) {
                        // One balance calculation runs per account and child organisation, e.g. 2
                        // accounts and 3 organisations give up to 6 result sets.
                        WriteOffParam writeOffParam = new WriteOffParam(childOrg,
                                scheme.getBookType(), scheme.getAccountTableId(), scheme.getBookedDate());
                        // Organisations without book information for this book type, table and
                        // date are skipped and add no result.
                        if (Objects.isNull(writeOffParam.getBookInfo())) {
                            LOGGER.info(" org not bookinfo:{}", childOrg);
                            continue;
                        }
                        writeOffParam.setAccount(accId);
                        Integer acctDc = acctDcMap.get(accId);
                        // A missing direction means the lookup found no account version with an
                        // enabled assist item for this master, so the account is skipped.
                        if (Objects.isNull(acctDc)) {
                            LOGGER.info("simulateWriteOff scheme 方向: {}", acctDc);
                            continue;

                        }
                        writeOffParam.setAccountDc(acctDc);
                        writeOffParam.setCurrencys(new HashSet<>(scheme.getCurrencyList()));
                        writeOffParam.setAssistVOMap(scheme.getAssistVOMap());
                        AccCurrentOptService currentOptService = new AccCurrentOptService(writeOffParam);
                        singleWoffRs.add(currentOptService.balanceWriteOff());
                    }
                }
                if (DebugTrace.enable()) {
                    LOGGER.info(" simulateWriteOff balanceSimulateWriteOff");
                }
            } else {
                // The engine gets a single-scheme list, so every scheme yields exactly one result
                // set on this path.
                ReciprocalSimulateEngine engine = new ReciprocalSimulateEngine(Collections.singletonList(scheme));
                //模拟核销
                DataSet singleWroff = engine.run();
                if (DebugTrace.enable()) {
                    DataSetHelper.logDataSet("==singleWroff:", singleWroff);
                }
                singleWoffRs.add(singleWroff);
                if (DebugTrace.enable()) {
                    LOGGER.info(" simulateWriteOff schemeSimulateWriteOff");
                }
            }
            long aTime = System.currentTimeMillis();
            // Logged for every scheme regardless of debug tracing.
            LOGGER.info("engine.run() Reciprocal Simulate Time" + (aTime - pTime));
        }
        // Reached when every balance pair was skipped, e.g. no organisation had book information.
        if (singleWoffRs.size() == 0) {
            LOGGER.info("simulateWriteOff singleWoffRs 结果为空");
            return buildEmptyDs();
        }
        DataSet unionResult = singleWoffRs.get(0);
        // Later sets are re-selected in the first set's field order so the union lines up column
        // by column; each must contain all of those fields.
        String selFieldStr = String.join(",", DataSetUtils.getFields(unionResult));
        for (int i = 1; i < singleWoffRs.size(); i++) {
            unionResult = unionResult.union(singleWoffRs.get(i).select(selFieldStr));
        }
        return unionResult;
    }

    @Override
    public void schemeAutoWriteOff(ReciprocalScheme scheme) {
        // Automatic write-off goes through a FIFO service built on a context for this single
        // scheme, not through the simulation above.
        ReciprocalContext context = new ReciprocalContext(scheme, false);
        FifoAutoWriteOffService fifoWriteOff = new FifoAutoWriteOffService(context);
        fifoWriteOff.autoWriteOff();
    }

    /**
     * Builds a zero-row DataSet whose column names and types come from the full write-off field
     * list, in that list's order.
     */
    private static DataSet buildEmptyDs() {
        List<WriteOffField> fields = RcpWriteOffUtils.writeoffAllField();
        List<String> buildFields = new ArrayList<>(16);
        List<DataType> buildDt = new ArrayList<>(16);
        for (WriteOffField field : fields) {
            buildFields.add(field.getFiled());
            buildDt.add(field.getType());
        }
        return RcpWriteOffUtils.buildWriteOffDs(buildFields, buildDt).build();
    }

    /**
     * Returns assist item id to account version id to account info, merging three sources into one
     * map; startDate must fall in each version's validity range (start before it, end on or after
     * it), and the leaf filter is added only when isLeaf is true.
     */
    private static Map<Long, Map<Long, AccountVO>> getAssistAccountVersionIdToOrgMap(
            Set<Long> useOrgIds,
            Set<Long> acctMasterIds, Date startDate, boolean isLeaf) {
        if (CollectionUtils.isEmpty(acctMasterIds)) {
            // Returning early keeps the IN clauses below from being built with no master ids.
            return Collections.emptyMap();
        }
        //辅助属性id 到 科目版本id 到 科目信息映射
        Map<Long, Map<Long, AccountVO>> assistIdToacctMasterIdToUseOrgMap = new HashMap<>(8);
        // 全组织科目支持 开始
        SqlBuilder globalSql = new SqlBuilder();
        // Accounts with the given control strategy and status are matched without any organisation
        // table; each found version is given the whole requested organisation set.
        globalSql.append("SELECT distinct a.fid, a.fmasterid, a.fdc, t.fasstactitemid FROM t_bd_account a");
        globalSql.append(" inner join t_bd_accountasstactitem t on a.fid = t.fid ");
        globalSql.append(" where fctrlstrategy = '5' AND fstatus = 'C' and t.fenaccheck = '1'");
        if (isLeaf) {
            globalSql.append(" and fisleaf = ? ", isLeaf);
        }
        // 放入日期
        globalSql.append(" and fstartdate < ?", startDate);
        globalSql.append(" and fenddate >= ?", startDate);
        globalSql.appendIn(" and fmasterid ", acctMasterIds.toArray());

        // Account queries run on the gl route, while the flex field lookup above uses the base
        // route.
        DataSet globalDataSet = DB.queryDataSet(AccountUtils.class.getName(), DBRoute.of("gl"), globalSql);
        for (Row row : globalDataSet) {
            long id = row.getLong("fasstactitemid");
            assistIdToacctMasterIdToUseOrgMap.computeIfAbsent(id,
                            k -> new HashMap<>(8))
                    .computeIfAbsent(row.getLong("fid"),
                            x -> new AccountVO(row.getLong("fid"),
                                    row.getLong("fmasterid"),
                                    row.getInteger("fdc"),
                                    new HashSet<>(8)))
                    .addUserOrgIds(useOrgIds);
        }
        globalDataSet.close();
        // 全组织科目支持 结束

        SqlBuilder sql = new SqlBuilder();
        // Second source: the use-registration table, where each row adds only its own using
        // organisation to the version.
        sql.append("SELECT a.fid,u.fuseorgid,a.fnumber,a.fmasterid, a.fdc, t.fasstactitemid  from t_bd_accountusereg as u");
        sql.append(" inner join t_Bd_account as a  on a.fid=u.fdataid");
        sql.append(" inner join t_bd_accountasstactitem t on a.fid = t.fid ");
        sql.appendIn(" where a.fmasterid ", acctMasterIds.toArray());
        sql.append("  and t.fenaccheck = '1'");
        // 放入日期
        sql.append(" and a.fstartdate < ?", startDate);
        sql.append(" and a.fenddate >= ?", startDate);
        // 放入是否明细账
        if (isLeaf) {
            sql.append(" and a.fisleaf = ? ", isLeaf);
        }
        // Without organisations the organisation filter is dropped and every registered
        // organisation of the accounts is collected.
        if (!CollectionUtils.isEmpty(useOrgIds)) {
            sql.appendIn(" and u.fuseorgid ", useOrgIds.toArray());
        }
        DataSet useregDataSet = DB.queryDataSet(AccountUtils.class.getName(), DBRoute.of("gl"), sql);
        for (Row row : useregDataSet) {
            long id = row.getLong("fasstactitemid");
            // computeIfAbsent on the version id merges rows from all three sources into one
            // AccountVO, so organisation sets accumulate rather than replace.
            assistIdToacctMasterIdToUseOrgMap.computeIfAbsent(id,
                            k -> new HashMap<>(8))
                    .computeIfAbsent(row.getLong("fid"),
                            x -> new AccountVO(row.getLong("fid"),
                                    row.getLong("fmasterid"),
                                    row.getInteger("fdc"),
                                    new HashSet<>(8)))
                    .addUserOrgId(row.getLong("fuseorgid"));
        }
        useregDataSet.close();

        SqlBuilder useSql = new SqlBuilder();
        // Third source with the same shape as the registration query; try-with-resources closes
        // the DataSet even if a row fails to read.
        useSql.append("SELECT a.fid, a.fmasterid, a.fdc,u.fuseorgid, t.fasstactitemid  from t_Bd_account_u as u "
                + "inner join t_Bd_account as a  on a.fid=u.fdataid  "
                + "inner join t_bd_accountasstactitem t on a.fid = t.fid  where ");
        useSql.appendIn(" a.fmasterid ", acctMasterIds.toArray());
        useSql.append("  and t.fenaccheck = '1'");
        useSql.append(" and a.fstartdate < ?", startDate);
        useSql.append(" and a.fenddate >= ?", startDate);
        if (isLeaf) {
            useSql.append(" and a.fisleaf = ? ", isLeaf);
        }
        if (!CollectionUtils.isEmpty(useOrgIds)) {
            useSql.appendIn(" and u.fuseorgid ", useOrgIds.toArray());
        }
        try (DataSet dataSet = DB.queryDataSet(AccountUtils.class.getName(), DBRoute.of("gl"), useSql)) {
            for (Row row : dataSet) {
                long id = row.getLong("fasstactitemid");
                assistIdToacctMasterIdToUseOrgMap.computeIfAbsent(id,
                                k -> new HashMap<>(8))
                        .computeIfAbsent(row.getLong("fid"),
                                x -> new AccountVO(row.getLong("fid"),
                                        row.getLong("fmasterid"),
                                        row.getInteger("fdc"),
                                        new HashSet<>(8)))
                        .addUserOrgId(row.getLong("fuseorgid"));
            }
        }

        return assistIdToacctMasterIdToUseOrgMap;
    }

    /**
     * 科目版本信息
     */
    static class AccountVO {
        /**
         * Fields are public and mutable; the organisation set is also exposed directly by
         * getUserOrgIds and merged into assist items by the caller.
         */
        public Long id;
        public Long masterId;
        public Integer dc;
        public Set<Long> userOrgIds;

        /**
         * Within this file the set passed in is always a fresh empty HashSet, filled later through
         * the add methods.
         */
        public AccountVO(Long id, Long masterId, Integer dc, Set<Long> userOrgIds) {
            this.id = id;
            this.masterId = masterId;
            this.dc = dc;
            this.userOrgIds = userOrgIds;
        }

        /**
         * Creates the set when it is null, so adding works on an instance built with a null set.
         */
        public void addUserOrgIds(Set<Long> userOrgIds) {
            if (Objects.isNull(this.userOrgIds)) {
                this.userOrgIds = new HashSet<>(8);
            }
            this.userOrgIds.addAll(userOrgIds);
        }

        /**
         * Same lazy creation as addUserOrgIds, for a single organisation id.
         */
        public void addUserOrgId(Long userOrgId) {
            if (Objects.isNull(this.userOrgIds)) {
                this.userOrgIds = new HashSet<>(8);
            }
            this.userOrgIds.add(userOrgId);
        }

        public Long getId() {
            return id;
        }

        public Long getMasterId() {
            return masterId;
        }

        public Integer getDc() {
            return dc;
        }

        public Set<Long> getUserOrgIds() {
            return userOrgIds;
        }
    }
}
