// Stand-in for the product-model configuration engine: CS_Conflicts, what the latest assignment
// (the forced selection) conflicts with: the other selections of the conflicts the model lists.
package com.configit_software.ctrlmngr;

public class CS_Conflicts
{
    public CS_VarSelection m_forced_selection;
    public CS_VarSelection[] m_conflicting_selections;

    CS_Conflicts(CS_VarSelection forced, CS_VarSelection[] conflicting)
    {
        m_forced_selection = forced;
        m_conflicting_selections = conflicting;
    }
}
