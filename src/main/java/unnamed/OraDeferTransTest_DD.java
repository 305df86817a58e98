/*
 * Uploads the detail rows gathered by OraDeferTransTest: each string in its ddMeasures becomes one
 * line, then all lines are sent in a single upload.
 */
package unnamed;

import java.util.ArrayList;

/** Dynamic data uploading for deferred transactions */
public class OraDeferTransTest_DD extends EgTest_DD
{
    /**
     * Keeps the result of the latest upload attempt; a thrown exception leaves the previous value.
     */
    boolean uploadStatus = false ;

    /** Creates a new instance of an OraDeferTransTest_DD */
    public OraDeferTransTest_DD(String debug)
    {
        super(debug);
    }

    public void Defer_trans_count_dd(String methodName,
                                             String measureName,
                                             String targetHost,
                                             String reportingName,
                                             String portNo,
                                             String siteName,
                                             String info,
                                             String msmtHost,
                                             String msmtTime,
                                             String state,
                                             EgTest test)
	{

		// The test passed in must be an OraDeferTransTest; with no rows nothing is added or
		// uploaded.
		ArrayList ddMeasures = ((OraDeferTransTest)test).ddMeasures;
		if ((ddMeasures == null) || (ddMeasures.size() == 0))
			 return;

		for (int i = 0; i < ddMeasures.size(); i++) {
			String linestr = (String)ddMeasures.get(i);
			this.addLine(linestr);
		}

		try {
			// targetHost is not passed on to the upload
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			// Success and failure both end the method here; a failed upload differs from success
			// only through uploadStatus.
			if (uploadStatus) {
				return ;
			}
		} catch (Exception e) {
			logToErrorFile("Error: OraDeferTransTest_DD", "Exception while uploading" + e.toString());
			e.printStackTrace();
		}
	}
   
 }   // end of OraDeferTransTest_DD
