package kd.fi.gl.util;

// Its name keys the account queries.
public class AccountUtils {
}
