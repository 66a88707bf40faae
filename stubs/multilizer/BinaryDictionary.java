// Stand-in for the multilizer localisation library: BinaryDictionary, the dictionary kept in one
// .mld file (setFileName). The real .mld layout belongs to the library; this stand-in reads
// the plain UTF-8 text format described at the top of Dictionary.java instead.
package multilizer;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class BinaryDictionary extends Dictionary
{
    public BinaryDictionary()
    {
        super();
    }

    protected void load(Vector languages, Hashtable texts) throws IOException
    {
        readFile(m_fileName, languages, texts);
    }
}
