/*
 * Builds the detail lines uploaded for EsxCpuSummaryTest measures from that test's cpuUtilDt map.
 * Usage_dd passes the map through sorting, adds each resulting line and uploads, even when no line
 * was added. sorting orders entries by value, highest first, and keeps only positive values. It
 * then removes a top-level key when a key nested under it is also listed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class EsxCpuSummaryTest_DD extends EgTest_DD { 
    boolean uploadStatus = false;

    public EsxCpuSummaryTest_DD(String statusLogPath)
    {
        super(statusLogPath);
    }

    public void Usage_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime, String state,
            EgTest test)
    {
        try {
            Hashtable cpuHt = ((EsxCpuSummaryTest) test).cpuUtilDt;
            if ((cpuHt != null) && (cpuHt.size() > 0)) {
                ArrayList tmpDKArr = sorting(cpuHt);
                if (tmpDKArr != null) {
                    for (int i = 0; i < tmpDKArr.size(); i++) {
                        String tmpStr = (String) tmpDKArr.get(i);
                        addLine(tmpStr);
                    }
                }

            }
            // Runs even when the map is null or empty, so an upload can carry no lines.
            uploadStatus = uploadResults(methodName,
                    measureName, reportingName,
                    portNo, siteName, info, msmtHost,
                    msmtTime, state);
            if (!uploadStatus)
                return;
        } catch (Exception e) {
            // Any exception, including a cast failure when test is another type, is printed and
            // logged, and the upload is abandoned.
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading For EsxCpuSummaryTest_DD");
        }
    }

    /**
     * Unlike the EsxCpuDetailsTest_DD version, lines read "key<fieldSep>value", values of zero or
     * below are dropped, and there is no ten-line limit. keyArray is filled in step with sortArray
     * so both lists keep the same order.
     */
    public ArrayList sorting(Hashtable mhtLocal) {
        double value1 = 0.0D;

        ArrayList sortArray = new ArrayList();
        int size = mhtLocal.size();
        double array[] = new double[size];
        String secArray[] = new String[size];

        String dt = "";
        String newDt = "";
        double v = -5.0D;
        int cnt = 0;
        if ((mhtLocal != null) && (mhtLocal.size() > 0)) {
            for (Enumeration e = mhtLocal.keys(); e.hasMoreElements();) {
                dt = (String) e.nextElement();
                if (dt != null && dt.length() > 0) {
                    v = ((Double) mhtLocal.get(dt)).doubleValue();
                    secArray[cnt] = dt;
                    array[cnt] = v;
                    cnt++;
                }
            }
        }
        for (int i = 0; i < array.length; i++) {
            for (int j = 0; j < i; j++) {
                if (array[i] > array[j]) {
                    String tmp = secArray[i];
                    secArray[i] = secArray[j];
                    secArray[j] = tmp;

                    double value = array[i];
                    array[i] = array[j];
                    array[j] = value;
                }
            }
        }

        String dtlt = "";
        ArrayList keyArray = new ArrayList();

        for (int i = 0; i < array.length; i++) {
            // Negative values are dropped here along with zeros.
            if((array[i] <= 0)) continue;
            dtlt = secArray[i] + fieldSep + array[i];
            sortArray.add(dtlt);
            keyArray.add(secArray[i]);
        }
        /* Drop a top-level key when a key nested under it ("key/...") is also present */
        if((keyArray != null) && (keyArray.size() >0) && (sortArray != null) && (sortArray.size() >0)){
        	String oldKeyName = null;        	
        	// The parent's position is looked up in keyArray and removed at that position from
        	// both lists, which works only because they stay aligned. With keys "pool", "pool/a"
        	// and "b" the result keeps "pool/a" and "b"; keys containing '/' are never removed.
        	for(int i =0; i < keyArray.size(); i++){
        		String tmpStr = (String)keyArray.get(i);
        		if((tmpStr != null) && (tmpStr.indexOf("/")<0)){
        			oldKeyName = tmpStr;
        			int count = 0;
        			while((oldKeyName != null) && (count < keyArray.size())){
        				// Check if any key starts with oldKeyName
        				String test1 = (String)keyArray.get(count);
        				if(test1.startsWith(oldKeyName+"/")){
        					int pos = keyArray.indexOf(oldKeyName);
        					if((pos >=0) && (pos < sortArray.size())){
        						sortArray.remove(pos);
        						keyArray.remove(pos);
        						// Clearing oldKeyName and breaking ends the scan as soon as the
        						// parent is gone, so it is removed at most once.
        						oldKeyName = null;
        						break;
        					}	
        				}
        				count++;
        			}
        		}
        	}
        }

        return sortArray;
    }
}
