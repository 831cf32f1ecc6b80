/*
 * Declares an empty ActionType subclass with no fields or methods.
 */
package oracle.opatch.system.automation.jaxb;

public class ApplySqlAction extends ActionType
{
}
