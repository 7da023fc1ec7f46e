/*
 * Applies the stored app language to a context through a copied configuration.
 */
package com.zalnotec.batterytracker

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object LocaleHelper {
    /**
     * Returns a new [Context] with the app-level language applied.
     * If the language is "system", returns the original [Context] unchanged
     * so the system locale is used.
     */
    fun getLocalizedContext(context: Context): Context {
        val lang = BatteryPreferences(context).appLanguage
        if (lang == "system") return context

        val locale = Locale.forLanguageTag(lang)
        // This changes the process-wide default locale, so locale-dependent formatting elsewhere
        // follows the chosen language.
        Locale.setDefault(locale)
        // The copy leaves the original context's configuration untouched, and layout direction
        // follows the locale for right-to-left languages.
        val config = Configuration(context.resources.configuration).apply {
            setLocale(locale)
            setLayoutDirection(locale)
        }
        return context.createConfigurationContext(config)
    }
}
