/*
 * Polls cluster statistics from gv$sysstat and reports, for each instance, the average
 * consistent-read block receive time since the previous poll. computeMeasures keeps the two
 * counter tables from the last successful query in fields. For each instance in the counts table
 * it divides the time delta by the block delta, so the first successful poll only stores a
 * baseline and reports nothing. prevInfoList remembers which instances produced a value, so a
 * failed connection or query reports -1 for each of them instead. main drives this cycle forever,
 * one poll every three seconds.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraCRReqTest extends GenericTest {
	public String 				username="";
	public String 				password="";
	public String 				oraSid="";
	/**
	 * Cleared in the constructor when no usable service name is given, and passed with serviceName
	 * to the connection call.
	 */
	private boolean 			service=true;
	private String 				serviceName="";
	
	// values from the previous poll, used to compute deltas
	private Hashtable	prevBlkRcvdTime_ht     = new Hashtable();
	private Hashtable 	prevBlksRcvdCnt_ht    = new Hashtable();
	
	private static final double DEFAULT_MINUS_ONE = -1.0;
	
	/**
	 * Instance keys that produced a value in an earlier poll; each gets measureCount values of -1
	 * when a later poll fails.
	 */
	private ArrayList prevInfoList=new ArrayList();
	public OraCRReqTest( String[] args ) {
		
		super(args);
		setMeasureCount(measureCount);
		username = getValueForParam("username");
		// The "user" parameter is used only when "username" is absent entirely; the checks below
		// then turn null, empty, "NULL" or "none" into an empty string.
		if( username == null ) 
			username = getValueForParam("user");

		password	= getValueForParam("password");
		oraSid = getValueForParam("orasid");
		serviceName = getValueForParam("servicename");
		
		isDynamicInfoTest = true;
		
		if(username == null || username.equalsIgnoreCase("NULL") || (username.equalsIgnoreCase("none")) || (username.length() == 0) )
		{
			username = "";
		}

		if(password == null || password.equalsIgnoreCase("NULL") || (password.equalsIgnoreCase("none")) || (password.length() == 0))
		{
			password = ""; 
		}

		if(oraSid == null || oraSid.equalsIgnoreCase("NULL") || (oraSid.equalsIgnoreCase("none")) || (oraSid.length() == 0))
		{
			oraSid = ""; 
		}


		if(serviceName == null || serviceName.equalsIgnoreCase("NULL") || (serviceName.equalsIgnoreCase("none")) || (serviceName.length() == 0))
		{
			service = false; 
		}
		
		// An absent flag gives false and "true" or "yes" in any case gives true; any other text
		// leaves debug at its inherited value.
		String s_debug = getValueForParam("debug");
		if(s_debug==null)
			debug = false;
		if( s_debug != null && ( s_debug.equalsIgnoreCase("true") || s_debug.equalsIgnoreCase("yes") ) )
			debug = true;

 	}
	
	public void computeMeasures(Hashtable in) {		
		Connection conn=null;
		Statement queryStmt=null;
		ResultSet rs=null;

		// The concatenation builds keys such as DB01 for inst_id 1; that key indexes both tables
		// and names the reported measure.
		String SQL_CLUSTER_WAITS="select 'DB0'||inst_id as Instance, name, value from gv$sysstat where LOWER(name) " +
		"in('gc cr block receive time','gc cr blocks received') order by 1";

		Hashtable				blksRcvdCnt_ht = new Hashtable();
		Hashtable				blkRcvdTime_ht = new Hashtable();
		if(debug)
			System.out.println("OraCRReqTest===>         queryStmt    \t"+SQL_CLUSTER_WAITS);
		

		try
        {
			java.util.Date t1 = new java.util.Date();
			System.out.println("OraCRReqTest before getting connection:"+ t1);
			conn=ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid,service, serviceName, username,password,debug);
			// On a missing connection the previous counter tables are left untouched, so the next
			// good poll still has a baseline to diff against.
			if(conn == null)
			{
				logToErrorFile("Error :",entity, " Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName);
				for(int i=0;i<prevInfoList.size();i++)
				{
					ArrayList measureList=new ArrayList();
					String prevList=(String)prevInfoList.get(i);

					for(int j=0;j<measureCount;j++)
					{
						measureList.add(new Double(DEFAULT_MINUS_ONE));
					}
					System.out.println("Adding MeasureList :"+measureList);
					addNewMeasure(prevList, measureList);
				
				}
				return;

			}

			java.util.Date t2 = new java.util.Date();
			System.out.println("OraCRReqTest connection established:"+ t2);

            try
            {
				queryStmt = conn.createStatement();
            }  
			catch(Exception e)
			{
				e.printStackTrace();
				logToErrorFile("Error :",entity+" Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName,e.toString());
				closeConn(conn);
				throw e;
			}	

			java.util.Date t3 = new java.util.Date();
			System.out.println("OraCRReqTest statement is created:"+ t3);
			rs=queryStmt.executeQuery(SQL_CLUSTER_WAITS);
			// Reset only after the query has run, so a failed connect, statement or query still
			// reports -1 for the last known instances.
			prevInfoList=new ArrayList();


			String inst="";
			String name="";
			double val = 0.0;

			while(rs.next())
			{
				inst=rs.getString("Instance");
				name = rs.getString("NAME");
				String tmp_val = rs.getString("VALUE");
				if((tmp_val != null) && (tmp_val.length() != 0))
					val = Double.parseDouble(tmp_val);

				
				if("gc cr blocks received".equals(name))
				{
					blksRcvdCnt_ht.put(inst, new Double(val));
				}
				else if("gc cr block receive time".equals(name))
				{
					blkRcvdTime_ht.put(inst, new Double(val));
				}
				
			}

			if(debug)
			{
				System.out.println("OraCRReqTest===>         blksRcvdCnt_ht    \t"+blksRcvdCnt_ht);
				System.out.println("OraCRReqTest===>         blkRcvdTime_ht    \t"+blkRcvdTime_ht);
			}

			closeRset(rs);
			closeStmt(queryStmt);
			closeConn(conn);
			// Both tables must be non-empty, and iteration is over the counts table, so an
			// instance missing from the times table reads as 0 through getDoubleValue.
			if((blksRcvdCnt_ht != null) && blksRcvdCnt_ht.size() > 0)
			{
				if((blkRcvdTime_ht != null) && blkRcvdTime_ht.size() > 0)
				{
					Enumeration e = blksRcvdCnt_ht.keys();
			           while (e.hasMoreElements()) 
					   {
						String tmp_inst = (String) e.nextElement();
						double pr_time     = 0.0;
						double pr_blk_cnt  = 0.0;
						double ct_time     = 0.0;
						double ct_blk_cnt  = 0.0;
						double inst_val    = 0.0;
						
						// With no earlier successful poll these tables are empty and no instance
						// is reported on this call.
						if((prevBlkRcvdTime_ht != null) && (prevBlkRcvdTime_ht.size() > 0))
						{
							if((prevBlksRcvdCnt_ht != null) && (prevBlksRcvdCnt_ht.size() > 0))
							{
								if(tmp_inst != null)
								{
									pr_time = getDoubleValue((Double) prevBlkRcvdTime_ht.get(tmp_inst));
									pr_blk_cnt  = getDoubleValue((Double) prevBlksRcvdCnt_ht.get(tmp_inst));
									ct_time     = getDoubleValue((Double)blkRcvdTime_ht.get(tmp_inst));
									ct_blk_cnt  = getDoubleValue((Double)blksRcvdCnt_ht.get(tmp_inst));
									double time_diff  = getDiff(ct_time,pr_time);
									double blk_diff   = getDiff(ct_blk_cnt,pr_blk_cnt);
									// Example: time 1000 to 1300 and blocks 200 to 260 give 300 /
									// 60 = 5.0. If no blocks arrived, or the block counter fell so
									// getDiff returns -5, the measure stays 0.0.
									if(blk_diff > 0)
									{
										inst_val = (time_diff) / (blk_diff);
									}
									ArrayList measureList=new ArrayList();
									measureList.add(new Double(inst_val));
									
									if(debug)
										System.out.println("OraCRReqTest===>   measureList    \t"+measureList);

									java.util.Date t4 = new java.util.Date();
									System.out.println("OraCRReqTest===>   measureList    \t"+measureList+ " CurrentTime:"+ t4);
									addNewMeasure(tmp_inst, measureList);
									// Only instances that reached this point join the list used
									// for the -1 reports.
									prevInfoList.add(tmp_inst);
								}
							}
						}						
					}
				}
			}

			// The baseline changes only after a successful query; the failure paths return or
			// throw before this point, so the previous counters survive a failure.
			prevBlkRcvdTime_ht    = blkRcvdTime_ht;
			prevBlksRcvdCnt_ht    = blksRcvdCnt_ht;
			return;

        } 
		catch(Exception e)
		{
			logToErrorFile("[OraCRReqTest] compute Measure()","Exception while uploading ",e.toString());
            e.printStackTrace();
			// This is the same -1 report as the null-connection branch, using whatever instance
			// list is current when the failure happens.
			for(int i=0;i<prevInfoList.size();i++)
			{
				ArrayList measureList=new ArrayList();
				String prevList=(String)prevInfoList.get(i);
				for(int j=0;j<measureCount;j++)
				{
					measureList.add(new Double(DEFAULT_MINUS_ONE));
				}
				System.out.println("Adding MeasureList :"+measureList);
				addNewMeasure(prevList, measureList);
			}

			
        } finally
		{
            // This runs after the explicit closes on the success path; under JDBC, closing an
            // already closed object has no effect.
            try
            {
                closeRset(rs);
                closeStmt(queryStmt);
				closeConn(conn);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
        } 
		
		return;
	}

	/**
	 * A missing key yields 0.0, so an instance absent from the previous poll is diffed against
	 * zero and reports its full counter.
	 */
	private double getDoubleValue(Double dobj)
	{
		double val = 0.0;
		if(dobj != null)
			val = dobj.doubleValue();
		return val;
	}
	
	/**
	 * Returns ct - pr only when both are non-negative and ct is not below pr. Otherwise it returns
	 * -5, so ct 40 and pr 50 give -5 rather than -10.
	 */
	private double getDiff(double ct, double pr)
	{
		double val = -5;
		if(ct >= 0 && pr >= 0)
		{
			if(ct >= pr)
				val = ct - pr;
		}
		return val;
	}
	
	/**
	 * Any failure while closing is swallowed, so cleanup never throws to computeMeasures.
	 */
	void closeRset(ResultSet rs) {
		try {
			if (rs != null)
            {
				rs.close();
			}

			rs = null;
		} catch (Exception e) {
			rs = null;
		}
	}
	
	void closeStmt(Statement stmt) {
		try {
			if (stmt != null)
            {
				stmt.close();
			}
			stmt = null;
		} catch (Exception e) {
			stmt = null;
		}
	}

	void closeConn(Connection con) {
		try {
			if (con != null)
            {
				con.close();
			}
			con = null;
		} catch (Exception e) {
			con = null;
		}
	}
	
	public static void main(String[] args)
	{
		OraCRReqTest test = new OraCRReqTest(args);
		int i = 0;
		do
		{
			i++;
			try
			{
				Thread.sleep(3000);
			}
			catch(Exception e)
			{}
			// A fresh empty table is passed on every call; computeMeasures never reads its
			// argument.
			test.computeMeasures(new Hashtable());
		}while(true);
	}
}
