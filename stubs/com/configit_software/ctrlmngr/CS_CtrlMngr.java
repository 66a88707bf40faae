// Stand-in for the product-model configuration engine: CS_CtrlMngr, which holds a product model
// and the current assignment of its variables. This stand-in has no solver: it reads a plain
// model file that lists the variables, their values, fixed value states and the combinations
// of values that conflict; it stores assignments and reports a conflict only where the file
// lists one.
//
// ------------------------------------------------------------------------------------------
// PRODUCT MODEL FILE FORMAT (pm.vt; the stand-in's own, UTF-8 text)
// ------------------------------------------------------------------------------------------
// One statement per line; '#' starts a comment; words are separated by blanks; a word holding
// blanks is written in double quotes.
//
//   variable <name>                          starts a variable; variables are numbered 0,1,...
//   value <name> [state <n>]                 a value of the variable above; values are numbered
//                                            0,1,... in file order (the number is what the
//                                            controller stores). "state" fixes the value's
//                                            state (see below), e.g. 1 = not offered, 4 on value
//                                            0 = the variable is hidden.
//   conflict <var>=<value> <var>=<value> ... these values may not be selected together
//   function <namespace>.<name> <expression> a function for CS_Calc (see there); ignored here
//
// Value states (getState): a fixed state from the file wins; otherwise
//   0 = conflict: selecting it would complete a listed conflict with the other selections
//       (or it is selected and in such a conflict) - it can only be forced,
//   3 = selected,
//   2 = free.
// The callers also know 1 (not offered) and 4 (hidden), which only the file sets.
// ------------------------------------------------------------------------------------------
package com.configit_software.ctrlmngr;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

public class CS_CtrlMngr
{
    private static final byte STATE_CONFLICT = 0;
    private static final byte STATE_FREE = 2;
    private static final byte STATE_SELECTED = 3;
    private static final byte STATE_NONE = -1;     // no fixed state in the file

    private String m_fileName;
    private int m_mode;
    private Vector m_names = new Vector();           // variable names
    private Vector m_values = new Vector();          // of Vector of value names, per variable
    private Vector m_states = new Vector();          // of Vector of Byte (fixed state), per variable
    private Hashtable m_index = new Hashtable();     // variable name -> Integer
    private Vector m_conflicts = new Vector();       // of int[][] {variable, value} pairs

    private int[] m_selected;                        // value index per variable, -1 = none
    private long[] m_assignedAt;                     // order of the assignments
    private long m_assignments = 0;
    private int m_lastVariable = -1;

    /**
     * Loads a model file.
     * @param fileName the model file (format at the top of this file)
     * @param mode the engine mode; kept, this stand-in has only one way of working
     * @throws CS_Exception when the file cannot be read or is not well formed
     */
    public CS_CtrlMngr(String fileName, int mode)
    {
        m_fileName = fileName;
        m_mode = mode;
        load();
        m_selected = new int[m_names.size()];
        m_assignedAt = new long[m_names.size()];
        resetConf();
    }

    /** Drops all selections. */
    public void resetConf()
    {
        for (int i = 0; i < m_selected.length; i++)
        {
            m_selected[i] = -1;
            m_assignedAt[i] = 0;
        }
        m_lastVariable = -1;
    }

    /** Number of values of a variable. */
    public int getDomainSize(String variable)
    {
        return values(var(variable)).size();
    }

    public String getValueName(String variable, int value)
    {
        int v = var(variable);
        checkValue(v, value);
        return (String) values(v).elementAt(value);
    }

    public String getVarName(int variable)
    {
        if (variable < 0 || variable >= m_names.size())
            throw new CS_Exception("No variable number " + variable);
        return (String) m_names.elementAt(variable);
    }

    /** The selected value's index, -1 if none. */
    public int getSelectedValue(String variable)
    {
        return m_selected[var(variable)];
    }

    /** The state of one value of a variable (see the top of this file). */
    public byte getState(String variable, int value)
    {
        int v = var(variable);
        checkValue(v, value);
        byte fixed = ((Byte) ((Vector) m_states.elementAt(v)).elementAt(value)).byteValue();
        if (fixed != STATE_NONE)
            return fixed;
        if (wouldConflict(v, value))
            return STATE_CONFLICT;
        if (m_selected[v] == value)
            return STATE_SELECTED;
        return STATE_FREE;
    }

    /** The highest value of a variable that is offered and does not conflict, else its last value. */
    public int getMax(String variable)
    {
        int v = var(variable);
        int size = values(v).size();
        for (int i = size - 1; i >= 0; i--)
        {
            byte state = getState(variable, i);
            if (state == STATE_FREE || state == STATE_SELECTED)
                return i;
        }
        return size - 1;
    }

