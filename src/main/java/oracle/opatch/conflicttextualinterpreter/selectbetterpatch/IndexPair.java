/*
 * Holds two string keys as one immutable value, fit for use as a hash map key or set element.
 */
package oracle.opatch.conflicttextualinterpreter.selectbetterpatch;

import java.util.Objects;

/**
 * A pair of keys, equal to another pair with the same two keys.
 */
public class IndexPair
{
    private String firstKey;
    private String secondKey;

    public IndexPair(String firstKey, String secondKey)
    {
        this.firstKey = firstKey;
        this.secondKey = secondKey;
    }

    public String getFirstKey()
    {
        return firstKey;
    }

    public String getSecondKey()
    {
        return secondKey;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof IndexPair))
            return false;
        IndexPair p = (IndexPair) o;
        // Either key may be null; Objects.equals counts two nulls as equal, so (null, "a") equals
        // (null, "a").
        return Objects.equals(firstKey, p.firstKey) && Objects.equals(secondKey, p.secondKey);
    }

    public int hashCode()
    {
        // Built from the same two keys, in the same order, as equals, so equal pairs hash alike;
        // (a, b) and (b, a) are different pairs unless a equals b.
        return Objects.hash(firstKey, secondKey);
    }

    public String toString()
    {
        return "(" + firstKey + ", " + secondKey + ")";
    }
}
