/*
 * Supplies the three colours of the current theme; adapters use them when their context implements
 * this.
 */
package theme

/**
 * Gives the colours of the current theme. Screens implement it (sdk BaseActivity), and adapters
 * read the colours through their context when it is one.
 */
interface ThemeLoader {
    fun primaryColor(): Int

    fun accentColor(): Int

    fun extraColor(): Int
}
