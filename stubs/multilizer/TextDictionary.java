// Stand-in for the multilizer localisation library: TextDictionary, the dictionary kept in two
// text files: the language list (setFileName, e.g. language.txt) and the texts
// (setTranslationFileName, e.g. translate.txt). Both are read with the plain UTF-8 format
// described at the top of Dictionary.java: the first normally holds the "@language" lines,
// the second the text lines.
package multilizer;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class TextDictionary extends Dictionary
{
    private String m_translationFileName = null;

    public TextDictionary()
    {
        super();
    }

    public void setTranslationFileName(String fileName)
    {
        m_translationFileName = fileName;
    }

    protected void load(Vector languages, Hashtable texts) throws IOException
    {
        readFile(m_fileName, languages, texts);
        if (m_translationFileName == null)
            throw new IOException("No translation file name set");
        readFile(m_translationFileName, languages, texts);
    }
}
