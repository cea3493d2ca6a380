/*
 * Holds one IGroupEntity entry; every field defaults to empty, zero or true.
 */
package app.tax.result

import com.galsato.sdk.dataapi.IGroupEntity

data class GroupEntity @JvmOverloads constructor(
    override val identifier: String = "",
    override val content: String = "",
    override val subtitle: String = "",
    override val icon: Int = 0,
    override val isTint: Boolean = true,
    override val sectionTitle: String = ""
) : IGroupEntity {

    /**
     * A title made only of spaces does not make a section.
     */
    override val isSection: Boolean
        get() = sectionTitle.isNotBlank()

    companion object {

    }

}
