/*
 * Contract every app theme implements: string and int accessors for each of the three colours,
 * plus identity, VIP status, serialisation to JSON and copying through clone.
 */
package app.theme;

/**
 * A colour theme of the app: three colours (primary, accent, extra) kept as "#AARRGGBB" codes,
 * with a name, a VIP flag and, for user-made themes, the id of the stored record.
 */
public interface IAppTheme {
    String getIdentifier();

    String getName();

    String primary();

    String accent();

    String extra();

    int primaryColor();

    int accentColor();

    int extraColor();

    boolean isVip();

    /** Empty for the preset themes; the record id for themes the user made. */
    String timeId();

    String toJSONString();

    IAppTheme clone();
}
