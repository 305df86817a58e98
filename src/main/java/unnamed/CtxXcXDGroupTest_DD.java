/*
 * Turns per-group desktop tables held by a CtxXcXDGroupTest into lines of text joined by fieldSep,
 * then uploads them, with one public *_dd entry point per kind of desktop list. Each entry point
 * casts the supplied EgTest and picks one Hashtable field from it. It removes a leading "+" from
 * info, adds lines through addLine and then calls uploadResults. Enabled_dd formats one line from
 * a flat list of at least 18 strings. Every other entry point passes its table to setUploadData,
 * which walks lists of desktop records and can expand "All"-style names across many keys. The
 * uploadStatus field is shared by all entry points and keeps the result of whichever upload ran
 * last.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Uses the fieldSep separator and the addLine, uploadResults and logToErrorFile members that it
 * reaches through EgTest_DD. None of these is declared in this class.
 */
public class CtxXcXDGroupTest_DD extends EgTest_DD
{

	/**
	 * Every entry point overwrites this field, so it reflects only the most recent upload. If
	 * uploadResults throws, the assignment does not happen and the earlier value stays.
	 */
	boolean uploadStatus = false;
	
	public CtxXcXDGroupTest_DD(String dataToUpload)
	{		
		// The data is handed straight to the EgTest_DD constructor, and this class keeps no field
		// of its own for it.
		super(dataToUpload);
	}

	/**
	 * Adds at most one line, for the group named by info, taken from enabledHash. The values in
	 * that table are flat string lists, not the lists of desktop records used by the other entry
	 * points. Only indices 0, 1 and 11 to 17 are read.
	 */
	public void Enabled_dd(String methodName, String measureName, String targetHost, String reportingName,  String portNo, String siteName, String info, String msmtHost ,String msmtTime, String state, EgTest et)
	{		
		String line = null;
		try
		{
			// Assumes et is a CtxXcXDGroupTest. Any other type throws ClassCastException, which
			// the empty catch below swallows, and the upload step still runs afterwards.
			Hashtable ht = ((CtxXcXDGroupTest) et).enabledHash;
			// This return leaves the whole method, not just the try block, so uploadResults is
			// skipped whenever there is no table data at all.
			if(ht == null || ht.size() == 0) return;
            
			// A leading "+" on info is dropped only for the table lookup. For example, "+Pool:A" is
			// looked up as "Pool:A". The unmodified info is still what gets passed to
			// uploadResults.
			String targetMC = info;
            // A null info throws NullPointerException here. The empty catch swallows it, no line
            // is added, and the upload below still runs with info as null.
            if(info.startsWith("+"))
            {
            	targetMC = info.substring(1,info.length());
            }
            
			ArrayList<String> desktopDetailsList = (ArrayList<String>) ht.get(targetMC);
			
			// A list needs at least 18 entries because index 17 is the highest one read. A missing
			// key or a shorter list returns from the method, so nothing is uploaded for this call
			// either.
			if(desktopDetailsList == null || desktopDetailsList.size() < 18)
			{
				return;
			}
			
			String groupName = desktopDetailsList.get(0);
			String deskName = desktopDetailsList.get(1);
			String os = desktopDetailsList.get(11);
			String session = desktopDetailsList.get(12);
			String isLoadTest = desktopDetailsList.get(13);
			String isSessionLingerEnabled = desktopDetailsList.get(14);
			String sessionLingerDuration = desktopDetailsList.get(15);
			String idleTimeBeforeTheLogoff = desktopDetailsList.get(16);
			String netCardName = desktopDetailsList.get(17);
			
			// The match ignores letter case. For example, singlesession becomes Single Session,
			// and MultiSession or any other value becomes Multiple Sessions. A null entry throws
			// here and no line is added.
			if(isLoadTest.equalsIgnoreCase("SingleSession"))
			{
				isLoadTest = "Single Session";
			}
			else
				isLoadTest = "Multiple Sessions";
			
						
			// Columns follow the index order 0, 1, 11, 12, 13 (rewritten), 14, 16, 17, 15, so the
			// linger duration comes after the network card name. A null entry is joined as the
			// text null.
			line = groupName + fieldSep + deskName + fieldSep + os + fieldSep + session 
			+ fieldSep + isLoadTest + fieldSep + isSessionLingerEnabled
			+ fieldSep + idleTimeBeforeTheLogoff + fieldSep + netCardName
			+ fieldSep + sessionLingerDuration;
			
			// the remaining ten columns are always reported as "-"
			line += fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";
			// Nine data columns plus these ten dashes make 19 columns, the same number each
			// setUploadData line has.
			line += fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";
			
			
			// This line is reached only when every lookup above succeeded, so one call never adds
			// more than one line.
			addLine(line);
				
		}catch (Exception ee){
		}
		
		// Runs even after a swallowed exception in the block above. Only the early returns skip
		// it.
		try
		{
			// All *_dd methods pass the same nine upload arguments. targetHost and et are not
			// forwarded.
			uploadStatus  = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus)
			{
				
			}
			else
			{
				
			}
		}catch (Exception e){
			// Upload failures are both printed and passed to logToErrorFile. Failures while
			// building lines leave no trace at all.
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
		
	}
	
