/*
 * Each public method handles one measure of FCCluSerAppTest. It casts egTestObj to
 * FCCluSerAppTest, reads one of that object's Hashtables keyed by resource name, and passes the
 * matching text to addLine. It then calls uploadResults with its own arguments, leaving out
 * targetHost. The resource name is info without its first character. A null or empty table ends
 * the call with nothing uploaded, while a missing resource still uploads in every method except
 * Ip_state_dd. Upload exceptions are printed and logged, never rethrown, and uploadStatus keeps
 * the result of the latest completed upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FCCluSerAppTest_DD extends EgTest_DD {

	/**
	 * Holds the value returned by the most recent uploadResults call from any method here; when
	 * the upload throws, the assignment never completes and the earlier value stays.
	 */
	boolean uploadStatus = false;
	/**
	 * Builds one instance with a fixed argument and does nothing more with it.
	 */
	public static void main( String[] fc ) {
		new FCCluSerAppTest_DD("trr");
	}
	
	public FCCluSerAppTest_DD(String args){
		super(args);
	}
	
	/**
	 * Adds the detail lines stored for this resource to the upload, then uploads. The resource
	 * name is info without its first character. Returns without uploading only when the whole
	 * status table is null or empty.
	 */
	public void State_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTestObj){
		FCCluSerAppTest fcCluSerAppTestObj = (FCCluSerAppTest)egTestObj;
		
		// An empty info makes substring throw StringIndexOutOfBoundsException here, before the
		// table is read; every method below has the same first step.
		String resName = info.substring(1);	
		Hashtable statusHash_dd = fcCluSerAppTestObj.statusHash_dd;
		if(statusHash_dd == null || statusHash_dd.size() == 0) return;
		
		if(statusHash_dd.containsKey(resName)){
			ArrayList ddlist = (ArrayList)statusHash_dd.get(resName);
			int size = ddlist.size();
			for( int i = 0 ; i < size ; i++ ){
				String s = (String)ddlist.get(i);
				// Null or blank list entries are skipped without ending the loop.
				if(s == null || s.length() == 0) continue;
				// StringTokenizer treats each character of "~!~" as a delimiter, so fields split
				// on every '~' or '!' and runs of them collapse; "a~!~b~!~c~!~d~!~e" yields the
				// five tokens a, b, c, d and e.
				StringTokenizer st= new StringTokenizer(s,"~!~");
				
				// Entries with fewer than five tokens are dropped. From the rest only the first
				// two tokens are sent, joined by fieldSep, so the example above becomes a +
				// fieldSep + b and c, d and e are discarded.
				if(st.countTokens() >= 5){					
					String prop = st.nextToken();
					String value = st.nextToken();			
					addLine(prop+fieldSep+value);
				}
			}//end of for
		}
		try{
			// Called with the caller's own arguments except targetHost and egTestObj.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(!uploadStatus) return;
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading [FCCluSerAppTest_DD]");
		}
	}
	
	/**
	 * Unlike State_dd, the serverStatusHash_dd entry is one ready-made String that goes to addLine
	 * unchanged, with no splitting or filtering.
	 */
	public void Ser_state_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTestObj){
		FCCluSerAppTest fcCluSerAppTestObj = (FCCluSerAppTest)egTestObj;
		
		String resName = info.substring(1);	
		Hashtable serverStatusHash_dd = fcCluSerAppTestObj.serverStatusHash_dd;
		if(serverStatusHash_dd==null || serverStatusHash_dd.size()==0) return;
		
		if(serverStatusHash_dd.containsKey(resName)){
			String s1 = (String)serverStatusHash_dd.get(resName);
			
			addLine(s1);
		}
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(!uploadStatus) return;
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading [FCCluSerAppTest_DD]");
		}
	}
	
	/**
	 * Of all the methods here, only this one skips the upload when the resource has no entry or
	 * its list is empty; each string in the list is sent unchanged.
	 */
	public void Ip_state_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTestObj){
		FCCluSerAppTest fcCluSerAppTestObj = (FCCluSerAppTest)egTestObj;
		
		String resName = info.substring(1);	
		Hashtable ipStatusHash_dd = fcCluSerAppTestObj.ipStatusHash_dd;
		if(ipStatusHash_dd == null || ipStatusHash_dd.size() == 0) return;
		// Starting from an empty list lets a missing key fall through to the size check below,
		// which then returns.
		ArrayList arr = new ArrayList();
		if(ipStatusHash_dd.containsKey(resName)){
			arr = (ArrayList)ipStatusHash_dd.get(resName);
		}
		if(arr == null || arr.size() == 0) return;	
		int size = arr.size();
		for( int i = 0 ; i < size ; i++ ){
			addLine((String)arr.get(i));
		}
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(!uploadStatus) return;
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading [FCCluSerAppTest_DD]");
		}
	}
	/**
	 * The OwnerChangeHash_dd value is a single String sent as one line, the same shape as in
	 * Ser_state_dd.
	 */
	public void Owner_change_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTestObj){
		FCCluSerAppTest fcCluSerAppTestObj = (FCCluSerAppTest)egTestObj;
		
		String resName = info.substring(1);	
		Hashtable OwnerChangeHash_dd = fcCluSerAppTestObj.OwnerChangeHash_dd;
		if(OwnerChangeHash_dd == null || OwnerChangeHash_dd.size() == 0) return;
		
		if(OwnerChangeHash_dd.containsKey(resName)){
			String ddlist = (String)OwnerChangeHash_dd.get(resName);			
			addLine(ddlist);
		}
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(!uploadStatus) return;
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading [FCCluSerAppTest_DD]");
		}
	}
	/**
	 * capacityHash_dd maps a resource to a list whose elements are each cast to String and passed
	 * to addLine as they are; nothing is tokenized or filtered as in State_dd, and a non-String
	 * element makes the cast throw ClassCastException.
	 */
	public void Tot_space_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTestObj){
		FCCluSerAppTest fcCluSerAppTestObj = (FCCluSerAppTest)egTestObj;
		
		String resName = info.substring(1);	
		Hashtable capacityHash_dd = fcCluSerAppTestObj.capacityHash_dd;
		if(capacityHash_dd == null || capacityHash_dd.size() == 0) return;
		
		if(capacityHash_dd.containsKey(resName)){
			ArrayList ddlist = (ArrayList)capacityHash_dd.get(resName);
			int size = ddlist.size();
			for( int i = 0 ; i < size ; i++ ){
				String s1 = (String)ddlist.get(i);
				
				addLine(s1);
			}//end of for
		}
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(!uploadStatus) return;
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading [FCCluSerAppTest_DD]");
		}
	}
	
	
	/**
	 * Same flow as Tot_space_dd, reading resourceHash_dd instead.
	 */
	public void Othr_res_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTestObj){
		FCCluSerAppTest fcCluSerAppTestObj = (FCCluSerAppTest)egTestObj;
		
		String resName = info.substring(1);	
		Hashtable resourceHash_dd = fcCluSerAppTestObj.resourceHash_dd;
		if(resourceHash_dd == null || resourceHash_dd.size() == 0) return;
		
		if(resourceHash_dd.containsKey(resName)){
			ArrayList ddlist = (ArrayList)resourceHash_dd.get(resName);
			int size = ddlist.size();
			for( int i = 0 ; i < size ; i++ ){
				String s1 = (String)ddlist.get(i);
				
				addLine(s1);
			}//end of for
		}
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(!uploadStatus) return;
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading [FCCluSerAppTest_DD]");
		}
	}
	/**
	 * Same flow as Tot_space_dd over resourceOnlineHash_dd.
	 */
	public void Resource_online_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTestObj){
		FCCluSerAppTest fcCluSerAppTestObj = (FCCluSerAppTest)egTestObj;
		
		String resName = info.substring(1);	
		Hashtable resourceOnlineHash_dd = fcCluSerAppTestObj.resourceOnlineHash_dd;
		if(resourceOnlineHash_dd == null || resourceOnlineHash_dd.size() == 0) return;
		
		if(resourceOnlineHash_dd.containsKey(resName)){
			ArrayList ddlist = (ArrayList)resourceOnlineHash_dd.get(resName);
			int size = ddlist.size();
			for( int i = 0 ; i < size ; i++ ){
				String s1 = (String)ddlist.get(i);
				
				addLine(s1);
			}//end of for
		}
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(!uploadStatus) return;
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading [FCCluSerAppTest_DD]");
		}
	}
	/**
	 * Same flow as Tot_space_dd over resourceOfflineHash_dd.
	 */
	public void Resource_offline_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTestObj){
		FCCluSerAppTest fcCluSerAppTestObj = (FCCluSerAppTest)egTestObj;
		
		String resName = info.substring(1);	
		Hashtable resourceOfflineHash_dd = fcCluSerAppTestObj.resourceOfflineHash_dd;
		if(resourceOfflineHash_dd == null || resourceOfflineHash_dd.size() == 0) return;
		
		if(resourceOfflineHash_dd.containsKey(resName)){
			ArrayList ddlist = (ArrayList)resourceOfflineHash_dd.get(resName);
			int size = ddlist.size();
			for( int i = 0 ; i < size ; i++ ){
				String s1 = (String)ddlist.get(i);
				
				addLine(s1);
			}//end of for
		}
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(!uploadStatus) return;
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading [FCCluSerAppTest_DD]");
		}
	}
	/**
	 * Same flow as Tot_space_dd over resourceFailedHash_dd.
	 */
	public void Resource_failed_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTestObj){
		FCCluSerAppTest fcCluSerAppTestObj = (FCCluSerAppTest)egTestObj;
		
		String resName = info.substring(1);	
		Hashtable resourceFailedHash_dd = fcCluSerAppTestObj.resourceFailedHash_dd;
		if(resourceFailedHash_dd == null || resourceFailedHash_dd.size() == 0) return;
		
		if(resourceFailedHash_dd.containsKey(resName)){
			ArrayList ddlist = (ArrayList)resourceFailedHash_dd.get(resName);
			int size = ddlist.size();
			for( int i = 0 ; i < size ; i++ ){
				String s1 = (String)ddlist.get(i);
				
				addLine(s1);
			}//end of for
		}
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(!uploadStatus) return;
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading [FCCluSerAppTest_DD]");
		}
	}
}
