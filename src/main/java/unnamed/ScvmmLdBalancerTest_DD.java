/*
 * Writes one diagnosis line for a load-balancer measure. It casts the test to ScvmmLdBalancerTest
 * and looks up its ddHash by info, with a single leading "+" removed. A line is added only when
 * the stored list has at least six entries, and uploadResults runs either way.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ScvmmLdBalancerTest_DD extends EgTest_DD { 

	public ScvmmLdBalancerTest_DD(String str) {	
		super(str);
	}

	public ScvmmLdBalancerTest obj = null;
	
	boolean uploadStatus = false;	

	public void Is_NLB_available_dd( String methodName,
					String measureName,
					String targetHost,
					String reportingName,
					String portNo,
					String siteName,
					String info,
					String msmtHost,
					String msmtTime,
					String state,
					EgTest eg) {
		try {
			obj = (ScvmmLdBalancerTest)eg;
			Hashtable hashtable = obj.ddHash;
			String key = info;
			if(key.startsWith("+")) {
				key = key.substring(1);
			}
			ArrayList al = (ArrayList)hashtable.get(key);
			if(al != null && al.size() >= 6) {				
				String name = (String)al.get(0);
				String group1 = (String)al.get(1);
				String lbName = (String)al.get(2);
				String lbType = (String)al.get(3);
				String cloudName = (String)al.get(4);
				String lbID = (String)al.get(5);
				
				// In terms of the source load-balancer row, the columns come out as fields 7, 2,
				// 3, 1, 4 and 6, in that order.
				addLine(lbID
					+ fieldSep + group1
					+ fieldSep + name
					+ fieldSep + lbType
					+ fieldSep + lbName
					+ fieldSep + cloudName
				);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		try {
			// Upload runs even when no line was added or the lookup above failed; targetHost is not
			// passed on.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) {
			}
		}catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
}
