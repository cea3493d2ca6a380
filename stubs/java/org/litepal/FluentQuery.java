// Stand-in for LitePal's FluentQuery (org.litepal), which no Maven registry serves: the chained
// where / order / limit / offset conditions that end in find(Class), run by org.litepal.LitePal.
package org.litepal;

import java.util.List;

public class FluentQuery {
    private String[] where;
    private String order;
    private Integer limit;
    private Integer offset;

    /** conditions[0] is a WHERE clause with ? marks; the rest are its values, bound as parameters. */
    public FluentQuery where(String... conditions) { where = conditions; return this; }

    public FluentQuery order(String column) { order = column; return this; }

    public FluentQuery limit(int value) { limit = value; return this; }

    public FluentQuery offset(int value) { offset = value; return this; }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.query(modelClass, where, order, limit, offset);
    }
}
