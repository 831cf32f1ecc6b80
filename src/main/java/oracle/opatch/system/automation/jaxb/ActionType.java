package oracle.opatch.system.automation.jaxb;

/**
 * The head type of the substitution group "action".
 */
public class ActionType
{
}
