/*
 * Moves user settings and calculation history between this device and a JSON payload. The export
 * functions read AppPreferences and the FormulaModel, AppThemeModel and CalculatorHistoryModel
 * stores into two separate JSON strings, and the apply functions read the same keys back, writing
 * preferences and upserting records by their timeid. Settings and history travel as separate
 * documents and are imported independently, with applyAllAsync running both on one background
 * thread, settings first. Import only adds or overwrites: keys missing from the payload leave
 * local values untouched, and the apply functions issue no deletions.
 */
package app.config

import android.text.TextUtils
import android.util.Log
import app.network.NtpClient
import app.util.DateFormatter2
import com.galsato.sdk.event.MessageEvent
import com.galsato.unitconverter.model.AppTheme
import com.galsato.unitconverter.model.AppThemeModel
import com.galsato.unitconverter.model.CalculatorHistoryModel
import com.galsato.unitconverter.model.FormulaModel
import com.galsato.unitconverter.model.TalleRiaModel
import com.galsato.unitconverter.model.InsuranceModel
import com.galsato.unitconverter.model.InterestRateModel
import org.json.JSONArray
import org.json.JSONObject

/**
 * Debug-level log under the fixed tag DataSync; the apply functions log the payloads they receive
 * in full.
 */
private fun String.logger() = Log.d("DataSync", this)

/**
 * 数据同步助手
 */
abstract class DataSync {

