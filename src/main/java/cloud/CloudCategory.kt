/*
 * The single constant's cate is its name in lowercase.
 */
package cloud

/**
 * Categories of the cloud store: cate of cloud/api/cloud/add and cloud/api/cloud/select.
 */
enum class CloudCategory(val cate: String) {
    EXCHANGE("exchange")
}
