package android.support.v4.app;

/**
 * Plain pair of two values of any type.
 */
public final class ValuePair {
    /**
     * Nothing checks the field types; readers cast first and second back to what was stored.
     */
    public Object first;
    public Object second;
}
