/*
 * Models one component targeted by a patch. It holds a name, a version and an optional symbol
 * name, along with required, excluded and filter flags, a language, and five action lists (copy,
 * jar, archive, make, plugin). The lists feed getAllActions, actionsSize, toString and clone.
 * Equality and hashing use only name, version and symbol. Product directories for the symbol are
 * looked up once through the inventory for the given home and cached in dirs. Raw action entries
 * are stored as given and can be returned with each string passed through XMLConverter.
 */
package oracle.opatch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Set;

import oracle.opatch.ops.Feature;
import oracle.opatch.ops.OPS;

public class PatchComponent extends Component implements Cloneable
{
    public String getSymbolName()
    {
        return symbolName;
    }

    protected void setSymbolName(String symbolName)
    {
        this.symbolName = symbolName;
    }

    public boolean isFilter()
    {
        return filter;
    }

    public void setFilter(boolean filter)
    {
        this.filter = filter;
    }

    private String[] rawActionEntry = null;

    protected String[] getRawActionEntry()
    {
        return rawActionEntry;
    }

    protected void setRawActionEntry(String[] entry)
    {
        rawActionEntry = entry;
    }

    /**
     * Builds a new array of the same length with each raw entry passed through
     * XMLConverter.getXMLString; the stored array is left as is. Throws NullPointerException if
     * setRawActionEntry was never called.
     */
    protected String[] getReversedRawActionEntry()
    {
        int len = rawActionEntry.length;
        String[] convertedStr = new String[len];
        for (int i = 0; i < len; i++)
        {
            String s = rawActionEntry[i];
            s = XMLConverter.getXMLString(s);
            convertedStr[i] = s;
        }
        return convertedStr;
    }


    String symbolName;
    boolean required = true; // REQ OPT
    boolean excluded = false; // default: not explicitly excluded

    /**
     * These lists stay null after the no-argument constructor. In that case actionsSize,
     * getAllActions and clone throw NullPointerException, while toString catches it per list.
     */
    LinkedList copyList; // list of CopyAction
    LinkedList jarList; // list of JarAction
    LinkedList archiveList; // list of ArchiveAction
    LinkedList makeList; // list of MakeAction
    LinkedList pluginList;

    private String[] dirs = null;
    boolean filter = false;

    public void setExcluded()
    {
        excluded = true;
    }

    final static LinkedList emptyList = new LinkedList();

    String compLanguage = "";

    /**
     * Leaves name, version and all five action lists null; callers must fill them before using the
     * list-based methods.
     */
    public PatchComponent()
    {
    }

    public PatchComponent(String name, String version, boolean required)
    {
        this.name = name;
        this.version = version;
        this.required = required;
        copyList = new LinkedList();
        jarList = new LinkedList();
        archiveList = new LinkedList();
        makeList = new LinkedList();
        pluginList = new LinkedList();
    }

    public PatchComponent(String name, String version, String symbolName,
                          boolean required)
    {
        this(name, version, required);
        this.symbolName = symbolName;
    }

    /**
     * Stores the given lists by reference, so later changes to them by the caller show up in this
     * component.
     */
    public PatchComponent(String name, String version, boolean required,
                          LinkedList cpList, LinkedList jarList,
                          LinkedList arList, LinkedList mkList,
                          LinkedList pluginList)
    {
        this.name = name;
        this.version = version;
        this.required = required;
        this.copyList = cpList;
        this.jarList = jarList;
        this.archiveList = arList;
        this.makeList = mkList;
        this.pluginList = pluginList;
    }

    protected String getID()
    {
        return name;
    }

    public String getName()
    {
        return name;
    }
    public String getVersion()
    {
       return version;
    }
    /**
     * A symbol set to the empty string counts as no symbol, here and in getProductDirectories,
     * equals and hashCode.
     */
    public boolean hasSymbol()
    {
        if(symbolName == null || symbolName.equals(""))
        {
          return false;
        }
        return true;
    }

    // set dirs
    protected void setProductDirectories(String[] productDirectories)
    {
       dirs = productDirectories;
    }

