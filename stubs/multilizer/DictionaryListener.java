// Stand-in for the multilizer localisation library: DictionaryListener, told when a
// Dictionary's language changes (setLanguage to another language, or open()).
package multilizer;

import java.util.EventListener;

public interface DictionaryListener extends EventListener
{
    void languageChanged(DictionaryEventObject e);
}
