/*
 * Keeps one Rhino script engine in a shared companion field, created on first use and reused by
 * every call. loadScript must run first: it evaluates a bundled raw script into that engine so its
 * global relationship function exists. queryRelationship then builds a call to that function as
 * JavaScript source, runs it in the same engine and turns the result into a string. Errors in
 * either step are printed, and a failed query returns an empty string.
 */
package com.galsato.unitconverter.ui.assistants

import android.content.Context
import android.util.Log
import com.galsato.unitconverter.R
import app.util.RawResourceReader
import javax.script.ScriptEngine
import javax.script.ScriptEngineManager
import org.mozilla.javascript.NativeArray

abstract class ScriptEngineHolder {
    companion object {
        private var engine: ScriptEngine? = null

        fun loadScript(context: Context) {
            // The resource is read outside the try block, so a read failure is not caught here.
            val script = RawResourceReader.readText(context, R.raw.relationship_min)
            try {
                val engine = getScriptEngine()
                val result = engine.eval(script)
                Log.d("ScriptEngineHolder", "eval js:: $result")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun queryRelationship(text: String, sex: Int, reverse: Boolean): String {
            try {
                // Exit is called on both the success and the exception path, so each enter is
                // paired with one exit.
                org.mozilla.javascript.Context.enter()
                // Escape the text so it stays inside the single-quoted JS string literal
                val escaped = text.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r")
                val source =
                    "relationship({text: '${escaped}', sex: ${sex}, type: 'default', reverse: ${if (reverse) "true" else "false"}})"
                val ret = getScriptEngine().eval(source)
                // A plain string is returned as is, an array is converted through its default
                // string value, and any other result becomes empty.
                val result = when (ret) {
                    is String -> ret
                    is NativeArray -> ret.getDefaultValue(String::class.java) as String
                    else -> ""
                }
                org.mozilla.javascript.Context.exit()
                return result
            } catch (e: Exception) {
                e.printStackTrace()
                org.mozilla.javascript.Context.exit()
                return ""
            }
        }

        fun getScriptEngine(): ScriptEngine {
            // getEngineByName returns null when no engine named "rhino" is registered, and the !!
            // then throws.
            if (engine == null) engine = ScriptEngineManager().getEngineByName("rhino")
            return engine!!
        }

    }
}
