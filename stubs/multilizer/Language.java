// Stand-in for the multilizer localisation library: Language, one language of a Dictionary
// (read from an "@language" line of the dictionary file, see Dictionary).
package multilizer;

import java.util.Locale;

public class Language
{
    /** ISO-639 language code, e.g. "de". */
    public String language;
    /** The language's name in itself, e.g. "Deutsch". */
    public String nativeName;
    /** ISO-3166 country code, "" when the file gives none. */
    private String m_country;

    /**
     * @param code "de" or "de_DE" (language, optional country)
     * @param nativeName the name shown to the user
     */
    Language(String code, String nativeName)
    {
        int sep = code.indexOf('_');
        if (sep < 0)
            sep = code.indexOf('-');
        if (sep < 0)
        {
            language = code.toLowerCase();
            m_country = "";
        }
        else
        {
            language = code.substring(0, sep).toLowerCase();
            m_country = code.substring(sep + 1).toUpperCase();
        }
        this.nativeName = nativeName;
    }

    public Locale getLanguageLocale()
    {
        return new Locale(language, m_country);
    }

    public String toString()
    {
        return nativeName;
    }
}
