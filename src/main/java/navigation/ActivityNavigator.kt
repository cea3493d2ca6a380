package navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Opens screens. With finish set, the calling activity closes once the next one is started.
 */
object ActivityNavigator {
    fun startActivity(context: Context, target: Class<*>, finish: Boolean = false) =
        startActivity(context, Intent(context, target), finish)

    fun startActivity(context: Context, intent: Intent, finish: Boolean = false) {
        context.startActivity(intent)
        if (finish) (context as? Activity)?.finish()
    }

    fun startActivityForResult(activity: Activity, intent: Intent, requestCode: Int) =
        activity.startActivityForResult(intent, requestCode)

    fun startActivityForResult(activity: Activity, target: Class<*>, extras: Bundle?, requestCode: Int) {
        val intent = Intent(activity, target)
        if (extras != null) intent.putExtras(extras)
        startActivityForResult(activity, intent, requestCode)
    }

    fun start(context: Context, target: Class<*>, finish: Boolean = false) = startActivity(context, target, finish)
    fun launch(context: Context, target: Class<*>, finish: Boolean = false) = startActivity(context, target, finish)
    fun navigate(context: Context, target: Class<*>, finish: Boolean = false) = startActivity(context, target, finish)
    fun openActivity(context: Context, target: Class<*>, finish: Boolean = false) = startActivity(context, target, finish)
    fun startIntent(context: Context, intent: Intent, finish: Boolean = false) = startActivity(context, intent, finish)
    fun launchIntent(context: Context, intent: Intent, finish: Boolean = false) = startActivity(context, intent, finish)
}
