/*
 * Answers a detailed-diagnosis request for Exc2013DBRepTest. It drops the first character of info,
 * uses the rest as a key into the test's ddHash, and adds the stored "~!~"-joined line. It then
 * uploads the results and logs any upload exception. When ddHash is empty, the method returns
 * without uploading.
 */
package unnamed;

import java.util.Hashtable;

public class Exc2013DBRepTest_DD extends EgTest_DD {


	public static void main(String args[]) {
		new Exc2013DBRepTest_DD("trr");	//NO I18N
	}

	/** RUN TIME DATA **/

	boolean uploadStatus = false;

	/** END RUN TIME DATA **/


	public Exc2013DBRepTest_DD(String location) {
        super(location);
	}


	public void Status_dd(
		String methodName,
		String measureName,
		String targetHost,
		String reportingName,
		String portNo,
		String siteName,
		String info,
		String msmtHost,
		String msmtTime,
		String state,
		EgTest testObj) {


		Exc2013DBRepTest test = (Exc2013DBRepTest)testObj;
		// The remaining text must equal the lowercase database name used as the key when ddHash
		// was filled.
		String toSearch = info.substring(1);
		Hashtable DDNew = test.ddHash ;
		if (DDNew == null || DDNew.size() == 0) {
			return;
		}

		addLine( (String) DDNew.get(toSearch));
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
			  portNo, siteName, info,msmtHost, msmtTime, state);
		} catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading [Exc2013DBRepTest_DD]");//NO I18N
		}


	}


}
