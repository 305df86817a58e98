/*
 * Reports five Hyper-V Hypervisor counters for the host as one measure row, read through
 * runPerfmonCountersWithoutInstance from the base class.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HypervisorTest extends HypervTestBase {

	private static final String object = "Hyper-V Hypervisor";
	/**
	 * This order sets the row order: val[0] to val[4] follow these five names, and the constructor
	 * declares the same number of measures.
	 */
	private static final String[] counters = {

	"Logical Processors", "Partitions",

	"Virtual Processors", "Monitored Notifications", "Total Pages" };

	public HypervisorTest(String args[]) {
		super(args);
		setMeasureCount(counters.length);
	}

	@Override
	public void computeMeasures(Hashtable hashtable) {
		try {

			Object pidProcId = null;

			// A null result or one of the wrong length adds no row; any exception is printed and
			// also adds nothing.
			double val[] = runPerfmonCountersWithoutInstance(object, counters);

			if (val == null)
				return;

			else if (val != null && val.length == counters.length) {

				double LogicalProcessors = val[0];

				double Partitions = val[1];

				double VirtualProcessors = val[2];

				double MonitoredNotifications = val[3];

				double TotalPages = val[4];

				ArrayList measure = new ArrayList();

				measure.add(new Double(LogicalProcessors));

				measure.add(new Double(Partitions));

				measure.add(new Double(VirtualProcessors));

				measure.add(new Double(MonitoredNotifications));

				measure.add(new Double(TotalPages));

				addNewMeasure(measure);

			}

		} catch (Exception e) {

			System.out.println("Exception occured while "
					+ "HypervisorTest compute measure calling" + e);

		}

	}

	public static void main(String args[]) {

		new HypervisorTest(args).computeMeasures(new Hashtable());

	}

}
