/*
 * An iterator that reports no elements; each call to next clears the public pending flag and
 * returns null.
 */
package app.iter;

import java.util.Iterator;

public final class FlaggedIterator implements Iterator {

    public boolean pending;

    @Override
    public final boolean hasNext() { return false; }

    @Override
    public final Object next() {
        if (pending) pending = false;

        return null;
    }
}
