package obronex.v2k.servicetool.gui;

import org.xml.sax.Attributes;

/**
 * Ud fra nogle parametre, saettes data igennem GUI'en.
 */
public interface GUIFactory {

	/**
	 * Name of the attribute whose value picks a style stored with addStyle. In the implementation,
	 * depth is the nesting level of the element being read, and each open object is kept at that
	 * level until a sibling replaces it.
	 */
	public static final String CLASSID = "class";
	/**
	 * Fjerne evt. GUI-objecter og styles,
	 * så der kan indlæses et nyt web.
	 */
	public void clearObjects();
	/**
	 * Indlæser en komponet (f.eks. knapper)
	 */
	public void addComponent(int depth, Attributes atts, String className);
	/**
	 * Indlæser en komponet (f.eks. knapper)
	 */
	public void addComponent(int depth, Attributes atts, int classNameId);
	/**
	 * Indlæser en ny koompnent liste.
	 */
	public void addTableRow(int depth, Attributes atts);
	/**
	 * Indlæser næste element, i en liste.
	 */
	public void addTableElement(int depth, Attributes atts);
	/**
	 * Inlæser en ny header-kolonne i listens navnelinie.
	 */
	public void addTableHeaderElement(int depth, Attributes atts);
	/**
	 * Tilføjer en parameter til en GUI-objekt
	 */
	public void addParameter(int depth, Attributes atts);
	/**
	 * Tilføjer en parameter til appilkationen
	 * F.eks. controllername
	 */
	public void addApplication(Attributes atts);
	/**
	 * Afslutter indlæsning å et GUI-objection
	 */
	public void endObjectElement(int depth);
	/**
	 * Kalder en GUI-objection med data'en, som er grundlaget for GUI-objection.
	 */
	public void dataContent(int depth, String content, String className);
	/**
	 * Tilføjer et style til en candidate- eller komponen.
	 */
	public void addStyle(String classid, Attributes atts);
	/**
	 * Indikerer at der oprettes et vindue.
	 * Vinduet er ikke klar, indtil "endWindow" kaldes.
	 */
	public void startWindow();
	/**
	 * Indikerer at vinduet er færdigbygget og klar.
	 */
	public void endWindow();

}
