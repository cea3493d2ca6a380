package device

import android.content.Context
import app.util2.SystemUtil

/**
 * Whether the home screen leaves out AppConfig.filteredModules on this system.
 */
object ModuleFilter {
    fun shouldFilter(context: Context): Boolean = SystemUtil.isRestricted(context)
}
