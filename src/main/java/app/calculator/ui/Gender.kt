/*
 * Only these two constants exist, so the sex value passed on is always 1 or 0.
 */
package app.calculator.ui

/**
 * 性别。type 是亲属关系脚本的 sex 参数：男为 1，女为 0。
 */
enum class Gender(val type: Int) {
    MALE(1),
    FEMALE(0)
}
