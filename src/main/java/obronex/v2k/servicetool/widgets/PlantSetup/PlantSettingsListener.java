package obronex.v2k.servicetool.widgets.PlantSetup;

import java.util.EventListener;

import obronex.v2k.servicetool.widgets.GUIElements.DnSettingsEventObject;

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
    class PlantSettingsEventObject extends DnSettingsEventObject {
        public PlantSettingsEventObject(Object source, int index) {
            super(source, index);
        }
    }
}
