/*
 * Image button configured from attributes for images, checkbox, command, enabled state, bound data
 * object, step direction and skip flag, with its clicks sent to the shared GUIActionListener.
 * refresh(true) registers the bound data object with ButtonMemoryManager together with the
 * command, direction and skip flag, and refresh(false) removes it. The label is translated on each
 * update.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnProductModelManager;
import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.util.ButtonMemoryManager;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.viewSettings;

import pv.awt.PVImageButton;

public class GUIButton extends GUIComponent {

    private String m_label = null;

    private DnDataObject m_dataObject = null;

    /**
     * True unless the "active" attribute is given with any value other than "increase".
     */
    private boolean m_increase = true;

    private int m_value = -1;

    private String m_command = "";

    /**
     * Result of the product-model show check for ak2:pmskip; stays false when that attribute is
     * absent or empty.
     */
    private boolean m_skip = false;

    public boolean createObject(GUIObject parent) {
        m_object = new PVImageButton();
        double ttt = viewSettings.ratio;
        // Images are stretched when the view ratio is above 1.1.
        if (viewSettings.ratio > 1.1) {
            ((PVImageButton) m_object).setStretchedImage(true);
        }
        // The listener is added here and removed in disposeObject, so the two calls must pair.
        this.getButton().addActionListener(GUIActionListener.instance());
        return m_object != null;
    }

    public void disposeObject() {
        this.getButton().removeActionListener(GUIActionListener.instance());
    }

    public void refresh(boolean state) {
        // Without a bound data object, refresh does nothing.
        if (m_dataObject != null) {
            if (state) {
                ButtonMemoryManager.instance().add(m_dataObject, m_command, m_increase, m_skip);
            } else {
                ButtonMemoryManager.instance().remove(m_dataObject, m_increase);
            }
        }
    }

    public void update() {
        super.update();
        if (m_label != null) {
            getButton().setText(LanguageManager.instance().simpleTranslate(m_label));
        }
    }

    public PVImageButton getButton() {
        return (PVImageButton) m_object;
    }

    public boolean handleAttributes() {
        String value = null;

        // Attributes are applied only when the base class succeeds, and its result is returned
        // unchanged.
        boolean result = super.handleAttributes();
        if (result) {
            value = getAttributeValue("imgup");
            if (value != null) {
                // Image slot 0 holds the up image and slot 1 the down image.
                getButton().setImageAt(ImageManager.instance().getImage(FilenameConverter.convert(value), getButton()), 0);
            }

            value = getAttributeValue("imgdown");
            if (value != null) {
                getButton().setImageAt(ImageManager.instance().getImage(FilenameConverter.convert(value), getButton()), 1);
            }

            value = getAttributeValue("checkbox");
            if (value != null) {
                // Any value other than "true" clears the checkbox; the enabled attribute works the
                // same way.
                if (value.equals("true")) {
                    getButton().setCheckBox(true);
                } else {
                    getButton().setCheckBox(false);
                }
            }

            value = getAttributeValue("value");
            if (value != null) {
                // The value serves both as the action command and as the command given to
                // ButtonMemoryManager.
                m_command = value;
                getButton().setActionCommand(value);
            }

            value = getAttributeValue("enabled");
            if (value != null) {
                if (value.equals("true")) {
                    getButton().setEnabled(true);
                } else {
                    getButton().setEnabled(false);
                }
            }

            value = getAttributeValue("ak2:address");
            if (value != null) {
                try {
                    // A failed creation is reported at level 3 and leaves m_dataObject null, so
                    // refresh then does nothing.
                    m_dataObject = DnBomManager.instance().create(value);
                    if (m_dataObject == null) {
                        throw new Exception("Data object is null");
                    }
                } catch (Exception e) {
                    ErrorHandler.report(3, "Data access problem", e);
                }
            }

            value = getAttributeValue("active");
            if (value != null) {
                if (value.equals("increase")) {
                    m_increase = true;
                } else {
                    m_increase = false;
                }
            }

            value = getAttributeValue("ak2:pmskip");
            if (value != null) {
                if (value.compareTo("") != 0) {
                    m_skip = DnProductModelManager.instance().isShowAllowed(value);
                }
            }

        }

        return (result);
    }

    public boolean handleContent() {
        // Content becomes the label and is shown at once through update.
        if (getContent() != null) {
            m_label = getContent();
            update();
        }
        return true;
    }

}
