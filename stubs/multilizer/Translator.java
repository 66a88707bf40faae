// Stand-in for the multilizer localisation library: Translator. It translates single texts
// (translate(String)) and the texts of the AWT component tree of a host (translate()): frame
// and dialog titles, menu bar menus and items, labels, buttons, check boxes, choice and list
// items, and, after setTranslateTextComponents(true), the contents of text fields and areas.
// It remembers each text's source, so a host can be translated again after the language
// changed; a translator that has translated its host does that by itself when one of its
// dictionaries changes language, until dispose().
//
// A translator given no dictionary (new Translator() without setDictionary) asks all open
// dictionaries, newest first, and takes the first translation found; with none, the text
// stays as it is.
package multilizer;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextComponent;
import java.util.Vector;
import java.util.WeakHashMap;

public class Translator
{
    private Dictionary m_dictionary = null;
    private Component m_host = null;
    private boolean m_translateTextComponents = false;
    private boolean m_hostTranslated = false;
    /** Dictionaries that re-translate the host when their language changes. */
    private Vector m_followed = new Vector();
    /** Per component (or menu item): the Memo, or Memo[] for item lists. */
    private WeakHashMap m_memos = new WeakHashMap();

    /** Source text of a slot and the text last put there. */
    private static class Memo
    {
        String source;
        String shown;
    }

    public Translator()
    {
    }

    public Translator(Dictionary dictionary)
    {
        m_dictionary = dictionary;
    }

    public void setDictionary(Dictionary dictionary)
    {
        if (dictionary != m_dictionary)
        {
            unfollow();
            m_dictionary = dictionary;
        }
    }

    /** The translator's own dictionary, else the newest open one (null when none is open). */
    Dictionary getDictionary()
    {
        if (m_dictionary != null)
            return m_dictionary;
        Dictionary[] open = Dictionary.getOpenDictionaries();
        return (open.length > 0) ? open[0] : null;
    }

    public void setHost(Component host)
    {
        if (host != m_host)
        {
            m_host = host;
            m_hostTranslated = false;
            m_memos.clear();
        }
    }

    public void setTranslateTextComponents(boolean translate)
    {
        m_translateTextComponents = translate;
    }

    /**
     * Translates one text.
     * @return the translation; with an own dictionary its missing-translation rule applies (the
     *         text itself or null), without one the text itself
     */
    public String translate(String text)
    {
        if (m_dictionary != null)
            return m_dictionary.translate(text);

        Dictionary[] open = Dictionary.getOpenDictionaries();
        for (int i = 0; i < open.length; i++)
        {
            String result = open[i].lookUp(text);
            if (result != null)
                return result;
        }
        return text;
    }

    /** Translates the texts of the host and all components inside it. */
    public void translate()
    {
        if (m_host == null)
            return;
        translateComponent(m_host);
        m_hostTranslated = true;
        follow();
    }

    /** Called (on the AWT thread) when a followed dictionary changed its language. */
    void retranslate()
    {
        if (m_host != null && m_hostTranslated)
            translateComponent(m_host);
    }

    public void dispose()
    {
        unfollow();
        m_host = null;
        m_hostTranslated = false;
        m_memos.clear();
    }

    private void follow()
    {
        Dictionary[] dictionaries = (m_dictionary != null)
            ? new Dictionary[] { m_dictionary } : Dictionary.getOpenDictionaries();
        for (int i = 0; i < dictionaries.length; i++)
        {
            dictionaries[i].addTranslator(this);
            if (!m_followed.contains(dictionaries[i]))
                m_followed.addElement(dictionaries[i]);
        }
    }

    private void unfollow()
    {
        for (int i = 0; i < m_followed.size(); i++)
            ((Dictionary) m_followed.elementAt(i)).removeTranslator(this);
        m_followed.removeAllElements();
    }

