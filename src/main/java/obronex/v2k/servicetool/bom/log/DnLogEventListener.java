/*
 * Receives the DnLogEvents that the log managers send about probe data loading.
 */
package obronex.v2k.servicetool.bom.log;

import java.util.EventListener;

public interface DnLogEventListener extends EventListener {

	public void logEvent(DnLogEvent ev);
}
