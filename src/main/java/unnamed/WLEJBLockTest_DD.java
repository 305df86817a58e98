/*
 * Turns the records a WLEJBLockTest stored for one info value into detailed-diagnosis lines and
 * uploads them. The single method checks the caller's type and auto flag and pulls the records
 * through getMeasuresForDD. It rebuilds each kept record as text with values separated by
 * fieldSep, passes it to addLine, and makes one uploadResults call after the loop; the result of
 * that call is kept in uploadStatus.
 */
package unnamed;

import java.util.Iterator;
import java.util.Vector;

public class WLEJBLockTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public WLEJBLockTest_DD(String testName) {
		super(testName);
	}

    /**
     * Expected format of each stored record is name,value1,value2,value3,value4.
     * Records containing -1.0 or with no positive value are skipped; the rest
     * are added as lines and uploaded.
     */
    public void Threads_waiting_rate_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime,
            String state, EgTest testObj) {

    	// The casts below would throw ClassCastException for any other test type, so a mismatch is
    	// logged and the method returns without uploading.
    	if (!(testObj instanceof WLEJBLockTest)) {
            logToErrorFile("Error",
                    "WLEJBLockTest_DD.Threads_waiting_rate_dd: WLEJBLockTest_DD" +
                    " is called by a test other than WLEJBLockTest");
            return;
        }

    	// In auto mode no lines are built and uploadResults is never reached.
    	if (((WLEJBLockTest)testObj).isAuto)
    		return;
    	Vector dataVec = ((WLEJBLockTest)testObj).getMeasuresForDD(info);

        if ( (dataVec == null) || (dataVec.size() == 0) )
            return;

        String record = null;
        int s1, e1;
        String subRec = null;
        double val1, val2, val3, val4;

        Iterator recItr = dataVec.iterator();
        while ( recItr.hasNext() ) {

            record = (String) recItr.next();

            // This is a substring test on the whole record, so "-1.0" anywhere, including inside
            // the name, drops the record.
            if (record.indexOf("-1.0") > -1)
                continue;

            StringBuffer strBuff = new StringBuffer();
            boolean ok = false;

            // 1st attribute
            e1 = record.indexOf(",");
            // Each step cuts the text up to the next comma and moves subRec past it; a record with
            // fewer than four commas makes indexOf return -1, substring throws, and the exception
            // leaves the method before the upload.
            strBuff.append(record.substring(0, e1)).append(fieldSep);
            subRec = record.substring(e1 + 1);

            // 2nd attribute
            s1 = 0;
            e1 = subRec.indexOf(",");

            val1 = Double.parseDouble(subRec.substring(s1, e1));

            // ok turns true if any of the four values is positive: "x,0,0,0,2" is kept,
            // "x,0,0,0,0" is dropped.
            if (val1 > 0 )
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
            // The last value runs to the end of the string, so no comma is searched for.
            val4 = Double.parseDouble(subRec.substring(s1));

            if (val4 > 0)
                ok = true;

            // The check comes after all four values are parsed; the final value is appended
            // without a trailing separator.
            if (!ok)
                continue;

            strBuff.append(round(val4, 4));
            addLine(strBuff.toString());
        }

        try {
            // The upload runs once after the loop, even when every record was skipped.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus){
            }
        } catch (Exception e) {
            // Upload failures are logged and printed, not rethrown.
            logToErrorFile("Error",
                    "WLEJBLockTest_DD.Threads_waiting_rate_dd: " + e.toString());
            e.printStackTrace();
        }
    }

}
