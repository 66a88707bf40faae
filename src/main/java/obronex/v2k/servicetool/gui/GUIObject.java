package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.HashMap;

import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorHandler;

import java.awt.Insets;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;

/**
 *  Abstract base class for all GUI objects (e.g. Table element)<BR>
 *  Any object that needs a visual representation should extend this and provide
 *  a class with the specific functionality (usually override the createObject()
 *  method.
 */
public abstract class GUIObject
{
	/** The actual object is stored in this variable */
 	protected Object m_object;

 	/** The attributes for the object - the set of values comes from the config XML file.<BR>
 	 */
 	private HashMap m_atts = null;

 	/** The parameter set for the object - the set of values comes from the config XML file.<BR>
 	 */
 	private HashMap m_params = null;

 	/** If an object has non-attribute values it must specifiy this element */
	private String m_content = null;

	/**
	 * Constructor<BR>
	 * Initializes the internal variables.
	 *
	 */
	public GUIObject()
	{
       	m_atts=new HashMap();
        m_params=new HashMap();
  	}

  	/**
  	 * dispose()-alike method to clean some local variables. This method
  	 *  shouldn't be overloaded!!
  	 */
   	public void disposeObject()
	{
		// The maps are emptied but stay non-null, so the object can still take attributes and
		// parameters afterwards.
		if (m_atts != null)
		{
			m_atts.clear();
		}
		if (m_params != null)
		{
			m_params.clear();
		}
	}

   	/**
   	 * Get an attribute value.<BR>
   	 * (It is allowed to not specify an attribute - a value of null will then
   	 * be returned.)
   	 *
   	 * @param name The name of the attribute to retrieve
   	 * @return The value of the attribute
   	 */
   	protected String getAttributeValue(String name)
   	{
   		if (m_atts == null)
   		{
   			return null;
   		}
       	return (String)m_atts.get(name);
    }

   	/**
   	 * Get an integer attribute value.<BR>
   	 *
   	 * @param name The name of the attribute to retrieve
   	 * @return The value of the attribute - a value of -1 is returned in case of error.
   	 */
   	protected int getAttributeValueAsInt(String name)
   	{
       	// A missing attribute reaches Integer.parseInt(null), which throws NumberFormatException,
       	// so the result is -1 plus an error report.
       	return getInteger(getAttributeValue(name));
     }

   	/**
   	 * Get a parameter value.<BR>
   	 * (It is allowed to not specify an parameter - a value of null will then
   	 * be returned.)
   	 *
   	 * @param name The name of the parameter to retrieve
   	 * @return The value of the parameter
   	 */
   	protected String getParameterValue(String name)
   	{
   		if (m_params == null)
   		{
   			return null;
   		}
       	return (String)m_params.get(name);
    }

   	/**
   	 * Convert the input to an integer value.<BR>
   	 *
   	 * @param name The input expected to be an integer value
   	 * @return The integer value - a value of -1 is returned in case of error.
   	 */
   	protected int getInteger(String name)
   	{
   		// A parsed "-1" cannot be told apart from the error value.
   		int result = -1;
        try
        {
        	result = Integer.parseInt(name);
	 	}
	 	catch (NumberFormatException e)
	 	{
			ErrorHandler.report(3, "Error in data type", e);
	 	}
	 	return result;
    }

   	/**
   	 * Get the insets for an object.<BR>
   	 * Parse and convert the input to a valid Insets object.<BR>
   	 *
   	 * @param name The expected string should have the format: "(&lt;int&gt;,&lt;int&gt;,&lt;int&gt;,&lt;int&gt;)"
   	 * @return The Insets object
   	 */
   	protected Insets getInsets(String name)
   	{
        int[] insetValues = {0,0,0,0};

     	String token;
  		StringTokenizer tok;

   		// name must not be null. A null name throws NullPointerException to the caller.
   		name = name.trim();
   		if (name.startsWith("(") && name.endsWith(")"))
   		{
   			// Example: "(1, 2, 3, 4)" gives Insets(1, 2, 3, 4). Missing parentheses or a count
   			// other than four give all zeros. A single bad number leaves only that side at 0.
   			tok = new StringTokenizer(name.substring(1, name.indexOf(")")), ",");
   			if (tok.countTokens() == 4)
   			{
   				for (int i = 0; i < 4; i++)
   				{
   					token = tok.nextToken().trim();
		 			try
		 			{
		        		insetValues[i] = Integer.parseInt(token);
				 	} catch (NumberFormatException e)
				 	{
						ErrorHandler.report(3, "Error in data type", e);
		 			}
        		}
        	}
   		}

	   	// Always returns a new Insets, never null.
	   	return new Insets(insetValues[0], insetValues[1], insetValues[2], insetValues[3]);
    }

