package oracle.opatch;

public class XMLConverter
{
    /**
     * Escapes the characters that XML text and attribute values can not hold as they are.
     */
    public static String getXMLString(String s)
    {
        if (s == null)
            return null;
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&': buff.append("&amp;"); break;
                case '<': buff.append("&lt;"); break;
                case '>': buff.append("&gt;"); break;
                case '"': buff.append("&quot;"); break;
                case '\'': buff.append("&apos;"); break;
                default: buff.append(c);
            }
        }
        return buff.toString();
    }
}
