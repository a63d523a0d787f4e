// Stands in for the host platform's class.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataSetBuilder;
import kd.bos.algo.RowMeta;

public class DB {
    private static Connection connection;

    private static synchronized PreparedStatement prepare(String sql, Object[] params) throws SQLException {
        if (connection == null) {
            connection = DriverManager.getConnection(System.getProperty("db.url", "jdbc:h2:mem:gl;DB_CLOSE_DELAY=-1"));
        }
        PreparedStatement ps = connection.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i] instanceof Date ? new Timestamp(((Date) params[i]).getTime()) : params[i]);
        }
        return ps;
    }

    /**
     * The route is ignored: every call uses one JDBC connection, whereas the platform picks the
     * database by route.
     */
    public static <T> T query(DBRoute route, SqlBuilder sql, ResultSetHandler<T> handler) {
        try (PreparedStatement ps = prepare(sql.sql.toString(), sql.params.toArray()); ResultSet rs = ps.executeQuery()) {
            return handler.handle(rs);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, SqlBuilder sql) {
        return query(route, sql, rs -> {
            String[] names = new String[rs.getMetaData().getColumnCount()];
            for (int i = 0; i < names.length; i++) {
                names[i] = rs.getMetaData().getColumnLabel(i + 1).toLowerCase();
            }
            DataSetBuilder builder = new DataSetBuilder(new RowMeta(names, null));
            while (rs.next()) {
                Object[] values = new Object[names.length];
                for (int i = 0; i < names.length; i++) {
                    values[i] = rs.getObject(i + 1);
                }
                builder.append(values);
            }
            return builder.build();
        });
    }

    public static void execute(DBRoute route, String sql, Object[] params) {
        try (PreparedStatement ps = prepare(sql, params)) {
            ps.execute();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
