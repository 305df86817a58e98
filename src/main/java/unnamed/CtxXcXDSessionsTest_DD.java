/*
 * Builds detail-data lines for one session state and then uploads them. Each public *_sessions_dd
 * method takes one state's table from the passed CtxXcXDSessionsTest object. It strips a leading
 * "+" from info to form the lookup key and has setUploadData turn the matching rows into lines
 * through addLine. It then calls uploadResults with the unchanged info and stores the result in
 * uploadStatus. The nine public methods differ only in which table they read and which label they
 * pass to setUploadData.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXDSessionsTest_DD extends EgTest_DD
{
	/**
	 * Gates both "All" branches of setUploadData. While it is false, an "All" key is looked up as
	 * an ordinary single key.
	 */
	private boolean reportDDForAllInfo=false;
	/**
	 * Holds the result of the most recent uploadResults call made by any of the nine methods, and
	 * each successful call overwrites it.
	 */
	boolean uploadStatus=false;

	public CtxXcXDSessionsTest_DD(String entity){
		super(entity);
	}
    /**
     * This method is responsible to upload detaildata  for Active Sessions info
     *
     * @param info  info to report; a leading "+" is dropped for the lookup
     * @param etObj  Object of the main Class.
     */
	public void Active_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost , String msmtTime, String state,EgTest etObj)
	{
		try {
		// The cast requires etObj to be a CtxXcXDSessionsTest. A wrong type throws
		// ClassCastException, which the empty catch swallows, so the upload below still runs with
		// no lines added.
		Hashtable ds=((CtxXcXDSessionsTest)etObj).activeSessionsHash;

		// A missing or empty table returns from the whole method, so uploadResults is skipped as
		// well.
		if(ds == null || ds.size()==0) return;
		// the leading "+" is dropped only for the lookup key
		String infoStr =info;
		if(info.startsWith("+")){
			// For "+Server OS Machines:All" the key becomes "Server OS Machines:All", and only one
			// "+" is removed. A null info throws at startsWith, which lands in the empty catch
			// before uploadResults is called.
			infoStr=info.substring(1,info.length());
		}
		// Lines are added before uploadResults runs, so they belong to this upload.
		setUploadData(ds,infoStr,"Active");
		}catch (Exception e) {}
		try {
		// The original info, including any leading "+", is what gets uploaded; only the
		// lookup key is stripped.
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state); //upload data
		}
		catch(Exception e){
			// Upload failures are printed and logged but not rethrown, so uploadStatus keeps its
			// previous value.
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");

		}
	}

	/**
	 * Same flow as Active_sessions_dd, reading connectedSessionsHash.
	 */
	public void Connected_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost , String msmtTime, String state,EgTest etObj)
	{
		try {
		Hashtable ds=((CtxXcXDSessionsTest)etObj).connectedSessionsHash;

		if(ds == null || ds.size()==0) return;
		String infoStr =info;
		if(info.startsWith("+")){
			infoStr=info.substring(1,info.length());
		}
		setUploadData(ds,infoStr,"Connected");
		}catch (Exception e) {}
		try {
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state); //upload data
		}
		catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");

		}
	}
	/**
	 * Same flow as Active_sessions_dd, reading disconnectedSesssionsHash.
	 */
	public void Disconnected_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost , String msmtTime, String state,EgTest etObj)
	{
		try {
		Hashtable ds=((CtxXcXDSessionsTest)etObj).disconnectedSesssionsHash;

		if(ds == null || ds.size()==0) return;
		String infoStr =info;
		if(info.startsWith("+")){
			infoStr=info.substring(1,info.length());
		}
		setUploadData(ds,infoStr,"Disconnected");
		}catch (Exception e) {}
		try {
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state); //upload data
		}
		catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");

		}
	}
	/**
	 * Same flow as Active_sessions_dd, reading preparingSessionsHash.
	 */
	public void Pareparing_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost , String msmtTime, String state,EgTest etObj)
	{
		try {
		Hashtable ds=((CtxXcXDSessionsTest)etObj).preparingSessionsHash;

		if(ds == null || ds.size()==0) return;
		String infoStr =info;
		if(info.startsWith("+")){
			infoStr=info.substring(1,info.length());
		}
		setUploadData(ds,infoStr,"Preparing");
		}catch (Exception e) {}
		try {
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state); //upload data
		}
		catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");

		}
	}
	/**
	 * Same flow as Active_sessions_dd, reading reconnectingSessionsHash.
	 */
	public void Reconnecting_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost , String msmtTime, String state,EgTest etObj)
	{
		try {
		Hashtable ds=((CtxXcXDSessionsTest)etObj).reconnectingSessionsHash;

		if(ds == null || ds.size()==0) return;
		String infoStr =info;
		if(info.startsWith("+")){
			infoStr=info.substring(1,info.length());
		}
		setUploadData(ds,infoStr,"Reconnecting");
		}catch (Exception e) {}
		try {
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state); //upload data
		}
		catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");

		}
	}
	/**
	 * Same flow as Active_sessions_dd, reading nonBrokeredSessionsHash.
	 */
	public void Non_brokered_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost , String msmtTime, String state,EgTest etObj)
	{
		try {
		Hashtable ds=((CtxXcXDSessionsTest)etObj).nonBrokeredSessionsHash;

		if(ds == null || ds.size()==0) return;
		String infoStr =info;
		if(info.startsWith("+")){
			infoStr=info.substring(1,info.length());
		}
		setUploadData(ds,infoStr,"Non-Brokered");
		}catch (Exception e) {}
		try {
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state); //upload data
		}
		catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");

		}
	}
	/**
	 * Same flow as Active_sessions_dd, reading pendingSessionsHash.
	 */
	public void Pending_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost , String msmtTime, String state,EgTest etObj)
	{
		try {
		Hashtable ds=((CtxXcXDSessionsTest)etObj).pendingSessionsHash;

		if(ds == null || ds.size()==0) return;
		String infoStr =info;
		if(info.startsWith("+")){
			infoStr=info.substring(1,info.length());
		}
		setUploadData(ds,infoStr,"Pending");
		}catch (Exception e) {}
		try {
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state); //upload data
		}
		catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");

		}
	}
	/**
	 * Same flow as Active_sessions_dd, reading otherSessionsHash.
	 */
	public void Other_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost , String msmtTime, String state,EgTest etObj)
	{
		try {
		Hashtable ds=((CtxXcXDSessionsTest)etObj).otherSessionsHash;

		if(ds == null || ds.size()==0) return;
		String infoStr =info;
		if(info.startsWith("+")){
			infoStr=info.substring(1,info.length());
		}
		setUploadData(ds,infoStr,"Other");
		}catch (Exception e) {}
		try {
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state); //upload data
		}
		catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");

		}
	}
	/**
	 * Same flow as Active_sessions_dd, reading unknownSessionsHash.
	 */
	public void Unknown_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost , String msmtTime, String state,EgTest etObj)
	{
		try {
		Hashtable ds=((CtxXcXDSessionsTest)etObj).unknownSessionsHash;

		if(ds == null || ds.size()==0) return;
		String infoStr =info;
		if(info.startsWith("+")){
			infoStr=info.substring(1,info.length());
		}
		setUploadData(ds,infoStr,"Unknown");
		}catch (Exception e) {}
		try {
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state); //upload data
		}
		catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");

		}
	}
	/**
	 * This method sets the String to be reported based on the infoStr to fetch
	 *
	 * @param hashtable    Hashtable which contains dd information.
	 * @param infoStr		key of the information to be reported.
	 */
	private void setUploadData(Hashtable hashtable,String infoStr,String reportingMode){
		try{

			// This is the whole-table branch, where every row under every key is emitted. It needs
			// the text "All" in any letter case plus reportDDForAllInfo set to true.
			if(infoStr.equalsIgnoreCase("All") && reportDDForAllInfo){
				Enumeration ekeys =hashtable.keys();
				while(ekeys.hasMoreElements()){
					String key=(String)ekeys.nextElement();
					ArrayList sessionInfoList=(ArrayList)hashtable.get(key);
					if(sessionInfoList==null || sessionInfoList.size()==0) continue;
					int infoSize=sessionInfoList.size();
					for(int i=0;i<infoSize;i++){
						ArrayList tmpData=(ArrayList)sessionInfoList.get(i);
						// Rows with fewer than 20 entries are skipped because index 19 is the
						// highest one read. A non-String entry throws ClassCastException, which
						// ends the whole method through the outer catch.
						if(tmpData==null || tmpData.size()<20) continue;
						//got the detail data now extract needed field
						String detailStr=(String)tmpData.get(0)+fieldSep+
								(String)tmpData.get(2)+fieldSep+
								(String)tmpData.get(3)+fieldSep+
								(String)tmpData.get(4)+fieldSep+
								(String)tmpData.get(5)+fieldSep+
								(String)tmpData.get(6)+fieldSep+
								(String)tmpData.get(7)+fieldSep+
								(String)tmpData.get(8)+fieldSep+
								(String)tmpData.get(9)+fieldSep+
								(String)tmpData.get(10)+fieldSep+
								(String)tmpData.get(11)+fieldSep+
								(String)tmpData.get(12)+fieldSep+
								(String)tmpData.get(13)+fieldSep+
								// minutes ago has been put on index no. 14. This field not needed in dd;
								(String)tmpData.get(15)+fieldSep+
								(String)tmpData.get(16) +fieldSep +
								//cpu use has been put on index no. 17. This field not needed in dd;
								(String)tmpData.get(18)+fieldSep+
								(String)tmpData.get(19)
								;
						// Each line carries 17 fields: indexes 0, 2 to 13, 15, 16, 18 and 19. This
						// means index 1 is left out as well.
						addLine(detailStr);
					}
				}
				// Returning here keeps the group and single-key branches below from adding the
				// same rows again.
				return;
			}
			boolean allwsinfo=false;
			boolean alldpinfo=false;
			// Two spellings are accepted for each machine group. Because of the else-if, at most
			// one flag is set.
			if(infoStr.equalsIgnoreCase("Windows Server OS:All") || infoStr.equalsIgnoreCase("Server OS Machines:All")){
				allwsinfo=true;
				}
			else if(infoStr.equalsIgnoreCase("Windows Client OS:All") || infoStr.equalsIgnoreCase("Desktop OS Machines:All")){
				alldpinfo=true;
				}
			if((allwsinfo || alldpinfo) && reportDDForAllInfo){
				Enumeration ekeys =hashtable.keys();

				while(ekeys.hasMoreElements()){
					String key=(String)ekeys.nextElement();
					
					// Only keys with the other group's prefix are skipped, so a key with neither
					// prefix is still emitted. For example, with "Windows Server OS:All", "Desktop
					// OS Machines:Pool1" is skipped while "Server OS Machines:Farm" and "Sessions"
					// are kept.
					if((allwsinfo &&(key.startsWith("Windows Client OS:") || key.startsWith("Desktop OS Machines:")))||(alldpinfo&&(key.startsWith("Windows Server OS:") || key.startsWith("Server OS Machines:")))){
							continue;
					}
					ArrayList sessionInfoList=(ArrayList)hashtable.get(key);
					if(sessionInfoList==null || sessionInfoList.size()==0) continue;
					int infoSize=sessionInfoList.size();
					for(int i=0;i<infoSize;i++){
						ArrayList tmpData=(ArrayList)sessionInfoList.get(i);
						if(tmpData==null || tmpData.size()<20) continue;
						//got the detail data now extract needed field
						
						String detailStr=(String)tmpData.get(0)+fieldSep+
								(String)tmpData.get(2)+fieldSep+
								(String)tmpData.get(3)+fieldSep+
								(String)tmpData.get(4)+fieldSep+
								(String)tmpData.get(5)+fieldSep+
								(String)tmpData.get(6)+fieldSep+
								(String)tmpData.get(7)+fieldSep+
								(String)tmpData.get(8)+fieldSep+
								(String)tmpData.get(9)+fieldSep+
								(String)tmpData.get(10)+fieldSep+
								(String)tmpData.get(11)+fieldSep+
								(String)tmpData.get(12)+fieldSep+
								(String)tmpData.get(13)+fieldSep+
								// minutes ago has been put on index no. 14. This field not needed in dd;
								(String)tmpData.get(15)+fieldSep+
								(String)tmpData.get(16) +fieldSep +
								//cpu use has been put on index no. 17. This field not needed in dd;
								(String)tmpData.get(18)+fieldSep+
								(String)tmpData.get(19)
								;
						addLine(detailStr);
					}
				}
				return;
			}

			// This is the single-key branch, which is also reached for "All" keys when
			// reportDDForAllInfo is false. Hashtable.get is case-sensitive, so the key must match
			// exactly, and a missing key adds nothing.
			ArrayList sessionInfoList=(ArrayList)hashtable.get(infoStr);
			if(sessionInfoList==null || sessionInfoList.size()==0) return;
			int infoSize=sessionInfoList.size();
			for(int i=0;i<infoSize;i++){
				ArrayList tmpData=(ArrayList)sessionInfoList.get(i);
				if(tmpData==null || tmpData.size()<20) continue;
				//got the detail data now extract needed field
			
				
				String detailStr=(String)tmpData.get(0)+fieldSep+
						(String)tmpData.get(2)+fieldSep+
						(String)tmpData.get(3)+fieldSep+
						(String)tmpData.get(4)+fieldSep+
						(String)tmpData.get(5)+fieldSep+
						(String)tmpData.get(6)+fieldSep+
						(String)tmpData.get(7)+fieldSep+
						(String)tmpData.get(8)+fieldSep+
						(String)tmpData.get(9)+fieldSep+
						(String)tmpData.get(10)+fieldSep+
						(String)tmpData.get(11)+fieldSep+
						(String)tmpData.get(12)+fieldSep+
						(String)tmpData.get(13)+fieldSep+
						(String)tmpData.get(15)+fieldSep+
						(String)tmpData.get(16) +fieldSep +
						(String)tmpData.get(18)+fieldSep+
						(String)tmpData.get(19)
						;
				addLine(detailStr);
			}

		}catch(Exception e){
			// Lines added before a failure stay in the output, and the exception is not passed
			// back to the caller.
			e.printStackTrace();
		}
	}
}
