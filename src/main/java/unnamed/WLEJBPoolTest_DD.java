/*
 * Builds detailed-diagnosis output for WLEJBPoolTest. Waiting_threads_dd turns the records stored
 * for one info value into lines holding a name and four values separated by fieldSep, then uploads
 * them. Threads_timeout_rate_dd only checks the caller type and delegates, so both measures
 * produce the same output.
 */
package unnamed;

import java.util.Iterator;
import java.util.Vector;

public class WLEJBPoolTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

    public WLEJBPoolTest_DD(String testName) {
            super(testName);
    }

    public void Waiting_threads_dd(String methodName, String measureName,String targetHost,
            String reportingName, String portNo, String siteName,
            String info, String msmtHost,
            String msmtTime, String state, EgTest testObj) {

    	// The casts below need a WLEJBPoolTest; any other caller is logged and nothing is
    	// uploaded.
    	if (!(testObj instanceof WLEJBPoolTest)) {
            logToErrorFile("Error",
                    "WLEJBPoolTest_DD.Beans_in_use_dd: WLEJBPoolTest_DD" +
                " is called by a test other than WLEJBPoolTest");
            return;
        }

        // In auto mode no lines are built and nothing is uploaded.
        if (((WLEJBPoolTest)testObj).isAuto)
            return;

		Vector dataVec = ((WLEJBPoolTest)testObj).getMeasuresForDD(info);
        if ( (dataVec == null) || (dataVec.size() == 0) )
            return;

        String record = null;
        int s1, e1;
        String subRec = null;
        double val1, val2, val3;

		Iterator recItr = dataVec.iterator();
        while ( recItr.hasNext() ) {

			record = (String) recItr.next();

            // This is a substring test on the whole record, so "-1.0" anywhere, including inside
            // the name, drops it.
            if (record.indexOf("-1.0") > -1)
                continue;

			StringBuffer strBuff = new StringBuffer();
            boolean ok = false;

            // 1st attribute
            e1 = record.indexOf(",");
            // The record must be name,v1,v2,v3,v4; with fewer than four commas, substring throws
            // outside any try, and the method ends before uploading.
            strBuff.append(record.substring(0, e1)).append(fieldSep);
            subRec = record.substring(e1 + 1);

            // 2nd attribute
            s1 = 0;
            e1 = subRec.indexOf(",");

            val1 = Double.parseDouble(subRec.substring(s1, e1));
            // ok turns true if any of the four values is positive; only records with all four at
            // zero or below are dropped.
            if (val1 > 0)
                ok = true;

            strBuff.append(round(val1, 4)).append(fieldSep);
			subRec = subRec.substring(e1 + 1);

            // 3rd attribute
            s1 = 0;
            e1 = subRec.indexOf(",");

            val2 = Double.parseDouble(subRec.substring(s1, e1));
            if (val2 > 0)
                ok = true;

            strBuff.append(round(val2, 4)).append(fieldSep);
            subRec = subRec.substring(e1 + 1);

            // 4th attribute
            s1 = 0;
            e1 = subRec.indexOf(",");

            val3 = Double.parseDouble(subRec.substring(s1, e1));
            if (val3 > 0)
                ok = true;

            strBuff.append(round(val3, 4)).append(fieldSep);
            subRec = subRec.substring(e1 + 1);

            // 5th attribute
            s1 = 0;
            // The last value runs to the end of the string.
            double val4 = Double.parseDouble(subRec.substring(s1));
            if (val4 > 0)
                ok = true;

            // The line is added only after all four values are checked; the final value has no
            // trailing separator.
            if (!ok)
                continue;

            strBuff.append(round(val4, 4));
			addLine(strBuff.toString());
        }

        try {
            // A single upload runs after the loop, even when no lines were added.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus){
            }
        } catch (Exception e) {

            // Upload failures are logged and printed, not rethrown.
            logToErrorFile("Error", "WLEJBPoolTest_DD.Beans_in_use_dd: " + e.toString());
            e.printStackTrace();
        }
    }

    public void Threads_timeout_rate_dd(String methodName, String measureName,String targetHost,
            String reportingName, String portNo, String siteName,
            String info, String msmtHost,
            String msmtTime, String state, EgTest testObj) {

    	// A wrong caller is logged here and the method returns before delegating.
    	if (!(testObj instanceof WLEJBPoolTest)) {
            logToErrorFile("Error",
                    "WLEJBPoolTest_DD.Idle_beans_dd: WLEJBPoolTest_DD" +
                " is called by a test other than WLEJBPoolTest");
            return;
        }

        Waiting_threads_dd(methodName, measureName, targetHost, reportingName, portNo,
                siteName, info, msmtHost, msmtTime, state, testObj);
    }

}
