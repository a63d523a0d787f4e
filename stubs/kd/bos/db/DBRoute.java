// Stands in for the host platform's class.
package kd.bos.db;

public class DBRoute {
    public static final DBRoute base = new DBRoute();

    public static DBRoute of(String name) {
        return base;
    }
}
