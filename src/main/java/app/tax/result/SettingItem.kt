package app.tax.result

/**
 * 设置项目实体
 */
class SettingItem constructor(val identifier: String, val title: String) {

}
