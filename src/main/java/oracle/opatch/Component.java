package oracle.opatch;

/**
 * A component of an Oracle Home, known by its name and version.
 */
public class Component
{
    protected String name;
    protected String version;
}
