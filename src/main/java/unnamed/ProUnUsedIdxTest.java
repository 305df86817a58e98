/*
 * Counts the indexes whose statistics show zero reads and zero OS reads, and reports that count as
 * a single measure. It also adds one detail line per such index to proUnUseIdxDDList.
 * computeMeasures only appends to that public list and freeTest replaces it with an empty one, so
 * lines from earlier runs remain until freeTest is called. The field separator is static, shared
 * by all instances, and loaded once on first construction.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/* 
 * ***************
 * Progress Server Generics will monitor 
 * 			- Un Used Index details (_Index ,_IndexStat)
 *  			
 *  			Measures taken into consideration
 *  				- Number of unused Index
 *  			 
 *  			and corresponding DD added	
 * 			 
 * MetricsName  : _Index
 * *************** 
 */
public class ProUnUsedIdxTest extends ProgressBase
{
	/**
	 * Empty until the first constructor loads the agent's detail separator.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	/**
	 * Detail lines, one per unused index found; the list keeps growing across runs until freeTest.
	 */
	public ArrayList proUnUseIdxDDList = new ArrayList();
	public ProUnUsedIdxTest(String[] args) 
	{
		super(args);
		// Double-checked load: the inner test keeps a second thread from loading fieldSep again
		// after waiting on sync0.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo egTI = new EgTesterInfo("agent");
					fieldSep = egTI.getDDSeparator1();
				}
			}
		}
	}
	
	public void computeMeasures(Hashtable args)
	{
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		// Joins each _IndexStat row to the _Index row with the same index number, keeping only
		// rows where both read counters are zero.
		String unUsedIdxQuery = "select a.\"_File-recid\",a.\"_idx-num\",a.\"_Index-Name\",a.\"_Idxowner\" from pub.\"_Index\" a,pub.\"_IndexStat\" b where   b.\"_IndexStat-Read\" = 0 and b.\"_IndexStat-OsRead\" =0  and b.\"_IndexStat-id\"=a.\"_idx-num\"";
		
		try
		{
			con = getConnection();
			if (con == null)
			{
				logToErrorFile("Error  :", entity, "Connection is null targetHost:" + targetHost
								+ " reportingName :" + reportingName + " Port :" + portNo);
				// This return still runs the finally block, so the entity is removed from
				// connMonitoring.
				return;
			}
			
			try 
			{
				stmt = con.createStatement();
			} catch (Exception e)
			{
				logToErrorFile("Error : ", entity, " Failed to create Statment targetHost:" + targetHost
								+ " reportingName :" + reportingName + " Port :" + portNo);
				e.printStackTrace();
				closeStatement(stmt);
				closeConnnection(con);
				return;
			}
			
			System.out.println(entity+"::unUsedIdxQuery::"+unUsedIdxQuery);
			String tableId="";
			String indexId = "";
			String indxName="";
			String ownerName="";
			double unUseIdxCount = 0 ;
			String ddLine = "";
			rs = stmt.executeQuery(unUsedIdxQuery);
			while (rs.next()) 
			{
				tableId 	= rs.getString(1);
				indexId 	= rs.getString(2); 
				indxName 	= rs.getString(3); 
				ownerName 	= rs.getString(4);
				// One count per returned row. Example: three matching rows give a measure of 3.0
				// and add three detail lines.
				unUseIdxCount++;
				
				// Four fields (table recid, index number, index name, owner) joined with fieldSep.
				ddLine = tableId+fieldSep
						+indexId+fieldSep
						+indxName+fieldSep
						+ownerName;
				
				proUnUseIdxDDList.add(ddLine);
			}
			
			System.out.println(entity+"::idxCount::"+unUseIdxCount);
			System.out.println(entity+"::proUnUseIdxDDList::"+proUnUseIdxDDList);
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(unUseIdxCount));
			
			// A single unkeyed measure row, unlike ProTransTest's per-user rows.
			addNewMeasure(measureList);
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error  :", entity + " ComputeMeasures() exception while uploading targetHost:" + targetHost
							+ " reportingName :" + reportingName + " Port :" + portNo, e.toString());
		}
		finally
		{
			// Runs on every exit path, including the early returns.
			closeResultSet(rs);
			closeStatement(stmt);
			closeConnnection(con);
			connMonitoring.remove(entity);
		}
	}
		
	public void freeTest()
	{
		// Swaps in an empty list so the next run starts without the previous run's lines.
		proUnUseIdxDDList = new ArrayList();
	}
	
	public static void main(String[] args)
	{
		ProUnUsedIdxTest objTest = new ProUnUsedIdxTest(args);
		objTest.computeMeasures(new Hashtable());
	}

}
