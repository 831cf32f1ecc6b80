/*
 * Declares the two patch kinds as constants, SINGLETON and SNOWBALL.
 */
package oracle.opatch.opatchsdk;

public enum OPatchPatchType
{
    SINGLETON, SNOWBALL
}
