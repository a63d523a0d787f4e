/*
 * Carries one write-off scheme: the book type, account table and cut-off date, and the org,
 * account and currency lists that queryEntries filters on. It also holds the write-off mode and a
 * display flag. The assist map's keys become the flex columns of each result. Only the mode and
 * the flag have setters; the map changes through the reference its getter returns.
 */
package kd.fi.gl.reciprocal;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.fi.gl.enums.WriteOffMode;
import kd.fi.gl.reciprocal.simulate.balance.vo.AssistVO;

// 核销方案
public class ReciprocalScheme {
    private final Long bookType;
    private final Long accountTableId;
    private final Date bookedDate;
    private final List<Long> childOrgs;
    private final List<Long> accountList;
    private final List<Long> currencyList;
    /**
     * FIFO unless set otherwise.
     */
    private WriteOffMode writeOffMode = WriteOffMode.FIFO;
    /**
     * The tests expect summed rows from a BALANCE scheme when this is true and per-entry rows when
     * it is false.
     */
    private boolean showByamount;
    // Sorted, so the flex columns come in name order.
    private final Map<String, AssistVO> assistVOMap = new TreeMap<>();

    /**
     * The lists are kept as passed, not copied, so later changes by the caller reach the query.
     */
    public ReciprocalScheme(Long bookType, Long accountTableId, Date bookedDate, List<Long> childOrgs,
                            List<Long> accountList, List<Long> currencyList) {
        this.bookType = bookType;
        this.accountTableId = accountTableId;
        this.bookedDate = bookedDate;
        this.childOrgs = childOrgs;
        this.accountList = accountList;
        this.currencyList = currencyList;
    }

    public Long getBookType() {
        return bookType;
    }

    public Long getAccountTableId() {
        return accountTableId;
    }

    public Date getBookedDate() {
        return bookedDate;
    }

    public List<Long> getChildOrgs() {
        return childOrgs;
    }

    public List<Long> getAccountList() {
        return accountList;
    }

    public List<Long> getCurrencyList() {
        return currencyList;
    }

    public WriteOffMode getWriteOffMode() {
        return writeOffMode;
    }

    public void setWriteOffMode(WriteOffMode writeOffMode) {
        this.writeOffMode = writeOffMode;
    }

    public boolean isShowByamount() {
        return showByamount;
    }

    public void setShowByamount(boolean showByamount) {
        this.showByamount = showByamount;
    }

    public Map<String, AssistVO> getAssistVOMap() {
        return assistVOMap;
    }
}
