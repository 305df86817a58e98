/*
 * Adds the stored detail lines for one graph key as output lines of this report, then uploads the
 * results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgOutlookAddinTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	public VmgOutlookAddinTest_DD(String name) {
		super(name);
	}

	public void No_of_load_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String infoPath, 
		String msmtHost, String msmtTime, String state, EgTest eg) {
		try {
			Hashtable ttt = VmgOutlookAddinTest.ddHash;

			// The key is infoPath without a leading "+", matching the "prefix:application" keys
			// that VmgOutlookAddinTestHelper writes.
			String key = infoPath;

			if (infoPath.startsWith("+")) {
				key = infoPath.substring(1, infoPath.length());
			}

			if( (ttt != null && ttt.size() > 0 ) && ttt.containsKey( key ) ) {
				ArrayList arrList = (ArrayList) ttt.get(key);

				if( arrList == null || arrList.size() == 0 ) {
					// Returning here also skips the upload below; a missing key does not skip it.
					return;
				}

				String strOutput = "";
				int size = arrList.size();
				for( int indx=0; indx<size; indx++ ) {
					strOutput = (String) arrList.get( indx );
					if( strOutput == null || strOutput.trim().length() == 0 )
						continue;

					super.addLine( strOutput );
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Kept in its own try, so a failure while adding lines does not prevent the upload.
		try {
			uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, infoPath, msmtHost, msmtTime, state );
		} catch( Exception ex ){
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}

}
