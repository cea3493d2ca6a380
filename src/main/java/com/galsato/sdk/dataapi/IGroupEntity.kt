package com.galsato.sdk.dataapi

/**
 * A row of a sectioned settings list; a section header when isSection.
 */
interface IGroupEntity {
    val identifier: String
    val content: String
    val subtitle: String
    val icon: Int
    val isTint: Boolean
    val sectionTitle: String
    val isSection: Boolean
}
