/*
 * Renders a query parameter as the prefix, then name=value, then any chained parameter. page "2"
 * with prefix "?", chained to size "20" with "&", gives ?page=2&size=20.
 */
package com.eldano.sportsman.network.param;

/**
 * Query Parameter Builder
 *
 */
public final class QueryParam extends PathSegment {
    private String prefix;

     public QueryParam(String name, String value, String delimit) {
         super(name, value);
         this.prefix = delimit;
     }

    @Override
    public String toString() {
        // Unlike PathSegment, the value is never skipped; a null value is written as the text
        // null.
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(name)
               .append("=").append(value);

        if (next != null) {
            builder.append(next.toString());
        }

        return builder.toString();
    }
}