    // All entry points live in the companion, so callers use them as
    // DataSync.applySettingsJson(...) and so on, without an instance of the abstract class.
    companion object {

        /**
         * 异步导入数据
         */
        fun applyAllAsync(settingsJson: String?, historyJson: String?) {
            // A raw thread that is started but neither joined nor reported back, so callers cannot
            // tell when the import finished; running settings and then history in one thread keeps
            // that order.
            Thread {
                // TextUtils.isEmpty is true for null as well as an empty string, so the !! below
                // only runs on a non-empty value.
                if (!TextUtils.isEmpty(settingsJson)) {
                    applySettingsJson(settingsJson!!)
                }
                if (!TextUtils.isEmpty(historyJson)) {
                    applyHistoryJson(historyJson!!)
                }
            }.start()
        }

        /**
         * 更新设置参数
         */
        fun applySettingsJson(jsonString: String) {
            "数据同步中:: $jsonString".logger()
            // A single try covers every key: an exception at any step skips the remaining keys,
            // while preferences and records written before it stay changed, as there is no
            // rollback.
            try {
                val json = JSONObject(jsonString)
                "解析结果--->>> $json".logger()

                // The sync time is only logged; it is neither stored nor compared, so an older
                // backup is applied the same way as a newer one.
                val syncTime = json.optLong("data_sync_time", 0)
                val dateString = DateFormatter2.formatDateTime(syncTime)
                "数据备份时间:: $dateString".logger()

                // 自动数据同步
                if (json.has("auto_data_sync")) {
                    // Each setting is guarded by has(), so an absent key leaves the preference as
                    // it is. A present key with an unusable value writes the opt default instead:
                    // "decimal_precision":"abc" stores 0, while "4" is coerced to 4.
                    val autoDataSync = json.optBoolean("auto_data_sync", false)
                    AppPreferences.isAutoDataSync = autoDataSync
                }

                // 汇率计算计数
                if (json.has("exchange_count")) {
                    val exchangeCount = json.optInt("exchange_count", 0)
                    AppPreferences.exchangeCount = exchangeCount
                }

                // 三角函数角度
                if (json.has("trigonometric_function")) {
                    val trigonometricFunction = json.optInt("trigonometric_function", 0)
                    AppPreferences.trigonometricFunction = trigonometricFunction
                }

                // 保留小数精度
                if (json.has("decimal_precision")) {
                    val decimalPrecision = json.optInt("decimal_precision", 0)
                    AppPreferences.decimalPrecision = decimalPrecision
                }

                // 物理反馈
                if (json.has("impact_feedback")) {
                    val impactFeedback = json.optBoolean("impact_feedback", false)
                    AppPreferences.isImpactFeedback = impactFeedback
                }

                // TTS音频音调
                if (json.has("audio_pitch")) {
                    // Stored as a float, so a value such as 1.25 survives exactly, while doubles
                    // beyond float precision are rounded.
                    val pitch = json.optDouble("audio_pitch", 0.0).toFloat()
                    AppPreferences.audioPitch = pitch
                }

                // TTS音频音量
                if (json.has("audio_volume")) {
                    val volume = json.optDouble("audio_volume", 0.0).toFloat()
                    AppPreferences.audioVolume = volume
                }

                // TTS音频语速
                if (json.has("audio_speed")) {
                    val speedRate = json.optDouble("audio_speed", 0.0).toFloat()
                    AppPreferences.audioSpeedRate = speedRate
                }

                // 货币排序
                if (json.has("sort_currency")) {
                    // The array order is kept as the currency sort order; an empty array leaves
                    // the saved order unchanged, and a missing or non-array value is ignored.
                    val jsonArray = json.optJSONArray("sort_currency")
                    if (jsonArray != null) {
                        val list = mutableListOf<String>()
                        val len = jsonArray.length()
                        for (i in 0 until len) {
                            val str = jsonArray.getString(i)
                            list.add(str)
                        }

                        if (list.isNotEmpty()) {
                            val array = list.toTypedArray()
                            AppPreferences.setSortCurrency(array)
                        }
                    }
                }

                // 五险一金历史记录
                if (json.has("insurance_model")) {
                    // The value must be a JSON object. It is stored as text under the model
                    // CREATOR's tag, the same key exportSettingsJson reads; a non-object value
                    // makes the !! throw, which ends the import here.
                    val historyJson = json.optJSONObject("insurance_model")
                    AppPreferences.putString("${InsuranceModel.CREATOR.tag}", historyJson!!.toString())
                }

                // 房屋税费历史记录
                if (json.has("house_tax_model")) {
                    val historyJson = json.optJSONObject("house_tax_model")
                    AppPreferences.putString("${TalleRiaModel.CREATOR.tag}", historyJson!!.toString())
                }

                // 利率历史记录
                if (json.has("interest_rate_model")) {
                    val historyJson = json.optJSONObject("interest_rate_model")
                    AppPreferences.putString("${InterestRateModel.CREATOR.tag}", historyJson!!.toString())
                }

                // 银行代码配置
                if (json.has("bank_code")) {
                    // optString keeps a string as is, and the value is passed to setBankCode even
                    // when empty.
                    val bankCode = json.optString("bank_code", "")
                    AppPreferences.setBankCode(bankCode)
                }

                // 自动保存计算结果
                if (json.has("auto_save")) {
                    val autoSave = json.optInt("auto_save", 0)
                    AppPreferences.autoSave = autoSave
                }

                // 数值显示模式（当前计算式）
                if (json.has("numerical_current")) {
                    val value = json.optInt("numerical_current", 0)
                    AppPreferences.numericalCurrent = value
                }

                // 数值显示模式（计算结果）
                if (json.has("numerical_result")) {
                    val value = json.optInt("numerical_result", 0)
                    AppPreferences.numericalResult = value
                }

                // 是否启用百分比功能
                if (json.has("percentage_mode")) {
                    val supportsPercentage = json.optBoolean("percentage_mode", false)
                    AppPreferences.isSupportsPercentage = supportsPercentage
                }

                // The utility list is replaced only by a non-empty array, and MessageEvent 1007 is
                // posted only in that case, after the new list is stored.
                if (json.has("utilities_list")) {
                    val utilities = json.optJSONArray("utilities_list")
                    if (utilities != null && utilities.length() > 0) {
                        val utilitySet = mutableListOf<String>()
                        val size = utilities.length()
                        for (i in 0 until size) {
                            val keyTag = utilities.getString(i)
                            utilitySet.add(keyTag)
                        }

                        AppPreferences.setUtilitiesData(utilitySet)
                        MessageEvent.post(1007)
                    }
                }

                // unit_list maps each category key to its ordered unit tags. For example,
                // {"length":["m","cm"],"mass":[]} rewrites the length order and leaves mass
                // untouched; categories are replaced one at a time, so keys not in the object keep
                // their saved order.
                if (json.has("unit_list")) {
                    val unitList = json.optJSONObject("unit_list")
                    if (unitList != null) {
                        val keys = unitList.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            val jsArray = unitList.optJSONArray(key)
                            if (jsArray != null && jsArray.length() > 0) {
                                val units = mutableListOf<String>()
                                val len = jsArray.length()
                                for (i in 0 until len) {
                                    val str = jsArray.getString(i)
                                    units.add(str)
                                }
                                if (units.isNotEmpty()) {
                                    AppPreferences.setSortUnit(key, units.toTypedArray())
                                }
                            }
                        }
                    }
                }
                // Formulas are merged by timeid. Entries with an empty or missing timeid are
                // skipped, a matching record is overwritten field by field, and any other entry is
                // inserted with the sender's timeid so later imports match it again.
                if (json.has("formula_list")) {
                    val formulaList = json.optJSONArray("formula_list")
                    if (formulaList != null) {
                        val len = formulaList.length()
                        for (i in 0 until len) {
                            val formulaJSON = formulaList.getJSONObject(i)
                            val timeid = formulaJSON.optString("timeid", "")
                            if (timeid.isNotEmpty()) {
                                val name = formulaJSON.optString("name", "")
                                val content = formulaJSON.optString("content", "")
                                val inputJSON = formulaJSON.optJSONObject("input")
                                val savetime = formulaJSON.optInt("savetime", 0)
                                // The nested input object is stored as its JSON text, or as an
                                // empty string when it is absent or not an object.
                                val input = inputJSON?.toString() ?: ""

                                var model = FormulaModel.query(timeid)
                                if (model != null) {
                                    model.name = name
                                    model.content = content
                                    model.input = input
                                    model.savetime = savetime
                                    model.update(false)
                                } else {
                                    model = FormulaModel(name, content, input)
                                    model.savetime = savetime
                                    model.timeid = timeid
                                    model.save()
                                }
                            }
                        }
                    }
                }

                if (json.has("theme_list")) {
                    val themeList = json.optJSONArray("theme_list")
                    if (themeList != null) {
                        val len = themeList.length()
                        for (i in 0 until len) {
                            val themeJSON = themeList.getJSONObject(i)
                            val timeid = themeJSON.optString("timeid", "")
                            if (timeid.isNotEmpty()) {
                                val identifier = themeJSON.optString("identifier", "")
                                val name = themeJSON.optString("name", "")
                                val primary = themeJSON.optString("primary", "")
                                val accent = themeJSON.optString("accent", "")
                                val extra = themeJSON.optString("extra", "")
                                val text = themeJSON.optString("text", "")
                                val savetime = themeJSON.optInt("savetime", 0)

                                // Same timeid merge as for formulas; identifier is set only on
                                // insert, so an existing theme keeps its own identifier even if
                                // the payload's differs.
                                var model = AppThemeModel.query(timeid)
                                if (model != null) {
                                    model.name = name
                                    model.primary = primary
                                    model.accent = accent
                                    model.extra = extra
                                    model.text = text
                                    model.savetime = savetime
                                    model.update(false)
                                } else {
                                    model = AppThemeModel(name, primary, accent, extra, text)
                                    model.identifier = identifier
                                    model.savetime = savetime
                                    model.timeid = timeid
                                    model.save()
                                }
                            }
                        }
                    }
                }

                // The skin is parsed into AppTheme and stored in that model's own serialized form,
                // so only a payload that fromJson accepts replaces the current skin.
                if (json.has("theme_skin")) {
                    val themeSkin = json.optJSONObject("theme_skin")
                    if (themeSkin != null) {
                        val theme = AppTheme.CREATOR.fromJson(themeSkin.toString())
                        if (theme != null) {
                            AppPreferences.themeSkin = theme.toJSONString()
                        }
                    }
                }

                if (json.has("voice_effect")) {
                    val voiceEffect = json.optString("voice_effect", "")
                    AppPreferences.setVoiceEffect(voiceEffect)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 更新计算历史
         */
        fun applyHistoryJson(jsonString: String) {
            "计算历史数据同步中:: $jsonString".logger()
            // History import follows the same rules as settings: one try covers the whole array,
            // so a malformed entry stops the entries after it, and records are merged by timeid
            // without deleting any.
            try {
                val json = JSONObject(jsonString)
                "解析结果--->>> $json".logger()

                // 计算历史
                if (json.has("calculate_history")) {
                    val calculateHistory = json.optJSONArray("calculate_history")
                    if (calculateHistory != null) {
                        val len = calculateHistory.length()
                        for (i in 0 until len) {
                            val snapshotJSON = calculateHistory.getJSONObject(i)
                            val timeid = snapshotJSON.optString("timeid", "")
                            if (timeid.isNotEmpty()) {
                                val arithmetic = snapshotJSON.optString("arithmetic", "")
                                val result = snapshotJSON.optString("result", "")
                                val savetime = snapshotJSON.optInt("savetime", 0)
                                val comment = snapshotJSON.optString("comment", "")

                                var model = CalculatorHistoryModel.query(timeid)
                                if (model != null) {
                                    model.arithmetic = arithmetic
                                    model.result = result
                                    model.comment = comment
                                    model.savetime = savetime
                                    model.update(false)
                                } else {
                                    // timeid and savetime are overwritten with the payload's
                                    // values after construction, so a second import of the same
                                    // payload finds and updates this record.
                                    model = CalculatorHistoryModel(arithmetic, result)
                                    model.savetime = savetime
                                    model.timeid = timeid
                                    model.comment = comment
                                    model.save()
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 将设置信息导出成JSON数据
         */
        fun exportSettingsJson(): String {
            // Writes the keys that applySettingsJson reads, so the result can be fed back into it;
            // this is the settings half of a backup, paired with exportHistoryJson.
            val json = JSONObject()

            // data_sync_time comes from NtpClient.getTimeOffset(); on import it is only logged.
            val rtcTime = NtpClient.getTimeOffset()
            json.put("data_sync_time", rtcTime)

            // theme_skin is written as a nested object because import reads it with optJSONObject;
            // a stored skin that fromJson rejects is left out.
            val themeSkin = AppPreferences.themeSkin
            if (themeSkin.isNotEmpty()) {
                val theme = AppTheme.CREATOR.fromJson(themeSkin)
                if (theme != null) {
                    json.put("theme_skin", theme.toJSON())
                }
            }

            // Export writes voiceEffectId() while import hands the value to setVoiceEffect; the
            // key is omitted when the id is empty.
            val voiceEffect = AppPreferences.voiceEffectId()
            if (voiceEffect.isNotEmpty()) {
                json.put("voice_effect", voiceEffect)
            }

            // Scalar settings are written unconditionally, so importing this payload overwrites
            // every one of them on the receiving side.
            json.put("auto_data_sync", AppPreferences.isAutoDataSync)
            json.put("exchange_count", AppPreferences.exchangeCount)
            json.put("trigonometric_function", AppPreferences.trigonometricFunction)
            json.put("decimal_precision", AppPreferences.decimalPrecision)
            json.put("impact_feedback", AppPreferences.isImpactFeedback)
            json.put("audio_pitch", AppPreferences.audioPitch)
            json.put("audio_volume", AppPreferences.audioVolume)
            json.put("audio_speed", AppPreferences.audioSpeedRate)

            val sortCurrency = AppPreferences.sortCurrency
            if (!sortCurrency.isNullOrEmpty()) {
                json.put("sort_currency", JSONArray(sortCurrency.asList()))
            }

            // Inside the block, insModel is shadowed by the parsed model. If parsing yields null,
            // JSONObject.put with a null value removes the key, so a stored record that fails to
            // parse is simply absent from the export.
            val insModel = InsuranceModel.CREATOR
            val insuranceJson = AppPreferences.getString(insModel.tag)
            if (!insuranceJson.isNullOrEmpty()) {
                val insModel = insModel.fromJson(insuranceJson)
                json.put("insurance_model", insModel?.toJson())
            }


            // Stored under the key house_tax_model, the name that applySettingsJson reads back
            // into TalleRiaModel's tag.
            val talleRiaModel = TalleRiaModel.CREATOR
            val talleRiaJson = AppPreferences.getString(talleRiaModel.tag)
            if (!talleRiaJson.isNullOrEmpty()) {
                val talleRia = talleRiaModel.fromJson(talleRiaJson)
                json.put("house_tax_model", talleRia?.toJson())
            }

            val interestTaxModel = InterestRateModel.CREATOR
            val interestTaxJson = AppPreferences.getString(interestTaxModel.tag)
            if (!interestTaxJson.isNullOrEmpty()) {
                val interestTax = interestTaxModel.fromJson(interestTaxJson)
                json.put("interest_rate_model", interestTax?.toJson())
            }

            // bank_code is always written, even when empty, and import passes it to setBankCode
            // unchanged.
            json.put("bank_code", AppPreferences.bankCode)
            json.put("auto_save", AppPreferences.autoSave)
            json.put("numerical_current", AppPreferences.numericalCurrent)
            json.put("numerical_result", AppPreferences.numericalResult)
            json.put("percentage_mode", AppPreferences.isSupportsPercentage)

            // Omitted when null or empty, matching import, which ignores an empty utilities_list.
            val utilitiesData = AppPreferences.utilitiesData
            if (!utilitiesData.isNullOrEmpty()) {
                val utilitiesArray = JSONArray()
                for (keyTag in utilitiesData) {
                    utilitiesArray.put(keyTag)
                }

                json.put("utilities_list", utilitiesArray)
            }

            // unit_list is always present, as {} when no category from AppConfig.unitCategories
            // has a saved order, and importing {} changes nothing. Only those listed categories
            // are exported, even if other keys were imported.
            val unitListJSON = JSONObject()
            val categories = AppConfig.unitCategories
            for (key in categories) {
                val units = AppPreferences.getSortUnit(key)
                if (!units.isNullOrEmpty()) {
                    val jsonArray = JSONArray()
                    for (keyTag in units) {
                        jsonArray.put(keyTag)
                    }

                    unitListJSON.put(key, jsonArray)
                }
            }
            json.put("unit_list", unitListJSON)

            // Every formula and theme record returned by findAll is exported, and each list is
            // omitted when empty. Because import merges rather than replaces, records deleted on
            // one side remain on the other after a round trip.
            val formulaList = FormulaModel.findAll()
            if (formulaList.isNotEmpty()) {
                val formulaArray = JSONArray()
                for (formula in formulaList) {
                    formulaArray.put(formula.toJSON())
                }
                json.put("formula_list", formulaArray)
            }

            val themeList = AppThemeModel.findAll()
            if (themeList.isNotEmpty()) {
                val themeJSONArray = JSONArray()
                for (appTheme in themeList) {
                    themeJSONArray.put(appTheme.toJSON())
                }
                json.put("theme_list", themeJSONArray)
            }

            return json.toString()
        }

        /**
         * 将计算历史导出成JSON数据
         */
        fun exportHistoryJson(): String {
            // Only what CalculatorHistoryModel.findRecent returns is exported; with none, the
            // result is "{}", which applyHistoryJson accepts and ignores.
            val json = JSONObject()
            val histories = CalculatorHistoryModel.findRecent()
            if (histories.isNotEmpty()) {
                val calculateHistory = JSONArray()
                for (snapshot in histories) {
                    calculateHistory.put(snapshot.toJSON())
                }
                json.put("calculate_history", calculateHistory)
            }

            return json.toString()
        }

    }

}
