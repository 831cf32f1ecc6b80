package oracle.opatch.ipm;

/*
 * The chance of spawning multiple instances of IPM is inherent in this design.
 * That said, enums solve that issue quite nicely
 * Of course we can use non-enum constructs as well. But, just look at it as a managed singleton !!
 */
public enum IPM
{
    /**
     * The one enum constant gives a single instance per class loader, created by the JVM.
     */
    INSTANCE;
    
    //TBD: should these  be static ? 
    public IIPMReadServices getReadServices()
    {
        return null;
    }
    public IIPMRWServices getRWServices()
    {
        return null;
    }
    public IIPMAuxServices getAuxServices()
    {
        return null;
    }
}
