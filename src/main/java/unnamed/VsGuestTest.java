/*
 * Runs the guest info command on each call and parses its output into a list of numbers per guest,
 * keyed by guest name. It keeps the previous call's parse as a baseline. For every guest present
 * in both calls, it reports six values through addNewMeasure, using deltas divided by
 * measurePeriod. A first call, or a guest seen for the first time, only sets the baseline.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VsGuestTest extends GenericTest {
	/**
	 * Previous parse: guest name to the list built by getMeasure.
	 */
	Hashtable htPrevMeasure;
	boolean firstTime = true;

	public VsGuestTest(String args[]) {
		super(args);
		htPrevMeasure = new Hashtable();
		// Vs Guest measures
		setMeasureCount(6);
	}

	/**
	 * getExecOutputLines must return at least two elements; the first is taken as the list of
	 * output lines, otherwise null is returned.
	 */
	private ArrayList executeCommand(String command) {
		ArrayList data = EgUtilities.createInstance().getExecOutputLines(command);
		if (data != null && data.size() >= 2) {
			data = (ArrayList) data.get(0);
		} else {
			System.out.println("Cannot run the executable : " + command);
			return null;
		}
		return data;
	}

	/**
	 * Returns the trimmed text after the first colon, e.g. "state : ON" gives "ON"; a missing
	 * colon, or one at index 0, gives "-".
	 */
	private String getData(String s) {
		int i;
		String temp = "";
		i = s.indexOf(":");
		if (i > 0) {
			temp = s.substring(i + 1);
		} else {
			temp = "-";
		}

		temp = temp.trim();
		return temp;
	}

	/**
	 * Unparsable text yields -5.
	 */
	private long getLongValue(String s) {
		long i = -5;
		try {
			i = Long.parseLong(s);
		} catch (NumberFormatException nfe) {
			;
		}
		return i;
	}

	/**
	 * Each "name" line closes the previous guest's list and starts a new one; the last list is
	 * stored after the loop, and guests named "-" are dropped. A list holds the state flag, then
	 * the numeric fields in the order their lines appear.
	 */
	private Hashtable getMeasure(ArrayList data) {
		Hashtable htMeasure = new Hashtable();
		int i;
		int size = data.size();
		ArrayList list = null;
		String vsName = "";
		for (i = 0; i < size; i++) {
			String s = (String) data.get(i);
			s = s.trim();

			if (s.startsWith("name")) {
				if (vsName == null || vsName.length() == 0) {
					vsName = getData(s);
				} else {
					if (!vsName.equals("-")) {
						// store the data
						htMeasure.put(vsName, list);
					}
					vsName = getData(s);
				}
				list = new ArrayList();
			}

			// "ON" becomes 1; any other state becomes 0.
			if (s.startsWith("state")) {
				if (getData(s).equals("ON"))
					list.add(new Long(1));
				else
					list.add(new Long(0));
			}

			if (s.startsWith("NetworkBytesSent") || s.startsWith("NetworkBytesReceived")
					|| s.startsWith("DiskBytesRead") || s.startsWith("DiskBytesWritten") || s.startsWith("CPUUtilization") 
					|| s.startsWith("Number of Processor")) {
				long i1 = getLongValue(getData(s));
				list.add(new Long(i1));
			}
		}
		if (!vsName.equals("-") && list != null) {
			htMeasure.put(vsName, list);
		}
		return htMeasure;
	}

	/**
	 * Returns without a measure when the name is empty or the two lists are empty or differ in
	 * size.
	 */
	private void sendMeasureList(String vsName, ArrayList prevValue, ArrayList curValue) {
		if (vsName == null || vsName.length() == 0)
			return;
		if (prevValue.size() == 0 || curValue.size() == 0
				|| prevValue.size() != curValue.size())
			return;
		ArrayList vecMeasures = new ArrayList();
		int i = 0;
		long cur_value;
		long pre_value;
		double d;
		long md = (Long) curValue.get(0);
		System.out.println("[VsGuestTest][sendMeasureList][measurePeriod]="
				+ measurePeriod);
		// A guest now off reports 0 followed by five -5 values.
		if (md == 0) {
			vecMeasures.add(new Double(md));
			for (i = 1; i <= 5; i++) {
				vecMeasures.add(new Double(-5));
			}
		} else { // compute the values
			// A guest that is on now but was off last time reports nothing this round.
			if (((Long) prevValue.get(0)).longValue() == 0)
				return;

			vecMeasures.add(new Double(md));
			// Indexes 1 to 4 become rates: the delta divided by 1024 in long arithmetic
			// (truncated), then divided by measurePeriod. Example: 10240 - 2048 gives 8, and 8 / 4
			// gives 2.0 when measurePeriod is 4.
			for (i = 1; i < 5; i++) {
				cur_value = (Long) curValue.get(i);
				pre_value = (Long) prevValue.get(i);
				if(VsConstants.isDebugEnabled()){
				System.out.println("[VsGuestTest] cur_value =" + cur_value);
				System.out.println("[VsGuestTest] pre_value =" + pre_value);
				}

				// A previous value of -5, from a parse failure, gives -5.
				if (pre_value < 0) {
					d = -5;
				} else {
					d = (double) ((cur_value - pre_value) / 1024) / (measurePeriod);
				}
				vecMeasures.add(new Double(d));
			}

			// The sixth value is current index 5 divided by current index 6, using long division
			// before conversion.
			cur_value = (Long) curValue.get(5);
			pre_value = (Long) curValue.get(6);
			d = (double) (cur_value / pre_value);
			vecMeasures.add(new Double(d));

		}
		System.out.println("[VsGuestTest]  [cur_vsName] " + vsName + " [measureList] " + vecMeasures);
		addNewMeasure(vsName, vecMeasures);

	}

	/**
	 * Empty or failed command output returns early, keeping the old baseline and firstTime
	 * unchanged.
	 */
	public void computeMeasures(Hashtable data) {
		ArrayList arguments = executeCommand(VsCommands.getVshGuestInfoCommand());
		if (arguments == null || arguments.size() == 0)
			return;
		Hashtable htCurMeasure = getMeasure(arguments);
		if (!firstTime) {
			Enumeration e = htCurMeasure.keys();
			if(VsConstants.isDebugEnabled())   
			System.out.println("[VsGuestTest]  computeMeasures htCurMeasure =>"
					+ htCurMeasure);
			while (e.hasMoreElements()) {
				String vsName = (String) e.nextElement();
				// Guests new in this call are skipped until the next call, once a baseline exists.
				if (htPrevMeasure.containsKey(vsName)) {
					ArrayList prevValue = (ArrayList) htPrevMeasure.get(vsName);
					ArrayList curValue = (ArrayList) htCurMeasure.get(vsName);
					sendMeasureList(vsName, prevValue, curValue);
				}
			}

		}

		// The baseline is replaced wholesale, so guests missing from this output are forgotten.
		htPrevMeasure = (Hashtable) htCurMeasure.clone();
		if(VsConstants.isDebugEnabled())   
		System.out.println("[VsGuestTest]  computeMeasures htPrevMeasure =>"
				+ htPrevMeasure);
		firstTime = false;

	}

	/**
	 * A single call only stores the baseline and reports no measures.
	 */
	public static void main(String[] args) {
		VsGuestTest obj = new VsGuestTest(args);
		Hashtable temp = new Hashtable();
		obj.computeMeasures(temp);
	}
}
