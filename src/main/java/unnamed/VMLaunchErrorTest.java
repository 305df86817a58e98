/*
 * Counts desktop launch errors per pool from event records gathered by computeValues, and reports
 * one count per pool plus a "Total" row. Each record under the key "Total:" + reportingName is a
 * "~!~"-joined string. Records whose fourth field is one of the listed broker error codes are
 * grouped in errorTable by the pool name cut from the fifth field. errorTable is public and
 * rebuilt on each computeMeasures call, and VMLaunchErrorTest_DD reads it to list the records
 * behind each pool's count.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VMLaunchErrorTest extends VMViewEventTestBase
{


	public VMLaunchErrorTest(String[] args) {
		super(args);

		// measureCount comes from the parent class.
		setMeasureCount(measureCount);

		isNewDynamicInfoTest = true;

	}

	/**
	 * Maps a pool name to the list of full trimmed event records kept for it; read by
	 * VMLaunchErrorTest_DD.
	 */
	public Hashtable errorTable = new Hashtable();

	public boolean isDebugOn = false;

	/**
	 * Drops the grouped records from the previous run.
	 */
	public void freeTest()
	{
		errorTable = new Hashtable();
	}

	public void computeMeasures(Hashtable measure)
	{
		errorTable = new Hashtable();

		String EventStr = null;

		int count =0;

		try
		{
			computeValues();

			// With no events, only a Total row of 0 is reported.
			if( vmViewEventTableHash == null || vmViewEventTableHash.size() == 0 )
			{
				System.out.println("[VMLaunchErrorTest] vmViewEventTableHash is empty. There is no events !!!");
				ArrayList zeroValList = new ArrayList();
				zeroValList.add(new Double(0.0));
				addNewMeasure("Total",zeroValList);
				return;
			}

			String h_Key = "Total:" + reportingName;

			ArrayList errList = (ArrayList) ( vmViewEventTableHash.get(h_Key) );

			if( errList == null || errList.size() == 0 )
			{
				System.out.println("[VMViewEventsTest] totalList is empty. There is no events !!!");
				ArrayList zeroValList = new ArrayList();
				zeroValList.add(new Double(0.0));
				addNewMeasure("Total",zeroValList);
				return;
			}

			int lensize = errList.size();

			for(int i=0; i <lensize ; i++)
			{
				ArrayList errList1 = new ArrayList();

				String tdata = (String) errList.get(i);

				if( tdata == null || tdata.trim().length() == 0 )
				{
					continue;
				}

				String data = tdata.trim();

				// The fields are split on the whole "~!~" separator, keeping empty fields.
				String[] st = data.split("~!~", -1);

				// Records with fewer than 11 fields are skipped and not counted.
				if(st.length>=11)
				{
					String errorMsg = st[3];
					String pool = st[4];


					// The pool is taken from the fifth field, between the word "Pool" and the word
					// "for". The +5 skips "Pool" and one following space, and ending at index2 drops the
					// space before "for". Searching from index 1 ignores a match at position 0.
					int index1 = pool.indexOf("Pool",1);

					int index2 = pool.indexOf(" for",index1+5);

					// For example, "Desktop Pool Sales for user" gives index1 8 and index2 18, so
					// poolName is "Sales"; a field lacking either word is skipped.
					if(index1>-1 && index2>-1){

						String poolName = pool.substring(index1+5,index2);


						// Codes are matched ignoring case; records with any other code are dropped
						// and not counted.
						if(errorMsg != null && (errorMsg.equalsIgnoreCase("BROKER_POOL_PROTOCOL_UNAVAILABLE")
								|| errorMsg.equalsIgnoreCase("BROKER_POOL_OVERLOADED")
								|| errorMsg.equalsIgnoreCase("BROKER_POOL_NO_RESPONSES")
								|| errorMsg.equalsIgnoreCase("BROKER_POOL_NO_MACHINE_ASSIGNED")
								|| errorMsg.equalsIgnoreCase("BROKER_POOL_EMPTY")
								|| errorMsg.equalsIgnoreCase("BROKER_POOL_CANNOT_ASSIGN")
								|| errorMsg.equalsIgnoreCase("BROKER_MACHINE_REJECTED_SESSION")
								|| errorMsg.equalsIgnoreCase("BROKER_MACHINE_PROTOCOL_UNAVAILABLE")
								|| errorMsg.equalsIgnoreCase("BROKER_MACHINE_NOT_READY")

								|| errorMsg.equalsIgnoreCase("BROKER_DESKTOP_LAUNCH_FAILURE")
								|| errorMsg.equalsIgnoreCase("BROKER_MACHINE_ASSIGNED_UNAVAILABLE")
								|| errorMsg.equalsIgnoreCase("BROKER_MACHINE_CANNOT_CONNECT")))
						{
							info = poolName;
							// Appends to the pool's existing list or starts a new one with
							// errList1, which is created fresh for each record, so each pool gets
							// its own list.
							if(errorTable != null && errorTable.containsKey(info)){
								ArrayList desktopErrorList = (ArrayList)errorTable.get(info);
								if(desktopErrorList == null)
								{
									desktopErrorList = new ArrayList();
								}
								desktopErrorList.add(data);
								errorTable.put(info, desktopErrorList);
							}
							else
							{
								errList1.add(data);
								errorTable.put(info, errList1);
							}

						}
					}

				}

			}


			// Hashtable key order is not fixed, so the per-pool rows may come out in any order.
			Enumeration keys = errorTable.keys();
			while (keys.hasMoreElements())
			{
				String key = (String) keys.nextElement();
				if( key == null || key.trim().length() == 0 )
				{
					continue;
				}

				key = key.trim();
				ArrayList tlist = (ArrayList) errorTable.get(key);

				if( tlist == null )
				{
					continue;
				}

				// Compute the number of events for each pool
				int chgcnt = tlist.size();
			
				// The Total counts only records kept in errorTable, summed over all pools.
				count = count + chgcnt;
		
				ArrayList sublist = new ArrayList();
				sublist.add(new Double(chgcnt));

				addNewMeasure(key,sublist);
			}


			// Insert the count of all events corresponding to all pools
			ArrayList aL = new ArrayList();
			aL.add(new Double(count));

			addNewMeasure("Total",aL);


		}
		catch (Exception h_Exc)
		{
		    // An exception anywhere ends the run after logging, so rows after that point,
		    // including Total, are not reported.
		    String errMsg = EgInstallInfo.getStackTraceAsString(h_Exc);
		    logToErrorFile("Error",entity,errMsg);
		}

	}


}
