// Stand-in for the multilizer localisation library: Dictionary, the common base of
// BinaryDictionary and TextDictionary. Written from the callers (util/LanguageManager and the
// GUI classes that call translate/addLanguageChangeListener); it reads a plain text format of
// its own, described here.
//
// ------------------------------------------------------------------------------------------
// DICTIONARY FILE FORMAT (stand-in's own; used for .mld files and for the text-mode pair
// language.txt/translate.txt)
// ------------------------------------------------------------------------------------------
// UTF-8 text (a leading byte-order mark is skipped), one record per line:
//
//   # a comment                        lines starting with '#' and blank lines are ignored
//   @language<TAB>en_US<TAB>English    declares a language: code is ISO-639 language with an
//                                      optional _ISO-3166 country, then the native name.
//                                      Languages are numbered 0,1,2,... in file order.
//                                      Language 0 is the source language: the texts the
//                                      program passes in are written in it.
//   Cancel<TAB>Abbrechen               a text line: field i is the text in language i, so
//                                      field 0 is the source text (the look-up key), field 1
//                                      its text in language 1, and so on. An empty or absent
//                                      field means "no translation" for that language.
//
// Inside fields these escapes apply: \t TAB, \n newline, \r carriage return, \s space (for
// leading/trailing spaces an editor might strip), \\ backslash.
//
// Look-up: the exact source text first; if it is not there, the text without its leading and
// trailing white space, and the found translation gets the same white space around it again
// (so "Name : " finds the entry "Name :"). Selecting language 0 gives the source text back.
// A missing translation gives the source text (setMissingTranslation(0), the default) or null
// (setMissingTranslation(1)).
// ------------------------------------------------------------------------------------------
package multilizer;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Vector;

public abstract class Dictionary
{
    /** Missing translation gives the source text. */
    private static final int MISSING_SOURCE = 0;
    /** Missing translation gives null. */
    private static final int MISSING_NULL = 1;

    /** Every dictionary alive (not disposed), oldest first; Translators without a dictionary use them. */
    private static Vector m_alive = new Vector();

    protected String m_fileName = null;
    private boolean m_open = false;
    private int m_language = 0;
    private int m_missingTranslation = MISSING_SOURCE;
    private Vector m_languages = new Vector();          // of Language
    private Hashtable m_texts = new Hashtable();        // source text -> String[] (index = language)
    private Vector m_listeners = new Vector();          // of DictionaryListener
    private Vector m_translators = new Vector();        // of WeakReference to Translator

    protected Dictionary()
    {
        synchronized (m_alive)
        {
            m_alive.addElement(this);
        }
    }

    /**
     * The open dictionaries, newest first. A Translator that has no dictionary of its own takes
     * the first translation one of them has.
     */
    static Dictionary[] getOpenDictionaries()
    {
        Vector open = new Vector();
        synchronized (m_alive)
        {
            for (int i = m_alive.size() - 1; i >= 0; i--)
            {
                Dictionary d = (Dictionary) m_alive.elementAt(i);
                if (d.isOpen())
                    open.addElement(d);
            }
        }
        Dictionary[] result = new Dictionary[open.size()];
        open.copyInto(result);
        return result;
    }

    public void setFileName(String fileName)
    {
        m_fileName = fileName;
    }

    /**
     * Selects the language whose texts translate() gives. It may be set before open(); an index
     * the file does not have leaves every text untranslated. Listeners hear of it when the
     * dictionary is open and the language really changes.
     */
    public void setLanguage(int index)
    {
        boolean changed = (index != m_language);
        m_language = index;
        if (changed && m_open)
            fireLanguageChanged();
    }

    /** The selected language index. */
    int getLanguage()
    {
        return m_language;
    }

    public void setMissingTranslation(int mode)
    {
        m_missingTranslation = mode;
    }

    /**
     * Reads the file(s) and tells the listeners, since the texts they show may now differ.
     * @throws IOException when a file is missing or cannot be read
     */
    public void open() throws IOException
    {
        if (m_open)
            close();
        Vector languages = new Vector();
        Hashtable texts = new Hashtable();
        load(languages, texts);
        m_languages = languages;
        m_texts = texts;
        m_open = true;
        fireLanguageChanged();
    }

    /** Reads the dictionary's file(s) into the given tables with readFile. */
    protected abstract void load(Vector languages, Hashtable texts) throws IOException;

    public void close()
    {
        m_open = false;
        m_languages = new Vector();
        m_texts = new Hashtable();
    }

    public boolean isOpen()
    {
        return m_open;
    }

    /** Closes the dictionary and forgets its listeners; it is no longer used by default. */
    public void dispose()
    {
        close();
        m_listeners.removeAllElements();
        m_translators.removeAllElements();
        synchronized (m_alive)
        {
            m_alive.removeElement(this);
        }
    }

    public int getLanguageCount()
    {
        return m_languages.size();
    }

    public Language getLanguageData(int index)
    {
        return (Language) m_languages.elementAt(index);
    }

    /**
     * Translates a source-language text into the selected language.
     * @return the translation; if there is none, the source text or null (see setMissingTranslation)
     */
    public String translate(String text)
    {
        String result = lookUp(text);
        if (result != null)
            return result;
        return (m_missingTranslation == MISSING_NULL) ? null : text;
    }

