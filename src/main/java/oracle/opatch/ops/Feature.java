/*
 * Features whose availability a caller can query through ISupport.
 */
package oracle.opatch.ops;

public enum Feature
{  
    HYBRID_ONLINE,
    SYMBOL,
    NON_SYMBOL;
}
