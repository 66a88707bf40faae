/*
 * Holds the name, place and type strings of one plant plus its index. It returns them translated
 * on each call, either as one space-padded line or as a three-element list.
 */
package obronex.v2k.servicetool.widgets.PlantSetup;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.LanguageManager;

public class PlantPresentation {

	private java.lang.String m_PlantName = "";
	private java.lang.String m_PlantPlace = "";
	private java.lang.String m_PlantType = "";
	private int m_index;

	/**
	 * Package-private, so only classes in this package can create instances; the index can't be
	 * changed afterwards.
	 */
	PlantPresentation(int index, String plantname, String plantplace,
			String planttype) {
		m_PlantName = plantname;
		m_PlantPlace = plantplace;
		m_PlantType = planttype;
		m_index = index;
	}

	public int getIndex() {
		return m_index;
	}

	public void setPlantName(String plantname) {
		m_PlantName = plantname;
	}

	public void setPlantPlace(String plantplace) {
		m_PlantPlace = plantplace;
	}

	public void setPlantType(String planttype) {
		m_PlantType = planttype;
	}

	public String getPlantPresentation() {
		// The separators are fixed runs of spaces (22 and 17), so where place and type start
		// shifts with the length of the translated text before them.
		return LanguageManager.instance().simpleTranslate(m_PlantName)
				+ "                      "
				+ LanguageManager.instance().simpleTranslate(m_PlantPlace)
				+ "                 "
				+ LanguageManager.instance().simpleTranslate(m_PlantType);
	}

	public Vector getPlantPresentationList() {
		// A new list is built on each call, always in the order name, place, type.
		Vector presentationList = new Vector();
		presentationList.add(LanguageManager.instance().simpleTranslate(
				m_PlantName));
		presentationList.add(LanguageManager.instance().simpleTranslate(
				m_PlantPlace));
		presentationList.add(LanguageManager.instance().simpleTranslate(
				m_PlantType));
		return presentationList;
	}
}