    /**
     * The feature check runs before the cache, so an unsupported home always throws. After the
     * first call that returns, dirs is never null again. An empty array is cached when there is no
     * symbol or no home; a failed lookup caches nothing, so the next call looks again. Later calls,
     * even with another home, return the cached array without a new lookup.
     */
    public String[] getProductDirectories(String oracleHome)
    {
        if (!OPS.INSTANCE.getSupportServices().isSupport(Feature.SYMBOL))
        {
            throw new SymbolFailureException(
                    "\nThe oracle home does not support symbol copy action.");
        }
        if (dirs != null)
        {
            return dirs;
        }
        // Set before the lookup so that the no-symbol and no-home cases cache an empty array.
        dirs = new String[0];
        if (hasSymbol() && oracleHome != null && !oracleHome.equals(""))
        {
            try
            {
                NGOUIInventoryUtil util = NGOUIInventoryFactory
                        .getInventoryUtil(oracleHome);
                Set dirSet = util.getProductDirectories(name, version,
                        symbolName);
                // Array order follows the iteration order of the set returned by the inventory.
                dirs = new String[dirSet.size()];
                Iterator iter = dirSet.iterator();
                for (int i = 0; iter.hasNext(); i++)
                {
                    dirs[i] = iter.next().toString();
                }
            } catch (Exception e)
            {
                dirs = null;
                throw new RuntimeException(
                        "Failed to get product directories for given symbol", e);
            }
        }
        return dirs;

    }

    public void setLanguage(String compLanguage)
    {
        this.compLanguage = compLanguage;
    }

    public String getLanguage()
    {
        return compLanguage;
    }

    /**
     * Counts every action in all five lists; throws NullPointerException if any list is null.
     */
    protected int actionsSize()
    {
        int size = copyList.size() + jarList.size() + archiveList.size()
                   + makeList.size() + pluginList.size();
        return size;
    }

    public LinkedList getCopyList()
    {
        return copyList;
    }
    public LinkedList getJarList()
    {
        return jarList;
    }
    public LinkedList getPluginList()
    {
        return pluginList;
    }
    public LinkedList getArchiveList() throws NullPointerException
    {
        return archiveList;
    }
    public LinkedList getMakeList() throws NullPointerException
    {
        return makeList;
    }
    /**
     * Actions are returned in list order: copy, jar, archive, make, then plugin. Within each list
     * the order is kept.
     */
    public PatchAction[] getAllActions()
    {
        ArrayList actions =new ArrayList();
        actions.addAll(copyList);
        actions.addAll(jarList);
        actions.addAll(archiveList);
        actions.addAll(makeList);
        actions.addAll(pluginList);
        PatchAction[] pActions= new PatchAction[actions.size()];
        actions.toArray(pActions);
        return pActions;
    }

    public boolean isRequired()
    {
        return required;
    }

          /**
           * Gives the same "R" or "O" result as getRequiredOrOptionalDesc.
           */
          protected String getReqOptString()
        {
            if (required)
            {
                return "R";
            }
            else
            {
                return "O";
            }
        }

    String getRequiredOrOptionalDesc()
    {
        if (required)
        {
            return "R";
        }
        else
        {
            return "O";
        }
    }
    boolean isExcluded()
    {
        return excluded;
    }

