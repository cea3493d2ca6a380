/*
 * Final class that adds no members of its own, so all of its behavior comes from StubBase.
 */
package app.network;

public final class StubCloudApi extends StubBase {
}
