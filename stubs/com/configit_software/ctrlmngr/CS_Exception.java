// Stand-in for the product-model configuration engine: CS_Exception, thrown for a model file
// that cannot be read and for unknown variables or values. Unchecked, as the callers use it.
package com.configit_software.ctrlmngr;

public class CS_Exception extends RuntimeException
{
    public CS_Exception(String message)
    {
        super(message);
    }
}
