package obronex.v2k.servicetool.widgets.ProbeSelect;

import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.ScrollPane;

/**
 * Panel holding a scrolling ProbeList of parameter group names. A press on a row reaches the
 * listener as probeSheetSelectProbe with the row as list index. The sheet has no buttons.
 */
public class ProbeSheet extends Panel implements ProbeDefinitions {

    private ScrollPane scrollPanel;
    private ProbeList m_ProbeList;
    private int m_nSheetType = 0;
    /** Rows scale their font and height with viewSettings.dialogratio */
    private boolean m_resizeversion = false;

    /**
     * @param listener receives the row presses, through the list
     * @param resizeversion rows scale with viewSettings.dialogratio
     */
    public ProbeSheet(int sheettype, ProbeSheetListener listener, boolean resizeversion) {
        m_nSheetType = sheettype;
        m_resizeversion = resizeversion;
        init(listener);
    }

    public void disposeObject() {
        m_ProbeList.disposeObject();
        scrollPanel.removeAll();
        removeAll();
    }

    /** Height of one row plus the gap, as the rows of the list scale it. */
    private int getRowHeight() {
        int h = ProbeListItem.getComponentHeight();
        if (viewSettings.dialogratio > 1.2 && m_resizeversion)
            h = (int) ((double) h * viewSettings.dialogratio);
        return h + ProbeList.getListGap();
    }

    private void init(ProbeSheetListener listener) {
        setLayout(new BorderLayout());
        scrollPanel = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
        scrollPanel.setBackground(new Color(127, 225, 242));
        Adjustable vadjust = scrollPanel.getVAdjustable();
        // One scroll step moves by one row.
        vadjust.setUnitIncrement(getRowHeight());
        m_ProbeList = new ProbeList(listener, m_nSheetType, m_resizeversion);
        scrollPanel.add(m_ProbeList);
        add(scrollPanel, BorderLayout.CENTER);
    }

    /**
     * One page of rows in the window width, so a packed dialog shows a full page.
     */
    public Dimension getPreferredSize() {
        return new Dimension((int) viewSettings.width, m_ProbeList.GROUP_ITEMS_PER_PAGE * getRowHeight());
    }

    /**
     * @param validate lay out the list at once
     * @param scroll refresh and show the scroll pane at once; false while the owner is still
     *        being built
     */
    public void addItem(String text, boolean validate, boolean scroll) {
        m_ProbeList.addListItem(text, validate);
        if (scroll)
            updateScroll();
    }

    /**
     * Unknown data values are ignored, and any exception from the lookup is swallowed.
     */
    public void acknowledgeItem(long data, boolean acknowledged) {
        try {
            ProbeListItem item = m_ProbeList.getListItemByData(data);
            if (item != null)
                item.setAcknowledged(acknowledged, true);
        } catch (Exception e) {}
    }

    public void clear() {
        m_ProbeList.removeAllItems();
        scrollPanel.validate();
    }

    public void updateScroll() {
        scrollPanel.validate();
        scrollPanel.setVisible(true);
    }
}