    /**
     * Selects (select true) or deselects (false) a value of a variable. The assignment is kept
     * even when it conflicts; hasConflicts/getConflicts tell.
     */
    public void assignValue(String variable, int value, boolean select)
    {
        int v = var(variable);
        checkValue(v, value);
        if (select)
        {
            m_selected[v] = value;
            m_assignedAt[v] = ++m_assignments;
            m_lastVariable = v;
        }
        else if (m_selected[v] == value)
        {
            m_selected[v] = -1;
            m_assignedAt[v] = 0;
        }
    }

    /** Whether the selections complete any conflict the model lists. */
    public boolean hasConflicts()
    {
        for (int i = 0; i < m_conflicts.size(); i++)
            if (isViolated((int[][]) m_conflicts.elementAt(i)))
                return true;
        return false;
    }

    /**
     * The selection forced last among those in violated conflicts, and the other selections of
     * the violated conflicts it is part of.
     */
    public CS_Conflicts getConflicts()
    {
        int forced = -1;
        for (int i = 0; i < m_conflicts.size(); i++)
        {
            int[][] c = (int[][]) m_conflicts.elementAt(i);
            if (!isViolated(c))
                continue;
            for (int k = 0; k < c.length; k++)
                if (forced < 0 || m_assignedAt[c[k][0]] > m_assignedAt[forced])
                    forced = c[k][0];
        }
        if (forced < 0)
        {
            CS_VarSelection last = (m_lastVariable < 0) ? null
                : new CS_VarSelection(m_lastVariable, new int[] { m_selected[m_lastVariable] });
            return new CS_Conflicts(last, new CS_VarSelection[0]);
        }

        Vector others = new Vector();
        for (int i = 0; i < m_conflicts.size(); i++)
        {
            int[][] c = (int[][]) m_conflicts.elementAt(i);
            if (!isViolated(c) || !contains(c, forced))
                continue;
            for (int k = 0; k < c.length; k++)
            {
                Integer other = new Integer(c[k][0]);
                if (c[k][0] != forced && !others.contains(other))
                    others.addElement(other);
            }
        }
        CS_VarSelection[] conflicting = new CS_VarSelection[others.size()];
        for (int i = 0; i < conflicting.length; i++)
        {
            int v = ((Integer) others.elementAt(i)).intValue();
            conflicting[i] = new CS_VarSelection(v, new int[] { m_selected[v] });
        }
        return new CS_Conflicts(new CS_VarSelection(forced, new int[] { m_selected[forced] }), conflicting);
    }

    /** The current selections, in the order they were made. */
    public CS_VarSelection[] getSelections()
    {
        Vector order = new Vector();
        for (int v = 0; v < m_selected.length; v++)
        {
            if (m_selected[v] < 0)
                continue;
            int at = 0;
            while (at < order.size() && m_assignedAt[((Integer) order.elementAt(at)).intValue()] < m_assignedAt[v])
                at++;
            order.insertElementAt(new Integer(v), at);
        }
        CS_VarSelection[] result = new CS_VarSelection[order.size()];
        for (int i = 0; i < result.length; i++)
        {
            int v = ((Integer) order.elementAt(i)).intValue();
            result[i] = new CS_VarSelection(v, new int[] { m_selected[v] });
        }
        return result;
    }

    /** Replaces all selections by the given ones (as got from getSelections). */
    public void applySelections(CS_VarSelection[] selections)
    {
        resetConf();
        for (int i = 0; i < selections.length; i++)
        {
            CS_VarSelection s = selections[i];
            if (s != null && s.m_values != null && s.m_values.length > 0)
                assignValue(getVarName(s.m_variable), s.m_values[0], true);
        }
    }

    // ---------------------------------------------------------------------------------------

    private int var(String variable)
    {
        Integer i = (variable == null) ? null : (Integer) m_index.get(variable.trim());
        if (i == null)
            throw new CS_Exception("Unknown product model variable '" + variable + "'");
        return i.intValue();
    }

    private Vector values(int v)
    {
        return (Vector) m_values.elementAt(v);
    }

    private void checkValue(int v, int value)
    {
        if (value < 0 || value >= values(v).size())
            throw new CS_Exception("Variable '" + m_names.elementAt(v) + "' has no value " + value
                + " (values 0.." + (values(v).size() - 1) + ")");
    }

    private boolean isViolated(int[][] conflict)
    {
        for (int k = 0; k < conflict.length; k++)
            if (m_selected[conflict[k][0]] != conflict[k][1])
                return false;
        return true;
    }

    private static boolean contains(int[][] conflict, int variable)
    {
        for (int k = 0; k < conflict.length; k++)
            if (conflict[k][0] == variable)
                return true;
        return false;
    }

