/*
 * Sends the up time held in SysUpTimeTest.ddStrTicks as one detail line with two fields: the
 * readable up time and the total hundredths of seconds.
 */
package unnamed;

import java.util.StringTokenizer;

public class SysUpTimeTest_DD extends  EgTest_DD {
	boolean uploadStatus=false;

	public SysUpTimeTest_DD(String id) {
		super(id);
	}

	public void Rebooted_dd(String  methodName, String  measureName, String  targetHost, String  reportingName, 
		String  portNo, String  siteName, String  info, String  msmtHost, String  msmtTime, 
		String  state, EgTest test) {
		SysUpTimeTest sutt = (SysUpTimeTest)test;
		String val = sutt.ddStrTicks;
		if (val != null) {
			StringTokenizer st = new StringTokenizer(val, "~");
			// The line is added only when the value splits on "~" into exactly two parts. The
			// upload itself happens whenever ddStrTicks is set.
			if (st.countTokens() == 2) {
				String t1 = st.nextToken();
				String t2 = st.nextToken();
				String line = t1 + fieldSep + t2;
				addLine(line);
			}
		} else {
			return;
		}

		uploadStatus = uploadResults(methodName, measureName, reportingName,
			portNo, siteName, info, msmtHost, msmtTime, state);

		if (!uploadStatus){
			return;
		}
	}

}
