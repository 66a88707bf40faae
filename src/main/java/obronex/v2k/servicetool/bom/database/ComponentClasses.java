package obronex.v2k.servicetool.bom.database;

import com.sun.java.util.collections.HashMap;

/**
 * The component classes read from the components file, keyed by name.
 */
public class ComponentClasses {
	HashMap lnkComponentClasses = new HashMap();

	/**
	 * A class with the name of an earlier one replaces it.
	 */
	public void addComponentClass(ComponentClass componentClass) {
		lnkComponentClasses.put(componentClass.getName(), componentClass);
	}

	/**
	 * @return the class with that name, or null if there is none
	 */
	public ComponentClass getComponentClass(String componentClassName) {
		return (ComponentClass)lnkComponentClasses.get(componentClassName);
	}

	public void clearComponentClasses() {
		lnkComponentClasses.clear();
	}
}