	/**
	 * This method and the per-state methods that follow share one pattern. Each picks one table
	 * from the test object, strips a leading "+" from info, lets setUploadData add one line per
	 * desktop tagged with a state label, and then uploads.
	 */
	public void Available_desktops_dd(String methodName, String measureName, String targetHost, String reportingName,  String portNo, String siteName, String info, String msmtHost ,String msmtTime, String state, EgTest et)
	{
		// Reads availableDesktopHash. The label Available is not one of the three labels
		// setUploadData treats specially, so both trailing columns of every line are "-".
		try
		{
			Hashtable ht = ((CtxXcXDGroupTest) et).availableDesktopHash;
			// As in every entry point, this return exits the method, so an empty or missing table
			// means no upload call.
			if(ht == null || ht.size() == 0) return;
            
			String targetMC = info;
            if(info.startsWith("+"))
            {
            	targetMC = info.substring(1,info.length());
            }
			
            // setUploadData catches its own exceptions. A bad record therefore stops line building
            // inside it, and control still reaches the upload below.
            setUploadData(ht, targetMC,"Available");         
			
		}catch (Exception ee){
		}
		
		try
		{
			// Sends whatever lines were added. That can be none, for example when info names a key
			// the table does not hold.
			uploadStatus  = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus)
			{
				
			}
			else
			{
			}
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}	
	
