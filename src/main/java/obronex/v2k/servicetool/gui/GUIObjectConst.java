/*
 * Integer class ids, numbered 1 to 20 without gaps, that tell the GUI object kinds apart. Most
 * standalone kinds have a table-element counterpart with the next value, such as GUIButton 11 and
 * GUITableElementButton 12.
 */
package obronex.v2k.servicetool.gui;

/**
 * Interface defining the constants used to uniquely identify the different GUI objects
 */
public interface GUIObjectConst
{

	public final static int CLASSID_GUITable = 1;

	public final static int CLASSID_GUIHyperlink = 2;

	public final static int CLASSID_GUITableElementHyperlink = 3;

	public final static int CLASSID_GUIDropdownBox = 4;

	public final static int CLASSID_GUITableElementDropdownBox = 5;

	public final static int CLASSID_GUIDropdownBoxOption = 6;

	public final static int CLASSID_GUIGraphicsObject = 7;

	public final static int CLASSID_GUITableElementGraphicsObject = 8;

	public final static int CLASSID_GUIPanel = 9;

	public final static int CLASSID_GUIDialog = 10;

	public final static int CLASSID_GUIButton = 11;

	public final static int CLASSID_GUITableElementButton = 12;

	public final static int CLASSID_GUITextField = 13;

	public final static int CLASSID_GUITableElementTextField = 14;

	public final static int CLASSID_GUILabel = 15;

	public final static int CLASSID_GUITableElementLabel = 16;

	public final static int CLASSID_GUITableElementLabelHeader = 17;

	public final static int CLASSID_GUIImage = 18;

	/** Image table element constant */
	public final static int CLASSID_GUITableElementImage = 19;

	public final static int CLASSID_GUIFrame = 20;
};