    /** Whether variable v = value, with all other selections as they are, completes a listed conflict. */
    private boolean wouldConflict(int v, int value)
    {
        for (int i = 0; i < m_conflicts.size(); i++)
        {
            int[][] c = (int[][]) m_conflicts.elementAt(i);
            if (!contains(c, v))
                continue;
            boolean complete = true;
            for (int k = 0; k < c.length && complete; k++)
                complete = (c[k][0] == v) ? (c[k][1] == value) : (m_selected[c[k][0]] == c[k][1]);
            if (complete)
                return true;
        }
        return false;
    }

    private void load()
    {
        BufferedReader in = null;
        try
        {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(m_fileName), "UTF-8"));
            Vector pendingConflicts = new Vector();  // of Object[] {String[] words, Integer line}
            String line;
            int lineNo = 0;
            while ((line = in.readLine()) != null)
            {
                lineNo++;
                if (lineNo == 1 && line.length() > 0 && line.charAt(0) == '\uFEFF')
                    line = line.substring(1);
                String[] w = words(line, lineNo);
                if (w.length == 0)
                    continue;
                if (w[0].equals("variable"))
                {
                    if (w.length != 2)
                        throw error(lineNo, "variable <name>");
                    if (m_index.containsKey(w[1]))
                        throw error(lineNo, "variable " + w[1] + " defined twice");
                    m_index.put(w[1], new Integer(m_names.size()));
                    m_names.addElement(w[1]);
                    m_values.addElement(new Vector());
                    m_states.addElement(new Vector());
                }
                else if (w[0].equals("value"))
                {
                    if (m_names.size() == 0)
                        throw error(lineNo, "value before any variable");
                    byte state = STATE_NONE;
                    if (w.length == 4 && w[2].equals("state"))
                    {
                        try
                        {
                            state = Byte.parseByte(w[3]);
                        }
                        catch (NumberFormatException e)
                        {
                            throw error(lineNo, "state must be a number");
                        }
                    }
                    else if (w.length != 2)
                        throw error(lineNo, "value <name> [state <n>]");
                    Vector values = (Vector) m_values.lastElement();
                    if (values.contains(w[1]))
                        throw error(lineNo, "value " + w[1] + " given twice");
                    values.addElement(w[1]);
                    ((Vector) m_states.lastElement()).addElement(new Byte(state));
                }
                else if (w[0].equals("conflict"))
                {
                    if (w.length < 3)
                        throw error(lineNo, "a conflict needs two or more <variable>=<value>");
                    pendingConflicts.addElement(new Object[] { w, new Integer(lineNo) });
                }
                else if (!w[0].equals("function"))
                    throw error(lineNo, "unknown statement '" + w[0] + "'");
            }

            // Conflicts may name variables defined further down.
            for (int i = 0; i < pendingConflicts.size(); i++)
            {
                Object[] p = (Object[]) pendingConflicts.elementAt(i);
                String[] w = (String[]) p[0];
                int at = ((Integer) p[1]).intValue();
                int[][] c = new int[w.length - 1][];
                for (int k = 1; k < w.length; k++)
                {
                    int eq = w[k].indexOf('=');
                    if (eq <= 0)
                        throw error(at, "'" + w[k] + "' is not <variable>=<value>");
                    Integer v = (Integer) m_index.get(w[k].substring(0, eq));
                    if (v == null)
                        throw error(at, "unknown variable " + w[k].substring(0, eq));
                    int value = values(v.intValue()).indexOf(w[k].substring(eq + 1));
                    if (value < 0)
                        throw error(at, "unknown value " + w[k]);
                    c[k - 1] = new int[] { v.intValue(), value };
                }
                m_conflicts.addElement(c);
            }
        }
        catch (IOException e)
        {
            throw new CS_Exception("Cannot read product model " + m_fileName + ": " + e.getMessage());
        }
        finally
        {
            try
            {
                if (in != null)
                    in.close();
            }
            catch (IOException e)
            {
            }
        }
    }

    private CS_Exception error(int lineNo, String message)
    {
        return new CS_Exception(m_fileName + ":" + lineNo + ": " + message);
    }

    /** The words of a line: blanks separate, double quotes group, '#' outside quotes ends the line. */
    private String[] words(String line, int lineNo)
    {
        Vector words = new Vector();
        StringBuffer word = new StringBuffer();
        boolean quoted = false;
        boolean inWord = false;
        for (int i = 0; i < line.length(); i++)
        {
            char c = line.charAt(i);
            if (c == '"')
            {
                quoted = !quoted;
                inWord = true;
            }
            else if (!quoted && c == '#')
                break;
            else if (!quoted && Character.isWhitespace(c))
            {
                if (inWord)
                    words.addElement(word.toString());
                word.setLength(0);
                inWord = false;
            }
            else
            {
                word.append(c);
                inWord = true;
            }
        }
        if (quoted)
            throw error(lineNo, "missing closing quote");
        if (inWord)
            words.addElement(word.toString());
        String[] result = new String[words.size()];
        words.copyInto(result);
        return result;
    }
}
