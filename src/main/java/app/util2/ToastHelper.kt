package app.util2

import android.content.Context
import app.toast.ToastMaker
import com.galsato.unitconverter.app.AppContext

object ToastHelper {
    fun showShortToastFromRes(resId: Int) {
        showShortToast(context.getString(resId))
    }

    fun showShortToast(message: String) {
        ToastMaker.makeInfo(context, message).show()
    }


    fun showLongToastFromRes(resId: Int) {
        showLongToast(context.getString(resId))
    }

    fun showLongToast(message: String) {
        // Long toasts are shown with the error style and short ones with the info style.
        ToastMaker.makeError(context, message).show()
    }

    /**
     * The context is read from AppContext on every access instead of being stored here.
     */
    val context: Context
        get() = AppContext.analysisLoader
}
