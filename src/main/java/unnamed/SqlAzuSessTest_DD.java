/*
 * Turns the per-state session lines gathered by SqlAzuSessTest into detailed-diagnosis rows and
 * uploads them. Each *_sessions_dd method casts the passed test to SqlAzuSessTest and keeps it in
 * obj. It strips a leading "+" from info to form the lookup key and fetches that state's lines
 * with getDataForDD. Running, sleeping and suspended lines are added unchanged when the test has
 * more than four output fields; otherwise getResults merges identical lines into counted rows
 * first. Blocked, rollback, dormant and pending lines are added unchanged in every case, and each
 * method then calls uploadResults in its own try block and stores the outcome in uploadStatus.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class SqlAzuSessTest_DD extends EgTest_DD{
	/**
	 * Result of the most recent uploadResults call; every dd method overwrites it, so it reflects
	 * only the last method that ran.
	 */
	boolean uploadStatus = false;
	/**
	 * Reassigned from the egTestObj argument at the start of every dd method, so no method relies
	 * on a value left by an earlier call.
	 */
	private SqlAzuSessTest obj = null;
	
	public SqlAzuSessTest_DD(String s){
		super(s);
    }
	/**
	 * Builds rows for the "running" state. With more than four output fields, each stored line is
	 * added as it is and echoed to standard output. With four or fewer, getResults merges
	 * identical lines and each merged row is joined back with fieldSep. An exception while
	 * building rows is logged, and the upload below still happens.
	 */
	public void Running_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,String state,EgTest egTestObj){
		try{
			obj = (SqlAzuSessTest)egTestObj;
			// A leading "+" on info is dropped before lookup, so "+sales" and "sales" read the
			// same key; info itself still goes to uploadResults unchanged.
			String newTabName = info;
			if(info.startsWith("+"))
				newTabName = info.substring(1);
			ArrayList dd_addLineData =  obj.getDataForDD(newTabName, "running");
			if(dd_addLineData!=null && dd_addLineData.size()>0){
				
				if(obj.numOutputFields>4){//if num_output_fields is more than 4, then need to addline all data
					for(int i=0;i<dd_addLineData.size();i++){
						String addLineString = (String)dd_addLineData.get(i);
						addLine(addLineString );
						System.out.println(egTestObj+" Info::-->"+newTabName+" Running_sessions_dd::"+addLineString );
					}
				}else{//else include grouping logic and insert it
					// Prepare the addLine for running sessions
					ArrayList sessionList = getResults(dd_addLineData,"running");
					
					// getResults returns an empty list when no line has exactly three fields, and
					// then nothing is added.
					if (sessionList != null && sessionList.size() > 0) {
						for (int i = 0; i < sessionList.size(); i++) {
							ArrayList sessions = (ArrayList) sessionList.get(i);
							StringBuffer sb = new StringBuffer();
							for (int j = 0; j < sessions.size(); j++) {
								String data = (String) sessions.get(j);
								// Every field, the last one included, is followed by fieldSep; the
								// trailing separator is cut off below.
								sb.append(data + fieldSep);
							}
							String temp = new String(sb);
							// Example: the fields 12, 2, running, sa, SELECT build
							// "12<sep>2<sep>running<sep>sa<sep>SELECT<sep>", and cutting at the
							// last fieldSep leaves the five fields with no trailing separator.
							// Rows from getResults always hold five fields, so lastIndexOf always
							// finds a separator here.
							String addLineData = temp.substring(0,temp.lastIndexOf(fieldSep));
							addLine(addLineData);	
						}
					}
				}
			}
		}catch(Exception e){
			logToErrorFile("Error","SqlAzuSessTest_DD "+e.toString());
			e.printStackTrace();
		}
		// This is kept apart from the try above, so a failure while adding lines still leads to an
		// upload of the lines added before the failure.
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime,state);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}

		
	}	
	/**
	 * Same flow as Running_sessions_dd for the "sleeping" state, with the same four-field switch
	 * and console echo of raw lines.
	 */
	public void Sleeping_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,String state,EgTest egTestObj){
		try{
			obj = (SqlAzuSessTest)egTestObj;
			String newTabName = info;
			if(info.startsWith("+"))
				newTabName = info.substring(1);
			ArrayList dd_addLineData =  obj.getDataForDD(newTabName, "sleeping");
			if(dd_addLineData!=null && dd_addLineData.size()>0){
				
				if(obj.numOutputFields>4){//if num_output_fields is more than 4, then need to addline all data
					for(int i=0;i<dd_addLineData.size();i++){
						String addLineString = (String)dd_addLineData.get(i);
						addLine(addLineString );
						System.out.println(egTestObj+" Info::-->"+newTabName+" Sleeping_sessions_dd::"+addLineString );
					}
				}else{//else include grouping logic and insert it
					// Prepare the addLine for sleeping sessions
					ArrayList sessionList = getResults(dd_addLineData,"sleeping");
					
					if (sessionList != null && sessionList.size() > 0) {
						for (int i = 0; i < sessionList.size(); i++) {
							ArrayList sessions = (ArrayList) sessionList.get(i);
							StringBuffer sb = new StringBuffer();
							for (int j = 0; j < sessions.size(); j++) {
								String data = (String) sessions.get(j);
								sb.append(data + fieldSep);
							}
							String temp = new String(sb);
							String addLineData = temp.substring(0,temp.lastIndexOf(fieldSep));
							addLine(addLineData);	
						}
					}
				}
			}
		}catch(Exception e){
			logToErrorFile("Error","SqlAzuSessTest_DD "+e.toString());
			e.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime,state);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}

		
	}	
	/**
	 * Same flow as Running_sessions_dd for the "suspended" state, with the same four-field switch
	 * and console echo of raw lines.
	 */
	public void Suspended_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,String state,EgTest egTestObj){
		try{
			obj = (SqlAzuSessTest)egTestObj;
			String newTabName = info;
			if(info.startsWith("+"))
				newTabName = info.substring(1);
			ArrayList dd_addLineData =  obj.getDataForDD(newTabName, "suspended");
			if(dd_addLineData!=null && dd_addLineData.size()>0){
				
				if(obj.numOutputFields>4){//if num_output_fields is more than 4, then need to addline all data
					for(int i=0;i<dd_addLineData.size();i++){
						String addLineString = (String)dd_addLineData.get(i);
						addLine(addLineString );
						System.out.println(egTestObj+" Info::-->"+newTabName+" Suspended_sessions_dd::"+addLineString );
					}
				}else{//else include grouping logic and insert it
					// Prepare the addLine for suspended sessions
					ArrayList sessionList = getResults(dd_addLineData,"suspended");
					
					if (sessionList != null && sessionList.size() > 0) {
						for (int i = 0; i < sessionList.size(); i++) {
							ArrayList sessions = (ArrayList) sessionList.get(i);
							StringBuffer sb = new StringBuffer();
							for (int j = 0; j < sessions.size(); j++) {
								String data = (String) sessions.get(j);
								sb.append(data + fieldSep);
							}
							String temp = new String(sb);
							String addLineData = temp.substring(0,temp.lastIndexOf(fieldSep));
							addLine(addLineData);	
						}
					}
				}
			}
		}catch(Exception e){
			logToErrorFile("Error","SqlAzuSessTest_DD "+e.toString());
			e.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime,state);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}

		
	}	
	/**
	 * Adds every "blocked" line unchanged whatever numOutputFields is, with no grouping, and
	 * echoes each one to standard output.
	 */
	public void Blocked_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,String state,EgTest egTestObj){
		try{
			obj = (SqlAzuSessTest)egTestObj;
			String newTabName = info;
			if(info.startsWith("+"))
				newTabName = info.substring(1);
			ArrayList dd_addLineData =  obj.getDataForDD(newTabName, "blocked");
			if(dd_addLineData!=null && dd_addLineData.size()>0){
				
					for(int i=0;i<dd_addLineData.size();i++){
						String addLineString = (String)dd_addLineData.get(i);
						addLine(addLineString);
						System.out.println(egTestObj+" Info::-->"+newTabName+" Blocked_sessions_dd::"+addLineString );
					}
			}
		}catch(Exception e){
			logToErrorFile("Error","SqlAzuSessTest_DD "+e.toString());
			e.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime,state);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}

		
	}	
	/**
	 * Adds each "rollback" line unchanged, with no grouping and no console output, then uploads.
	 */
	public void Rollback_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,String state,EgTest egTestObj){
		try{
			obj = (SqlAzuSessTest)egTestObj;
			String newTabName = info;
			if(info.startsWith("+"))
				newTabName = info.substring(1);
			ArrayList dd_addLineData =  obj.getDataForDD(newTabName, "rollback");
			if(dd_addLineData!=null && dd_addLineData.size()>0){
				
					for(int i=0;i<dd_addLineData.size();i++){
						String addLineString = (String)dd_addLineData.get(i);
						addLine(addLineString);
					}
			}
		}catch(Exception e){
			logToErrorFile("Error","SqlAzuSessTest_DD "+e.toString());
			e.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime,state);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}

		
	}
	/**
	 * Adds each "dormant" line unchanged, with no grouping and no console output, then uploads.
	 */
	public void Dormant_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,String state,EgTest egTestObj){
		try{
			obj = (SqlAzuSessTest)egTestObj;
			String newTabName = info;
			if(info.startsWith("+"))
				newTabName = info.substring(1);
			ArrayList dd_addLineData =  obj.getDataForDD(newTabName, "dormant");
			if(dd_addLineData!=null && dd_addLineData.size()>0){
				for(int i=0;i<dd_addLineData.size();i++){
					String addLineString = (String)dd_addLineData.get(i);
					addLine(addLineString);
				}
			}
		}catch(Exception e){
			logToErrorFile("Error","SqlAzuSessTest_DD "+e.toString());
			e.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime,state);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}

		
	}
