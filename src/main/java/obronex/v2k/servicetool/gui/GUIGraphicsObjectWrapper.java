/*
 * Abstract base for the wrappers that GUIGraphicsObject picks by class name. Subclasses create the
 * widget in m_object, read their parameters through the delegator and release their resources in
 * disposeObject. refresh and update are optional hooks that do nothing unless overridden.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.parser.AttributeConst;
import obronex.v2k.servicetool.parser.AttributeValueConst;

public abstract class GUIGraphicsObjectWrapper implements
	AttributeValueConst,AttributeConst
{
	protected Object m_object = null;
	/**
	 * The owning component; subclasses read their parameter values through it.
	 */
	protected GUIComponent m_delegator = null;

	protected GUIGraphicsObjectWrapper(GUIComponent delegator)
	{
		m_delegator = delegator;
	}

	public abstract void disposeObject();

	public void refresh(boolean state)
	{
		// implemented by concrete classes
	}

	public void update()
	{
		// implemented by concrete classes
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return "";
	}

	public abstract boolean handleParameters();

	public abstract Object getObject();
}
