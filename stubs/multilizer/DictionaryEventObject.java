// Stand-in for the multilizer localisation library: DictionaryEventObject, the event a
// Dictionary passes to its DictionaryListeners; its source is the dictionary.
package multilizer;

import java.util.EventObject;

public class DictionaryEventObject extends EventObject
{
    public DictionaryEventObject(Dictionary source)
    {
        super(source);
    }
}
