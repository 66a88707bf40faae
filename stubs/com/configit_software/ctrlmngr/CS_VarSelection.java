// Stand-in for the product-model configuration engine: CS_VarSelection, the values selected for
// one variable (by index into the model's variables and into the variable's values).
package com.configit_software.ctrlmngr;

public class CS_VarSelection
{
    public int m_variable;
    public int[] m_values;

    CS_VarSelection(int variable, int[] values)
    {
        m_variable = variable;
        m_values = values;
    }
}
