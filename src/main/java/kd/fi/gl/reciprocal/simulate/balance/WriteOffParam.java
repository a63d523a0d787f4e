/*
 * Holds what a balance write-off needs for one org's book. The key fields are fixed at
 * construction; the account, its direction, the currencies and the assist items are set afterwards
 * through setters. The constructor queries t_gl_accountbook at once, so creating one costs a
 * database read. AccCurrentOptService reads the fields directly.
 */
package kd.fi.gl.reciprocal.simulate.balance;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.fi.gl.reciprocal.simulate.balance.vo.AssistVO;

// 余额核销参数: one account in one org's book.
public class WriteOffParam {
    final Long orgId;
    final Long bookType;
    final Long accountTableId;
    final Date bookedDate;
    private final Row bookInfo;
    Long account;
    Integer accountDc;
    Set<Long> currencys;
    Map<String, AssistVO> assistVOMap;

    public WriteOffParam(Long orgId, Long bookType, Long accountTableId, Date bookedDate) {
        this.orgId = orgId;
        this.bookType = bookType;
        this.accountTableId = accountTableId;
        this.bookedDate = bookedDate;
        SqlBuilder sql = new SqlBuilder().append("SELECT * FROM t_gl_accountbook WHERE forgid = ? AND fbooktypeid = ? AND faccounttableid = ?",
                orgId, bookType, accountTableId);
        DataSet dataSet = DB.queryDataSet(WriteOffParam.class.getName(), DBRoute.of("gl"), sql);
        Iterator<Row> books = dataSet.iterator();
        // No matching book leaves bookInfo null; if several rows match, only the first is kept.
        bookInfo = books.hasNext() ? books.next() : null;
        dataSet.close();
    }

    public Row getBookInfo() {
        return bookInfo;
    }

    public void setAccount(Long account) {
        this.account = account;
    }

    public void setAccountDc(Integer accountDc) {
        this.accountDc = accountDc;
    }

    public void setCurrencys(Set<Long> currencys) {
        this.currencys = currencys;
    }

    public void setAssistVOMap(Map<String, AssistVO> assistVOMap) {
        this.assistVOMap = assistVOMap;
    }
}
