/*
 * Contract for reporting whether a given Feature is supported.
 */
package oracle.opatch.ops;

public interface ISupport {
    public boolean isSupport(Feature feature);
}
