package unnamed;

import java.util.Hashtable;

/**
 * Each *_dd method copies one test's detail text from DNSHealthTest.ddHash into the dynamic data
 * container and uploads it. The map key is fixed per method and must match the key the test stored
 * the text under.
 */
public class DNSHealthTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public static void main(String[] args) {
		new DNSHealthTest_DD("testuser");
	}

	public DNSHealthTest_DD(String topic) {
		super(topic);
	}
	
	/**
	 * Upload rules: a null or empty map uploads nothing. A missing key still uploads, with no line
	 * added. A key whose text is null or empty returns without uploading.
	 */
	public void Authentication_dd(String methodName, String measureName,String targetHost,String reportingName,
			String portNo,String siteName,String info,String msmtHost,String msmtTime, String state,EgTest testObjForDynamicData) {
		// The cast throws ClassCastException, which is not caught here, if the caller passes any
		// EgTest other than DNSHealthTest.
		Hashtable ddHash = null;
		// get the details collected by the test
		ddHash = ((DNSHealthTest)testObjForDynamicData).ddHash;
		if(ddHash != null && ddHash.size() != 0) {
			if(ddHash.containsKey("Authentication")){
				String detailsStr = (String)ddHash.get("Authentication");
				// Returning here skips the upload below, unlike the missing-key case, which falls
				// through to it.
				if(detailsStr == null || detailsStr.length() == 0){
					return;
				}
				// add Dynamic detail to the Dynamic data container
				addLine(detailsStr);
			}
			// upload the Dynamic data to the server
			try{
				// uploadStatus is overwritten on every call, so it holds only the most recent
				// result.
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime, state);
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		}
	}
	
	/**
	 * Same rules as Authentication_dd, keyed on "Basic".
	 */
	public void Basic_dd(String methodName, String measureName,String targetHost,String reportingName,
			String portNo,String siteName,String info,String msmtHost,String msmtTime, String state, EgTest testObjForDynamicData) {
		Hashtable ddHash = null;
		// get the details collected by the test
		ddHash = ((DNSHealthTest)testObjForDynamicData).ddHash;
		if(ddHash != null && ddHash.size() != 0) {
			if(ddHash.containsKey("Basic")){
				String detailsStr = (String)ddHash.get("Basic");
				if(detailsStr == null || detailsStr.length() == 0){
					return;
				}
				// add Dynamic detail to the Dynamic data container
				addLine(detailsStr);
			}
			// upload the Dynamic data to the server
			try{
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime, state);
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		}
	}
	
	/**
	 * Same rules as Authentication_dd. The key contains a slash and must match character for
	 * character.
	 */
	public void Forwarders_dd(String methodName, String measureName,String targetHost,String reportingName,
			String portNo,String siteName,String info,String msmtHost,String msmtTime, String state, EgTest testObjForDynamicData) {
		Hashtable ddHash = null;
		// get the details collected by the test
		ddHash = ((DNSHealthTest)testObjForDynamicData).ddHash;
		if(ddHash != null && ddHash.size() != 0) {
			if(ddHash.containsKey("Forwarders/Root hints")){
				String detailsStr = (String)ddHash.get("Forwarders/Root hints");
				if(detailsStr == null || detailsStr.length() == 0){
					return;
				}
				// add Dynamic detail to the Dynamic data container
				addLine(detailsStr);
			}
			// upload the Dynamic data to the server
			try{
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime, state);
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		}
	}
	
	/**
	 * Same rules as Authentication_dd, keyed on "Delegations".
	 */
	public void Delegations_dd(String methodName, String measureName,String targetHost,String reportingName,
			String portNo,String siteName,String info,String msmtHost,String msmtTime, String state, EgTest testObjForDynamicData) {
		Hashtable ddHash = null;
		// get the details collected by the test
		ddHash = ((DNSHealthTest)testObjForDynamicData).ddHash;
		if(ddHash != null && ddHash.size() != 0) {
			if(ddHash.containsKey("Delegations")){
				String detailsStr = (String)ddHash.get("Delegations");
				if(detailsStr == null || detailsStr.length() == 0){
					return;
				}
				// add Dynamic detail to the Dynamic data container
				addLine(detailsStr);
			}
			// upload the Dynamic data to the server
			try{
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime, state);
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		}
	}
	
	/**
	 * Same rules as Authentication_dd, keyed on "Dynamic update", with the space.
	 */
	public void DynamicUpdate_dd(String methodName, String measureName,String targetHost,String reportingName,
			String portNo,String siteName,String info,String msmtHost,String msmtTime, String state, EgTest testObjForDynamicData) {
		Hashtable ddHash = null;
		// get the details collected by the test
		ddHash = ((DNSHealthTest)testObjForDynamicData).ddHash;
		if(ddHash != null && ddHash.size() != 0) {
			if(ddHash.containsKey("Dynamic update")){
				String detailsStr = (String)ddHash.get("Dynamic update");
				if(detailsStr == null || detailsStr.length() == 0){
					return;
				}
				// add Dynamic detail to the Dynamic data container
				addLine(detailsStr);
			}
			// upload the Dynamic data to the server
			try{
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime, state);
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		}
	}
	
	/**
	 * Same rules as Authentication_dd, keyed on "Records registration".
	 */
	public void RecordsRegs_dd(String methodName, String measureName,String targetHost,String reportingName,
			String portNo,String siteName,String info,String msmtHost,String msmtTime, String state, EgTest testObjForDynamicData) {
		Hashtable ddHash = null;
		// get the details collected by the test
		ddHash = ((DNSHealthTest)testObjForDynamicData).ddHash;
		if(ddHash != null && ddHash.size() != 0) {
			if(ddHash.containsKey("Records registration")){
				String detailsStr = (String)ddHash.get("Records registration");
				if(detailsStr == null || detailsStr.length() == 0){
					return;
				}
				// add Dynamic detail to the Dynamic data container
				addLine(detailsStr);
			}
			// upload the Dynamic data to the server
			try{	
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime, state);
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		}
	}
}