    private void translateComponent(Component c)
    {
        if (c instanceof Frame)
        {
            Frame f = (Frame) c;
            String title = f.getTitle();
            if (title != null && title.length() > 0)
                f.setTitle(slot(f, title));
            MenuBar mb = f.getMenuBar();
            if (mb != null)
                for (int i = 0; i < mb.getMenuCount(); i++)
                    translateMenuItem(mb.getMenu(i));
        }
        else if (c instanceof Dialog)
        {
            Dialog d = (Dialog) c;
            String title = d.getTitle();
            if (title != null && title.length() > 0)
                d.setTitle(slot(d, title));
        }
        else if (c instanceof Label)
        {
            Label l = (Label) c;
            String t = newText(l, l.getText());
            if (t != null)
                l.setText(t);
        }
        else if (c instanceof Button)
        {
            Button b = (Button) c;
            String t = newText(b, b.getLabel());
            if (t != null)
                b.setLabel(t);
        }
        else if (c instanceof Checkbox)
        {
            Checkbox b = (Checkbox) c;
            String t = newText(b, b.getLabel());
            if (t != null)
                b.setLabel(t);
        }
        else if (c instanceof Choice)
        {
            translateChoice((Choice) c);
        }
        else if (c instanceof List)
        {
            List l = (List) c;
            Memo[] memos = items(l, l.getItemCount());
            for (int i = 0; i < memos.length; i++)
            {
                String text = l.getItem(i);
                String t = slot(memos, i, text);
                if (!text.equals(t))
                    l.replaceItem(t, i);
            }
        }
        else if (c instanceof TextComponent && m_translateTextComponents)
        {
            TextComponent tc = (TextComponent) c;
            String t = newText(tc, tc.getText());
            if (t != null)
                tc.setText(t);
        }

        if (c instanceof Container)
        {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++)
                translateComponent(children[i]);
        }
    }

    private void translateMenuItem(MenuItem item)
    {
        String text = item.getLabel();
        if (text != null && !text.equals("-"))
        {
            String t = newText(item, text);
            if (t != null)
                item.setLabel(t);
        }
        if (item instanceof Menu)
        {
            Menu m = (Menu) item;
            for (int i = 0; i < m.getItemCount(); i++)
                translateMenuItem(m.getItem(i));
        }
    }

    /** Replaces the choice's items by their translations and keeps the selection. */
    private void translateChoice(Choice ch)
    {
        int count = ch.getItemCount();
        Memo[] memos = items(ch, count);
        int selected = ch.getSelectedIndex();
        for (int i = 0; i < count; i++)
        {
            String text = ch.getItem(i);
            String t = slot(memos, i, text);
            if (!text.equals(t))
            {
                ch.remove(i);
                ch.insert(t, i);
            }
        }
        if (selected >= 0 && selected < count && ch.getSelectedIndex() != selected)
            ch.select(selected);
    }

    /** The memo array of an item list, renewed when the number of items changed. */
    private Memo[] items(Object owner, int count)
    {
        Object o = m_memos.get(owner);
        if (!(o instanceof Memo[]) || ((Memo[]) o).length != count)
        {
            Memo[] memos = new Memo[count];
            m_memos.put(owner, memos);
            return memos;
        }
        return (Memo[]) o;
    }

    /** The translation for a component's text, or null when the text stays as it is. */
    private String newText(Object owner, String current)
    {
        String t = slot(owner, current);
        return (current != null && !current.equals(t)) ? t : null;
    }

    /** The translation for the text now in a component's slot. */
    private String slot(Object owner, String current)
    {
        if (current == null)
            return null;
        Object o = m_memos.get(owner);
        Memo memo = (o instanceof Memo) ? (Memo) o : new Memo();
        String t = translateSlot(memo, current);
        m_memos.put(owner, memo);
        return t;
    }

    private String slot(Memo[] memos, int i, String current)
    {
        if (memos[i] == null)
            memos[i] = new Memo();
        return translateSlot(memos[i], current);
    }

    /**
     * If the slot still shows what was last put there, its source is the remembered one;
     * otherwise the program put a new (source) text there.
     */
    private String translateSlot(Memo memo, String current)
    {
        String source = (memo.source != null && current.equals(memo.shown)) ? memo.source : current;
        String t = translate(source);
        if (t == null)
            t = source;
        memo.source = source;
        memo.shown = t;
        return t;
    }
}
