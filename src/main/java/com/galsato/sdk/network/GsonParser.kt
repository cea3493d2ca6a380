/*
 * Declares an abstract class whose only member is an empty companion object.
 */
package com.galsato.sdk.network

abstract class GsonParser {
    companion object
}
