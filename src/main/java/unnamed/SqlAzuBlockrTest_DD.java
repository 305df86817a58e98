/*
 * Builds detail rows for three blocker measures from the delimited records that a SqlAzuBlockrTest
 * object has gathered, passes each row to addLine, and then calls uploadResults. Each public
 * method casts the test argument, takes the info text after a leading "+" as its key, and fills
 * empty fields with "-". It then splits each record, keeps only records with the expected token
 * count, shortens chosen fields with checkSize and joins them with fieldSep. Blocked_processes_dd
 * first indexes the "blocking" records by process id and merges them into each "blocked" row. An
 * exception is printed and ends the call, so no upload follows it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SqlAzuBlockrTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the most recent uploadResults call and is written only when a method
	 * reaches the upload.
	 */
	boolean uploadStatus = false;
	/**
	 * Reassigned from the test argument at the start of every method, so it always refers to the
	 * object of the current call.
	 */
	SqlAzuBlockrTest ps 	= null;

	public SqlAzuBlockrTest_DD(String id)
	{
	     super(id);
	}

	/**
	 * DD for Number of blockers
	 * @see SqlAzuBlockrTest
	 */
	public void Num_blockers_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest o )
	{
		try 
		{
			ps 	= (SqlAzuBlockrTest ) o;
			// With no blockers the method ends here, so neither rows nor an upload are produced
			// for this measure.
			if(ps.numBlockers == 0){
				return;
			}

			// Only the values are used. Rows therefore come out in the Hashtable's enumeration
			// order, not in the order the test stored them.
			Hashtable tbl2 	= ps.blockers;
			if(tbl2 == null){
				return;
			}

			// A leading "+" on info is stripped before it is passed to getCmdTable; any other
			// info is replaced by an empty string.
			String _key 		= "";
			if(info.startsWith("+")){
				_key 			= info.substring(1,info.length());
			}

			Enumeration enum1 	= tbl2.keys();
			while(enum1.hasMoreElements()) 
			{
				String condnStr 	= (String)tbl2.get(enum1.nextElement());
				// StringTokenizer skips empty tokens, so two adjacent delimiters would merge and
				// shift every later field; putting "-" between them keeps each field in its place
				// and the token count right.
				String newStr 		= replaceAll(ps.delim+ps.delim,ps.delim+"-"+ps.delim,condnStr);    

				StringTokenizer st 	= new StringTokenizer(newStr,ps.delim);
				// Records with any other field count are skipped without notice. All 17 tokens are
				// read below, in fixed positions.
				if(st.countTokens() == 17)
				{
					String count 			= st.nextToken();
					String realCount 		= st.nextToken();
					String processid 		= st.nextToken();
					String hostName 		= st.nextToken();
					String dbName 			= st.nextToken();
					String ms_rc 			= st.nextToken();
					String clntInfo 			= st.nextToken();

					processid 				= checkSize(processid, 32); 
					dbName 					= checkSize(dbName, 128); 
					clntInfo 				= checkSize(clntInfo,128);
					StringBuffer sb 		= new StringBuffer();
					String last 			= st.nextToken();
					String waitTime 		= st.nextToken();
					String email_details    = st.nextToken();
					String event_class 		= st.nextToken();
					String event_text       = st.nextToken();
					String iB               = st.nextToken();
					String brqid 			= st.nextToken();
					String cmd 				= st.nextToken();
					String blockState 		= st.nextToken();
					String deb 				= st.nextToken();

					// The command text is looked up by the second token, the sixteenth token and
					// the info key, and is then capped at 2048 characters.
					String cmd1 			= ps.getCmdTable(realCount,blockState,_key);

					String realCount1 		= checkSize(realCount,32);
					String last1 			= checkSize(last,32);
					String iB1 				= checkSize(iB,32);
					String brqid1 			= checkSize(brqid,32);
					String cmd2 			= checkSize(cmd1,2048);
					// Row layout is realCount, hostName, dbName, command, iB, brqid, clntInfo,
					// deb, count. Here hostName, deb and count are not passed through checkSize.
					sb.append(realCount1 +fieldSep+hostName+fieldSep+dbName+fieldSep+cmd2+fieldSep+iB1+fieldSep);
					sb.append(brqid1+fieldSep+clntInfo+fieldSep+deb+fieldSep+count);
					addLine(sb.toString());
				}
			}

			// Reached only if no exception occurred while the rows were built.
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo,siteName,info,msmtHost, msmtTime,state);
			if(uploadStatus){
				return;
			}

		} catch (Exception e) {
			e.printStackTrace ();
		}
	}

	public void Blocked_processes_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest o )
	{
		// This cast is outside the try block, so an argument of the wrong type throws to the
		// caller instead of being printed.
		ps 						= (SqlAzuBlockrTest) o;
		// Maps a truncated process id to the six joined blocking fields. A later record with the
		// same id replaces the earlier one.
		Hashtable mainTbl 		= new Hashtable();
		try 
		{
			if(ps.blockedProcs == 0){
				return;
			}

			String _key 			= "";
			if(info.startsWith("+")){
				_key 				= info.substring(1, info.length());
			}

			// Blocking records are read first. If there are none, the method returns before
			// reading blocked records and uploads nothing.
			ArrayList al 			= ps.getDDData("blocking",_key);
			if(al==null || al.size()==0){
				return;
			}

			int alsize = al.size();
			// Computed once for both passes; see replaceAll for how "-" fills empty fields.
			String delim1= ps.delim+ps.delim;
			String delim2= ps.delim+"-"+ps.delim;

			for(int i=0;i<alsize;i++)
			{
				String condnStr 	= (String)al.get(i);
				String newStr 		= replaceAll(delim1,delim2,condnStr);

				StringTokenizer st 	= new StringTokenizer(newStr,ps.delim);
				// Blocking records need 17 tokens, but only the first 16 are read; the last one is
				// ignored.
				if(st.countTokens() == 17)
				{
					String collId 			= st.nextToken();
					String processid 		= st.nextToken();
					String hostName 		= st.nextToken();
					String dbName 			= st.nextToken();
					String ms_rc 			= st.nextToken();
					String clntInfo       	= st.nextToken();
					String waitTime 		= st.nextToken();
					String trNameDB 		= st.nextToken();
					String rowState 			= st.nextToken();
					String batch_text		= st.nextToken();

					String transType 		= st.nextToken();
					String lastwaittype 	= st.nextToken();
					String waitResource 	= st.nextToken();
					String clientaddr 		= st.nextToken();
					String loginame 		= st.nextToken();
					String brqid 			= st.nextToken();

					// Event details are looked up by process id, request id and the info key.
					String event_details 		= ps.getCmdTable(processid,brqid,_key);
					
					String processid1 			= checkSize(processid,32);
					String hostName1 			= checkSize(hostName,32);
					String dbName1 				= checkSize(dbName,128);
					String ms_rc1 				= checkSize(ms_rc,128);
					String clntInfo1          	= checkSize(clntInfo,128);
					String waitTime1 			= checkSize(waitTime,128);

					String trNameDB1 			= checkSize(trNameDB,32);
					String state1 				= checkSize(rowState,32);
					String batch_text1          = checkSize(batch_text,32);
					String transType1 			= checkSize(transType,32);
					String lastwaittype1 		= checkSize(lastwaittype,32);
					String waitResource1        = checkSize(waitResource,32);
					String clientaddr1 			= checkSize(clientaddr,32);
					String loginame1 			= checkSize(loginame,32);
					String event_details1       = checkSize(event_details,2048);

					StringBuffer sb 			= new StringBuffer();
					// Exactly six fields are stored, the same count as the "-" placeholder used
					// when a blocked process has no blocking entry.
					sb.append(processid1+fieldSep+dbName1+fieldSep+ms_rc1+fieldSep+clntInfo1+fieldSep+waitTime1+fieldSep
							+event_details1);
       
					// The key is the truncated id, so it must be truncated the same way in the
					// blocked pass for lookups to match.
					mainTbl.put(processid1,sb.toString());        
				}
			}

			// An empty blocked list also ends the method without upload, even though blocking
			// records were already indexed.
			al 				= ps.getDDData("blocked",_key);
			if(al==null||al.size()==0){
				return;
			}
			alsize 			= al.size();
			for(int i=0;i<alsize;i++)
			{
				String condnStr 	= (String)al.get(i);
				String newStr 		= replaceAll(delim1, delim2, condnStr);
			    StringTokenizer st 	= new StringTokenizer(newStr,ps.delim);
				// Blocked records need 16 tokens; 15 are read and the last is ignored.
				if(st.countTokens() == 16)
				{
					String  hostName 				= st.nextToken();
					String  processid 				= st.nextToken();
					String  waitTime2 				= st.nextToken();			
					String  trNameDB2 				= st.nextToken();
					String  state2 					= st.nextToken();			
					String  lastwaittype2 			= st.nextToken();			
					String  waitResource2 			= st.nextToken();			
					String  dbName2 				= st.nextToken();			
					String  loginame2 				= st.nextToken();
					String  clientaddr2 	        = st.nextToken();			
					String  clntInfo2 				= st.nextToken();			
					String  ms_rc2 		            = st.nextToken();		
					String  batch_text2 	        = st.nextToken();			
					String  transType2 				= st.nextToken();
					String  brqid  					= st.nextToken();

						// Here the lookup passes the first token (held in hostName), the request
						// id and the info key.
						String event_details 		= ps.getCmdTable(hostName,brqid,_key);
						String hostName1 			= checkSize(hostName,32);
						// Truncated to 32 like processid1 in the blocking pass. A 40-character id
						// therefore becomes the same 30-character key in both passes.
						String processid1 			= checkSize(processid,32);
						String waitTime2_1 			= checkSize(waitTime2,128);
						String trNameDB2_1 			= checkSize(trNameDB2,128);
						String state2_1 		    = checkSize(state2,128);
						String lastwaittype2_1 		= checkSize(lastwaittype2,128);
						String waitResource2_1      = checkSize(waitResource2,32);
						String dbName2_1 			= checkSize(dbName2,32);
						String loginame2_1 			= checkSize(loginame2,32);
						String clientaddr2_1 		= checkSize(clientaddr2,32);
						String clntInfo2_1 			= checkSize(clntInfo2,32);
						String ms_rc2_1 		    = checkSize(ms_rc2,32);
						String batch_text2_1 	    = checkSize(batch_text2,32);
						String transType2_1		    = checkSize(transType2,32);
						String event_details1       = checkSize(event_details,2048);
						StringBuffer sb 			= new StringBuffer();
						sb.append(hostName1+fieldSep+waitTime2_1+fieldSep+trNameDB2_1+fieldSep+state2_1+fieldSep+lastwaittype2_1+fieldSep
								+ event_details1 + fieldSep); 
						// blocking details collected above for the same process
						Object blocking 			= mainTbl.get(processid1);
						// With no matching blocking record, six "-" fields keep the row's column
						// count the same as a matched row.
						sb.append(blocking != null ? blocking : "-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-");
						// Final row is hostName, wait time, transaction name, state, last wait
						// type, event details, the six blocking fields, then client address.
						sb.append(fieldSep + clientaddr2_1);

						addLine(sb.toString());

				}
			}

			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo,siteName,info,msmtHost, msmtTime,state);
			if(uploadStatus){
				return;
			}
		} 
		catch (Exception e) {
			e.printStackTrace ();
		}

	}


	/**
	 * DD for Max blocking time
	 * @see SqlAzuBlockrTest
	 */
	public void Max_blocking_time_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest o )
	{
		try 
		{
			// Unlike Blocked_processes_dd, the cast here is inside the try block, so a wrong type
			// is only printed.
			ps 							= (SqlAzuBlockrTest ) o;
			// Only a null table ends the method early. An empty table still goes on to
			// uploadResults with no rows added.
			Hashtable tbl2 				= ps.maxBlockTimeDDHash;
			if(tbl2 == null)
				return;

			String _key 				= "";
			if(info.startsWith("+")){
				_key 					= info.substring(1,info.length());
			}

			Enumeration enum1 			= tbl2.keys();

			while(enum1.hasMoreElements()) 
			{
				String condnStr 		= (String)tbl2.get(enum1.nextElement());
				String newStr 			= replaceAll(ps.delim+ps.delim,ps.delim+"-"+ps.delim,condnStr);

				StringTokenizer st 		= new StringTokenizer(newStr,ps.delim);
				// All 17 tokens are read. numOFPend and processid are read but processid is only
				// used at the row's end.
				if(st.countTokens() == 17)
				{
					String collId 			= st.nextToken();
					String realCollId 		= st.nextToken();
					String processid 		= st.nextToken(); 
					String hostName 		= st.nextToken(); 
					String dbName 			= st.nextToken();
					String ms_rc 			= st.nextToken(); 
					String clntInfo 		= st.nextToken(); 
					String processid1 		= checkSize(processid, 32); 
					String dbName1 			= checkSize(dbName, 128);
					String clntInfo1 		= checkSize(clntInfo,128);
					StringBuffer sb 		= new StringBuffer();
					String blockState 		= st.nextToken();
					String numOFPend 		= st.nextToken();
					String transType 		= st.nextToken();
					String cmdTypes 			= st.nextToken();
					String OpenTran           = st.nextToken();
					String lastwaittype 	= st.nextToken();
					String waitTime 		= st.nextToken(); 
					String waitResource 	= st.nextToken(); 
					String rowState 			= st.nextToken(); 
					String executionTime 	= st.nextToken(); 
						// The command text is looked up by the second token, the sixteenth token
						// and the info key.
						String cmd 				= ps.getCmdTable(realCollId,rowState,_key);

						String realCollId1 		= checkSize(realCollId,32);
						String blockState1 		= checkSize(blockState,32);
						String lastwaittype1 	= checkSize(lastwaittype,32);
						String waitTime1 		= checkSize(waitTime,32); 
						String cmd1 			= checkSize(cmd,2048);
						// Row is 16 fields: realCollId, collId, hostName, dbName, ms_rc, clntInfo,
						// blockState, transType, cmdTypes, OpenTran, lastwaittype, waitTime,
						// waitResource, command, executionTime, processid.
						sb.append(realCollId1+fieldSep+collId+fieldSep+hostName+fieldSep+dbName1+fieldSep+ms_rc+fieldSep
								+clntInfo1+fieldSep+blockState1+fieldSep);
						sb.append(transType+fieldSep+cmdTypes + fieldSep + OpenTran + fieldSep + lastwaittype1 + fieldSep + waitTime1 + fieldSep);
						sb.append(waitResource + fieldSep + cmd1 + fieldSep + executionTime + fieldSep + processid1);
						addLine(sb.toString());
				}
			}

			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo,siteName,info,msmtHost, msmtTime,state);
			if(uploadStatus){
				return;
			}

		} catch (Exception e) {
			e.printStackTrace ();
		}

	}


	/**
	 * Each pass swaps the two characters at the match for newStr and searches again from the
	 * start. With delim "|", "a|||b" becomes "a|-||b" and then "a|-|-|b".
	 */
	private String replaceAll(String oldStr, String newStr, String condnStr)
	{
		int index = -1;
		index = condnStr.indexOf(oldStr);
		while(index != -1)
		{
			String firstHalf = condnStr.substring(0,index);				
			String secondHalf = condnStr.substring(index+2);
            condnStr = firstHalf + newStr + secondHalf;
			index = condnStr.indexOf(oldStr);
		}

		return condnStr;
	}


	 /**
	  * Null or empty input becomes "-". Longer text is cut to newLength-4 characters plus "..": a
	  * 40-character string with limit 32 becomes 28 characters plus "..", 30 in all.
	  */
	 private String checkSize(String aStr, int newLength)
	 {
		 if(aStr!=null&&aStr.length()>0)
		 {
			 if(aStr.length()>newLength)
			 {
				 aStr = aStr.substring(0,newLength-4);				
				 aStr+="..";
			 }
		 }
		 else
		 	aStr = "-";
		 return aStr;
	 }	

		/**
		 * Returns 0 for null, empty, "none" in any case, or text that Double.parseDouble rejects.
		 */
		private double getDoubleVal(String aStr){
			double retVal = 0;
			if(aStr==null || aStr.length()==0 || aStr.equalsIgnoreCase("none")){
				return retVal;
			}

			try {
				retVal = Double.parseDouble(aStr);
			}catch (Exception e) {
				retVal = 0.0;
			}
			return retVal;
		}

}
