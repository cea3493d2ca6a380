/*
 * Implements IGoodsFuncItem with name, free and type values, plus a limit. The shorter constructor
 * sets type to 0.
 */
package app.tax.result

import com.galsato.sdk.dataapi.IGoodsFuncItem

/**
 * 功能列表
 */
class FuncItem constructor(
    override val name: String,
    override val free: Int,
    val limit: Int,
    override val type: Int
) : IGoodsFuncItem {

    constructor(name: String, free: Int, limit: Int) : this(name, free, limit, 0)

    companion object
}
