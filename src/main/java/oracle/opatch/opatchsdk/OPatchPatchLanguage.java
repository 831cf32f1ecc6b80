/*
 * Gives a locale's language code, such as "en" for English.
 */
package oracle.opatch.opatchsdk;

import java.util.Locale;

public class OPatchPatchLanguage
{
    public static String getLanguageCode (Locale locale)
    {
        return locale.getLanguage ();
    }
}
