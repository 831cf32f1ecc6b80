package oracle.opatch.ops;

/**
 * Single entry point to the platform services of this tool.
 */
public enum OPS
{
    INSTANCE;

    private final ISupport support = new Support();

    public ISupport getSupportServices()
    {
        return support;
    }
}
