/*
 * Mutable holder of an image id, title, checked flag and identifier.
 */
package app.tax.result

class ImageItem(
    var imageId: String,
    var title: String,
    var isChecked: Boolean,
    var identifier: String
)
