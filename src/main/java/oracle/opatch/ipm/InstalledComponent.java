package oracle.opatch.ipm;

/*
 * This encapsulates the attributes of the component that you read from the inventory
 */
public class InstalledComponent
{
}
