/*
 * Turns message-queue rows held by an IpcsMsgQTest into output lines and uploads them, one
 * digestor per measure. Each digestor reads one table from the test passed in, strips a leading
 * "+" from info to get the instance key, adds one line per row through addLine, then calls
 * uploadResults. An empty table or missing instance returns before any upload, while an exception
 * during line building is swallowed and the lines added so far are still uploaded.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IpcsMsgQTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the most recent upload; each digestor overwrites it, and a failed upload
	 * leaves the previous value.
	 */
	boolean uploadStatus = false;

	public IpcsMsgQTest_DD(String measure)
	{
		super(measure);
	}


	// DATA DIGESTORS


// Individual MsdQ ipcs queue information
public void Data_in_msg_queue_dd(String methodName,String measureName,String targetHost,String
				      reportingName,String portNo,String siteName,String info,String
				      msmtHost,String msmtTime,String state,EgTest test)
	{
		Object ob = null;

		try
		{
			// If test is not an IpcsMsgQTest the cast throws inside the try, so no line is added
			// but the upload below still runs.
			Hashtable dataMsgQHash = ((IpcsMsgQTest)test).dataMsgQHash;
			if ( dataMsgQHash == null || dataMsgQHash.size() == 0 )
				return;

			String i = info;

			// Info "+5" becomes the key "5"; the original info, with its "+", is still what
			// uploadResults receives.
			if ( info.startsWith("+") )
				i = info.substring(1, info.length());

			ArrayList lst = (ArrayList)dataMsgQHash.get(i);
			if ( lst == null || lst.size() == 0 )	// no data available for this msg queue
				return;

			int lst_cnt = lst.size();
			for ( int i0 = 0 ; i0 < lst_cnt ; i0++ )
			{
				ArrayList lst_val = (ArrayList)lst.get(i0);
				// Rows need all twelve columns; shorter ones are dropped, not padded.
				if ( lst_val == null || lst_val.size() < 12 )
					continue;

				String msgQId = (String)lst_val.get(0);
				String own = (String)lst_val.get(1);
				String perms = (String)lst_val.get(2);
				String fsize = (String)lst_val.get(3);
				String nbytes = (String)lst_val.get(4);
				String curBytes = (String)lst_val.get(5);
				String pid = (String)lst_val.get(6);
				String lstPid = (String)lst_val.get(7);
				String rtime = (String)lst_val.get(8);
				String stime = (String)lst_val.get(9);
				String ctime = (String)lst_val.get(10);
				String lastCol = (String)lst_val.get(11);


				// Ten of the twelve columns are written, in the order id, owner, permissions, pid,
				// nbytes, last pid, the three times and the last column; fsize and curBytes are
				// left out.
				String tmp_op_line = msgQId+fieldSep+own+fieldSep+perms+fieldSep+pid+fieldSep+nbytes+fieldSep+
						     lstPid+fieldSep+rtime+fieldSep+stime+fieldSep+ctime+fieldSep+lastCol;
				addLine(tmp_op_line);

			} // for i0	

		} // try
		catch(Exception e)
		{
			// the results gathered so far are still uploaded
		}

		// upload the results
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		}
		catch(Exception ex )
		{
					ex.printStackTrace();
					logToErrorFile("Error","Exception while uploading");
		}
	}


// Message queues with non-zero data, reported for the Total instance
public void No_of_nonzero_dd(String methodName,String measureName,String targetHost,String
				      reportingName,String portNo,String siteName,String info,String
				      msmtHost,String msmtTime,String state,EgTest test)
	{
		Object ob = null;

		try
		{
			Hashtable nonZeroHash = ((IpcsMsgQTest)test).nonZeroHash;
			if ( nonZeroHash == null || nonZeroHash.size() == 0 )
				return;

			String i = info;

			if ( info.startsWith("+") )
				i = info.substring(1, info.length());

			// Only the "Total" instance emits lines, and it writes every queue under every key of
			// nonZeroHash; any other instance returns without uploading.
			if ( ! i.equals("Total") )
				return;

			Enumeration enu = nonZeroHash.keys();

			while ( enu.hasMoreElements() )
			{
				String key = (String)enu.nextElement();

				ArrayList lst = (ArrayList)nonZeroHash.get(key);
				if ( lst == null || lst.size() == 0 )	// no data available for this msg queue
					continue;

				int lst_cnt = lst.size();
				for ( int i0 = 0 ; i0 < lst_cnt ; i0++ )
				{
					ArrayList lst_val = (ArrayList)lst.get(i0);
					if ( lst_val == null || lst_val.size() < 12 )
						continue;

					String msgQId = (String)lst_val.get(0);
					String own = (String)lst_val.get(1);
					String perms = (String)lst_val.get(2);
					String fsize = (String)lst_val.get(3);
					String nbytes = (String)lst_val.get(4);
					String curBytes = (String)lst_val.get(5);
					String pid = (String)lst_val.get(6);
					String lstPid = (String)lst_val.get(7);
					String rtime = (String)lst_val.get(8);
					String stime = (String)lst_val.get(9);
					String ctime = (String)lst_val.get(10);
					String lastCol = (String)lst_val.get(11);

					// All twelve columns are written, reordered so pid follows permissions and
					// curBytes then fsize follow nbytes.
					String tmp_op_line = msgQId+fieldSep+own+fieldSep+perms+fieldSep+pid+fieldSep+
							     nbytes+fieldSep+curBytes+fieldSep+fsize+fieldSep+lstPid+fieldSep+
							     rtime+fieldSep+stime+fieldSep+ctime+fieldSep+lastCol;
					addLine(tmp_op_line);

				} // for i0	

			} // while enu

		} // try
		catch(Exception e)
		{
			// the results gathered so far are still uploaded
		}

		// upload the results
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		}
		catch(Exception ex )
		{
					ex.printStackTrace();
					logToErrorFile("Error","Exception while uploading");
		}
	}


// Total no. bytes accumulated.
public void Total_no_bytes_dd(String methodName,String measureName,String targetHost,String
				      reportingName,String portNo,String siteName,String info,String
				      msmtHost,String msmtTime,String state,EgTest test)
	{
		Object ob = null;

		try
		{
			Hashtable totDataMsqQHash = ((IpcsMsgQTest)test).totDataMsqQHash;
			if ( totDataMsqQHash == null || totDataMsqQHash.size() == 0 )
				return;

			String i = info;

			if ( info.startsWith("+") )
				i = info.substring(1, info.length());

			ArrayList lst = (ArrayList)totDataMsqQHash.get(i);
			if ( lst == null || lst.size() == 0 )	// no data available for this msg queue
				return;

			int lst_cnt = lst.size();
			for ( int i0 = 0 ; i0 < lst_cnt ; i0++ )
			{
				// Entries here are finished lines, so they are added as they stand; null or empty
				// entries are skipped.
				String lst_val = (String)lst.get(i0);
				if ( lst_val == null || lst_val.length() == 0 )
					continue;

				addLine(lst_val);

			} // for i0	

		} // try
		catch(Exception e)
		{
			// the results gathered so far are still uploaded
		}

		// upload the results
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		}
		catch(Exception ex )
		{
					ex.printStackTrace();
					logToErrorFile("Error","Exception while uploading");
		}
	}


} //mainclass
