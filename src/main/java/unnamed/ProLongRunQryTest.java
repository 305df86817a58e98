/*
 * Finds active transactions whose duration is above a configured threshold, joins each one to its
 * connection row, and groups the results by user name. For each user it reports the number of such
 * transactions and the duration of the first row seen; because of the descending sort, that row is
 * the longest. It also reports a "Summary" entry with the total count. Alongside the measures it
 * fills proLngRunDDHash with up to ddRowCount joined detail lines per user, which
 * ProLongRunQryTest_DD reads later. The constructor reads the threshold and row cap from
 * parameters, falling back to defaults, and loads the shared field separator once per JVM.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ProLongRunQryTest extends   ProgressBase
{
	/**
	 * Shared by all instances; an empty value means the separator has not been loaded yet. sync0
	 * is the lock that guards the one-time load.
	 */
	private static String fieldSep = new String ("");
	private static String sync0 = new String ("x");
	/**
	 * Kept as a string because it is spliced directly into the SQL text of computeMeasures.
	 */
	private String elapsedTimeSecs ="";
	private int ddRowCount =10;
	/**
	 * Maps user name to a list of detail lines. A user's list is replaced with a new one on the
	 * first row for that user in each pass. Users absent from a pass keep their old lines until
	 * freeTest replaces the whole table.
	 */
	public Hashtable proLngRunDDHash = new Hashtable();


	public ProLongRunQryTest(String[] args)
	{
		super (args);
		setMeasureCount(measureCount);

		String elapsedTimeStr	= "";
		String rowCntStr = "";
		elapsedTimeStr = getValueForParam("Elapsed_time(seconds)");
		rowCntStr= getValueForParam("DD_row_count");

		try
		{
			// A missing or non-numeric parameter throws here and falls back to a 10-second
			// threshold.
			elapsedTimeSecs = round (Double.parseDouble(elapsedTimeStr), 4);
		}
		catch(Exception e)
		{
			elapsedTimeSecs = "10.0";
		}


		try
			{
				ddRowCount = Integer.parseInt(rowCntStr);

			}catch(Exception e)
					{
						ddRowCount = 10;
					}

		// The outer check avoids locking once the separator is loaded. The inner check stops a
		// second load when another thread finished the load while this one waited for the lock.
		if (fieldSep.length () == 0)
		{
	  	synchronized (sync0)
		  {
	  		if (fieldSep.length () == 0)
  			  fieldSep = new EgTesterInfo ("agent").getDDSeparator1 ();
		  }
	  }
	  needAgentlessDD = true;

	}

	@Override
	public void computeMeasures (Hashtable measureHash)
	{
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		int longRunCount=0;
  	// The descending sort on duration means the first row seen for each user carries that user's
  	// longest duration.
  	String query = "select \"_Trans-Id\",\"_Trans-State\",\"_Trans-Flags\",\"_Trans-Txtime\","
  		+"\"_Trans-Duration\",\"_Connect-Id\" connection_id,\"_Connect-IPAddress\" conn_ip_address,"
  		+"\"_Connect-Name\" user_name,\"_Connect-Pid\" conn_pid ,\"_Connect-Time\" conn_time ," 
  		+"\"_Connect-CacheInfoType\",REPLACE (\"_Connect-CacheInfo\",';?','' ) "
  		+"  from  pub.\"_Trans\" a, pub.\"_Connect\" b WHERE \"_Trans-State\" ='ACTIVE' "
  		+"and a.\"_Trans-Duration\" > "+elapsedTimeSecs+" "
  		+"and a.\"_Trans-Usrnum\"=b.\"_Connect-Usr\" order by \"_Trans-Duration\" desc";
									
	
		try
		{
			Hashtable measureHash1 = new Hashtable();
			con = getConnection();
			if(con == null)
			{
				logToErrorFile("Error  :",entity,"Connection is null "+"targetHost:"+targetHost+" reportingName :"+ reportingName +" Port :"+portNo);
				return;
			}
			try
			{
				stmt = con.createStatement();
			}
			catch(Exception e)
			{
				logToErrorFile("Error : ",entity," Failed to create Statment "+"targetHost:"+targetHost+" reportingName :"+ reportingName +" Port :"+portNo);
				e.printStackTrace();
				closeStatement(stmt);
				closeConnnection(con);
				return;
			}
			System.out.println(entity+"::longRunQuery::"+query);

			String transId = "";
			String transState = "";
			String transFlags = "";
			String transTxtime = "";
			String transDuration = "";
			String connectId = "";
			String connIpAddress = "";
			String userName = "";
			String connPid = "";
			String connTime = "";
			String connCacheInfoType = "";
			String connCacheInfo = "";

			rs = stmt.executeQuery(query);
			String rowData = "";
			while(rs.next())
			{

				transId = rs.getString(1);
				transState = rs.getString(2);
				transFlags = rs.getString(3);
				transTxtime = rs.getString(4);
				transDuration = rs.getString(5);
				connectId = rs.getString(6);
				connIpAddress = rs.getString(7);
				userName= rs.getString(8);
				connTime= rs.getString(10);
				connCacheInfoType= rs.getString(11);
				connCacheInfo= rs.getString(12);
				System.out.println(entity+"::conIpAdrr::"+connIpAddress);
				System.out.println(entity+"::userName::"+userName);
				System.out.println(entity+"::conId::"+connectId);
				// Rows with a blank user name are dropped entirely: they add no per-user entry, no
				// detail line and nothing to the Summary count.
				if(userName != null && userName.trim().length() !=0)
				{
					transId = getValue(transId);
					transState = getValue(transState);
					transFlags = getValue(transFlags);
					transTxtime = getValue(transTxtime);
					transDuration = getValue(transDuration);
					connectId = getValue(connectId);
					connIpAddress = getValue(connIpAddress);
					userName = getValue(userName);
					connTime = getValue(connTime);
					connCacheInfoType = getValue(connCacheInfoType);
					connCacheInfo = getValue(connCacheInfo);

					// The detail line leaves out the user name, because the name is already the
					// key under which the line is stored.
					rowData = transId+fieldSep+transState+fieldSep+transFlags+fieldSep+transTxtime+fieldSep+transDuration+fieldSep+connectId+fieldSep+connIpAddress+fieldSep+connTime+fieldSep+connCacheInfoType+fieldSep+connCacheInfo;

					double value = 0.0;
					// Both the empty-table branch and the new-user branch below create the same
					// fresh entry; the size check only skips the containsKey lookup while the
					// table is empty.
					if(measureHash1 != null && measureHash1.size() > 0)
					{
						if(measureHash1.containsKey(userName))
						{
							ArrayList mList = (ArrayList)measureHash1.get(userName);
							// Only the count at index 0 goes up; index 1 keeps the duration of the
							// first, and therefore longest, row.
							value =((Double)mList.get(0)).doubleValue() +1;
							mList.set(0,new Double(value));
							measureHash1.put(userName,mList);
							longRunCount++;


							ArrayList rowDataA = (ArrayList)proLngRunDDHash.get(userName);

							// Rows beyond the cap still add to the count but add no detail line;
							// with ddRowCount 10, the eleventh row is counted but not listed.
							if(rowDataA.size()<ddRowCount)
							{
								rowDataA.add(rowData);
								proLngRunDDHash.put(userName,rowDataA);
							}
						}
						else
						{
							ArrayList mList = new ArrayList();
							mList.add(new Double(1));
							// Double(String) parses the duration text. A non-numeric value throws,
							// which the outer catch logs, so that pass reports nothing.
							mList.add(new Double(transDuration));
							measureHash1.put(userName,mList);
							longRunCount++;

							ArrayList rowDataA = new ArrayList();
							rowDataA.add(rowData);
							proLngRunDDHash.put(userName,rowDataA);

						}

					}
					else
					{
						ArrayList mList = new ArrayList();
						mList.add(new Double(1));
						mList.add(new Double(transDuration));
						measureHash1.put(userName,mList);
						longRunCount++;
						ArrayList rowDataA = new ArrayList();
						rowDataA.add(rowData);
						proLngRunDDHash.put(userName,rowDataA);

					}

				}

			}

			System.out.println(entity+"::measureHash::"+measureHash1);
			System.out.println(entity+"::proLngRunDDHash::"+proLngRunDDHash);
			Enumeration enum1 = measureHash1.keys();
			while(enum1.hasMoreElements())
			{

				String userNameA1 = (String)enum1.nextElement();
				addNewMeasure(userNameA1,(ArrayList)measureHash1.get(userNameA1));
			}
			// The Summary entry carries the total count of kept rows, followed by -5.0 in its
			// second position.
			ArrayList mList = new ArrayList();
			mList.add(new Double((double)longRunCount));
			double value= -5.0;
			mList.add(new Double(value));
			addNewMeasure("Summary",mList);
		}
		catch(Exception e)
		{
			e.printStackTrace();
					logToErrorFile("Error  :",entity+" ComputeMeasures() exception while uploading "+"targetHost:"+targetHost+" reportingName :"+ reportingName +" Port :"+portNo,e.toString());
			return;
		}
		finally
		{
			closeResultSet(rs);
			closeStatement(stmt);
			closeConnnection(con);
			connMonitoring.remove(entity);
		}
	}
				/**
				 * Empties the detail table so that lines from earlier passes are dropped.
				 */
				@Override
				public void freeTest()
				{
					proLngRunDDHash = new Hashtable();

				}

	public static void main (String [] args)
	{
		 ProLongRunQryTest obj = new   ProLongRunQryTest (args);
				obj.computeMeasures (new Hashtable ());
	}

}
