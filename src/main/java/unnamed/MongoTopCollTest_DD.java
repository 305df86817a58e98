/*
 * Each public method serves one measure and runs the same two steps. First it casts the passed
 * EgTest to MongoTopCollTest and reads one of that object's Hashtable fields, which maps a key to
 * a list of strings. It turns info into the lookup key and hands each string in the matching list
 * to the inherited addLine. Then it calls uploadResults with the remaining arguments. The two
 * steps sit in separate try blocks, so a failure while adding lines is logged and the upload still
 * runs. The fields obj and uploadStatus are overwritten on every call, so they only reflect the
 * most recent method run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MongoTopCollTest_DD extends EgTest_DD
{

	/**
	 * Holds the return value of the latest uploadResults call. Every method overwrites it, and the
	 * only reads are the if/else blocks right after the upload.
	 */
	boolean uploadStatus = false;
	/**
	 * Reassigned from the argument at the start of every method. If the cast throws, the
	 * assignment never happens, so the previous call's object stays here.
	 */
	private MongoTopCollTest obj = null;

	/**
	 * Only passes the harness directory string to EgTest_DD.
	 */
	public MongoTopCollTest_DD(String harnessDirStr)
	{
		super(harnessDirStr);
	}

	/**
	 * Lines come from ddReadLockHash. Only info picks the lines; the other arguments pass
	 * straight through to uploadResults, and targetHost is never read.
	 */
	public void Read_lock_rate_dd(String methodName, String measureName, String targetHost,
	String reportingName, String portNo, String siteName, String info, String msmtHost,
	String msmtTime, String state, EgTest obj)
	{
		try
		{	
			// A non-MongoTopCollTest argument throws ClassCastException, which the catch below
			// logs. If obj is null the cast succeeds, and the field read on the next line throws
			// NullPointerException instead. In both cases no lines are added, but the upload step
			// still runs.
			this.obj =  (MongoTopCollTest)obj;
			Hashtable h = this.obj.ddReadLockHash;		
		
			ArrayList list = null;
			// the lookup key is only set when the value carries a leading "+"
			String ddKey = "";
			
			// Example: "+abc" gives key "abc". A value without "+" keeps the empty key, so the
			// lookup then only finds lines stored under "". A null info throws
			// NullPointerException here.
			if (info.startsWith("+"))
				 ddKey = info.substring(1, info.length());			
			
			// A null or empty table skips the lookup entirely, so no lines are added.
			if (h != null && h.size() > 0)
			{		
				// Hashtable.get returns null for an absent key, which the next check absorbs.
				// ddKey is never null, so get cannot throw here.
				list = (ArrayList) h.get(ddKey);
				if (list != null && list.size() > 0)
				{
					// Lines are added in list order. A non-String element makes the cast throw,
					// which stops the loop. Lines already added before that element stay added.
					for (int i = 0; i < list.size(); i++)
					{				
						addLine((String) list.get(i));
					}
				}
			}		
		}
		catch (Exception e)
		{					
			// Catches every failure from the line-adding step, including a null info, then falls
			// through to the upload.
			logToErrorFile("Error", " MongoTopCollTest_dd " + e.toString());
			e.printStackTrace();
		}
		// Kept as its own try block so the upload happens whether or not the lines were added.
		try
		{			
			// targetHost is dropped from the argument list here. The other eight arguments keep
			// their parameter order.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
			info, msmtHost, msmtTime, state);		

			if (uploadStatus)
			{}
			else{}
		}
		catch (Exception e)
		{
			// An upload exception is logged and the method returns normally, leaving uploadStatus
			// at its previous value.
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same two steps as Read_lock_rate_dd, with lines taken from ddReadLockTime instead.
	 */
	public void Avg_read_lock_time_dd(String methodName, String measureName, String targetHost,
	String reportingName, String portNo, String siteName, String info, String msmtHost,
	String msmtTime, String state, EgTest obj)
	{
		try
		{	
			this.obj =  (MongoTopCollTest)obj;
			Hashtable h = this.obj.ddReadLockTime;		
		
			ArrayList list = null;
			String ddKey = "";
			
			// An info of just "+" gives substring(1, 1), which is the empty key. A value like
			// "a+b" does not start with "+", so it also keeps the empty key.
			if (info.startsWith("+"))
				 ddKey = info.substring(1, info.length());			
			
			if (h != null && h.size() > 0)
			{		
				// The cast to ArrayList throws ClassCastException if the table stores some other
				// type under this key. That exception is caught below like any other.
				list = (ArrayList) h.get(ddKey);
				if (list != null && list.size() > 0)
				{
					for (int i = 0; i < list.size(); i++)
					{				
						addLine((String) list.get(i));
					}
				}
			}		
		}
		catch (Exception e)
		{					
			logToErrorFile("Error", " MongoTopCollTest_dd " + e.toString());
			e.printStackTrace();
		}
		try
		{			
			// This runs even when nothing was added, for example when info names no key in
			// ddReadLockTime.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
			info, msmtHost, msmtTime, state);		

			if (uploadStatus)
			{}
			else{}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	
	
	/**
	 * Same two steps, with lines taken from ddWriteLockHash.
	 */
	public void Write_lock_rate_dd(String methodName, String measureName, String targetHost,
	String reportingName, String portNo, String siteName, String info, String msmtHost,
	String msmtTime, String state, EgTest obj)
	{
		try
		{	
			this.obj =  (MongoTopCollTest)obj;
			Hashtable h = this.obj.ddWriteLockHash;		
		
			ArrayList list = null;
			String ddKey = "";
			
			if (info.startsWith("+"))
				 ddKey = info.substring(1, info.length());			
			
			if (h != null && h.size() > 0)
			{		
				// Example: info "+x" looks up "x" in ddWriteLockHash. If that maps to a
				// two-element list, both strings go to addLine in that order.
				list = (ArrayList) h.get(ddKey);
				if (list != null && list.size() > 0)
				{
					for (int i = 0; i < list.size(); i++)
					{				
						addLine((String) list.get(i));
					}
				}
			}		
		}
		catch (Exception e)
		{					
			logToErrorFile("Error", " MongoTopCollTest_dd " + e.toString());
			e.printStackTrace();
		}
		try
		{			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
			info, msmtHost, msmtTime, state);		

			if (uploadStatus)
			{}
			else{}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same two steps, with lines taken from ddWriteLockTime.
	 */
	public void Avg_write_lock_time_dd(String methodName, String measureName, String targetHost,
	String reportingName, String portNo, String siteName, String info, String msmtHost,
	String msmtTime, String state, EgTest obj)
	{
		try
		{	
			this.obj =  (MongoTopCollTest)obj;
			Hashtable h = this.obj.ddWriteLockTime;		
		
			ArrayList list = null;
			String ddKey = "";
			
			if (info.startsWith("+"))
				 ddKey = info.substring(1, info.length());			
			
			if (h != null && h.size() > 0)
			{		
				// A key that is present but maps to an empty list adds nothing, and the upload
				// still runs.
				list = (ArrayList) h.get(ddKey);
				if (list != null && list.size() > 0)
				{
					for (int i = 0; i < list.size(); i++)
					{				
						addLine((String) list.get(i));
					}
				}
			}		
		}
		catch (Exception e)
		{					
			logToErrorFile("Error", " MongoTopCollTest_dd " + e.toString());
			e.printStackTrace();
		}
		try
		{			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
			info, msmtHost, msmtTime, state);		

			if (uploadStatus)
			{}
			else{}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
 	
	/**
	 * Same two steps, with lines taken from ddQueryHash.
	 */
	public void Max_query_time_dd(String methodName, String measureName, String targetHost,
	String reportingName, String portNo, String siteName, String info, String msmtHost,
	String msmtTime, String state, EgTest obj)
	{
		try
		{	
			this.obj =  (MongoTopCollTest)obj;
			Hashtable h = this.obj.ddQueryHash;		
		
			ArrayList list = null;
			String ddKey = "";
			
			if (info.startsWith("+"))
				 ddKey = info.substring(1, info.length());			
			
			if (h != null && h.size() > 0)
			{		
				list = (ArrayList) h.get(ddKey);
				if (list != null && list.size() > 0)
				{
					for (int i = 0; i < list.size(); i++)
					{				
						addLine((String) list.get(i));
					}
				}
			}		
		}
		catch (Exception e)
		{					
			logToErrorFile("Error", " MongoTopCollTest_dd " + e.toString());
			e.printStackTrace();
		}
		try
		{			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
			info, msmtHost, msmtTime, state);		

			if (uploadStatus)
			{}
			else{}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
 	
	/**
	 * Same two steps, with lines taken from ddQueryRateHash.
	 */
	public void Max_query_time_rate_dd(String methodName, String measureName, String targetHost,
	String reportingName, String portNo, String siteName, String info, String msmtHost,
	String msmtTime, String state, EgTest obj)
	{
		try
		{	
			this.obj =  (MongoTopCollTest)obj;
			Hashtable h = this.obj.ddQueryRateHash;		
		
			ArrayList list = null;
			String ddKey = "";
			
			if (info.startsWith("+"))
				 ddKey = info.substring(1, info.length());			
			
			if (h != null && h.size() > 0)
			{		
				list = (ArrayList) h.get(ddKey);
				if (list != null && list.size() > 0)
				{
					for (int i = 0; i < list.size(); i++)
					{				
						addLine((String) list.get(i));
					}
				}
			}		
		}
		catch (Exception e)
		{					
			logToErrorFile("Error", " MongoTopCollTest_dd " + e.toString());
			e.printStackTrace();
		}
		try
		{			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
			info, msmtHost, msmtTime, state);		

			if (uploadStatus)
			{}
			else{}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Same two steps, with lines taken from ddGetMoreHash.
	 */
	public void Max_getmore_time_dd(String methodName, String measureName, String targetHost,
	String reportingName, String portNo, String siteName, String info, String msmtHost,
	String msmtTime, String state, EgTest obj)
	{
		try
		{	
			this.obj =  (MongoTopCollTest)obj;
			Hashtable h = this.obj.ddGetMoreHash;		
		
			ArrayList list = null;
			String ddKey = "";
			
			if (info.startsWith("+"))
				 ddKey = info.substring(1, info.length());			
			
			if (h != null && h.size() > 0)
			{		
				list = (ArrayList) h.get(ddKey);
				if (list != null && list.size() > 0)
				{
					for (int i = 0; i < list.size(); i++)
					{				
						addLine((String) list.get(i));
					}
				}
			}		
		}
		catch (Exception e)
		{					
			logToErrorFile("Error", " MongoTopCollTest_dd " + e.toString());
			e.printStackTrace();
		}
		try
		{			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
			info, msmtHost, msmtTime, state);		

			if (uploadStatus)
			{}
			else{}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
 	
	/**
	 * Same two steps, with lines taken from ddGetMoreRateHash.
	 */
	public void Max_getmore_time_rate_dd(String methodName, String measureName, String targetHost,
	String reportingName, String portNo, String siteName, String info, String msmtHost,
	String msmtTime, String state, EgTest obj)
	{
		try
		{	
			this.obj =  (MongoTopCollTest)obj;
			Hashtable h = this.obj.ddGetMoreRateHash;		
		
			ArrayList list = null;
			String ddKey = "";
			
			if (info.startsWith("+"))
				 ddKey = info.substring(1, info.length());			
			
			if (h != null && h.size() > 0)
			{		
				list = (ArrayList) h.get(ddKey);
				if (list != null && list.size() > 0)
				{
					for (int i = 0; i < list.size(); i++)
					{				
						addLine((String) list.get(i));
					}
				}
			}		
		}
		catch (Exception e)
		{					
			logToErrorFile("Error", " MongoTopCollTest_dd " + e.toString());
			e.printStackTrace();
		}
		try
		{			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
			info, msmtHost, msmtTime, state);		

			if (uploadStatus)
			{}
			else{}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Same two steps, with lines taken from ddInsertHash.
	 */
	public void Max_insert_time_dd(String methodName, String measureName, String targetHost,
	String reportingName, String portNo, String siteName, String info, String msmtHost,
	String msmtTime, String state, EgTest obj)
	{
		try
		{	
			this.obj =  (MongoTopCollTest)obj;
			Hashtable h = this.obj.ddInsertHash;		
		
			ArrayList list = null;
			String ddKey = "";
			
			if (info.startsWith("+"))
				 ddKey = info.substring(1, info.length());			
			
			if (h != null && h.size() > 0)
			{		
				list = (ArrayList) h.get(ddKey);
				if (list != null && list.size() > 0)
				{
					for (int i = 0; i < list.size(); i++)
					{				
						addLine((String) list.get(i));
					}
				}
			}		
		}
		catch (Exception e)
		{					
			logToErrorFile("Error", " MongoTopCollTest_dd " + e.toString());
			e.printStackTrace();
		}
		try
		{			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
			info, msmtHost, msmtTime, state);		

			if (uploadStatus)
			{}
			else{}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
 	
	/**
	 * Same two steps, with lines taken from ddInsertRateHash.
	 */
	public void Max_insert_time_rate_dd(String methodName, String measureName, String targetHost,
	String reportingName, String portNo, String siteName, String info, String msmtHost,
	String msmtTime, String state, EgTest obj)
	{
		try
		{	
			this.obj =  (MongoTopCollTest)obj;
			Hashtable h = this.obj.ddInsertRateHash;		
		
			ArrayList list = null;
			String ddKey = "";
			
			if (info.startsWith("+"))
				 ddKey = info.substring(1, info.length());			
			
			if (h != null && h.size() > 0)
			{		
				list = (ArrayList) h.get(ddKey);
				if (list != null && list.size() > 0)
				{
					for (int i = 0; i < list.size(); i++)
					{				
						addLine((String) list.get(i));
					}
				}
			}		
		}
		catch (Exception e)
		{					
			logToErrorFile("Error", " MongoTopCollTest_dd " + e.toString());
			e.printStackTrace();
		}
		try
		{			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
			info, msmtHost, msmtTime, state);		

			if (uploadStatus)
			{}
			else{}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Same two steps, with lines taken from ddUpdateHash.
	 */
	public void Max_update_time_dd(String methodName, String measureName, String targetHost,
	String reportingName, String portNo, String siteName, String info, String msmtHost,
	String msmtTime, String state, EgTest obj)
	{
		try
		{	
			this.obj =  (MongoTopCollTest)obj;
			Hashtable h = this.obj.ddUpdateHash;		
		
			ArrayList list = null;
			String ddKey = "";
			
			if (info.startsWith("+"))
				 ddKey = info.substring(1, info.length());			
			
			if (h != null && h.size() > 0)
			{		
				list = (ArrayList) h.get(ddKey);
				if (list != null && list.size() > 0)
				{
					for (int i = 0; i < list.size(); i++)
					{				
						addLine((String) list.get(i));
					}
				}
			}		
		}
		catch (Exception e)
		{					
			logToErrorFile("Error", " MongoTopCollTest_dd " + e.toString());
			e.printStackTrace();
		}
		try
		{			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
			info, msmtHost, msmtTime, state);		

			if (uploadStatus)
			{}
			else{}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
 	
	/**
	 * Same two steps, with lines taken from ddUpdateRateHash.
	 */
	public void Max_update_time_rate_dd(String methodName, String measureName, String targetHost,
	String reportingName, String portNo, String siteName, String info, String msmtHost,
	String msmtTime, String state, EgTest obj)
	{
		try
		{	
			this.obj =  (MongoTopCollTest)obj;
			Hashtable h = this.obj.ddUpdateRateHash;		
		
			ArrayList list = null;
			String ddKey = "";
			
			if (info.startsWith("+"))
				 ddKey = info.substring(1, info.length());			
			
			if (h != null && h.size() > 0)
			{		
				list = (ArrayList) h.get(ddKey);
				if (list != null && list.size() > 0)
				{
					for (int i = 0; i < list.size(); i++)
					{				
						addLine((String) list.get(i));
					}
				}
			}		
		}
		catch (Exception e)
		{					
			logToErrorFile("Error", " MongoTopCollTest_dd " + e.toString());
			e.printStackTrace();
		}
		try
		{			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
			info, msmtHost, msmtTime, state);		

			if (uploadStatus)
			{}
			else{}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same two steps, with lines taken from ddRemoveHash.
	 */
	public void Max_remove_time_dd(String methodName, String measureName, String targetHost,
	String reportingName, String portNo, String siteName, String info, String msmtHost,
	String msmtTime, String state, EgTest obj)
	{
		try
		{	
			this.obj =  (MongoTopCollTest)obj;
			Hashtable h = this.obj.ddRemoveHash;		
		
			ArrayList list = null;
			String ddKey = "";
			
			if (info.startsWith("+"))
				 ddKey = info.substring(1, info.length());			
			
			if (h != null && h.size() > 0)
			{		
				list = (ArrayList) h.get(ddKey);
				if (list != null && list.size() > 0)
				{
					for (int i = 0; i < list.size(); i++)
					{				
						addLine((String) list.get(i));
					}
				}
			}		
		}
		catch (Exception e)
		{					
			logToErrorFile("Error", " MongoTopCollTest_dd " + e.toString());
			e.printStackTrace();
		}
		try
		{			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
			info, msmtHost, msmtTime, state);		

			if (uploadStatus)
			{}
			else{}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Same two steps, with lines taken from ddRemoveRateHash.
	 */
	public void Max_remove_time_rate_dd(String methodName, String measureName, String targetHost,
	String reportingName, String portNo, String siteName, String info, String msmtHost,
	String msmtTime, String state, EgTest obj)
	{
		try
		{	
			this.obj =  (MongoTopCollTest)obj;
			Hashtable h = this.obj.ddRemoveRateHash;		
		
			ArrayList list = null;
			String ddKey = "";
			
			if (info.startsWith("+"))
				 ddKey = info.substring(1, info.length());			
			
			if (h != null && h.size() > 0)
			{		
				list = (ArrayList) h.get(ddKey);
				if (list != null && list.size() > 0)
				{
					for (int i = 0; i < list.size(); i++)
					{				
						addLine((String) list.get(i));
					}
				}
			}		
		}
		catch (Exception e)
		{					
			logToErrorFile("Error", " MongoTopCollTest_dd " + e.toString());
			e.printStackTrace();
		}
		try
		{			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
			info, msmtHost, msmtTime, state);		

			if (uploadStatus)
			{}
			else{}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same two steps, with lines taken from ddCmdHash.
	 */
	public void Max_cmd_time_dd(String methodName, String measureName, String targetHost,
	String reportingName, String portNo, String siteName, String info, String msmtHost,
	String msmtTime, String state, EgTest obj)
	{
		try
		{	
			this.obj =  (MongoTopCollTest)obj;
			Hashtable h = this.obj.ddCmdHash;		
		
			ArrayList list = null;
			String ddKey = "";
			
			if (info.startsWith("+"))
				 ddKey = info.substring(1, info.length());			
			
			if (h != null && h.size() > 0)
			{		
				list = (ArrayList) h.get(ddKey);
				if (list != null && list.size() > 0)
				{
					for (int i = 0; i < list.size(); i++)
					{				
						addLine((String) list.get(i));
					}
				}
			}		
		}
		catch (Exception e)
		{					
			logToErrorFile("Error", " MongoTopCollTest_dd " + e.toString());
			e.printStackTrace();
		}
		try
		{			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
			info, msmtHost, msmtTime, state);		

			if (uploadStatus)
			{}
			else{}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}	
	
	/**
	 * Same two steps, with lines taken from ddCmdRateHash. As in every sibling method, the lookup
	 * key comes only from info.
	 */
	public void Max_cmd_time_rate_dd(String methodName, String measureName, String targetHost,
	String reportingName, String portNo, String siteName, String info, String msmtHost,
	String msmtTime, String state, EgTest obj)
	{
		try
		{	
			this.obj =  (MongoTopCollTest)obj;
			Hashtable h = this.obj.ddCmdRateHash;		
		
			ArrayList list = null;
			String ddKey = "";
			
			if (info.startsWith("+"))
				 ddKey = info.substring(1, info.length());			
			
			if (h != null && h.size() > 0)
			{		
				list = (ArrayList) h.get(ddKey);
				if (list != null && list.size() > 0)
				{
					for (int i = 0; i < list.size(); i++)
					{				
						addLine((String) list.get(i));
					}
				}
			}		
		}
		catch (Exception e)
		{					
			logToErrorFile("Error", " MongoTopCollTest_dd " + e.toString());
			e.printStackTrace();
		}
		try
		{			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
			info, msmtHost, msmtTime, state);		

			if (uploadStatus)
			{}
			else{}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}	
	
	

	
}