    /**
     * Each list section shows "No ... Actions," when the list is empty or null, where the null
     * case is a caught NullPointerException. Entries of an unexpected type show as "wrong type,".
     * The sections appear as copy, jar, archive, plugin and make.
     */
    public String toString()
    {
        StringBuffer buff = new StringBuffer();
         buff.append("[PatchComponent: name= ");
                 buff.append(name);
         buff.append(", version=");
                 buff.append(version);
         buff.append(", required=");
                 buff.append(required);
        buff.append(", language=");
        buff.append(getLanguage());
        buff.append(", CopyActions=");
        try
        {
            ListIterator iter = getCopyList().listIterator();
            if ( ! iter.hasNext() )
                buff.append("No Copy Actions,");
            while(iter.hasNext())
            {
                Object obj = iter.next();
                if (obj instanceof CopyAction)
                {
                    CopyAction action = (CopyAction) obj;
                    buff.append(action.toString());
                    buff.append(",");    
                }
                else
                    buff.append("wrong type,");
            }
        }
        catch( NullPointerException e)
        {
            buff.append("No Copy Actions,");
        }
        buff.append(" JarActions=");
        try
        {
            ListIterator iter = getJarList().listIterator();
            if ( ! iter.hasNext() )
                buff.append("No Jar Actions,");
                
            while(iter.hasNext())
            {
                Object obj = iter.next();
                if (obj instanceof JarAction)
                {
                    JarAction action = (JarAction) obj;
                    buff.append(action.toString());
                    buff.append(","); 
                }   
                else
                        buff.append("wrong type,");
            }
        }
        catch( NullPointerException  e)
        {
            buff.append("No Jar Actions,");
        }
        buff.append(" ArchiveActions=");
        try
        {
            ListIterator iter = getArchiveList().listIterator();
            if ( ! iter.hasNext() )
                buff.append("No Archive Actions,");
                
            while(iter.hasNext())
            {
                Object obj = iter.next();
                if (obj instanceof ArchiveAction)
                {
                    ArchiveAction action = (ArchiveAction) obj;
                    buff.append(action.toString());
                    buff.append(",");
                }
                else
                        buff.append("wrong type,");
            }
        }
        catch( NullPointerException e )
        {
            buff.append("No Archive Actions,");
        }
        buff.append(" PluginActions =");
        try
        {
            ListIterator iter = getPluginList().listIterator();
            if ( ! iter.hasNext() )
                buff.append("No Plugin Actions,");
            while(iter.hasNext())
            {
                Object obj = iter.next();
                // Plugin entries are cast straight to PatchAction with no type check, so an entry
                // of another type throws ClassCastException, which the NullPointerException
                // handler does not catch.
                buff.append(((PatchAction)obj).toString());
                buff.append(",");
            } 
         }
        catch (NullPointerException  e )
        {
            buff.append("No Plugin Actions,");
        }

        buff.append(" MakeActions=");
        try
        {
            ListIterator iter = getMakeList().listIterator();
            if ( ! iter.hasNext() )
                buff.append("No Make Actions,");
            while(iter.hasNext())
            {
                Object obj = iter.next();
                if (obj instanceof MakeAction)
                {
                    MakeAction action = (MakeAction) obj;
                    buff.append(action.toString());
                    buff.append(",");
                }
                else
                    buff.append("wrong type,");
            }
        }
        catch( NullPointerException  e )
        {
            buff.append("No Make Actions,");
        }

        buff.append("\"]");

        return buff.toString();
    }

    /**
     * Only name, version, the required flag and shallow copies of the five lists carry over. The
     * action objects are shared with the original. Symbol, language, excluded, filter, dirs and
     * raw entries start at their defaults. Throws NullPointerException if any list is null.
     */
    public Object clone()
    {
        String name = this.name;
        String version = this.version;
        boolean required = this.required;
        LinkedList copyList = (LinkedList) this.copyList.clone();
        LinkedList jarList = (LinkedList) this.jarList.clone();
        LinkedList archiveList = (LinkedList) this.archiveList.clone();
        LinkedList makeList = (LinkedList) this.makeList.clone();
        LinkedList pluginList = (LinkedList) this.pluginList.clone();
        PatchComponent pc = new PatchComponent(name, version, required,
                                               copyList, jarList, archiveList,
                                               makeList, pluginList);
        return pc;
    }
    /**
     * Uses only string lengths, which keeps it consistent with equals, since equal fields have
     * equal lengths. Example: name "abc" and version "1.0" with no symbol give 37*17+3=632, then
     * 37*632+3=23387. Throws NullPointerException if name or version is null.
     */
    public int hashCode()
    {
        int result = 17;
        result = 37 * result + name.length();
        result = 37 * result + version.length();
        if (hasSymbol())
        {
            result = 37 * result + symbolName.length();
        }
        return result;
    }
    // equal when name, version and symbol (if any) match
    public boolean equals(Object pc)
    {
        // When exactly one side has a symbol, neither branch returns and the result is false. A
        // non-PatchComponent argument, including null, also gives false.
        if(pc instanceof PatchComponent)
        {
            PatchComponent pComp = (PatchComponent)pc;
            if( getName().equals(pComp.getName())
                 && getVersion().equals(pComp.getVersion()) )
            {
                if(hasSymbol() && pComp.hasSymbol())
                {
                    return getSymbolName().equals(pComp.getSymbolName());
                }
                else if(!hasSymbol() && !pComp.hasSymbol())
                {
                   return true;
                }
            }
        }
        return false;
    } // end Object.equals(Object)
} // end class Patchcomponent
