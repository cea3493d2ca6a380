package app.util2

import android.content.Context

/**
 * Legal and policy related URL helper.
 */
abstract class LegalLinks {
    companion object {
        /**
         * Get privacy policy url.
         */
        fun getPrivacyPolicyUrl(context: Context): String {
            // The language lookup result is discarded, so every locale gets the same URL.
            SystemUtil.getLanguage(context)
            return "http://unitapp.example/calc/privacy_policy.html"
        }

        /**
         * Get user terms url.
         */
        fun getUserTermsUrl(context: Context): String {
            // The language result is ignored here too, so one URL is returned for all locales.
            SystemUtil.getLanguage(context)
            return "http://unitapp.example/calc/user_terms.html"
        }
    }
}