	public void Used_desktops_dd(String methodName, String measureName, String targetHost, String reportingName,  String portNo, String siteName, String info, String msmtHost ,String msmtTime, String state, EgTest et)
	{
		try
		{
			// Reads usedDesktopsHash. The label Used leaves both trailing columns as "-".
			Hashtable ht = ((CtxXcXDGroupTest) et).usedDesktopsHash;
			if(ht == null || ht.size() == 0) return;
            
			String targetMC = info;
            if(info.startsWith("+"))
            {
            	targetMC = info.substring(1,info.length());
            }
            
            // The label only decides the last two columns and is not written into the line itself.
            setUploadData(ht, targetMC,"Used");            
			
		}catch (Exception ee){
		}
		
		try
		{
			// The original info, "+" included, is what gets uploaded, not targetMC.
			uploadStatus  = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus)
			{
			}
			else
			{
				
			}
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Disonnected_desktops_dd(String methodName, String measureName, String targetHost, String reportingName,  String portNo, String siteName, String info, String msmtHost ,String msmtTime, String state, EgTest et)
	{
		try
		{
			// Reads disConnectedDesktopHash with the label Disconnected, which gives "-" in both
			// trailing columns.
			Hashtable ht = ((CtxXcXDGroupTest) et).disConnectedDesktopHash;
			if(ht == null || ht.size() == 0) return;
            
			String targetMC = info;
            if(info.startsWith("+"))
            {
            	targetMC = info.substring(1,info.length());
            }
            
            // A targetMC such as All or one of the four machine-type wildcards can add lines from
            // many keys in this single call.
            setUploadData(ht, targetMC,"Disconnected"); 
			
		}catch (Exception ee){
		}
		
		try
		{
			uploadStatus  = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus)
			{
			}
			else
			{
			}
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Pending_update_desktops_dd(String methodName, String measureName, String targetHost, String reportingName,  String portNo, String siteName, String info, String msmtHost ,String msmtTime, String state, EgTest et)
	{
		try
		{
			// Reads pendingUpdateDesktopsHash with the label Pending Update, which gives "-" in
			// both trailing columns.
			Hashtable ht = ((CtxXcXDGroupTest) et).pendingUpdateDesktopsHash;
			if(ht == null || ht.size() == 0) return;
            
			String targetMC = info;
            if(info.startsWith("+"))
            {
            	targetMC = info.substring(1,info.length());
            }
            
            setUploadData(ht, targetMC,"Pending Update");            
			
		}catch (Exception ee){
		}
		
		try
		{
			uploadStatus  = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus)
			{
			}
			else
			{
				
			}
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Maintenance_desktops_dd(String methodName, String measureName, String targetHost, String reportingName,  String portNo, String siteName, String info, String msmtHost ,String msmtTime, String state, EgTest et)
	{
		try
		{			
			// Reads maintenaceModeDesktopsHash with the label Maintenance, which gives "-" in both
			// trailing columns.
			Hashtable ht = ((CtxXcXDGroupTest) et).maintenaceModeDesktopsHash;
			if(ht == null || ht.size() == 0) return;
            
			String targetMC = info;
            if(info.startsWith("+"))
            {
            	targetMC = info.substring(1,info.length());
            }
            
            setUploadData(ht, targetMC,"Maintenance");            
			
		}catch (Exception ee){
		}
		
		try
		{
			uploadStatus  = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus)
			{
			}
			else
			{
			}
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Registered_desktops_dd(String methodName, String measureName, String targetHost, String reportingName,  String portNo, String siteName, String info, String msmtHost ,String msmtTime, String state, EgTest et)
	{
		try
		{
			// Reads registeredDesktopsHash with the label Registered, which gives "-" in both
			// trailing columns.
			Hashtable ht = ((CtxXcXDGroupTest) et).registeredDesktopsHash;
			if(ht == null || ht.size() == 0) return;
            
			String targetMC = info;
            if(info.startsWith("+"))
            {
            	targetMC = info.substring(1,info.length());
            }
            
            setUploadData(ht, targetMC,"Registered");           
			
		}catch (Exception ee){		
		}
		
		try
		{
			uploadStatus  = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus)
			{
			}
			else
			{
			}
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Unregistered_desktops_dd(String methodName, String measureName, String targetHost, String reportingName,  String portNo, String siteName, String info, String msmtHost ,String msmtTime, String state, EgTest et)
	{
		try
		{
			// Reads unRegisteredDesktopsHash with the label Unregistered, which gives "-" in both
			// trailing columns.
			Hashtable ht = ((CtxXcXDGroupTest) et).unRegisteredDesktopsHash;
			if(ht == null || ht.size() == 0) return;
            
			String targetMC = info;
            if(info.startsWith("+"))
            {
            	targetMC = info.substring(1,info.length());
            }
            
            setUploadData(ht, targetMC,"Unregistered");            
			
		}catch (Exception ee){
		}
		
		try
		{
			uploadStatus  = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus)
			{
			}
			else
			{
			}
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Agent_error_desktops_dd(String methodName, String measureName, String targetHost, String reportingName,  String portNo, String siteName, String info, String msmtHost ,String msmtTime, String state, EgTest et)
	{
		try
		{
			// Reads agentErrorDesktopsHash with the label AgentError. That label differs from Last
			// Error, so both trailing columns stay "-".
			Hashtable ht = ((CtxXcXDGroupTest) et).agentErrorDesktopsHash;
			if(ht == null || ht.size() == 0) return;
            
			String targetMC = info;
            if(info.startsWith("+"))
            {
            	targetMC = info.substring(1,info.length());
            }
            
            setUploadData(ht, targetMC,"AgentError");            
			
		}catch (Exception ee){
		}
		
		try
		{
			uploadStatus  = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus)
			{
			}
			else
			{
			}
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void High_cpu_desktops_dd(String methodName, String measureName, String targetHost, String reportingName,  String portNo, String siteName, String info, String msmtHost ,String msmtTime, String state, EgTest et)
	{
		try
		{
			// Reads highCpuDesktopsHash with the label High CPU, which gives "-" in both trailing
			// columns.
			Hashtable ht = ((CtxXcXDGroupTest) et).highCpuDesktopsHash;
			if(ht == null || ht.size() == 0) return;
            
			String targetMC = info;
            if(info.startsWith("+"))
            {
            	targetMC = info.substring(1,info.length());
            }
            
            setUploadData(ht, targetMC,"High CPU");            
			
		}catch (Exception ee){		
		}
		
		try
		{
			uploadStatus  = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus)
			{
			}
			else
			{
			}
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void High_latency_desktops_dd(String methodName, String measureName, String targetHost, String reportingName,  String portNo, String siteName, String info, String msmtHost ,String msmtTime, String state, EgTest et)
	{
		try
		{
			// Reads highLatencyDesktopsHash with the label High Latency, which gives "-" in both
			// trailing columns.
			Hashtable ht = ((CtxXcXDGroupTest) et).highLatencyDesktopsHash;
			if(ht == null || ht.size() == 0) return;
            
			String targetMC = info;
            if(info.startsWith("+"))
            {
            	targetMC = info.substring(1,info.length());
            }
            
            setUploadData(ht, targetMC,"High Latency");            
			
		}catch (Exception ee){
		
		}
		
		try
		{
			uploadStatus  = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus)
			{
			}
			else
			{
			}
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void High_profile_desktops_dd(String methodName, String measureName, String targetHost, String reportingName,  String portNo, String siteName, String info, String msmtHost ,String msmtTime, String state, EgTest et)
	{
		
		try
		{
			// Reads highProfileDesktopsHash with the label High Profile Load Time, which gives "-"
			// in both trailing columns.
			Hashtable ht = ((CtxXcXDGroupTest) et).highProfileDesktopsHash;
			if(ht == null || ht.size() == 0) return;
            
			String targetMC = info;
            if(info.startsWith("+"))
            {
            	targetMC = info.substring(1,info.length());
            }
            
            setUploadData(ht, targetMC,"High Profile Load Time");            
			
		}catch (Exception ee){
		}
		
		try
		{
			uploadStatus  = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus)
			{
			}
			else
			{
			}
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Poweredon_desktops_dd(String methodName, String measureName, String targetHost, String reportingName,  String portNo, String siteName, String info, String msmtHost ,String msmtTime, String state, EgTest et)
	{
		try
		{			
			// Reads poweredOnDesktopsHash with the label PoweredOn, which gives "-" in both
			// trailing columns.
			Hashtable ht = ((CtxXcXDGroupTest) et).poweredOnDesktopsHash;
			if(ht == null || ht.size() == 0) return;
            
			String targetMC = info;
            if(info.startsWith("+"))
            {
            	targetMC = info.substring(1,info.length());
            }
            
            setUploadData(ht, targetMC,"PoweredOn");                    
			
		}catch (Exception ee){
		}
		
		try
		{
			uploadStatus  = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus)
			{	
			}
			else
			{			
			}
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Suspended_desktops_dd(String methodName, String measureName, String targetHost, String reportingName,  String portNo, String siteName, String info, String msmtHost ,String msmtTime, String state, EgTest et)
	{
		try
		{			
			// Reads suspendedDesktopsHash with the label Suspended, which gives "-" in both
			// trailing columns.
			Hashtable ht = ((CtxXcXDGroupTest) et).suspendedDesktopsHash;
			if(ht == null || ht.size() == 0) return;
            
			String targetMC = info;
            if(info.startsWith("+"))
            {
            	targetMC = info.substring(1,info.length());
            }
            
            setUploadData(ht, targetMC,"Suspended");                    
			
		}catch (Exception ee){		
		}
		
		try
		{
			uploadStatus  = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus)
			{
			}
			else
			{			
			}
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Poweredoff_desktops_dd(String methodName, String measureName, String targetHost, String reportingName,  String portNo, String siteName, String info, String msmtHost ,String msmtTime, String state, EgTest et)
	{
		try
		{
			// Reads poweredOffDesktopsHash with the label PoweredOff, which gives "-" in both
			// trailing columns.
			Hashtable ht = ((CtxXcXDGroupTest) et).poweredOffDesktopsHash;
			if(ht == null || ht.size() == 0) return;
            
			String targetMC = info;
            if(info.startsWith("+"))
            {
            	targetMC = info.substring(1,info.length());
            }
            
            setUploadData(ht, targetMC,"PoweredOff");                    
			
		}catch (Exception ee){
		}
		
		try
		{
			uploadStatus  = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus)
			{
				
			}
			else
			{
				
			}
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Unavailable_desktops_dd(String methodName, String measureName, String targetHost, String reportingName,  String portNo, String siteName, String info, String msmtHost ,String msmtTime, String state, EgTest et)
	{
		try
		{
			// Reads unavailableDesktopsHash with the label Unavailable, which gives "-" in both
			// trailing columns.
			Hashtable ht = ((CtxXcXDGroupTest) et).unavailableDesktopsHash;
			if(ht == null || ht.size() == 0) return;
            
			String targetMC = info;
            if(info.startsWith("+"))
            {
            	targetMC = info.substring(1,info.length());
            }
            
            setUploadData(ht, targetMC,"Unavailable");                    
			
		}catch (Exception ee){
		}
		
		try
		{			
			uploadStatus  = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus)
			{
				
			}
			else
			{
				
			}
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	public void Power_pending_desktops_dd(String methodName, String measureName, String targetHost, String reportingName,  String portNo, String siteName, String info, String msmtHost ,String msmtTime, String state, EgTest et)
	{
		try
		{		
			// Reads powerActionPendingDesktopsHash with the label Power Action Pending, which
			// gives "-" in both trailing columns.
			Hashtable ht = ((CtxXcXDGroupTest) et).powerActionPendingDesktopsHash;
			if(ht == null || ht.size() == 0) return;
            
			String targetMC = info;
            if(info.startsWith("+"))
            {
            	targetMC = info.substring(1,info.length());
            }
            
            setUploadData(ht, targetMC,"Power Action Pending");                    
			
		}catch (Exception ee){		
		}
		
		try
		{
			uploadStatus  = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus)
			{
				
			}
			else
			{
				
			}
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Last_con_desktops_dd(String methodName, String measureName, String targetHost, String reportingName,  String portNo, String siteName, String info, String msmtHost ,String msmtTime, String state, EgTest et)
	{
		try
		{
			// Reads lastConnFailedDesktopsHash. The label Last Connection Failed makes
			// setUploadData fill the two trailing columns from record indices 17 and 19.
			Hashtable ht = ((CtxXcXDGroupTest) et).lastConnFailedDesktopsHash;
			if(ht == null || ht.size() == 0) return;
            
			String targetMC = info;
            if(info.startsWith("+"))
            {
            	targetMC = info.substring(1,info.length());
            }
            
            // The label must match Last Connection Failed (letter case ignored) for those columns
            // to be filled. Any other spelling leaves them as "-".
            setUploadData(ht, targetMC,"Last Connection Failed");                
			
		}catch (Exception ee){
		}
		
		try
		{
			uploadStatus  = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus)
			{
				
			}
			else
			{
				
			}
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Recent_con_desktop_dd(String methodName, String measureName, String targetHost, String reportingName,  String portNo, String siteName, String info, String msmtHost ,String msmtTime, String state, EgTest et)
	{
		try
		{
			// Reads recentLastConnFailedDesktopsHash but passes the same label as
			// Last_con_desktops_dd, so its lines take the trailing columns from the same record
			// indices, 17 and 19.
			Hashtable ht = ((CtxXcXDGroupTest) et).recentLastConnFailedDesktopsHash;
			if(ht == null || ht.size() == 0) return;
            
			String targetMC = info;
            if(info.startsWith("+"))
            {
            	targetMC = info.substring(1,info.length());
            }
            
            setUploadData(ht, targetMC,"Last Connection Failed");                
			
		}catch (Exception ee){	
		}
		
		try
		{
			uploadStatus  = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus)
			{
				
			}
			else
			{
				
			}
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Recent_dereg_desktops_dd(String methodName, String measureName, String targetHost, String reportingName,  String portNo, String siteName, String info, String msmtHost ,String msmtTime, String state, EgTest et)
	{		
		try
		{
			// Reads recentLastDeregistrationDesktopsHash. The label Last Deregistration fills the
			// trailing columns from record indices 25 and 26.
			Hashtable ht = ((CtxXcXDGroupTest) et).recentLastDeregistrationDesktopsHash;
			if(ht == null || ht.size() == 0) return;
            
			String targetMC = info;
            if(info.startsWith("+"))
            {
            	targetMC = info.substring(1,info.length());
            }
            
            setUploadData(ht, targetMC,"Last Deregistration");                
			
		}catch (Exception ee){
		}
		
		try
		{
			uploadStatus  = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus)
			{			
			}
			else
			{				
			}
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	
	}
	
	public void last_error_desktops_dd(String methodName, String measureName, String targetHost, String reportingName,  String portNo, String siteName, String info, String msmtHost ,String msmtTime, String state, EgTest et)
	{		
		try
		{
			// Reads lastErrorDesktopsHash. The label Last Error fills the trailing columns from
			// record indices 27 and 28.
			Hashtable ht = ((CtxXcXDGroupTest) et).lastErrorDesktopsHash;
			if(ht == null || ht.size() == 0) return;
            
			String targetMC = info;
            if(info.startsWith("+"))
            {
            	targetMC = info.substring(1,info.length());
            }
            
            setUploadData(ht, targetMC,"Last Error");                
			
		}catch (Exception ee){
		}
		
		try
		{
			uploadStatus  = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus)
			{
			}
			else
			{				
			}
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
		
	}
	
	public void Recent_error_desktops_dd(String methodName, String measureName, String targetHost, String reportingName,  String portNo, String siteName, String info, String msmtHost ,String msmtTime, String state, EgTest et)
	{
		
		try
		{
			// Reads recentLastErrorDesktopsHash with the same Last Error label, so the trailing
			// columns again come from indices 27 and 28.
			Hashtable ht = ((CtxXcXDGroupTest) et).recentLastErrorDesktopsHash;
			if(ht == null || ht.size() == 0) return;
            
			String targetMC = info;
            if(info.startsWith("+"))
            {
            	targetMC = info.substring(1,info.length());
            }
            
            setUploadData(ht, targetMC,"Last Error");                
			
		}catch (Exception ee){	
		}
		
		try
		{
			uploadStatus  = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus)
			{
			}
			else
			{			
			}
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}		
		
	}
	
	/**
	 * Appends one 19-column line for each usable desktop record found for targetMC. Each table
	 * value is a list whose elements are themselves lists of at least 33 strings. The status
	 * argument only chooses what fills the last two columns. Any exception, such as a null field
	 * or a key that is not a String, ends the whole call after its stack trace is printed. Lines
	 * already added are kept.
	 */
	private void setUploadData(Hashtable ht,String targetMC, String status)
	{
		try{
			
			// All, in any letter case, takes every key in the table. Hashtable gives no fixed
			// enumeration order, so the order of groups in the output can vary between runs.
			if(targetMC.equalsIgnoreCase("All"))
			{
				Enumeration keys = ht.keys();
			
				String key = null;
				while(keys.hasMoreElements())
				{
					key = (String) keys.nextElement();
					ArrayList deskDetList = (ArrayList<String>) ht.get(key);
					// An empty group adds nothing and the loop moves on to the next key.
					if(deskDetList == null || deskDetList.size() == 0)
					{
						continue;
					}
					else
					{					
						String dName;
						String dCurrentStatus;
						String dProbableCause;
						String isTargetInMaintenanceMode;				
						String gName;
						String lastConnectionTime;
						String lastConnectionFailure;
						String registrarName;
						String registeredOn;
						String powerState;
						String iconState;
						String imageName;
						String hostedOn;
						String sessionType;
						String assignedUserName;
						String iconIndex;
						String isReceiverRegWiz;
						String hypManagementEnabled;
						String nwCardDetails;
						String isReverseSearchZoneAvailable;
						String ZoneName;
						String XenTool;
						String mountedDrive;
						String vDisk;
						String catalog;
						String catalogSinceInMonth;
						String updateStatus;
						String powerActionTime;
						String powerActionName;
						String ClientName;
						String catalogInfo;		
						String trailingDetail1;
						String trailingDetail2;
						
						int deskListSize = deskDetList.size();
						for(int ii = 0; ii < deskListSize; ii++)
						{
							ArrayList deskDetails = (ArrayList<String>) deskDetList.get(ii);
							
							// A record needs at least 33 entries because index 32 is the highest
							// one read. Null or shorter records are skipped one by one without
							// ending the call.
							if(deskDetails == null || deskDetails.size() < 33)
							{
								continue;
							}
							
							gName = (String) deskDetails.get(0);
							dName = (String) deskDetails.get(1);
							iconState = (String) deskDetails.get(2);
							imageName = (String) deskDetails.get(3);
							dCurrentStatus = (String) deskDetails.get(4);
							isTargetInMaintenanceMode = (String) deskDetails.get(5);
							hypManagementEnabled = (String) deskDetails.get(6);
							hostedOn = (String) deskDetails.get(7);
							dProbableCause = (String) deskDetails.get(8);
							lastConnectionTime = (String) deskDetails.get(9);
							powerState = (String) deskDetails.get(10);
							assignedUserName = (String) deskDetails.get(11);
							sessionType  = (String) deskDetails.get(12);
							powerActionTime = (String) deskDetails.get(13);
							powerActionName = (String) deskDetails.get(14);
							updateStatus = (String) deskDetails.get(15);
							lastConnectionFailure = (String) deskDetails.get(16); 
							XenTool = (String) deskDetails.get(17);
							registrarName = (String) deskDetails.get(18);
							registeredOn = (String) deskDetails.get(19); 
							iconIndex = (String) deskDetails.get(20); 
							isReceiverRegWiz = (String) deskDetails.get(21); 
							vDisk = (String) deskDetails.get(22); 
							mountedDrive = (String) deskDetails.get(23); 
							catalog = (String) deskDetails.get(24); 
							catalogSinceInMonth = (String) deskDetails.get(25); 
							isReverseSearchZoneAvailable = (String) deskDetails.get(26); 
							ZoneName = (String) deskDetails.get(27); 
							ClientName = (String) deskDetails.get(28); 
							nwCardDetails = (String) deskDetails.get(29); 			
							catalogInfo = (String) deskDetails.get(30); 			
							trailingDetail1 = (String) deskDetails.get(31); 
							trailingDetail2 = (String) deskDetails.get(32); 
							
							// Only three vDisk codes are rewritten, ignoring case. For example,
							// onpvd becomes Personal vDisk and discard becomes Discard, while any
							// other value passes unchanged. A null vDisk throws here and ends the
							// whole call.
							if(vDisk.equalsIgnoreCase("OnLocal"))
							{
								vDisk = "On local disk";
							}
							else if(vDisk.equalsIgnoreCase("OnPvd"))
							{
								vDisk = "Personal vDisk";
							}
							else if(vDisk.equalsIgnoreCase("Discard"))
							{
								vDisk = "Discard";
							}
							
							
							// Ignoring case, PVS becomes Provisioning Services, MCS becomes
							// Machine Creation Services and manual is recased to Manual. Any other
							// value is kept as it is.
							if(catalog.equalsIgnoreCase("PVS"))
							{
								catalog = "Provisioning Services";
							}
							else if(catalog.equalsIgnoreCase("MCS"))
							{
								catalog = "Machine Creation Services";
							}
							else if(catalog.equalsIgnoreCase("Manual"))
							{
								catalog = "Manual";
							}
							// Both columns default to "-". They change only for Last Connection
							// Failed (indices 17 and 19), Last Deregistration (25 and 26) and Last
							// Error (27 and 28). For example, the label Used keeps both as "-".
							String dLastFailedConnTime = "-";
							String dLastDeregistrationTime = "-";
							if(status.equalsIgnoreCase("Last Connection Failed"))
							{
								dLastFailedConnTime = XenTool;
								dLastDeregistrationTime = registeredOn;
							}
							else if(status.equalsIgnoreCase("Last Deregistration"))
							{
								dLastFailedConnTime = catalogSinceInMonth;
								dLastDeregistrationTime = isReverseSearchZoneAvailable;
							}
							else if(status.equalsIgnoreCase("Last Error"))
							{
								dLastFailedConnTime = ZoneName;
								dLastDeregistrationTime = ClientName;
							}
							
							// Every # becomes a comma, so NIC1#NIC2 is written as NIC1,NIC2. A
							// null value at index 29 throws here.
							nwCardDetails = nwCardDetails.replace( '#' , ',' ); 
							
              
							// The column order differs from the order fields are read in. For
							// example, updateStatus (index 15) comes before lastConnectionTime
							// (index 9), and only 17 of the 33 record fields appear alongside the
							// two chosen trailing columns.
							addLine(gName + fieldSep + dName + fieldSep + iconState + fieldSep + imageName + fieldSep + dCurrentStatus + fieldSep + dProbableCause + fieldSep + updateStatus + fieldSep + lastConnectionTime
                                + fieldSep + powerState + fieldSep + assignedUserName + fieldSep + sessionType + fieldSep + powerActionName + fieldSep + lastConnectionFailure + fieldSep + vDisk + fieldSep + catalog + fieldSep +nwCardDetails 
                                + fieldSep + catalogInfo + fieldSep + dLastFailedConnTime + fieldSep + dLastDeregistrationTime);
								                  
						}				
					}
				}
			}
			else
			{
				// Any name other than All is either one of the four machine-type wildcards or a
				// single key. The wildcard names are compared ignoring case, so server os
				// machines:all also selects the server branch.
				boolean isClientMCAll = false;
				boolean isServerMCALL = false;
				boolean isToParse = false;
				
				if(targetMC.equalsIgnoreCase("Windows Server OS:All") || targetMC.equalsIgnoreCase("Server OS Machines:All"))
				{
					isServerMCALL = true;
					isToParse = true;
				}
				else if(targetMC.equalsIgnoreCase("Windows Client OS:All") || targetMC.equalsIgnoreCase("Desktop OS Machines:All"))
				{
					isClientMCAll = true;
					isToParse = true;
				}
				
				// Only the wildcard forms scan the whole table. Any other name is looked up
				// directly further down.
				if(isToParse)
				{
					Enumeration  keys = ht.keys();
					String c_targetMC;
					while(keys.hasMoreElements())				
					{
						// Key prefixes are compared with case sensitivity, unlike the wildcard
						// names. For example, with Server OS Machines:All, Desktop OS
						// Machines:Pool is skipped, but Server OS Machines:Farm and any key with
						// none of the four prefixes are both reported.
						c_targetMC = (String) keys.nextElement();
						// skip only the groups that belong to the other machine type
						if(!((isServerMCALL && (c_targetMC.startsWith("Windows Client OS:") || c_targetMC.startsWith("Desktop OS Machines:"))) || (isClientMCAll && (c_targetMC.startsWith("Windows Server OS:") || c_targetMC.startsWith("Server OS Machines:")))))
						{				
							ArrayList desktopDetailList = (ArrayList<String>) ht.get(c_targetMC);
							
							if(desktopDetailList == null || desktopDetailList.size() == 0)
							{
								continue;
							}
							else
							{
								String dName;
								String dCurrentStatus;
								String dProbableCause;
								String isTargetInMaintenanceMode;				
								String gName;
								String lastConnectionTime;
								String lastConnectionFailure;
								String registrarName;
								String registeredOn;
								String powerState;
								String iconState;
								String imageName;
								String hostedOn;
								String sessionType;
								String assignedUserName;
								String iconIndex;
								String isReceiverRegWiz;
								String hypManagementEnabled;
								String nwCardDetails;
								String isReverseSearchZoneAvailable;
								String ZoneName;
								String XenTool;
								String mountedDrive;
								String vDisk;
								String catalog;
								String catalogSinceInMonth;
								String updateStatus;
								String powerActionTime;
								String powerActionName;
								String ClientName;
								String catalogInfo;
								String trailingDetail1;
								String trailingDetail2;
								

								int deskdetListSize = desktopDetailList.size();
								for(int ii = 0; ii < deskdetListSize; ii++)
								{
									ArrayList deskDetails = (ArrayList<String>) desktopDetailList.get(ii);
									
									// This per-record handling repeats the All branch, so both
									// copies must change together if the record layout or column
									// order changes.
									if(deskDetails == null || deskDetails.size() < 33)
									{
										continue;
									}
									
									gName = (String) deskDetails.get(0);
									dName = (String) deskDetails.get(1);
									iconState = (String) deskDetails.get(2);
									imageName = (String) deskDetails.get(3);
									dCurrentStatus = (String) deskDetails.get(4);
									isTargetInMaintenanceMode = (String) deskDetails.get(5);
									hypManagementEnabled = (String) deskDetails.get(6);
									hostedOn = (String) deskDetails.get(7);
									dProbableCause = (String) deskDetails.get(8);
									lastConnectionTime = (String) deskDetails.get(9);
									powerState = (String) deskDetails.get(10);
									assignedUserName = (String) deskDetails.get(11);
									sessionType  = (String) deskDetails.get(12);
									powerActionTime = (String) deskDetails.get(13);
									powerActionName = (String) deskDetails.get(14);
									updateStatus = (String) deskDetails.get(15);
									lastConnectionFailure = (String) deskDetails.get(16); 
									XenTool = (String) deskDetails.get(17);
									registrarName = (String) deskDetails.get(18);
									registeredOn = (String) deskDetails.get(19); 
									iconIndex = (String) deskDetails.get(20); 
									isReceiverRegWiz = (String) deskDetails.get(21); 
									vDisk = (String) deskDetails.get(22); 
									mountedDrive = (String) deskDetails.get(23); 
									catalog = (String) deskDetails.get(24); 
									catalogSinceInMonth = (String) deskDetails.get(25); 
									isReverseSearchZoneAvailable = (String) deskDetails.get(26); 
									ZoneName = (String) deskDetails.get(27); 
									ClientName = (String) deskDetails.get(28); 
									nwCardDetails = (String) deskDetails.get(29); 			
									catalogInfo = (String) deskDetails.get(30); 			
									trailingDetail1 = (String) deskDetails.get(31); 
									trailingDetail2 = (String) deskDetails.get(32); 
									
									// Same vDisk mapping as above, where only OnLocal, OnPvd and
									// Discard are rewritten.
									if(vDisk.equalsIgnoreCase("OnLocal"))
									{
										vDisk = "On local disk";
									}
									else if(vDisk.equalsIgnoreCase("OnPvd"))
									{
										vDisk = "Personal vDisk";
									}
									else if(vDisk.equalsIgnoreCase("Discard"))
									{
										vDisk = "Discard";
									}
									
									
									if(catalog.equalsIgnoreCase("PVS"))
									{
										catalog = "Provisioning Services";
									}
									else if(catalog.equalsIgnoreCase("MCS"))
									{
										catalog = "Machine Creation Services";
									}
									else if(catalog.equalsIgnoreCase("Manual"))
									{
										catalog = "Manual";
									}
									String dLastFailedConnTime = "-";
									String dLastDeregistrationTime = "-";
									// Same label-driven choice of the last two columns as in the
									// All branch.
									if(status.equalsIgnoreCase("Last Connection Failed"))
									{
										dLastFailedConnTime = XenTool;
										dLastDeregistrationTime = registeredOn;
									}
									else if(status.equalsIgnoreCase("Last Deregistration"))
									{
										dLastFailedConnTime = catalogSinceInMonth;
										dLastDeregistrationTime = isReverseSearchZoneAvailable;
									}
									else if(status.equalsIgnoreCase("Last Error"))
									{
										dLastFailedConnTime = ZoneName;
										dLastDeregistrationTime = ClientName;
									}
									
									// Replacing # with a comma here keeps this branch's network
									// card column in the same form as the other two branches.
									nwCardDetails = nwCardDetails.replace( '#' , ',' ); 
									
									// Writes the same 19 columns in the same order as the All
									// branch, so consumers cannot tell which branch produced a
									// line.
									addLine(gName + fieldSep + dName + fieldSep + iconState + fieldSep + imageName + fieldSep + dCurrentStatus + fieldSep + dProbableCause + fieldSep + updateStatus + fieldSep + lastConnectionTime
                                            + fieldSep + powerState + fieldSep + assignedUserName + fieldSep + sessionType + fieldSep + powerActionName + fieldSep + lastConnectionFailure + fieldSep + vDisk + fieldSep + catalog + fieldSep +nwCardDetails 
                                            + fieldSep + catalogInfo + fieldSep + dLastFailedConnTime + fieldSep + dLastDeregistrationTime);
									                              
								}
							}
						}
					}
				}
				else {
					
					// A direct lookup uses targetMC exactly, letter case included, because
					// Hashtable compares keys with equals. An unknown name adds no lines, but the
					// caller still uploads.
					ArrayList desktopDetailList = (ArrayList<String>) ht.get(targetMC);
					
					if(desktopDetailList == null || desktopDetailList.size() == 0)
					{
						
					}
					else
					{
						String dName;
						String dCurrentStatus;
						String dProbableCause;
						String isTargetInMaintenanceMode;				
						String gName;
						String lastConnectionTime;
						String lastConnectionFailure;
						String registrarName;
						String registeredOn;
						String powerState;
						String iconState;
						String imageName;
						String hostedOn;
						String sessionType;
						String assignedUserName;
						String iconIndex;
						String isReceiverRegWiz;
						String hypManagementEnabled;
						String nwCardDetails;
						String isReverseSearchZoneAvailable;
						String ZoneName;
						String XenTool;
						String mountedDrive;
						String vDisk;
						String catalog;
						String catalogSinceInMonth;
						String updateStatus;
						String powerActionTime;
						String powerActionName;
						String ClientName;
						String catalogInfo;
						String trailingDetail1;
						String trailingDetail2;
						

						int deskDetsize = desktopDetailList.size();
						for(int ii = 0; ii < deskDetsize; ii++)
						{
							ArrayList deskDetails = (ArrayList<String>) desktopDetailList.get(ii);
							
							// Records that are null or have fewer than 33 entries are skipped, as
							// in the two scanning branches.
							if(deskDetails == null || deskDetails.size() < 33)
							{
								continue;
							}
							
							gName = (String) deskDetails.get(0);
							dName = (String) deskDetails.get(1);
							iconState = (String) deskDetails.get(2);
							imageName = (String) deskDetails.get(3);
							dCurrentStatus = (String) deskDetails.get(4);
							isTargetInMaintenanceMode = (String) deskDetails.get(5);
							hypManagementEnabled = (String) deskDetails.get(6);
							hostedOn = (String) deskDetails.get(7);
							dProbableCause = (String) deskDetails.get(8);
							lastConnectionTime = (String) deskDetails.get(9);
							powerState = (String) deskDetails.get(10);
							assignedUserName = (String) deskDetails.get(11);
							sessionType  = (String) deskDetails.get(12);
							powerActionTime = (String) deskDetails.get(13);
							powerActionName = (String) deskDetails.get(14);
							updateStatus = (String) deskDetails.get(15);
							lastConnectionFailure = (String) deskDetails.get(16); 
							XenTool = (String) deskDetails.get(17);
							registrarName = (String) deskDetails.get(18);
							registeredOn = (String) deskDetails.get(19); 
							iconIndex = (String) deskDetails.get(20); 
							isReceiverRegWiz = (String) deskDetails.get(21); 
							vDisk = (String) deskDetails.get(22); 
							mountedDrive = (String) deskDetails.get(23); 
							catalog = (String) deskDetails.get(24); 
							catalogSinceInMonth = (String) deskDetails.get(25); 
							isReverseSearchZoneAvailable = (String) deskDetails.get(26); 
							ZoneName = (String) deskDetails.get(27); 
							ClientName = (String) deskDetails.get(28); 
							nwCardDetails = (String) deskDetails.get(29); 			
							catalogInfo = (String) deskDetails.get(30); 			
							trailingDetail1 = (String) deskDetails.get(31); 
							trailingDetail2 = (String) deskDetails.get(32); 
							
							// The vDisk codes map the same way here as in the other branches.
							if(vDisk.equalsIgnoreCase("OnLocal"))
							{
								vDisk = "On local disk";
							}
							else if(vDisk.equalsIgnoreCase("OnPvd"))
							{
								vDisk = "Personal vDisk";
							}
							else if(vDisk.equalsIgnoreCase("Discard"))
							{
								vDisk = "Discard";
							}
							
							
							// The catalog codes map the same way here as in the other branches.
							if(catalog.equalsIgnoreCase("PVS"))
							{
								catalog = "Provisioning Services";
							}
							else if(catalog.equalsIgnoreCase("MCS"))
							{
								catalog = "Machine Creation Services";
							}
							else if(catalog.equalsIgnoreCase("Manual"))
							{
								catalog = "Manual";
							}
							String dLastFailedConnTime = "-";
							String dLastDeregistrationTime = "-";
							// For example, with the label Last Error, ZoneName (index 27) and
							// ClientName (index 28) become the final two columns.
							if(status.equalsIgnoreCase("Last Connection Failed"))
							{
								dLastFailedConnTime = XenTool;
								dLastDeregistrationTime = registeredOn;
							}
							else if(status.equalsIgnoreCase("Last Deregistration"))
							{
								dLastFailedConnTime = catalogSinceInMonth;
								dLastDeregistrationTime = isReverseSearchZoneAvailable;
							}
							else if(status.equalsIgnoreCase("Last Error"))
							{
								dLastFailedConnTime = ZoneName;
								dLastDeregistrationTime = ClientName;
							}
							
							// A null network card field throws here and stops all remaining
							// records for this call.
							nwCardDetails = nwCardDetails.replace( '#' , ',' ); 
							
			                // This is the third copy of the line layout. Keep it identical to the
			                // other two so every line has 19 columns.
			                addLine(gName + fieldSep + dName + fieldSep + iconState + fieldSep + imageName + fieldSep + dCurrentStatus + fieldSep + dProbableCause + fieldSep + updateStatus + fieldSep + lastConnectionTime
			                        + fieldSep + powerState + fieldSep + assignedUserName + fieldSep + sessionType + fieldSep + powerActionName + fieldSep + lastConnectionFailure + fieldSep + vDisk + fieldSep + catalog + fieldSep +nwCardDetails 
			                        + fieldSep + catalogInfo + fieldSep + dLastFailedConnTime + fieldSep + dLastDeregistrationTime);
			           
						}
					}
				}
			}
		}
		catch (Exception e){
			// Only a stack trace is printed. The calling entry point is not told that line
			// building stopped early, and it goes on to upload.
			e.printStackTrace();
		}
		
	}
		
}