    /** The translation in the selected language, or null when the dictionary has none. */
    String lookUp(String text)
    {
        if (!m_open || text == null || m_language < 0 || m_language >= m_languages.size())
            return null;

        String[] fields = (String[]) m_texts.get(text);
        if (fields != null)
            return field(fields, text);

        // Retry without the surrounding white space and put it back around the result.
        String core = text.trim();
        if (core.length() == 0 || core.length() == text.length())
            return null;
        fields = (String[]) m_texts.get(core);
        if (fields == null)
            return null;
        String translated = field(fields, core);
        if (translated == null)
            return null;
        int start = text.indexOf(core);
        return text.substring(0, start) + translated + text.substring(start + core.length());
    }

    private String field(String[] fields, String source)
    {
        if (m_language == 0)
            return source;
        if (m_language < fields.length && fields[m_language].length() > 0)
            return fields[m_language];
        return null;
    }

    public void addLanguageChangeListener(DictionaryListener listener)
    {
        if (listener != null && !m_listeners.contains(listener))
            m_listeners.addElement(listener);
    }

    public void removeLanguageChangeListener(DictionaryListener listener)
    {
        m_listeners.removeElement(listener);
    }

    /** A translator that has a host follows this dictionary's language changes while it lives. */
    void addTranslator(Translator translator)
    {
        synchronized (m_translators)
        {
            for (int i = m_translators.size() - 1; i >= 0; i--)
            {
                Object t = ((WeakReference) m_translators.elementAt(i)).get();
                if (t == null)
                    m_translators.removeElementAt(i);
                else if (t == translator)
                    return;
            }
            m_translators.addElement(new WeakReference(translator));
        }
    }

    void removeTranslator(Translator translator)
    {
        synchronized (m_translators)
        {
            for (int i = m_translators.size() - 1; i >= 0; i--)
            {
                Object t = ((WeakReference) m_translators.elementAt(i)).get();
                if (t == null || t == translator)
                    m_translators.removeElementAt(i);
            }
        }
    }

    /** Tells the listeners (on the calling thread) and re-translates the hosts of the translators (on the AWT thread). */
    protected void fireLanguageChanged()
    {
        DictionaryEventObject ev = new DictionaryEventObject(this);
        Vector listeners = (Vector) m_listeners.clone();
        for (int i = 0; i < listeners.size(); i++)
            ((DictionaryListener) listeners.elementAt(i)).languageChanged(ev);

        Vector translators = new Vector();
        synchronized (m_translators)
        {
            for (int i = 0; i < m_translators.size(); i++)
            {
                Object t = ((WeakReference) m_translators.elementAt(i)).get();
                if (t != null)
                    translators.addElement(t);
            }
        }
        for (int i = 0; i < translators.size(); i++)
        {
            final Translator t = (Translator) translators.elementAt(i);
            EventQueue.invokeLater(new Runnable() {
                public void run() { t.retranslate(); }
            });
        }
    }

    /**
     * Reads one file of the format described at the top of this class into the tables. Language
     * lines append to languages; text lines go to texts under their source text.
     */
    protected static void readFile(String fileName, Vector languages, Hashtable texts) throws IOException
    {
        if (fileName == null)
            throw new IOException("No dictionary file name set");
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));
        try
        {
            String line;
            int lineNo = 0;
            while ((line = in.readLine()) != null)
            {
                lineNo++;
                if (lineNo == 1 && line.length() > 0 && line.charAt(0) == '\uFEFF')
                    line = line.substring(1);
                if (line.length() == 0 || line.charAt(0) == '#' || line.trim().length() == 0)
                    continue;
                String[] fields = split(line);
                if (fields[0].equals("@language"))
                {
                    if (fields.length < 2 || fields[1].trim().length() == 0)
                        throw new IOException(fileName + ":" + lineNo + ": @language needs a code");
                    String name = (fields.length > 2) ? fields[2] : fields[1];
                    languages.addElement(new Language(fields[1].trim(), name));
                }
                else
                {
                    texts.put(fields[0], fields);
                }
            }
        }
        finally
        {
            in.close();
        }
    }

    /** Splits a line at TABs and resolves the escapes of each field. */
    private static String[] split(String line)
    {
        Vector fields = new Vector();
        StringBuffer field = new StringBuffer();
        for (int i = 0; i < line.length(); i++)
        {
            char c = line.charAt(i);
            if (c == '\t')
            {
                fields.addElement(field.toString());
                field.setLength(0);
            }
            else if (c == '\\' && i + 1 < line.length())
            {
                char e = line.charAt(++i);
                switch (e)
                {
                    case 't': field.append('\t'); break;
                    case 'n': field.append('\n'); break;
                    case 'r': field.append('\r'); break;
                    case 's': field.append(' '); break;
                    case '\\': field.append('\\'); break;
                    default: field.append('\\').append(e); break;
                }
            }
            else
                field.append(c);
        }
        fields.addElement(field.toString());
        String[] result = new String[fields.size()];
        fields.copyInto(result);
        return result;
    }
}
