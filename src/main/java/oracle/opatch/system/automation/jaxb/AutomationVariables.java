/*
 * Declares an empty class with no supertype, fields or methods.
 */
package oracle.opatch.system.automation.jaxb;

public class AutomationVariables
{
}
