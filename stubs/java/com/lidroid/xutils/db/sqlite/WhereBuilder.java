/* Stand-in for the xUtils 2 library (com.lidroid.xutils): a WHERE clause with its values as SQL parameters. */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Keeps values as ? parameters in getArgs, unlike xUtils, which writes them into the SQL text.
 * Arrays for IN or BETWEEN are not expanded here.
 */
public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    private WhereBuilder() {
    }

    /** columnName op ?, e.g. b("pushType", "=", 0); a null value gives IS NULL / IS NOT NULL. */
    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        builder.sql.append('"').append(columnName).append('"');
        if (value == null) {
            builder.sql.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            builder.sql.append(' ').append(op).append(" ?");
            builder.args.add(toArg(value));
        }
        return builder;
    }

    WhereBuilder and(WhereBuilder other) {
        WhereBuilder builder = new WhereBuilder();
        builder.sql.append('(').append(sql).append(") AND (").append(other.sql).append(')');
        builder.args.addAll(args);
        builder.args.addAll(other.args);
        return builder;
    }

    public String getSql() {
        return sql.toString();
    }

    public List<String> getArgs() {
        return args;
    }

    private static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        return String.valueOf(value);
    }
}
