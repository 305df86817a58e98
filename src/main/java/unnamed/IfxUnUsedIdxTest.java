/*
 * Finds indexes that have been written but never read, groups them by database, and reports one
 * count measure per database plus a Summary total. The constructor builds the system-table query
 * once and loads the shared detail field separator. computeMeasures runs the query, gathers each
 * database's rows as separator-joined text, emits the counts and stores the rows in
 * ifxUnUsedIdxDDHash for detail output. Each run opens and closes its own connection.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IfxUnUsedIdxTest extends GenericTest {

	/**
	 * Counts unused indexes per database, plus a "Summary" total.
	 */
     public String instance;
     public String user;
     public String pwd 	   = "";
     public String dblocale;
     public String clientlocale="none";

	/**
	 * Maps each database name to its list of table, index and size rows; a database's entry is
	 * replaced on each run, and the map is cleared only by freeTest.
	 */
	public Hashtable ifxUnUsedIdxDDHash = new Hashtable();
	private String unUsedIdxQuery="";	
	/**
	 * Shared by all instances and filled once, from the agent's detail separator, when the first
	 * instance is built; the second check inside the lock keeps two constructors from both loading
	 * it.
	 */
	private static String fieldSep = new String("");
	private static String lock = new String("x");



	public IfxUnUsedIdxTest(String[] fieldNames) {
		super(fieldNames);
		setMeasureCount(measureCount);
		instance = getValueForParam("instance");
		user = getValueForParam("user");
		pwd = getValueForParam("password");
		dblocale=getValueForParam("dblocale");
		clientlocale=getValueForParam("clientlocale");
	
		if(dblocale==null)
	    	 dblocale="none";
	       if (clientlocale==null)
	    	   clientlocale="none";		
		
		StringBuffer UnusedIdxs = new StringBuffer();
		// Size is used pages times page size divided by 1024*1024, so 256 pages of 4096 bytes give
		// 1; results are sorted by size, largest first.
		UnusedIdxs.append("SELECT   x1.dbsname,  x3.tabname,  x1.tabname AS idxname,  (x4.npused * x4.pagesize / (1024*1024))  AS size ");
		UnusedIdxs.append("FROM   systabnames AS x1, sysptntab AS x2, systabnames AS x3, sysptnhdr AS x4 ");
		// Rows are kept only for partitions that differ from their tablock partition, whose name
		// supplies the table name, that match the lowercase name pattern, and that show no reads
		// but at least one write.
		UnusedIdxs.append("WHERE x2.partnum = x1.partnum   AND x2.partnum != x2.tablock   AND x3.partnum = x2.tablock   AND x4.partnum = x1.partnum ");
		UnusedIdxs.append("AND x1.dbsname MATCHES '[a-z]*'   AND x3.tabname MATCHES '[a-z]*'   AND x2.pf_isread = 0   AND x2.pf_iswrite > 0 order by size desc,x1.dbsname desc ");
		unUsedIdxQuery = UnusedIdxs.toString();
	
		if (fieldSep.length() == 0) {
			synchronized (lock) {
				if (fieldSep.length() == 0)
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
			}
		}
		isNewDynamicInfoTest = true;

	}

	public void computeMeasures(Hashtable params) {

		Statement stmt = null;
        ResultSet rs = null;
        InformixDbHelper ify=new InformixDbHelper(targetHost, portNo, instance, user, pwd, dblocale, clientlocale);
		Connection con = ify.getConnection();
		Hashtable ifxIdxInfo = new Hashtable();
		
		if (con == null) {
			logToErrorFile("ERROR", entity,"Connection Null for this targetHost "+targetHost+" reportingName :"+reportingName+" Port number "+portNo);
			System.out.println("Informix database connection is null this targetHost "+targetHost+" reportingName :"+reportingName+" Port number "+portNo);
			return;
		}

        try{
        	stmt = con.createStatement();
        }catch(Exception ex){
        		    logToErrorFile("ERROR:", entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :" + portNo,ex.toString());
				    ex.printStackTrace();
				    ify.closeStmt(stmt);
				    ify.closeConn(con);
				    return;
        }
        
		System.out.println(entity+" unUsedIdxQuery::"+unUsedIdxQuery);
		
		String databaseName ="";
		String idxTableTemp="";
		String idxNameTemp = "";
		String idxSizeTemp = "";
        try{        	
        	rs = stmt.executeQuery(unUsedIdxQuery);
			while(rs.next()){				
				databaseName = rs.getString(1);		
				idxTableTemp = rs.getString(2);
				idxNameTemp  = rs.getString(3);
				idxSizeTemp  = rs.getString(4);
				
				// Rows without a database name are skipped, so they count toward no measure.
				if (databaseName == null || databaseName.length() == 0)
					continue;
				else
					databaseName = databaseName.trim();
				
				idxTableTemp = getValue(idxTableTemp);
				idxNameTemp = getValue(idxNameTemp);
				idxSizeTemp = getValue(idxSizeTemp);

				if(idxNameTemp == null || idxNameTemp.trim().length()==0)
					idxNameTemp = "-";

				if(idxSizeTemp == null || idxSizeTemp.trim().length()==0)
					idxSizeTemp = "-";
	
				
				String rowKey = "";
				// Each row joins table, index and size with the shared separator, with blanks
				// already replaced by a dash.
				String rowValue = idxTableTemp + fieldSep + idxNameTemp + fieldSep + idxSizeTemp;				
				if(ifxIdxInfo!=null && ifxIdxInfo.containsKey(databaseName))
				{
					ArrayList rowsArray = (ArrayList)ifxIdxInfo.get(databaseName);					    
				    rowsArray.add(rowValue);					    
				    ifxIdxInfo.put(databaseName,rowsArray);
				}
				else{
					ArrayList rowsArray = new ArrayList();					
				    rowsArray.add(rowValue);				    
				    ifxIdxInfo.put(databaseName,rowsArray);
				}								
			}
			double sumUnusedIdxTotal = 0.0;
			System.out.println(entity+" measureHash::"+ifxIdxInfo);
			/**
			 * to iterate over ifxIdxInfo hash and put it to ifxUnUsedIdxTest DD
			 */
			if(ifxIdxInfo!=null && ifxIdxInfo.size()>0)
			{
				// Hashtable enumeration order is unspecified, so the per-database measures are
				// added in no fixed order.
				Enumeration keyEnum = ifxIdxInfo.keys();
				String dbNameInfo = "";
				while(keyEnum.hasMoreElements())
				{
					dbNameInfo = (String)keyEnum.nextElement();	
					
					ArrayList dataRows = (ArrayList)ifxIdxInfo.get(dbNameInfo);
					if(dataRows == null || dataRows.size()==0)
						continue;
										
					double unUsedIdxDbTotal = 0.0;
					ArrayList ArrayListObj = new ArrayList();
					// A database's measure is its row count; for example, 3 rows in one database
					// and 2 in another give 3 and 2, with a Summary of 5.
					unUsedIdxDbTotal = dataRows.size();
					sumUnusedIdxTotal = sumUnusedIdxTotal + unUsedIdxDbTotal;
					ArrayListObj.add(new Double(unUsedIdxDbTotal));
					addNewMeasure(dbNameInfo,ArrayListObj);
					System.out.println(entity+" dbNameInfo::"+dbNameInfo);
					System.out.println(entity+" measureList::"+ArrayListObj); 
					ifxUnUsedIdxDDHash.put(dbNameInfo,dataRows);
				}
			}

			// Summary is added even when no rows came back, in which case its value is 0.
			ArrayList dataList = new ArrayList();
			dataList.add(new Double(sumUnusedIdxTotal));  
			addNewMeasure("Summary",dataList);
			
								
        }catch(Exception ex){
       		 logToErrorFile("Error  :", entity+" ComputeMeasures() exception while uploading targetHost:"+targetHost+" reportingName :"+reportingName+" Port :" + portNo,ex.toString());
       		 ex.printStackTrace();	       		 
       		 ify.closeRs(rs);        	
        	 ify.closeStmt(stmt);       		 
       		 ify.closeConn(con);           		 
        }finally{       		
        	 ify.closeRs(rs);        	
        	 ify.closeStmt(stmt);
        	 ify.closeConn(con);
       }       
		
		ify.closeConn(con);
	}
	
	private String getValue(String input)
	{
		// Null or blank input becomes a dash, and anything else is trimmed.
		if(input == null || input.trim().length()==0)
			return "-";
		else
			return input.trim();		
	}
	public void freeTest() {
		ifxUnUsedIdxDDHash = new Hashtable();

	}
	
	public static void main(String s[]){		
		IfxUnUsedIdxTest uit =  new IfxUnUsedIdxTest(s);
		// Runs four cycles 5 seconds apart on one instance without calling freeTest, so
		// ifxUnUsedIdxDDHash keeps its entries across cycles.
		for(int i=0;i<4;i++)
		{uit.computeMeasures(new Hashtable());
		 try{Thread.sleep(5000);}catch(InterruptedException ne){ne.printStackTrace();}
		}
    }
	

}
