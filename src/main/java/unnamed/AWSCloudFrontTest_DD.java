/*
 * Serves detailed diagnosis for the CloudFront test. Each method looks up one distribution in a
 * table that AWSCloudFrontTest.computeMeasures filled, adds one line per entry, then uploads the
 * result. The lookup key is info without its first character, and the passed test must be an
 * AWSCloudFrontTest. Lookup failures are swallowed so the upload still runs; upload failures are
 * printed and logged instead of thrown.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Monitors AWS CloudFront 
 */

public class AWSCloudFrontTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	/**
	 * Holds the test passed to the most recent call of any method below; every call overwrites it.
	 */
	private AWSCloudFrontTest obj = null;

	public AWSCloudFrontTest_DD(String args) {
        super(args);
	}

	/**
	 * Detailed diagnosis listing the aliases of one distribution. The distribution id is taken
	 * from info after its first character and must match a key filled by the last
	 * computeMeasures run.
	 */
	public void Aliase_cnt_dd(String methodName, String measureName,
                                String targetHost, String reportingName,
                                String portNo, String siteName, String info,
                                String msmtHost, String msmtTime,
                                String state, EgTest test) {
		try {
		    // For example, "xE1ABC" gives "E1ABC". An empty info throws here, and the method goes
		    // straight to the upload without adding lines.
		    String serviceName = info.substring(1);
			obj = (AWSCloudFrontTest)test;
			ArrayList	list = (ArrayList) obj.ht_ddAliase.get(serviceName);
			if(list != null && list.size() > 0) {
				int ls = list.size();
				for(int i=0;i<ls;i++) {
					Object temp = list.get(i);
					// Null entries are skipped; a non-String entry throws ClassCastException,
					// which ends the loop early.
					if(temp != null) {
						String alias = (String)temp;
                        addLine(alias);
					}
				}
			}
        } catch (Exception e) {
        }


        try {
            // Runs whether or not the lookup succeeded, so an unknown id still uploads, with none
            // of that distribution's lines added.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                                         info, msmtHost, msmtTime, state);
            if (uploadStatus) {
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
	}
	
	/**
	 * Detailed diagnosis listing origins as "domain~!~id" strings for the distribution named in
	 * info.
	 */
	public void Orgins_cnt_dd(String methodName, String measureName,
                                String targetHost, String reportingName,
                                String portNo, String siteName, String info,
                                String msmtHost, String msmtTime,
                                String state, EgTest test) {
		try {
		    String serviceName = info.substring(1);
			obj = (AWSCloudFrontTest)test;
			// Each entry is one "domain~!~id" string and is added as a single line without
			// splitting.
			ArrayList list = (ArrayList) obj.ht_ddOrgins.get(serviceName);
			if(list != null && list.size() > 0) {
				int ls = list.size();
				for(int i=0;i<ls;i++) {
					Object temp = list.get(i);
					if(temp != null) {
						String orginId = (String)temp;
                        addLine(orginId);
					}
				}
			}
        } catch (Exception e) {
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                                         info, msmtHost, msmtTime, state);
            if (uploadStatus) {
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
	}
	
	/**
	 * Adds the distribution's domain name from ht_ddState as one line, or no line when the id is
	 * unknown, then uploads the same way as the methods above.
	 */
	public void Cldfront_state_dd(String methodName, String measureName,
                                String targetHost, String reportingName,
                                String portNo, String siteName, String info,
                                String msmtHost, String msmtTime,
                                String state, EgTest test) {
		try {
		    String serviceName = info.substring(1);
			obj = (AWSCloudFrontTest)test;
			String domain = (String) obj.ht_ddState.get(serviceName);
			if(domain != null) {
				addLine(domain);
			}
        } catch (Exception e) {
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                                         info, msmtHost, msmtTime, state);
            if (uploadStatus) {
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
	}
	
}
