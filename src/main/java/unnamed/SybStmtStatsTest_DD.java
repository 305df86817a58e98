/*
 * Turns per-statement detail records, held by a SybStmtStatsTest in one hashtable per measure,
 * into upload lines and sends them with the measurement. Each public method reads its table
 * through the cast baseObj and looks up the list stored under info, without a leading '+'. It
 * rewrites each nine-token record as eight fields joined by fieldSep through addLine, then calls
 * uploadResults. The five methods differ only in which table they read: CPU, logical reads,
 * physical reads, pages modified or long waits. A failure while building lines is logged and the
 * upload still runs, so an empty or partial set of lines can be sent.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SybStmtStatsTest_DD extends EgTest_DD
{
	/**
	 * Result of the most recent uploadResults call from any of the five methods; each call
	 * overwrites it, and if uploadResults throws it keeps the earlier value.
	 */
	boolean uploadStatus=false;
	/**
	 * Set from baseObj at the start of every method and kept afterwards; no method relies on a
	 * value left by an earlier call.
	 */
	private SybStmtStatsTest obj=null;
	public SybStmtStatsTest_DD(String outputFileName) 
	{
		super(outputFileName);
	}
	
	/**
	 * Emits one line per well-formed record stored under the info key in ddCpuHash, then
	 * uploads. The cast of baseObj throws if it is not a SybStmtStatsTest; that is caught and
	 * logged, and the upload below still runs.
	 */
	public void AvgCpuTime_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest baseObj)
	{
		try
		{
			obj=(SybStmtStatsTest)baseObj; //Type casting
			Hashtable ddCpuHash=obj.ddCpuHash;
			int hashSize=0;
			// A null table and an empty table both skip line building; the upload below still runs
			// with no lines added by this method.
			if(ddCpuHash!=null)
				hashSize=ddCpuHash.size();
			if(ddCpuHash!=null && hashSize>0)
			{
				String name=new String(info);
				// Only one leading '+' is removed before the lookup, so info "+db1" reads key
				// "db1" while "++db1" reads "+db1". A null info throws here and is handled by the
				// catch below.
				if(info.startsWith("+"))
					name=info.substring(1, info.length());
				// If no list is stored under the key, rec_size stays 0 and no lines are added.
				ArrayList al_tempClass=(ArrayList)ddCpuHash.get(name);
				String stmt_executed="";
				String cpu_total="";
				String cpu_avg="";
				String exec_min="";
				String exec_max="";
				String exec_avg="";
				String wio_total="";
				String wio_avg="";
				String db_name="";
				String rec_insert="";
				int rec_size=0;
				if(al_tempClass!=null)
					rec_size=al_tempClass.size();
				// Lines are added in list order, one per well-formed record.
				for(int i=0;i<rec_size;i++)
				{
					String record=(String)al_tempClass.get(i);
					// StringTokenizer treats '~' and '!' each as a separate delimiter and merges
					// runs of them, so "k~!~5~!~7" yields k, 5, 7. An empty field between
					// separators disappears and lowers the count, and a '!' or '~' inside a value
					// splits it.
					StringTokenizer tokens=new StringTokenizer(record,"~!~");
					int tokenCount=0;
					if(tokens!=null)
						tokenCount=tokens.countTokens();
					// Records with any other token count are skipped without logging, so a record
					// with one missing or split field produces no line.
					if(tokenCount==9)
					{
						// first token is the parent key, not uploaded
						tokens.nextToken();
						stmt_executed=tokens.nextToken();
						cpu_total	=tokens.nextToken();
						cpu_avg		=tokens.nextToken();
						exec_min	=tokens.nextToken();
						exec_max	=tokens.nextToken();
						exec_avg	=tokens.nextToken();
						wio_total	=tokens.nextToken();
						wio_avg=tokens.nextToken();
						// Keeps the eight values in stored order; tokens k,5,12,2,1,4,2,3,1 become
						// 5,12,2,1,4,2,3,1, joined by fieldSep.
						rec_insert=stmt_executed+fieldSep+cpu_total+fieldSep+cpu_avg+fieldSep+exec_min+fieldSep+exec_max+fieldSep+exec_avg+fieldSep+wio_total+fieldSep+wio_avg;
						// Called once per kept record, so N well-formed records give N lines for
						// the single upload that follows.
						addLine(rec_insert);
					}
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception SybStmtStatsTest_DD "+e.toString());
			e.printStackTrace();
		}
		// Kept in its own try so an upload failure is logged separately; it runs even after line
		// building failed.
		try
		{
		 // The info value used for the lookup is passed on unchanged, with its '+' if present.
		 uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void AvgLogicalReads_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest baseObj)
	{
		try
		{
			obj=(SybStmtStatsTest)baseObj; //Type casting
			// Same steps as AvgCpuTime_dd, reading the logical-read table; the nine-token record
			// layout parsed below is identical.
			Hashtable ddLogicalReadHash=obj.ddLogicalReadHash;
			int hashSize=0;
			if(ddLogicalReadHash!=null)
				hashSize=ddLogicalReadHash.size();
			if(ddLogicalReadHash!=null && hashSize>0)
			{
				String name=new String(info);
				if(info.startsWith("+"))
					name=info.substring(1, info.length());
				String stmt_executed="";
				String cpu_total="";
				String cpu_avg="";
				String exec_min="";
				String exec_max="";
				String exec_avg="";
				String wio_total="";
				String wio_avg="";
				String rec_insert="";
				String db_name="";
				ArrayList al_tempClass=(ArrayList)ddLogicalReadHash.get(name);
				int rec_size=0;
				if(al_tempClass!=null)
					rec_size=al_tempClass.size();
				for(int i=0;i<rec_size;i++)
				{
					String record=(String)al_tempClass.get(i);
					StringTokenizer tokens=new StringTokenizer(record,"~!~");
					int tokenCount=0;
					if(tokens!=null)
						tokenCount=tokens.countTokens();
					if(tokenCount==9)
					{
						// first token is the parent key, not uploaded
						tokens.nextToken();
						stmt_executed=tokens.nextToken();
						cpu_total	=tokens.nextToken();
						cpu_avg		=tokens.nextToken();
						exec_min	=tokens.nextToken();
						exec_max	=tokens.nextToken();
						exec_avg	=tokens.nextToken();
						wio_total	=tokens.nextToken();
						wio_avg=tokens.nextToken();
						rec_insert=stmt_executed+fieldSep+cpu_total+fieldSep+cpu_avg+fieldSep+exec_min+fieldSep+exec_max+fieldSep+exec_avg+fieldSep+wio_total+fieldSep+wio_avg;
						addLine(rec_insert);
					}
				}

			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception SybStmtStatsTest_DD "+e.toString());
			e.printStackTrace();
		}
		try
		{
		 uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void AvgPhysicalReads_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest baseObj)
	{
		try
		{
			obj=(SybStmtStatsTest)baseObj; //Type casting
			// Same steps as AvgCpuTime_dd, reading the physical-read table with the same record
			// layout.
			Hashtable ddPhyReadHash=obj.ddPhyReadHash;	
			int hashSize=0;
			if(ddPhyReadHash!=null)
				hashSize=ddPhyReadHash.size();
			if(ddPhyReadHash!=null && hashSize>0)
			{
				String name=new String(info);
				if(info.startsWith("+"))
					name=info.substring(1, info.length());
				String stmt_executed="";
				String cpu_total="";
				String cpu_avg="";
				String exec_min="";
				String exec_max="";
				String exec_avg="";
				String wio_total="";
				String wio_avg="";
				String rec_insert="";
				String db_name="";
				ArrayList al_tempClass=(ArrayList)ddPhyReadHash.get(name);
				int rec_size=0;
				if(al_tempClass!=null)
					rec_size=al_tempClass.size();
				for(int i=0;i<rec_size;i++)
				{
					String record=(String)al_tempClass.get(i);
					StringTokenizer tokens=new StringTokenizer(record,"~!~");
					int tokenCount=0;
					if(tokens!=null)
						tokenCount=tokens.countTokens();
					if(tokenCount==9)
					{
						// first token is the parent key, not uploaded
						tokens.nextToken();
						stmt_executed=tokens.nextToken();
						cpu_total	=tokens.nextToken();
						cpu_avg		=tokens.nextToken();
						exec_min	=tokens.nextToken();
						exec_max	=tokens.nextToken();
						exec_avg	=tokens.nextToken();
						wio_total	=tokens.nextToken();
						wio_avg=tokens.nextToken();
						rec_insert=stmt_executed+fieldSep+cpu_total+fieldSep+cpu_avg+fieldSep+exec_min+fieldSep+exec_max+fieldSep+exec_avg+fieldSep+wio_total+fieldSep+wio_avg;
						addLine(rec_insert);
					}
				}

			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception SybStmtStatsTest_DD "+e.toString());
			e.printStackTrace();
		}
		try
		{
		 uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void AvgPageModified_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest baseObj)
	{
		try
		{
			obj=(SybStmtStatsTest)baseObj; //Type casting
			// Same steps as AvgCpuTime_dd, reading the page-modified table with the same record
			// layout.
			Hashtable ddPageModifyHash=obj.ddPageModifyHash;
			int hashSize=0;
			if(ddPageModifyHash!=null)
				hashSize=ddPageModifyHash.size();
			if(ddPageModifyHash!=null && hashSize>0)
			{
				String name=new String(info);
				if(info.startsWith("+"))
					name=info.substring(1, info.length());
				String stmt_executed="";
				String cpu_total="";
				String cpu_avg="";
				String exec_min="";
				String exec_max="";
				String exec_avg="";
				String wio_total="";
				String wio_avg="";
				String rec_insert="";
				String db_name="";
				ArrayList al_tempClass=(ArrayList)ddPageModifyHash.get(name);
				int rec_size=0;
				if(al_tempClass!=null)
					rec_size=al_tempClass.size();
				for(int i=0;i<rec_size;i++)
				{
					String record=(String)al_tempClass.get(i);
					StringTokenizer tokens=new StringTokenizer(record,"~!~");
					int tokenCount=0;
					if(tokens!=null)
						tokenCount=tokens.countTokens();
					if(tokenCount==9)
					{
						// first token is the parent key, not uploaded
						tokens.nextToken();
						stmt_executed=tokens.nextToken();
						cpu_total	=tokens.nextToken();
						cpu_avg		=tokens.nextToken();
						exec_min	=tokens.nextToken();
						exec_max	=tokens.nextToken();
						exec_avg	=tokens.nextToken();
						wio_total	=tokens.nextToken();
						wio_avg=tokens.nextToken();
						rec_insert=stmt_executed+fieldSep+cpu_total+fieldSep+cpu_avg+fieldSep+exec_min+fieldSep+exec_max+fieldSep+exec_avg+fieldSep+wio_total+fieldSep+wio_avg;
						addLine(rec_insert);
					}
				}

			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception SybStmtStatsTest_DD "+e.toString());
			e.printStackTrace();
		}
		try
		{
		 uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void AvgLongWaited_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest baseObj)
	{
		try
		{
			obj=(SybStmtStatsTest)baseObj; //Type casting
			// Same steps as AvgCpuTime_dd, reading the long-wait table with the same record
			// layout.
			Hashtable ddLongWaitedHash=obj.ddLongWaitedHash;
			int hashSize=0;
			if(ddLongWaitedHash!=null)
				hashSize=ddLongWaitedHash.size();
			if(ddLongWaitedHash!=null && hashSize>0)
			{
				String name=new String(info);
				if(info.startsWith("+"))
					name=info.substring(1, info.length());
				String stmt_executed="";
				String cpu_total="";
				String cpu_avg="";
				String exec_min="";
				String exec_max="";
				String exec_avg="";
				String wio_total="";
				String wio_avg="";
				String rec_insert="";
				String db_name="";
				ArrayList al_tempClass=(ArrayList)ddLongWaitedHash.get(name);
				int rec_size=0;
				if(al_tempClass!=null)
					rec_size=al_tempClass.size();
				for(int i=0;i<rec_size;i++)
				{
					String record=(String)al_tempClass.get(i);
					StringTokenizer tokens=new StringTokenizer(record,"~!~");
					int tokenCount=0;
					if(tokens!=null)
						tokenCount=tokens.countTokens();
					if(tokenCount==9)
					{
						// first token is the parent key, not uploaded
						tokens.nextToken();
						stmt_executed=tokens.nextToken();
						cpu_total	=tokens.nextToken();
						cpu_avg		=tokens.nextToken();
						exec_min	=tokens.nextToken();
						exec_max	=tokens.nextToken();
						exec_avg	=tokens.nextToken();
						wio_total	=tokens.nextToken();
						wio_avg=tokens.nextToken();
						rec_insert=stmt_executed+fieldSep+cpu_total+fieldSep+cpu_avg+fieldSep+exec_min+fieldSep+exec_max+fieldSep+exec_avg+fieldSep+wio_total+fieldSep+wio_avg;
						addLine(rec_insert);
					}
				}

			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception SybStmtStatsTest_DD "+e.toString());
			e.printStackTrace();
		}
		try
		{
		 uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
