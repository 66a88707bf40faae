// Stand-in for the product-model configuration engine: CS_Calc, the functions of a product model,
// evaluated on the current selections of a CS_CtrlMngr. It reads the "function" lines of the
// model file (the file format is described in CS_CtrlMngr); all other lines are the
// CS_CtrlMngr's.
//
//   function <namespace>.<name> <expression>
//
// Expressions (result true, false or undefined):
//   <variable> <op> <operand>    op: == != < <= > >= ; the operand is a value name of the
//                                variable (compared by value order), a whole number (compared
//                                with the selected value's number 0,1,...) or $1, $2, ... (the
//                                call's whole-number arguments). Undefined when the variable
//                                has no value selected.
//   <expr> && <expr>   <expr> || <expr>   ! <expr>   ( <expr> )   true   false
//   && and || follow three-valued logic: false && undefined is false, true || undefined is
//   true, anything else with undefined is undefined.
// Example: function show.hotgas DefrostMethod == HotGas && Refrigerant != R744
package com.configit_software.calc;

import com.configit_software.ctrlmngr.CS_CtrlMngr;
import com.configit_software.ctrlmngr.CS_Exception;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Parses the model file once, in the constructor: each function line is split into tokens and
 * checked by an Evaluation with no CS_CtrlMngr, where every comparison is undefined, so only
 * syntax errors throw. The tokens are then stored under the function's namespace and name, and a
 * later line with the same name replaces an earlier one. callFunction runs a fresh Evaluation over
 * the stored tokens against the manager's current selections. A variable or value the manager
 * rejects is printed and makes that comparison undefined rather than failing the call, and a value
 * name is matched before a whole number.
 */
public class CS_Calc
{
    private String m_fileName;
    /** "namespace" -> Hashtable of "name" -> String[] expression tokens. */
    private Hashtable m_namespaces = new Hashtable();

