package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Dynamic data collector for the Active Connections test: each *_processes_dd method fetches the
 * rows kept by MsSqlConnsTest for one measure, adds them as lines and uploads them. The upload is
 * attempted even when no line was added or preparation failed.
 */
public class MsSqlConnsTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the most recent upload only; every *_processes_dd call overwrites it.
	 */
	boolean uploadStatus = false;
	/**
	 * Set from the test argument on each call, so it refers to whichever test was passed last.
	 */
	private MsSqlConnsTest obj=null;
	
	/**
	*	Constructor for the MSSQL Server Active Connections test dynamic data collector class.	
	*/
	public MsSqlConnsTest_DD(String name)
	{
		super(name);												
	}
	
	/**
	*	This function prepares the Active Connections dynamic data for the Running measure and uploads it.
	*	@param		methodName
	*	@param		measureName
	*	@param		targetHost	Not used.
	*	@param		reportingName	Unique name of the test reporting instance.
	*	@param		portNo
	*	@param		siteName
	*	@param		info Instance number of the MS SQL Server; a leading "+" is ignored.
	*	@param		msmtHost	Passed on to the upload.
	*	@param		msmtTime	Passed on to the upload.
	*	@param		state 	Passed on to the upload.
	*	@param		test		The reference of the test for which this function is called. This is used to get the data to prepare DD message.
	*/
	public void Running_processes_dd(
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
		EgTest test)
	{
		try
		{
			// Throws ClassCastException for any other EgTest; the catch below logs it and the
			// upload still runs with no lines added.
			obj = (MsSqlConnsTest)test;	
			String instName=info;
			// getDataForDD is keyed by the instance number without a leading "+", while
			// uploadResults gets the original value with the "+" kept. A null info throws
			// here and is handled the same way as a failed cast.
			if(info.startsWith("+"))
			{
				instName=info.substring(1);
			}
			ArrayList outList = obj.getDataForDD(instName,"running");
			String str;
			if(outList!=null && outList.size() > 0)
			{
				// With more than four output fields the entries are assumed to be complete lines
				// already and are added as they are. Otherwise identical entries are first counted
				// and reshaped by getResults.
				if(obj.numOutputFields >4)
				{
					for(int i=0;i<outList.size();i++)
					{
						str=(String)outList.get(i);
						addLine(str);
						
					}
				}
				else
				{
					ArrayList dbList = getResults(outList,"running");	
					ArrayList sublist = null;
					if( (dbList!=null) && (dbList.size()>0) )
					{
						for(int i=0;i< dbList.size() ; i++)
						{									
							sublist = (ArrayList)dbList.get(i);
							StringBuffer buf=new StringBuffer();
							for(int j=0;j < sublist.size(); j++)
							{
								String s = (String)sublist.get(j);
								buf.append(s+fieldSep);								
							}
							// Each row ends with fieldSep after its last field. Cutting at the
							// last occurrence removes it, so ["db","3","running","a","b"] becomes
							// "db|3|running|a|b" when fieldSep is "|".
							str=new String(buf);
							// drop the trailing separator
							int ind=str.lastIndexOf(fieldSep);
							// Every row from getResults has five fields, so ind is never -1 here.
							// An empty sublist would give -1 and throw, which the catch below
							// handles.
							str=str.substring(0,ind);										
							addLine(str);
						}
					}
				}
			}
			
		}
		catch(Exception e)
		{
			// Any failure while preparing lines is logged and swallowed. Lines added before the
			// failure are still uploaded by the next block.
			logToErrorFile("Error","MsSqlConnsTest_DD " + e.toString());
			e.printStackTrace();
		}

		try
		{
			// Runs outside the first try on purpose, so the upload happens whether or not
			// preparation succeeded.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,msmtTime,state );
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	*	This function prepares the Active Connections dynamic data for the Sleeping measure and uploads it.
	*	@param		methodName
	*	@param		measureName
	*	@param		targetHost	Not used.
	*	@param		reportingName	Unique name of the test reporting instance.
	*	@param		portNo
	*	@param		siteName
	*	@param		info Instance number of the MS SQL Server; a leading "+" is ignored.
	*	@param		msmtHost	Passed on to the upload.
	*	@param		msmtTime	Passed on to the upload.
	*	@param		state 	Passed on to the upload.
	*	@param		test		The reference of the test for which this function is called. This is used to get the data to prepare DD message.
	*/
	public void Sleeping_processes_dd(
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
		EgTest test)
	{
		try
		{
			obj = (MsSqlConnsTest)test;	
			String instName=info;
			if(info.startsWith("+"))
			{
				instName=info.substring(1);
			}
			ArrayList outList = obj.getDataForDD(instName,"sleeping");
			String str;
			if(outList!=null && outList.size() > 0)
			{
				// Same split as in Running_processes_dd: more than four fields means ready-made
				// lines, otherwise entries are counted through getResults.
				if(obj.numOutputFields >4)
				{
					for(int i=0;i<outList.size();i++)
					{
						str=(String)outList.get(i);
						addLine(str);
						
					}
				}
				else
				{
					ArrayList dbList = getResults(outList,"sleeping");
					ArrayList sublist = null;
					if( (dbList!=null) && (dbList.size()>0) )
					{
						for(int i=0;i< dbList.size() ; i++)
						{									
							sublist = (ArrayList)dbList.get(i);
							StringBuffer buf=new StringBuffer();
							for(int j=0;j < sublist.size(); j++)
							{
								String s = (String)sublist.get(j);
								buf.append(s+fieldSep);								
							}
							str=new String(buf);
							// drop the trailing separator
							int ind=str.lastIndexOf(fieldSep);
							// Drops the trailing fieldSep added after the last field of the row.
							str=str.substring(0,ind);										
							addLine(str);
						}
					}
				}
			}
			
		}
		catch(Exception e)
		{
			logToErrorFile("Error","MsSqlConnsTest_DD " + e.toString());
			e.printStackTrace();
		}

		try
		{
			// Always attempted, even when no line was added above.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,msmtTime,state );
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}	
	
	/**
	*	This function prepares the Active Connections dynamic data for the Suspended measure and uploads it.
	*	@param		methodName
	*	@param		measureName
	*	@param		targetHost	Not used.
	*	@param		reportingName	Unique name of the test reporting instance.
	*	@param		portNo
	*	@param		siteName
	*	@param		info Instance number of the MS SQL Server; a leading "+" is ignored.
	*	@param		msmtHost	Passed on to the upload.
	*	@param		msmtTime	Passed on to the upload.
	*	@param		state 	Passed on to the upload.
	*	@param		test		The reference of the test for which this function is called. This is used to get the data to prepare DD message.
	*/
	public void Suspended_processes_dd(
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
		EgTest test)
	{
		try
		{
			obj = (MsSqlConnsTest)test;	
			String instName=info;
			if(info.startsWith("+"))
			{
				instName=info.substring(1);
			}
			ArrayList outList = obj.getDataForDD(instName,"suspended");
			String str;
			if(outList!=null && outList.size() > 0)
			{

				// Same split as in Running_processes_dd: more than four fields means ready-made
				// lines, otherwise entries are counted through getResults.
				if(obj.numOutputFields >4)
				{
					for(int i=0;i<outList.size();i++)
					{
						str=(String)outList.get(i);
						addLine(str);
						
					}
				}
				else
				{
					ArrayList dbList = getResults(outList,"suspended");
					ArrayList sublist = null;
					if( (dbList!=null) && (dbList.size()>0) )
					{
						for(int i=0;i< dbList.size() ; i++)
						{									
							sublist = (ArrayList)dbList.get(i);
							StringBuffer buf=new StringBuffer();
							for(int j=0;j < sublist.size(); j++)
							{
								String s = (String)sublist.get(j);
								buf.append(s+fieldSep);								
							}
							str=new String(buf);
							// drop the trailing separator
							int ind=str.lastIndexOf(fieldSep);
							// Drops the trailing fieldSep added after the last field of the row.
							str=str.substring(0,ind);										
							addLine(str);
						}
					}
				}
			}
			
		}
		catch(Exception e)
		{
			logToErrorFile("Error","MsSqlConnsTest_DD " + e.toString());
			e.printStackTrace();
		}

		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,msmtTime,state );
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	*	This function prepares the Active Connections dynamic data for the Blocked measure and uploads it.
	*	@param		methodName
	*	@param		measureName
	*	@param		targetHost	Not used.
	*	@param		reportingName	Unique name of the test reporting instance.
	*	@param		portNo
	*	@param		siteName
	*	@param		info Instance number of the MS SQL Server; a leading "+" is ignored.
	*	@param		msmtHost	Passed on to the upload.
	*	@param		msmtTime	Passed on to the upload.
	*	@param		state 	Passed on to the upload.
	*	@param		test		The reference of the test for which this function is called. This is used to get the data to prepare DD message.
	*/
	public void Blocked_processes_dd(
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
		EgTest test)
	{
		try
		{
			obj = (MsSqlConnsTest)test;	
			String instName=info;
			if(info.startsWith("+"))
			{
				instName=info.substring(1);
			}
			ArrayList outList = obj.getDataForDD(instName,"blocked");
			String str;
			// Unlike Running, Sleeping and Suspended, this measure never counts duplicates: each
			// entry is added as a line whatever numOutputFields is.
			if(outList!=null && outList.size() > 0)
			{
				for(int i=0;i<outList.size();i++)
				{
					str=(String)outList.get(i);
					addLine(str);
					
				}
			}
			
		}
		catch(Exception e)
		{
			logToErrorFile("Error","MsSqlConnsTest_DD " + e.toString());
			e.printStackTrace();
		}

		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,msmtTime,state );
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	*	This function prepares the Active Connections dynamic data for the Rollback measure and uploads it.
	*	@param		methodName
	*	@param		measureName
	*	@param		targetHost	Not used.
	*	@param		reportingName	Unique name of the test reporting instance.
	*	@param		portNo
	*	@param		siteName
	*	@param		info Instance number of the MS SQL Server; a leading "+" is ignored.
	*	@param		msmtHost	Passed on to the upload.
	*	@param		msmtTime	Passed on to the upload.
	*	@param		state 	Passed on to the upload.
	*	@param		test		The reference of the test for which this function is called. This is used to get the data to prepare DD message.
	*/
	public void Rollback_processes_dd(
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
		EgTest test)
	{
		try
		{
			obj = (MsSqlConnsTest)test;	
			String instName=info;
			if(info.startsWith("+"))
			{
				instName=info.substring(1);
			}
			ArrayList outList = obj.getDataForDD(instName,"rollback");
			String str;
			// Entries are added as they are; no duplicate counting is done for this measure.
			if(outList!=null && outList.size() > 0)
			{
				for(int i=0;i<outList.size();i++)
				{
					str=(String)outList.get(i);
					addLine(str);
					
				}
			}
			
		}
		catch(Exception e)
		{
			logToErrorFile("Error","MsSqlConnsTest_DD " + e.toString());
			e.printStackTrace();
		}

		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,msmtTime,state );
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	*	This function prepares the Active Connections dynamic data for the Dormant measure and uploads it.
	*	@param		methodName
	*	@param		measureName
	*	@param		targetHost	Not used.
	*	@param		reportingName	Unique name of the test reporting instance.
	*	@param		portNo
	*	@param		siteName
	*	@param		info Instance number of the MS SQL Server; a leading "+" is ignored.
	*	@param		msmtHost	Passed on to the upload.
	*	@param		msmtTime	Passed on to the upload.
	*	@param		state 	Passed on to the upload.
	*	@param		test		The reference of the test for which this function is called. This is used to get the data to prepare DD message.
	*/
	public void Dormant_processes_dd(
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
		EgTest test)
	{
		try
		{
			obj = (MsSqlConnsTest)test;	
			String instName=info;
			if(info.startsWith("+"))
			{
				instName=info.substring(1);
			}
			ArrayList outList = obj.getDataForDD(instName,"dormant");
			String str;
			// Entries are added as they are; no duplicate counting is done for this measure.
			if(outList!=null && outList.size() > 0)
			{
				for(int i=0;i<outList.size();i++)
				{
					str=(String)outList.get(i);
					addLine(str);
					
				}
			}
			
		}
		catch(Exception e)
		{
			logToErrorFile("Error","MsSqlConnsTest_DD " + e.toString());
			e.printStackTrace();
		}

		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,msmtTime,state );
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	*	This function prepares the Active Connections dynamic data for the Pending measure and uploads it.
	*	@param		methodName
	*	@param		measureName
	*	@param		targetHost	Not used.
	*	@param		reportingName	Unique name of the test reporting instance.
	*	@param		portNo
	*	@param		siteName
	*	@param		info Instance number of the MS SQL Server; a leading "+" is ignored.
	*	@param		msmtHost	Passed on to the upload.
	*	@param		msmtTime	Passed on to the upload.
	*	@param		state 	Passed on to the upload.
	*	@param		test		The reference of the test for which this function is called. This is used to get the data to prepare DD message.
	*/
	public void Pending_processes_dd(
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
		EgTest test)
	{
		try
		{
			obj = (MsSqlConnsTest)test;	
			String instName=info;
			if(info.startsWith("+"))
			{
				instName=info.substring(1);
			}
			ArrayList outList = obj.getDataForDD(instName,"pending");
			String str;
			// Entries are added as they are; no duplicate counting is done for this measure.
			if(outList!=null && outList.size() > 0)
			{
				for(int i=0;i<outList.size();i++)
				{
					str=(String)outList.get(i);
					addLine(str);
					
				}
			}
			
		}
		catch(Exception e)
		{
			logToErrorFile("Error","MsSqlConnsTest_DD " + e.toString());
			e.printStackTrace();
		}

		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,msmtTime,state );
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	*	This function prepares the Active Connections dynamic data for the Spinloop measure and uploads it.
	*	@param		methodName
	*	@param		measureName
	*	@param		targetHost	Not used.
	*	@param		reportingName	Unique name of the test reporting instance.
	*	@param		portNo
	*	@param		siteName
	*	@param		info Instance number of the MS SQL Server; a leading "+" is ignored.
	*	@param		msmtHost	Passed on to the upload.
	*	@param		msmtTime	Passed on to the upload.
	*	@param		state 	Passed on to the upload.
	*	@param		test		The reference of the test for which this function is called. This is used to get the data to prepare DD message.
	*/
	public void Spinloop_processes_dd(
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
		EgTest test)
	{
		try
		{
			obj = (MsSqlConnsTest)test;	
			String instName=info;
			if(info.startsWith("+"))
			{
				instName=info.substring(1);
			}
			ArrayList outList = obj.getDataForDD(instName,"spinloop");
			String str;
			// Entries are added as they are; no duplicate counting is done for this measure.
			if(outList!=null && outList.size() > 0)
			{
				for(int i=0;i<outList.size();i++)
				{
					str=(String)outList.get(i);
					addLine(str);
					
				}
			}
			
		}
		catch(Exception e)
		{
			logToErrorFile("Error","MsSqlConnsTest_DD " + e.toString());
			e.printStackTrace();
		}

		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,msmtTime,state );
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	*	Counts identical entries of the dynamic data list. Each entry whose text splits into three fields on the
	*	field separator becomes a row of: first field, occurrence count, measure type, second field, third field.
	*	@param		outList	An array list having the data for dynamic data message.
	*	@param		outType	String indicating the type of measure for which the DD is being prepared.
	*	@return		The rows, sorted on the count in descending order.
	*/
	private ArrayList getResults(ArrayList outList, String outType)
	{
		// A null list gives an empty result instead of null, so callers can iterate it without a
		// check.
		if(outList == null)
			return new ArrayList();
		
		ArrayList out = new ArrayList();
		try
		{
			Hashtable outHash = new Hashtable();
			int cnt;
			Integer val;
			
			for(int i = 0; i < outList.size(); i++)
			{
				String tmp = (String)outList.get(i);
				// Counts exact string matches only. Entries that differ in case or spacing are
				// counted separately.
				if(outHash.containsKey(tmp))
				{
					val = (Integer)outHash.get(tmp);
					cnt = val.intValue();
					cnt++;
					val = new Integer(cnt);
					outHash.put(tmp, val);
				}
				else
				{
					outHash.put(tmp, new Integer(1));
				}
			}

			if( (outHash!=null) && (outHash.size() >0 ) )
			{
				ArrayList list = new ArrayList();
				Set set = outHash.keySet();
				Iterator itr = set.iterator();
				String tmp="";
				Integer val1=null;
				while(itr.hasNext())
				{
					tmp=(String)itr.next();
					 val1 = (Integer)outHash.get(tmp);
				
					// StringTokenizer treats every character of fieldSep as a delimiter and skips
					// empty tokens. An entry with an empty middle field therefore yields fewer
					// than three tokens and is dropped.
					StringTokenizer tk = new StringTokenizer(tmp,fieldSep);
					// Entries that do not split into exactly three fields are silently left out of
					// the result, though they were still counted above.
					if(tk.countTokens() == 3)
					{
						String str1 = tk.nextToken();
						String str2 = tk.nextToken();
						String str3 = tk.nextToken();
							
						ArrayList row = new ArrayList();
						// The column order is name, count, type, second field, third field. For
						// example, "db1|x|y" seen 3 times for "running" becomes [db1, 3, running,
						// x, y].
						row.add(str1);
						row.add(val1.toString());
						row.add(outType);
						row.add(str2);
						row.add(str3);
						
						list.add(row);
					}
				}
				// Each row has five columns, and the sort uses column 2, which holds the count,
				// compared as a number in descending order. Changing the column order in the rows
				// above means changing this index as well.
				EgSorter sr = new EgSorter(list,5); 
				out = (ArrayList)sr.sort(2, "Long", "desc");
			}
		}
		catch(Exception e)
		{
			// On failure the result is either empty or the sorted rows built before the exception,
			// never partial unsorted rows.
			System.out.println("Exception Occured in getResults of MsSqlConnsTest_DD .... ");
			e.printStackTrace();
		}
		
		return out;
	}	
}
