/*
 * A final TrackingIterable subclass that adds no state or behaviour of its own.
 */
package app.iter;

public final class DefaultIterable extends TrackingIterable {}
