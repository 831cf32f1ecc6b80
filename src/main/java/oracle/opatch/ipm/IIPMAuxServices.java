package oracle.opatch.ipm;

/**
 * Auxiliary services of the inventory package; IPM hands out none yet.
 */
public interface IIPMAuxServices
{
}
