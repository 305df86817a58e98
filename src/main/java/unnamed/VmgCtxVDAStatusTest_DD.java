/*
 * Formats per-measure result lists held by a VmgCtxVDAStatusTest and sends them through the
 * inherited uploadResults. Every public *_dd method follows the same path. It casts the passed
 * test, takes a key from egsrvrTeg after a leading '+', reads the test's ddHash, adds one line
 * built from a named result list and then calls uploadResults. Most methods pass the line building
 * to setUploadData with a fixed result-type label; isRegistered_dd builds its line from fixed list
 * positions. Both line shapes carry 22 fieldSep-separated fields, with '-' where a field has no
 * value. The fields obj and uploadStatus are overwritten by every call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class VmgCtxVDAStatusTest_DD extends EgTest_DD
{

	/**
	 * Holds the value returned by the latest uploadResults call; a call that returns early or
	 * throws before the upload leaves the previous value in place.
	 */
	boolean uploadStatus = false;
	/**
	 * Test whose ddHash is read; reassigned at the start of every *_dd call, so it only reflects
	 * the latest caller's reference.
	 */
	private VmgCtxVDAStatusTest obj = null;
        
	/**
	 * Passes the test id to EgTest_DD; no other state is prepared here.
	 */
	public VmgCtxVDAStatusTest_DD(String tid)
	{
		super(tid);
	}
	
	/*
	 * This function uploads the VDA machine status details.
	 */
	public void Machine_count_dd(String methodName, String measureName, String targetHost, 
			String reportingName, String portNo, String siteName, String egsrvrTeg, 
			String msmtHost, String msmtTime, String state, EgTest currEgRef){
		try	
		{
			// A currEgRef of another EgTest type makes this cast throw; the catch below logs it
			// and the upload block still runs with no line added.
			obj = (VmgCtxVDAStatusTest) currEgRef;
			String ddKey = "";
			// Only a '+'-prefixed egsrvrTeg yields a key, for example "+host1" gives "host1";
			// without the prefix ddKey keeps its initial value, and a null egsrvrTeg throws into
			// the catch below.
			if(egsrvrTeg.startsWith("+")){
				ddKey = egsrvrTeg.substring(1,egsrvrTeg.length());
			}
			Hashtable<String,Hashtable<String, ArrayList<String>>> resultHash = obj.ddHash;
			// This return leaves the whole method, so nothing is uploaded when the test holds no
			// results at all; a missing key or list inside setUploadData instead still reaches the
			// upload below.
			if (resultHash == null || resultHash.size()==0){
				return;
			}
			// Adds at most one line, built from the "Local Machine" list under ddKey.
			setUploadData(resultHash,ddKey,"Local Machine");
		}
		catch(Exception e){
			logToErrorFile("Error", " VmgCtxVDAStatusTest_DD "+e.toString());
			e.printStackTrace();
		}
		
		try	
		{
			// Runs even when the first block threw, so the upload is attempted with whatever lines
			// were added so far.
			uploadStatus = uploadResults(methodName ,measureName ,
					reportingName ,portNo ,siteName ,egsrvrTeg ,msmtHost , 
					msmtTime ,state);
			if(uploadStatus == false){
				return;
			}
		}
		catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
	
	/*
	 * This function uploads the user details.
	 */
	public void User_auth_dd(String methodName, String measureName, String targetHost, 
			String reportingName, String portNo, String siteName, String egsrvrTeg, 
			String msmtHost, String msmtTime, String state, EgTest currEgRef) {
		try	
		{
			obj = (VmgCtxVDAStatusTest) currEgRef;
			String ddKey = "";
			if(egsrvrTeg.startsWith("+")){
				ddKey = egsrvrTeg.substring(1,egsrvrTeg.length());
			}
			Hashtable<String,Hashtable<String, ArrayList<String>>> resultHash = obj.ddHash;
			if (resultHash == null || resultHash.size()==0){
				return;
			}
			// Same flow as Machine_count_dd; only the result-type label "Users" selects a
			// different list.
			setUploadData(resultHash,ddKey,"Users");
		}
		catch(Exception e){
			logToErrorFile("Error", " VmgCtxVDAStatusTest_DD "+e.toString());
			e.printStackTrace();
		}
		
		try	
		{
			uploadStatus = uploadResults( methodName ,measureName ,
					reportingName ,portNo ,siteName ,egsrvrTeg ,msmtHost , 
					msmtTime ,state);
			if(uploadStatus == false){
				return;
			}
		}
		catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
	
	/*
	 * This function uploads the domain controller time details.
	 */
	public void DC_time_sync_dd(String methodName, String measureName, String targetHost, 
			String reportingName, String portNo, String siteName, String egsrvrTeg, 
			String msmtHost, String msmtTime, String state, EgTest currEgRef){
		try	
		{
			obj = (VmgCtxVDAStatusTest) currEgRef;
			String ddKey = "";
			if(egsrvrTeg.startsWith("+")){
				ddKey = egsrvrTeg.substring(1,egsrvrTeg.length());
			}
			Hashtable<String,Hashtable<String, ArrayList<String>>> resultHash = obj.ddHash;
			if (resultHash == null || resultHash.size()==0){
				return;
			}
			// Same flow as Machine_count_dd, reading the "Domain Controller Time" list.
			setUploadData(resultHash,ddKey,"Domain Controller Time");
		}
		catch(Exception e){
			logToErrorFile("Error", " VmgCtxVDAStatusTest_DD "+e.toString());
			e.printStackTrace();
		}
		
		try	
		{
			uploadStatus = uploadResults( methodName ,measureName ,
					reportingName ,portNo ,siteName ,egsrvrTeg ,msmtHost , 
					msmtTime ,state);
			if(uploadStatus == false){
				return;
			}
		}
		catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
	
	/*
	 * This function uploads the WCF endpoint details.
	 */
    public void WCF_endpoint_dd(String methodName, String measureName, String targetHost, 
       		String reportingName, String portNo, String siteName, String egsrvrTeg, 
       		String msmtHost, String msmtTime, String state, EgTest currEgRef){
		try	
		{
			obj = (VmgCtxVDAStatusTest) currEgRef;
			String ddKey = "";
			if(egsrvrTeg.startsWith("+")){
				ddKey = egsrvrTeg.substring(1,egsrvrTeg.length());
			}
			Hashtable<String,Hashtable<String, ArrayList<String>>> resultHash = obj.ddHash;
			if (resultHash == null || resultHash.size()==0){
				return;
			}
			// Same flow as Machine_count_dd, reading the "WCF Endpoints" list.
			setUploadData(resultHash,ddKey,"WCF Endpoints");
		}
		catch(Exception e){
			logToErrorFile("Error", " VmgCtxVDAStatusTest_DD "+e.toString());
			e.printStackTrace();
		}
		
		try	
		{
			uploadStatus = uploadResults( methodName ,measureName ,
					reportingName ,portNo ,siteName ,egsrvrTeg ,msmtHost , 
					msmtTime ,state);
			if(uploadStatus == false){
				return;
			}
		}
		catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
    
	/*
	 * This function uploads the workstation service details.
	 */
    public void VDA_win_service_dd(String methodName, String measureName, String targetHost, 
    		String reportingName, String portNo, String siteName, String egsrvrTeg, 
    		String msmtHost, String msmtTime, String state, EgTest currEgRef) {
		try	
		{
			obj = (VmgCtxVDAStatusTest) currEgRef;
			String ddKey = "";
			if(egsrvrTeg.startsWith("+")){
				ddKey = egsrvrTeg.substring(1,egsrvrTeg.length());
			}
			Hashtable<String,Hashtable<String, ArrayList<String>>> resultHash = obj.ddHash;
			if (resultHash == null || resultHash.size()==0){
				return;
			}
			// Same flow as Machine_count_dd, reading the "Workstation Services" list.
			setUploadData(resultHash,ddKey,"Workstation Services");
		}
		catch(Exception e){
			logToErrorFile("Error", " VmgCtxVDAStatusTest_DD "+e.toString());
			e.printStackTrace();
		}
		
		try	
		{
			uploadStatus = uploadResults( methodName ,measureName ,
					reportingName ,portNo ,siteName ,egsrvrTeg ,msmtHost , 
					msmtTime ,state);
			if(uploadStatus == false){
				return;
			}
		}
		catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
    
	/*
	 * This function uploads the DNS lookup details.
	 */
    public void DNS_lookup_dd(String methodName, String measureName, String targetHost, 
       		String reportingName, String portNo, String siteName, String egsrvrTeg, 
       		String msmtHost, String msmtTime, String state, EgTest currEgRef) {
		try	
		{
			obj = (VmgCtxVDAStatusTest) currEgRef;
			String ddKey = "";
			if(egsrvrTeg.startsWith("+")){
				ddKey = egsrvrTeg.substring(1,egsrvrTeg.length());
			}
			Hashtable<String,Hashtable<String, ArrayList<String>>> resultHash = obj.ddHash;
			if (resultHash == null || resultHash.size()==0){
				return;
			}
			// Same flow as Machine_count_dd, reading the "DNS Lookups" list.
			setUploadData(resultHash,ddKey,"DNS Lookups");
		}
		catch(Exception e){
			logToErrorFile("Error", " VmgCtxVDAStatusTest_DD "+e.toString());
			e.printStackTrace();
		}
		
		try	
		{
			uploadStatus = uploadResults( methodName ,measureName ,
					reportingName ,portNo ,siteName ,egsrvrTeg ,msmtHost , 
					msmtTime ,state);
			if(uploadStatus == false){
				return;
			}
		}
		catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

    /*
     * This function uploads the event log errors.
     */
    public void Errors_dd(String methodName, String measureName, String targetHost, 
    		String reportingName, String portNo, String siteName, String egsrvrTeg, 
    		String msmtHost, String msmtTime, String state, EgTest currEgRef){
		try	
		{
			obj = (VmgCtxVDAStatusTest) currEgRef;
			String ddKey = "";
			if(egsrvrTeg.startsWith("+")){
				ddKey = egsrvrTeg.substring(1,egsrvrTeg.length());
			}
			Hashtable<String,Hashtable<String, ArrayList<String>>> resultHash = obj.ddHash;
			if (resultHash == null || resultHash.size()==0){
				return;
			}
			// Unlike the methods above, a missing or empty entry for ddKey ends the method here,
			// so no upload happens at all for that key.
			Hashtable<String, ArrayList<String>> resultSubHash = resultHash.get(ddKey);
			if(resultSubHash == null || resultSubHash.size()==0){
				return;
			}
			// The "Event Log" label also turns on the word replacement inside setUploadData.
			setUploadData(resultHash,ddKey,"Event Log");
		}
		catch(Exception e){
			logToErrorFile("Error", " VmgCtxVDAStatusTest_DD "+e.toString());
			e.printStackTrace();
		}
		
		try	
		{
			uploadStatus = uploadResults( methodName ,measureName ,
					reportingName ,portNo ,siteName ,egsrvrTeg ,msmtHost , 
					msmtTime ,state);
			if(uploadStatus == false){
				return;
			}
		}
		catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}


	/*
     * This function uploads the fields of the registration state, taken from
     * positions 2 to 22 of its result list.
     */
	public void isRegistered_dd(String methodName, String measureName, String targetHost, 
			String reportingName, String portNo, String siteName, String egsrvrTeg, 
			String msmtHost, String msmtTime, String state, EgTest currEgRef) {
		try	
		{
			obj = (VmgCtxVDAStatusTest) currEgRef;
			String ddKey = "";
			if(egsrvrTeg.startsWith("+")){
				ddKey = egsrvrTeg.substring(1,egsrvrTeg.length());
			}
			Hashtable<String,Hashtable<String, ArrayList<String>>> resultHash = obj.ddHash;
			if (resultHash == null || resultHash.size()==0){
				return;
			}
			Hashtable<String, ArrayList<String>> resultSubHash = resultHash.get(ddKey);
			if(resultSubHash == null || resultSubHash.size()==0){
				return;
			}
			// The lookup label is spelled "Registed State" and must match the key under which the
			// list was stored exactly.
			ArrayList<String> commandOutArray = resultSubHash.get("Registed State");
			// At least 23 entries are needed because the highest index read is 22; a shorter or
			// missing list ends the method without an upload.
			if(commandOutArray == null || commandOutArray.size() < 23){
				return;
			}
			
			// Indices 0 and 1 are not used; positions 2 through 22 become the 21 leading fields,
			// in order.
			String p1 =  commandOutArray.get(2);
			String p2 =  commandOutArray.get(3);
			String p3 =  commandOutArray.get(4);
			String p4 =  commandOutArray.get(5);
			String p5 =  commandOutArray.get(6);
			String p6 =  commandOutArray.get(7);
			String p7 =  commandOutArray.get(8);
			String p8 =  commandOutArray.get(9);
			String p9 =  commandOutArray.get(10);
			String p10 =  commandOutArray.get(11);
			String p11 =  commandOutArray.get(12);
			String p12 =  commandOutArray.get(13);
			String p13 =  commandOutArray.get(14);
			String p14 =  commandOutArray.get(15);
			String p15 =  commandOutArray.get(16);
			String p16 =  commandOutArray.get(17);
			String p17 =  commandOutArray.get(18);
			String p18 =  commandOutArray.get(19);
			String p19 =  commandOutArray.get(20);
			String p20=  commandOutArray.get(21);
			String p21 =  commandOutArray.get(22);
					
			// The trailing '-' fills the 22nd field, the one setUploadData uses for joined data,
			// so both line shapes have the same column layout.
			addLine(p1 + fieldSep + p2 + fieldSep + p3 + fieldSep + p4 + fieldSep + p5 +fieldSep + p6 
					+ fieldSep + p7 + fieldSep + p8 + fieldSep + p9 + fieldSep + p10 + fieldSep + p11 + fieldSep + p12 
					+ fieldSep + p13 + fieldSep + p14 + fieldSep + p15 + fieldSep + p16 + fieldSep + p17 + fieldSep + p18 
					+ fieldSep + p19 + fieldSep + p20 + fieldSep + p21 + fieldSep + "-");
		}
		catch(Exception e){
			logToErrorFile("Error", " VmgCtxVDAStatusTest_DD "+e.toString());
			e.printStackTrace();
		}
		
		try	{
			uploadStatus = uploadResults( methodName ,measureName ,
					reportingName ,portNo ,siteName ,egsrvrTeg ,msmtHost , 
					msmtTime ,state);
			if(uploadStatus == false){
				return;
			}
		}
		catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
	
	/*
	 * This function joins all non-empty data elements of the given result type into one string
	 * and adds it as a line. The elements are separated by '#~#'.
	 */
	private void setUploadData(Hashtable<String,Hashtable<String, ArrayList<String>>> resultHash, 
			String ddKey, String resultType) {
		// Returns without adding a line when the key's map or the named list is missing or empty,
		// so each call adds at most one line.
		Hashtable<String, ArrayList<String>> resultSubHash = resultHash.get(ddKey);
		if(resultSubHash == null || resultSubHash.size()==0){
			return;
		}
		ArrayList<String> commandOutArray = resultSubHash.get(resultType);
		if(commandOutArray == null || commandOutArray.size()==0){
			return;
		}
		String dataDump = "";
		int arraySize = commandOutArray.size();
		for(int i=0; i < arraySize; i++){
			String x = commandOutArray.get(i);
			// Null and blank entries are dropped and kept ones trimmed; for example ["a", "  ", "
			// b "] gives "a#~#b".
			if(x != null && x.trim().length() > 0){
				x = x.trim();
				// Only index 0 is written without a separator; every kept entry after it is
				// appended behind '#~#'.
				if(i == 0){
					dataDump = x;
				}
				else{
					dataDump = dataDump + "#~#" + x;
				}
			}
		}
		// Skips the line when every entry was blank, since nothing was then appended to dataDump.
		if(dataDump != null && dataDump.trim().length() >0){
			// Only Event Log data gets "importent" replaced with "important" through the inherited
			// findAndReplaceInfoString; other result types pass through unchanged.
			if(resultType.equalsIgnoreCase("Event Log") && dataDump.indexOf("importent") != -1){
				String tBStr = "importent";
				String sBSTr = "important";
				dataDump = findAndReplaceInfoString(dataDump, tBStr, sBSTr);
			}
			
			// Twenty-one '-' placeholders fill the leading fields and the joined data goes in the
			// 22nd, matching the layout built by isRegistered_dd.
			addLine("-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep 
					+ "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep 
					+ "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep 
					+ "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep 
					+ "-" + fieldSep + dataDump);
		}
	}

}
