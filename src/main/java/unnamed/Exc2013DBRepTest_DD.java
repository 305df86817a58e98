package unnamed;

import java.util.Hashtable;

public class Exc2013DBRepTest_DD extends EgTest_DD {


	/**
	 * Constructs an instance only; there is no test run.
	 */
	public static void main(String args[]) {
		new Exc2013DBRepTest_DD("trr");	//NO I18N
	}

	/** RUN TIME DATA **/

	boolean uploadStatus = false;

	/** END RUN TIME DATA **/


	public Exc2013DBRepTest_DD(String location) {
        super(location);
	}


	/**
	 * Emits the stored replication details for one database instance, then uploads.
	 */
	public void Status_dd(
		String obid,
		String monitorName,
		String categoryName,
		String monitorId,
		String lastupdaterequest,
		String measureName,
		String instanceName,
		String t,
		String tz,
		String m,
		EgTest testObj) {


		Exc2013DBRepTest test = (Exc2013DBRepTest)testObj;
		// Drops the first character of the instance name before the lookup, which must then match
		// a lower-cased key in ddHash.
		String toSearch = instanceName.substring(1);
		Hashtable DDNew = test.ddHash ;
		if (DDNew == null || DDNew.size() == 0) {
			return;
		}

		// A missing key passes null to addLine.
		addLine( (String) DDNew.get(toSearch));
		try {
			uploadStatus = uploadResults(obid, monitorName, monitorId,
			  lastupdaterequest, measureName, instanceName,t, tz, m);
		} catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading [Exc2013DBRepTest_DD]");//NO I18N
		}


	}


}
