package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
* Reports whether the system was rebooted, based on the SNMP system up time.
<ul>
* <li>1: Rebooted = 1 if the up time did not grow since the last run, else 0
</ul>
The up time is kept in ddStrTicks for detailed diagnosis.
*/
public class SysUpTimeTest extends EgSnmpGenericTest {

	private String oid = ".1.3.6.1.2.1.1.3";
	/**
	 * Hundredths of a second, from the last run.
	 */
	private double prevTicks;
	private boolean firstTime = true;

	public	String	ddStrTicks;

	public SysUpTimeTest(String args[]) {
		super(args);
		setMeasureCount(1);
	}

	/** Gets the system up time measure from SNMP agent.
	* System up time number is converted to days, hours, minutes, seconds, and hundredths of seconds.
	* Numbers not parsed properly are set to 0.
	* Side effects: fields prevTicks, ddStrTicks are set.
	* @param params  Parameter hash table. Not used.
	*/
	@Override
	public void computeMeasures(Hashtable params) {

		int rebooted = 0;
		double totTicks = 0;
		String sysUpStr = null, s1 = null, s2 = null, s3 = null, s4 = null;
		int days = 0, hours = 0, mins = 0, secs = 0, ticks = 0;

		try {
			boolean gotSnmpData = runSnmpCmdForOid(oid);
			if (!gotSnmpData)
				return;
			//One line of output like:  1.3.6.1.2.1.1.3.0=9 days, 10:33:45.24
			if (gotSnmpData) {
				sysUpStr = rhs[0];
				// "9 days, 10:33:45.24" splits on '.' into "9 days, 10:33:45" and "24" hundredths.
				StringTokenizer st = new StringTokenizer(sysUpStr, ".");
				String khs = null;
				if (st.countTokens() == 2) {
					khs = st.nextToken();
					s1 = st.nextToken();
					if (s1 != null) {
						try {
							ticks = Integer.parseInt(s1);
						} catch (Exception e) { ticks = 0; }
					} else {
						ticks = 0;
					}
				} else {
					khs = st.nextToken();
				}
				if (khs != null) {
					st = new  StringTokenizer(khs, ":");
					// Four ':' parts are read as days:hours:mins:secs.
					if (st.countTokens() == 4) {
						s1 = st.nextToken();
						s2 = st.nextToken();
						s3 = st.nextToken();
						s4 = st.nextToken();
						try {
							days = Integer.parseInt(s1);
						} catch (Exception e) { days = 0; }
						try {
							hours = Integer.parseInt(s2);
						} catch (Exception e) { hours = 0; }
						try {
							mins = Integer.parseInt(s3);
						} catch (Exception e) { mins = 0; }
						try {
							secs = Integer.parseInt(s4);
						} catch (Exception e) { secs = 0; }
					} else { //parse between day(s) and hour(s)
						// Otherwise the text is whitespace tokens such as "9 days, 10:33:45",
						// paired as number then unit. i+1 past the end throws, which the outer
						// catch handles, keeping what was parsed so far.
						st = new StringTokenizer(khs);
						ArrayList intval = new ArrayList();
						String str = null;
						while (st.hasMoreTokens()) {
							intval.add(st.nextToken());
						}
						for (int i=0; i<intval.size(); i++) {
							str = (String)intval.get(i+1);
							if (str.startsWith("day")) {
								try {
									days = Integer.parseInt((String)intval.get(i));
								} catch (Exception e) { }
								i++;
							} else if (str.startsWith("hour")) {
								try {
									hours = Integer.parseInt((String)intval.get(i));
								} catch (Exception e) { }
								i++;
							} else if (str.startsWith("min")) {
								try {
									mins = Integer.parseInt((String)intval.get(i));
								} catch (Exception e) { }
								i++;
							} else if (str.startsWith("sec")) {
								try {
									secs = Integer.parseInt((String)intval.get(i));
								} catch (Exception e) { }
								i++;
							}
						}
					} //End parse 'between' days and hours
				}
				// Example: 9 days, 10:33:45.24 → (777600+36000+1980+45)*100+24 = 81562524
				// hundredths.
				totTicks = (days*24*3600 + hours*3600 + mins*60 + secs)*100.0 + ticks;
			} //End gotSnmpData = true
		} catch (Exception e) { e.printStackTrace(); }

		//Check if rebooted by comparing prevTicks, totTicks
		ArrayList ls = new ArrayList();
		// The first run has nothing to compare with, so it reports 0 and sets no detail string.
		if (firstTime) {
			firstTime = false;
			prevTicks = totTicks;
			ls.add(new Double(0));
			addNewMeasure(ls);
			return;
		}
		// Equal ticks also count as a reboot, so a failed read (totTicks 0 after a read of 0) can
		// report 1.
		rebooted = (totTicks - prevTicks) > 0 ? 0 : 1;
		prevTicks = totTicks;
		if (sysUpStr != null) {
			// The format is "days h:m:s.hundredths~totalTicks"; SysUpTimeTest_DD splits it on '~'.
			ddStrTicks = days + " days " + hours + ":" + mins + ":" + secs + "." + ticks;
			ddStrTicks += "~" + totTicks;
		}

		ls.add(new Double(rebooted));
		addNewMeasure(ls);
	}

	public static void main(String args[]) {
		SysUpTimeTest test = new SysUpTimeTest(args);
		Hashtable params = new Hashtable();
		test.computeMeasures(params);
	}
}
