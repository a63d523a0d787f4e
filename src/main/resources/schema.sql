CREATE TABLE t_bd_account(fid BIGINT PRIMARY KEY, fmasterid BIGINT, fnumber VARCHAR(50), fdc INT, fctrlstrategy VARCHAR(10),
    fstatus VARCHAR(10), fisleaf BOOLEAN, fstartdate DATE, fenddate DATE);
CREATE TABLE t_bd_accountasstactitem(fid BIGINT, fasstactitemid BIGINT, fenaccheck VARCHAR(10));
CREATE TABLE t_bd_accountusereg(fdataid BIGINT, fuseorgid BIGINT);
CREATE TABLE t_bd_account_u(fdataid BIGINT, fuseorgid BIGINT);
CREATE TABLE t_bas_flex_property(fentryid BIGINT, fflexfield VARCHAR(50));
CREATE TABLE t_gl_accountbook(fid BIGINT PRIMARY KEY, forgid BIGINT, fbooktypeid BIGINT, faccounttableid BIGINT);
CREATE TABLE t_gl_voucherentry(fentryid BIGINT PRIMARY KEY, fbookid BIGINT, faccountid BIGINT, fcurrencyid BIGINT,
    fassgrpid BIGINT, fbookeddate DATE, fdebit DECIMAL(19,2) DEFAULT 0, fcredit DECIMAL(19,2) DEFAULT 0,
    fwriteoffamount DECIMAL(19,2) DEFAULT 0);
CREATE TABLE t_gl_assist(fid BIGINT, fflexfield VARCHAR(50), fvalue BIGINT);