    /**
     * Creates a table of attributes with name, value pairs for a specific node
     *
     * @param atts The atts representing the attributes and values from the xml node
     */
    protected void addAttributes(Attributes atts)
    {
   		String vcontent;

      	for (int i=0;i<atts.getLength();i++)
   		{
   			try
   			{
	        	if (m_atts!=null) {
   					atts.getQName(i);
   					vcontent = atts.getValue(i);
   					// a missing value throws here and the attribute is skipped
   					if (vcontent.compareTo("ak2:min") != 0)
   					{
   						vcontent = atts.getValue(i);
   					}
   					// Keys are qualified names, so prefixed names keep their prefix.
   					m_atts.put(atts.getQName(i), atts.getValue(i));
        		}
        	} catch(NullPointerException e) {
				Debug.out(50, "Caught exception: "+e);
		     }
      	}
    }

    /**
     * Adds a pair to the table of parameters
     *
     * @param name The name of the parameter
     * @param value The value of the parameter
     */
    protected void addParameter(String name, String value)
    {
    	try
    	{
        	if (m_params!=null)
        	{
           		// A later value for the same name replaces the earlier one. A stored null reads
           		// back the same as an absent parameter.
           		m_params.put(name, value);
        	}
	 	} catch(NullPointerException e) {
	 		Debug.out(50, "Caught exception: "+e);
	 	}
   	}

    /**
     * Set the content of an object.
     *
     * @param content
     */
    protected void setContent(String content)
    {
    	m_content = content;
   }

	/**
     * Get the content of an object.<BR>
     *
     * @return The content as a string - the value is null if no content is available
     */
	protected String getContent()
	{
  		return m_content;
   	}

    /**
     * This method should be implemented to handle contents of child elements.
     *
     * @return true if the contents is handled correctly, otherwise false
     */
    protected abstract boolean handleContent();

    /**
     * This method should be overloaded to handle specific values
     *
     * @return true if the parameters is handled correctly, otherwise false
     */
    protected boolean handleParameters()
    {
    	return true;
    }

    /**
     * This method should be overloaded to handle specific attributes
     *
     * @return true if the attributes is handled correctly, otherwise false
     */
    protected abstract boolean handleAttributes();


    /**
     * This is the main method to be implemented for each instance of the class.
     * The buildObject() method will call this method!<BR>
     * This method is responsible for generating the graphical representation
     * of the actual object (it should be stored in m_object).
     *
     * @param parent A reference to the parent item can be stored
     * @return true if the object is successfully created, otherwise false
     */
    protected abstract boolean createObject(GUIObject parent);

    /**
     * This function will call the createObject() function of the current instance and
     * then handle the attributes of the object.<BR>
     *
     * @param parent A reference to the parent item can be stored
     * @return true if the object is successfully created and configured, otherwise false
     */
    public boolean buildObject(GUIObject parent)
    {
    	// The order matters: attributes are handled only after createObject() succeeds and only if
    	// any exist. Parameters are not handled here. A null m_object fails the build even when
    	// createObject() returned true.
    	boolean result = createObject(parent);
       	if (result && m_atts != null)
       	{
       		if (m_atts.size() > 0)
       		{
       			result = handleAttributes();
       		}
		}

       	if ( result && (m_object==null) )
       	{
       	    result = false;
       	}
       	return result;
    }

    /**
     * This method should be overloaded to handle refreshing of a specific object
     */
    protected abstract void refresh(boolean state);

    /**
     * This method should be overloaded to handle updating of a specific object
     */
    protected abstract void update();
};
