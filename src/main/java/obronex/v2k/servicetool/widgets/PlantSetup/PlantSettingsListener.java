package obronex.v2k.servicetool.widgets.PlantSetup;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Receives the requests of a PlantSettings list: add, change and delete a plant, dial it, or
 * connect directly.
 */
public interface PlantSettingsListener extends EventListener
{
    public void PlantSettingsAddPlant(PlantSettingsEventObject e);
    public void PlantSettingsChangePlant(PlantSettingsEventObject e);
    public void PlantSettingsDeletePlant(PlantSettingsEventObject e);
    public void PlantSettingsDialPlant(PlantSettingsEventObject e);
    public void PlantSettingsDirectPlant(PlantSettingsEventObject e);

    /**
     * Carries the index of the entry concerned (-1 when adding a new one).
     */
    class PlantSettingsEventObject extends EventObject {
        private int m_index;

        public PlantSettingsEventObject(Object source, int index) {
            super(source);
            m_index = index;
        }

        public int getIndex() {
            return m_index;
        }
    }
}