/**
 * Adds each "pending" line unchanged, with no grouping and no console output, then uploads.
 */
public void Pending_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,String state,EgTest egTestObj){
	try{
		obj = (SqlAzuSessTest)egTestObj;
		String newTabName = info;
		if(info.startsWith("+"))
			newTabName = info.substring(1);
		ArrayList dd_addLineData =  obj.getDataForDD(newTabName, "pending");
		if(dd_addLineData!=null && dd_addLineData.size()>0){
			for(int i=0;i<dd_addLineData.size();i++){
				String addLineString = (String)dd_addLineData.get(i);
				addLine(addLineString);
			}
		}
	}catch(Exception e){
		logToErrorFile("Error","SqlAzuSessTest_DD "+e.toString());
		e.printStackTrace();
	}
	try{
		uploadStatus = uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime,state);
	} catch (Exception e) {
		e.printStackTrace();
		logToErrorFile("Error","Exception while uploading");
	}

	
}
	
	/**
	 * Counts identical lines and turns each distinct three-field line into a five-field row:
	 * elapsed time, occurrence count, the given status, login name and command. Example: for lines
	 * A, A, B where A is "12<sep>sa<sep>SELECT", A gives [12, 2, status, sa, SELECT] and B gives a
	 * row with count 1. A null input returns an empty list. An exception is printed and also
	 * leaves the empty list, since finalTopResults is only replaced by the sorted result.
	 */
	private ArrayList getResults(ArrayList dd_addLineData,String status) {
		if (dd_addLineData == null)
			return (new ArrayList());

		ArrayList finalTopResults = new ArrayList(); // use high COunt
		try {
			// Keys are whole lines, so only exactly equal lines are merged; two sessions that
			// differ only in elapsed time stay separate rows.
			Hashtable ht = new Hashtable();
			
			for (int i = 0; i < dd_addLineData.size(); i++) {
				String st = (String) dd_addLineData.get(i);
				if (ht.containsKey(st)) {
					int value = ((Integer) ht.get(st)).intValue();
					value++;
					ht.put(st, new Integer(value));
				} else
					ht.put(st, new Integer(1));
			} // count done
			
			if(ht != null && ht.size() > 0){
				ArrayList tempResults = new ArrayList();
				// Hashtable iteration order is unspecified, so the order of tempResults has no
				// meaning until the sort below.
				for (Iterator hh = ht.keySet().iterator(); hh.hasNext();) {
					String table = (String) hh.next(); // text
					Integer value = (Integer) ht.get(table);
					// StringTokenizer treats each character of fieldSep as a delimiter and skips
					// empty tokens, so a line with an empty field gives fewer than three tokens
					// and is left out.
					StringTokenizer st = new StringTokenizer(table,fieldSep);
					// only entries with exactly three fields are grouped
					if(st.countTokens()==3){
						String elap_time = st.nextToken();
						String login_name = st.nextToken();
						String command = st.nextToken();
			
						ArrayList data = new ArrayList();
			
						data.add(elap_time);
						data.add(value.toString());
						data.add(status);
						data.add(login_name);
						data.add(command);
						tempResults.add(data);
					}
				}
				// The 5 matches the five columns built above; the sort asks for descending order
				// on column 2, comparing values as Long.
				EgSorter customSorter = new EgSorter(tempResults,5);
				finalTopResults = (ArrayList)customSorter.sort(2,"Long", "desc");
			}
			

		} catch (Exception e) {
			System.out.println("Exception Occured in getResults of SqlAzuSessTest_DD .... ");
			e.printStackTrace();
		}

		return finalTopResults;
	}

	
}