    /**
     * Loads the functions of a model file.
     * @throws CS_Exception when the file cannot be read or a function is not well formed
     */
    public CS_Calc(String fileName)
    {
        m_fileName = fileName;
        BufferedReader in = null;
        try
        {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));
            String line;
            int lineNo = 0;
            while ((line = in.readLine()) != null)
            {
                lineNo++;
                String s = line.trim();
                if (!s.startsWith("function") || s.length() == 8 || !Character.isWhitespace(s.charAt(8)))
                    continue;
                s = s.substring(8).trim();
                int end = 0;
                while (end < s.length() && !Character.isWhitespace(s.charAt(end)))
                    end++;
                String qualified = s.substring(0, end);
                int dot = qualified.indexOf('.');
                if (dot <= 0 || dot == qualified.length() - 1)
                    throw new CS_Exception(fileName + ":" + lineNo + ": function <namespace>.<name> <expression>");
                String[] tokens = tokens(s.substring(end), fileName + ":" + lineNo);
                // A run without selections checks the syntax.
                new Evaluation(tokens, null, new CS_CalcValue[0], fileName + ":" + lineNo).run();

                String ns = qualified.substring(0, dot);
                Hashtable functions = (Hashtable) m_namespaces.get(ns);
                if (functions == null)
                {
                    functions = new Hashtable();
                    m_namespaces.put(ns, functions);
                }
                functions.put(qualified.substring(dot + 1), tokens);
            }
        }
        catch (IOException e)
        {
            throw new CS_Exception("Cannot read product model " + fileName + ": " + e.getMessage());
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

    public boolean hasNamespace(String namespace)
    {
        return m_namespaces.containsKey(namespace);
    }

    public boolean hasFunction(String namespace, String function)
    {
        Hashtable functions = (Hashtable) m_namespaces.get(namespace);
        return functions != null && functions.containsKey(function);
    }

    /**
     * Evaluates a function on the selections of a CS_CtrlMngr.
     * @return a truth value, or an undefined value (m_type 0)
     * @throws CS_Exception for an unknown function
     */
    public CS_CalcValue callFunction(CS_CtrlMngr mngr, String namespace, String function, CS_CalcValue[] args)
    {
        if (!hasFunction(namespace, function))
            throw new CS_Exception("Unknown product model function " + namespace + "." + function);
        String[] tokens = (String[]) ((Hashtable) m_namespaces.get(namespace)).get(function);
        Boolean result = new Evaluation(tokens, mngr, (args == null) ? new CS_CalcValue[0] : args,
            namespace + "." + function).run();
        return CS_CalcValue.createBoolValue(result);
    }

    /** Splits an expression into tokens: operators, parentheses, quoted names, words. */
    private static String[] tokens(String text, String where)
    {
        Vector tokens = new Vector();
        int i = 0;
        while (i < text.length())
        {
            char c = text.charAt(i);
            if (Character.isWhitespace(c))
            {
                i++;
                continue;
            }
            String two = (i + 1 < text.length()) ? text.substring(i, i + 2) : "";
            if (two.equals("&&") || two.equals("||") || two.equals("==") || two.equals("!=")
                || two.equals("<=") || two.equals(">="))
            {
                tokens.addElement(two);
                i += 2;
            }
            else if ("()!<>".indexOf(c) >= 0)
            {
                tokens.addElement(String.valueOf(c));
                i++;
            }
            else if (c == '"')
            {
                int end = text.indexOf('"', i + 1);
                if (end < 0)
                    throw new CS_Exception(where + ": missing closing quote");
                // A leading quote marks the token as a name, never an operator or number.
                tokens.addElement(text.substring(i, end));
                i = end + 1;
            }
            else
            {
                int start = i;
                while (i < text.length() && !Character.isWhitespace(text.charAt(i))
                    && "()!<>=&|\"".indexOf(text.charAt(i)) < 0)
                    i++;
                if (i == start)
                    throw new CS_Exception(where + ": unexpected '" + c + "'");
                tokens.addElement(text.substring(start, i));
            }
        }
        String[] result = new String[tokens.size()];
        tokens.copyInto(result);
        return result;
    }

    /** One evaluation of an expression (recursive descent); null stands for undefined. */
    private static class Evaluation
    {
        private String[] m_tokens;
        private int m_pos = 0;
        private CS_CtrlMngr m_mngr;      // null: syntax check only
        private CS_CalcValue[] m_args;
        private String m_where;

        Evaluation(String[] tokens, CS_CtrlMngr mngr, CS_CalcValue[] args, String where)
        {
            m_tokens = tokens;
            m_mngr = mngr;
            m_args = args;
            m_where = where;
        }

        Boolean run()
        {
            if (m_tokens.length == 0)
                throw error("empty expression");
            Boolean result = or();
            if (m_pos < m_tokens.length)
                throw error("unexpected '" + m_tokens[m_pos] + "'");
            return result;
        }

        private Boolean or()
        {
            Boolean left = and();
            while (accept("||"))
            {
                Boolean right = and();
                if (Boolean.TRUE.equals(left) || Boolean.TRUE.equals(right))
                    left = Boolean.TRUE;
                else if (left == null || right == null)
                    left = null;
                else
                    left = Boolean.FALSE;
            }
            return left;
        }

        private Boolean and()
        {
            Boolean left = not();
            while (accept("&&"))
            {
                Boolean right = not();
                if (Boolean.FALSE.equals(left) || Boolean.FALSE.equals(right))
                    left = Boolean.FALSE;
                else if (left == null || right == null)
                    left = null;
                else
                    left = Boolean.TRUE;
            }
            return left;
        }

        private Boolean not()
        {
            if (accept("!"))
            {
                Boolean b = not();
                return (b == null) ? null : Boolean.valueOf(!b.booleanValue());
            }
            return primary();
        }

        private Boolean primary()
        {
            if (accept("("))
            {
                Boolean b = or();
                expect(")");
                return b;
            }
            String word = next("a variable, true or false");
            if (word.equals("true"))
                return Boolean.TRUE;
            if (word.equals("false"))
                return Boolean.FALSE;
            if (isOperator(word))
                throw error("unexpected '" + word + "'");
            String variable = name(word);
            String op = next("a comparison");
            if (!(op.equals("==") || op.equals("!=") || op.equals("<") || op.equals("<=")
                || op.equals(">") || op.equals(">=")))
                throw error("'" + op + "' is not a comparison");
            String operand = next("a value");
            if (isOperator(operand))
                throw error("unexpected '" + operand + "'");
            if (operand.startsWith("$") && !operand.matches("\\$[1-9][0-9]*"))
                throw error("'" + operand + "' is not an argument ($1, $2, ...)");
            return compare(variable, op, operand);
        }

        private Boolean compare(String variable, String op, String operand)
        {
            if (m_mngr == null)
                return null;
            int selected;
            int other;
            try
            {
                selected = m_mngr.getSelectedValue(variable);
                other = operandValue(variable, operand);
            }
            catch (CS_Exception e)
            {
                System.out.println("Product model function " + m_where + ": " + e.getMessage());
                return null;
            }
            if (selected < 0 || other == Integer.MIN_VALUE)
                return null;
            boolean r;
            if (op.equals("=="))
                r = selected == other;
            else if (op.equals("!="))
                r = selected != other;
            else if (op.equals("<"))
                r = selected < other;
            else if (op.equals("<="))
                r = selected <= other;
            else if (op.equals(">"))
                r = selected > other;
            else
                r = selected >= other;
            return Boolean.valueOf(r);
        }

        /** The number an operand stands for; Integer.MIN_VALUE when a $n argument is missing. */
        private int operandValue(String variable, String operand)
        {
            if (operand.startsWith("$") && operand.length() > 1)
            {
                int n = Integer.parseInt(operand.substring(1));
                if (n < 1 || n > m_args.length || m_args[n - 1] == null
                    || m_args[n - 1].m_type != CS_CalcValue.TYPE_INT)
                    return Integer.MIN_VALUE;
                return m_args[n - 1].m_int_value;
            }
            String name = name(operand);
            for (int i = 0; i < m_mngr.getDomainSize(variable); i++)
                if (m_mngr.getValueName(variable, i).equals(name))
                    return i;
            if (!operand.startsWith("\""))
            {
                try
                {
                    return Integer.parseInt(operand);
                }
                catch (NumberFormatException e)
                {
                }
            }
            throw new CS_Exception("variable " + variable + " has no value " + name);
        }

        private static String name(String token)
        {
            return token.startsWith("\"") ? token.substring(1) : token;
        }

        private static boolean isOperator(String token)
        {
            return token.equals("(") || token.equals(")") || token.equals("!") || token.equals("&&")
                || token.equals("||") || token.equals("==") || token.equals("!=") || token.equals("<")
                || token.equals("<=") || token.equals(">") || token.equals(">=");
        }

        private boolean accept(String token)
        {
            if (m_pos < m_tokens.length && m_tokens[m_pos].equals(token))
            {
                m_pos++;
                return true;
            }
            return false;
        }

        private void expect(String token)
        {
            if (!accept(token))
                throw error("'" + token + "' expected");
        }

        private String next(String what)
        {
            if (m_pos >= m_tokens.length)
                throw error(what + " expected at the end");
            return m_tokens[m_pos++];
        }

        private CS_Exception error(String message)
        {
            return new CS_Exception(m_where + ": " + message);
        }
    }
}
