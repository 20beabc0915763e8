// Replacement (xUtils 2): WHERE clause builder; values become SQL arguments, never SQL text.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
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

    /** SQL text with ? placeholders (columns are quoted). */
    public String getSql() {
        return sql.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }

    private WhereBuilder add(String join, String column, String op, Object value) {
        if (join != null) sql.append(' ').append(join).append(' ');
        sql.append('"').append(column).append('"');
        if (value == null) {
            if (op.equals("=") || op.equals("==") || op.equals("IS")) sql.append(" IS NULL");
            else if (op.equals("!=") || op.equals("<>") || op.equals("IS NOT")) sql.append(" IS NOT NULL");
            else throw new IllegalArgumentException("null value with operator " + op);
        } else {
            // Every operator gets one ? here, so an IN or BETWEEN value becomes one String.valueOf
            // argument; xUtils 2 expands an array or Iterable into its items.
            sql.append(' ').append(op).append(" ?");
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        }
        return this;
    }
}
