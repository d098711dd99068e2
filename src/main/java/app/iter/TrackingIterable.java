/*
 * An Iterable whose iterator() returns a new EmptyIterator each time and records it as a key in a
 * WeakHashMap, so an entry can vanish once its iterator is unreachable. equals treats every
 * TrackingIterable as equal, and hashCode is constant to match. toString always yields "[]". Both
 * equals and toString register fresh iterators as a side effect.
 */
package app.iter;

import java.util.Iterator;
import java.util.WeakHashMap;

public class TrackingIterable implements Iterable {

    // Iterators handed out so far, held weakly
    public final WeakHashMap iterators = new WeakHashMap<>();

    @Override
    public final boolean equals(Object that) {
        if (that == this) return true;
        else if (!(that instanceof TrackingIterable)) return false;

        TrackingIterable other = (TrackingIterable) that;

        iterator();

        other.iterator();

        return true;

    }

    @Override
    public final int hashCode() {
        // Any two instances are equal, so all share one hash.
        return 0;
    }

    @Override
    public final Iterator iterator() {
        EmptyIterator iterator = new EmptyIterator();

        iterators.put(iterator, Boolean.FALSE);

        return iterator;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("[");

        iterator();

        return builder.append("]").toString();
    }
}
