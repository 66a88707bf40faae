/*
 * Runs as a background thread that, every m_delay milliseconds, appends one new point to each
 * enabled data set, notifies the listeners with the shared timestamp, and then clears the
 * collected trend values through GraphManager. Each data set is shifted left before its new point
 * goes into the last slot, so the newest value sits at index resolution - 1. cancel interrupts the
 * waiting loop to stop it.
 */
package obronex.v2k.servicetool.widgets.Chart;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.log.DnTrendDataObject;
import obronex.v2k.servicetool.conversion.UnitConverter;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;

public class GraphManagerTrendTimer extends Thread {
	private long m_delay = 0;

	private Vector m_GraphManagerListeners = null;

	GraphManagerTrendTimer(long delay, Vector listeners) {

		m_GraphManagerListeners = listeners;

		m_delay = delay;
	}

	public void setDelay(long delay) {
		m_delay = delay;
	}

	public void setListeners(Vector listeners) {
		m_GraphManagerListeners = listeners;
	}

	public synchronized void run() {

		try {

			// This is read once per run, so a later change to the trend point count does not move
			// the slot that new points are written to.
			long resolution = GraphManager.instance().getSettings()
					.getXTrendNumberOfPoints();

			while (true) {

				// wait releases this object's monitor while it sleeps, which lets the synchronized
				// cancel enter; an interrupt raises InterruptedException, which ends the thread
				// quietly.
				wait(m_delay);

				try {

				Vector datasets =

				GraphManager.instance().getEnabledGraphDataSets(GraphDataSet.GRAPHDATATYPE_ALL);

				DnTimeStamp timestamp = DnBomManager.instance()
						.getCurrentDevice().getCurrentTime();

				for (int u = 0; u < datasets.size(); u++) {

					GraphDataSet dataset = (GraphDataSet) datasets.get(u);

					if (dataset != null) {

						DnTrendDataObject trenddataobject = GraphManager
								.instance().getTrendDataObject(
										dataset.getProbeNumber());

						dataset.leftShiftCoordinates();

						GraphCoordinate coordinate;

						if (trenddataobject != null
								&& !Double.isNaN(trenddataobject.getLastValue())) {

							String unit = UnitConverter
									.getUnit(trenddataobject.getDataObject()
											.getUnit());

							double m_trendvalue = UnitConverter.encode(
									trenddataobject.getDataObject().getUnit(),
									trenddataobject.getLastValue());

							coordinate =

							new GraphCoordinate(

							resolution - 1, m_trendvalue, timestamp, unit, false);

						} else {

							// When there is no trend object or the last value is NaN, a NaN point
							// flagged true is added, so the data set still advances by one slot.
							coordinate = new GraphCoordinate(resolution - 1,
									Double.NaN, timestamp, true);
						}

						dataset.addCoordinate(coordinate);
					}

					else {
						
						ErrorHandler.report(2,
								"Failed creating graphdata set",
								"No trand data");
					}
				}

				if (m_GraphManagerListeners != null) {

					for (int i = 0; i < m_GraphManagerListeners.size(); i++) {

						GraphManagerListener listener = (GraphManagerListener) m_GraphManagerListeners
								.get(i);

						if (listener != null)
							listener.graphManagerNewTrendData(timestamp);
					}
				}

				
				GraphManager.instance().resetTrendDataObjectValues();

				} catch (Exception ex) {

					// Errors within one cycle are reported, and the loop keeps running.
					ErrorHandler.report(2, "Failed updating trend data",
							ex.toString());
				}

			}

		} catch (InterruptedException ex) {

			return;

		} catch (Exception ex) {

			ErrorHandler.report(2, "Trend timer stopped", ex.toString());

			return;

		}

	}

	public synchronized void cancel() {
		try {

			this.interrupt();

		} catch (Exception ex) {
		}
	}
}
