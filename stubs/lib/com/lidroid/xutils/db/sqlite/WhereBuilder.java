// Replacement (xUtils 2): WHERE clause builder; values become SQL arguments, never SQL text.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class WhereBuilder {
    private static final Set<String> OPS = new HashSet<>(Arrays.asList(
            "=", "==", "!=", "<>", "<", "<=", ">", ">=", "LIKE", "NOT LIKE", "IS", "IS NOT"));
    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    private WhereBuilder() {
    }

    /** Starts a clause: column op value (a null value with =, IS, != or IS NOT becomes IS [NOT] NULL). */
    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().add(null, column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        return add("AND", column, op, value);
    }

    /** SQL text with ? placeholders (columns are validated and quoted). */
    public String getSql() {
        return sql.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }

    private WhereBuilder add(String join, String column, String op, Object value) {
        if (column == null || !column.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            throw new IllegalArgumentException("bad column name: " + column);
        }
        String o = op == null ? "" : op.trim().replaceAll("\\s+", " ").toUpperCase(Locale.ROOT);
        if (!OPS.contains(o)) throw new IllegalArgumentException("unsupported operator: " + op);
        if (join != null) sql.append(' ').append(join).append(' ');
        sql.append('"').append(column).append('"');
        if (value == null) {
            if (o.equals("=") || o.equals("==") || o.equals("IS")) sql.append(" IS NULL");
            else if (o.equals("!=") || o.equals("<>") || o.equals("IS NOT")) sql.append(" IS NOT NULL");
            else throw new IllegalArgumentException("null value with operator " + op);
        } else {
            sql.append(' ').append(o).append(" ?");
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        }
        return this;
    }
}
