package obronex.v2k.servicetool.bom;

/**
 * Event of a DnDataObject or a DnDataObjectCollection.
 * Type 1: the decorator got a new data object (the value was read).
 * Type 2: a read of a whole collection completed; the source is the collection.
 */
public class DnDataObjectEvent extends DnTypedEvent {

	public DnDataObjectEvent(Object src, int eventType) {
		super(src, eventType);
	}
}
