// Stand-in for the product-model configuration engine: CS_CalcValue, an argument or result of a
// CS_Calc function: undefined (m_type 0), a truth value (1, m_bool_value) or a whole number
// (2, m_int_value).
package com.configit_software.calc;

public class CS_CalcValue
{
    static final int TYPE_UNDEFINED = 0;
    static final int TYPE_BOOL = 1;
    static final int TYPE_INT = 2;

    public int m_type = TYPE_UNDEFINED;
    public boolean m_bool_value = false;
    public int m_int_value = 0;

    public static CS_CalcValue createIntValue(int value)
    {
        CS_CalcValue v = new CS_CalcValue();
        v.m_type = TYPE_INT;
        v.m_int_value = value;
        return v;
    }

    /** A truth value, or undefined for null. */
    static CS_CalcValue createBoolValue(Boolean value)
    {
        CS_CalcValue v = new CS_CalcValue();
        if (value != null)
        {
            v.m_type = TYPE_BOOL;
            v.m_bool_value = value.booleanValue();
        }
        return v;
    }
}
