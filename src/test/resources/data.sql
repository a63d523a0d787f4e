INSERT INTO t_bd_account VALUES (11, 1, '1122', 1, '1', 'C', TRUE, '2000-01-01', '2099-12-31'),
    (12, 2, '2202', -1, '5', 'C', TRUE, '2000-01-01', '2099-12-31');
INSERT INTO t_bd_accountasstactitem VALUES (11, 101, '1'), (12, 101, '1');
INSERT INTO t_bd_accountusereg VALUES (11, 100);
INSERT INTO t_bd_account_u VALUES (11, 200);
INSERT INTO t_bas_flex_property VALUES (101, 'fcustomer');
INSERT INTO t_gl_accountbook VALUES (1000, 100, 1, 1), (2000, 200, 1, 1);
INSERT INTO t_gl_assist VALUES (1, 'fcustomer', 501), (2, 'fcustomer', 502);
INSERT INTO t_gl_voucherentry(fentryid, fbookid, faccountid, fcurrencyid, fassgrpid, fbookeddate, fdebit, fcredit) VALUES
    (1, 1000, 11, 1, 1, '2026-01-01', 100, 0), (2, 1000, 11, 1, 1, '2026-02-01', 50, 0),
    (3, 1000, 11, 1, 2, '2026-02-15', 30, 0), (4, 1000, 11, 1, 1, '2026-03-01', 0, 120),
    (5, 1000, 11, 1, 1, '2026-12-01', 0, 50), (6, 1000, 11, 2, 1, '2026-03-01', 0, 80),
    (7, 2000, 11, 1, 1, '2026-01-10', 0, 25), (8, 1000, 12, 1, 1, '2026-01-20', 20, 0),
    (9, 1000, 12, 1, 1, '2026-02-20', 0, 70);
