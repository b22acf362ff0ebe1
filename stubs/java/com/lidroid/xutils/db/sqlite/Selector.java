/* Stand-in for the xUtils 2 library (com.lidroid.xutils): a query on one entity table for DbUtils. */
package com.lidroid.xutils.db.sqlite;

/**
 * Only stores the query parts for the stub's DbUtils to read through getters. Unlike xUtils, it
 * has no or(), and toString gives no SQL.
 */
public class Selector {
    private final Class<?> entityType;
    private WhereBuilder where;
    private final StringBuilder orderBy = new StringBuilder();
    private int limit;
    private int offset;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        where = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector and(WhereBuilder builder) {
        where = where == null ? builder : where.and(builder);
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        if (orderBy.length() > 0) {
            orderBy.append(", ");
        }
        orderBy.append('"').append(columnName).append('"').append(desc ? " DESC" : " ASC");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The WHERE clause, or null. */
    public WhereBuilder getWhere() {
        return where;
    }

    /** The ORDER BY list, or "" . */
    public String getOrderBy() {
        return orderBy.toString();
    }

    /** 0: no limit. */
    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }
}
