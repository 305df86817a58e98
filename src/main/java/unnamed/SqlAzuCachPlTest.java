/*
 * Measures, for each monitored Azure SQL database, the memory used by the largest of its top five
 * cached plans. It keeps detail rows for those plans in ddTbl, keyed by database name and the
 * largest plan's cache object type. The first database is checked on each run, and collection
 * happens only once some check finds a version of 12.0 or higher. Each database's connection,
 * statement and result set are closed after that database is processed. SqlAzuCachPlTest_DD reads
 * ddTbl after a run, and freeTest empties it.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Module to add data for cached plan areas
 **/
public class SqlAzuCachPlTest extends AzureBase
 {
    /**
     * Filled once in the constructor. Its first entry is also the database used for the version
     * check.
     */
    ArrayList dbList = null;			//Stores the List of Databases specified for Monitoring action
    /**
     * Maps "dbName*cacheobjtype:objtype" to the converted detail rows. An entry is added only when
     * the largest plan uses more than zero memory.
     */
    Hashtable ddTbl = new Hashtable();	//Stores the DD table

    /**
     * Nothing in this class sets it to false, so the version query runs on every call.
     */
    private boolean checkSqlAzureVersion = true;

    private int msgLogCounter = 0;
    /**
     * Once set true by a passing check, it is not reset here, so later failed checks do not stop
     * collection.
     */
    private boolean isValidSqlAzureVersion = false;

    public SqlAzuCachPlTest(String args[]){
	super(args);
	setMeasureCount(measureCount);
	dbList = new ArrayList();
	dbList = getDBList(isMultipleDB);
	needAgentlessDD = true;
    }

    /**
     * Copies the text before each match, then srval, then cuts the source past the match. For
     * example, replace("a\"b\"", "\"", "`") gives "a`b`".
     */
    public String replace(String source, String name, String srval)
{
    StringBuffer OUT = new StringBuffer();
    while(source.indexOf(name) > -1)
    {
        OUT.append(source.substring(0, source.indexOf(name)) + srval);
        source = source.substring(source.indexOf(name)+name.length(),
            source.length());
    }
    if (source.length() > 0)
        OUT.append(source);
    return OUT.toString();
}

    @Override
    public void computeMeasures(Hashtable measureTable){
        debugComputeMeasures(measureTable, true);
    }
    
    public void debugComputeMeasures(Hashtable measureTable,boolean  addMeasure){
	// Takes the five largest cached plans, with size converted to KB, together with each plan's
	// SQL text and XML plan.
	String sqlQuery = "select top 5 bucketid, refcounts, usecounts, size_in_bytes/(1024) size_KB, memory_object_address, " +
                           "cacheobjtype, objtype,c.text,b.query_plan" +
                           "\u00a0\u00a0\u00a0\u00a0 from sys.dm_exec_cached_plans as a cross apply sys.dm_exec_query_plan ( a.plan_handle ) as b " +
                           "cross apply sys.dm_exec_sql_text(a.plan_handle) as c order by size_in_bytes desc ";
        try{
	        if(checkSqlAzureVersion){
	            if(dbList==null || dbList.size()<=0){
	                logToErrorFile("Error  :", entity,"Failed to find the SQL Azure version detail for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
	                return;
	            }
	            String dbName = (String)dbList.get(0);
				ArrayList sqlAzuVerList = new ArrayList();
				sqlAzuVerList = getSqlAzureVersion(dbName,reportingName+":"+targetHost+":"+portNo);
				if(sqlAzuVerList!=null && sqlAzuVerList.size()>0){
					if((Double)sqlAzuVerList.get(0)>=12.0){
						isValidSqlAzureVersion = true;
		            }
				}
	        }
	        if(!isValidSqlAzureVersion){
	            // Throttles the message to every fourth call: the counter is 0 on call 1, so it
	            // logs; it is 4 on call 5, so it logs again, then on call 9, and so on.
	            if(msgLogCounter>3||msgLogCounter==0){
	            	logToErrorFile("INFO", entity+" will run SQL AZURE VERSION 12 and above only ","targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
	            	msgLogCounter = 0;
	            }
	            msgLogCounter++;
	            return;
	        }
            Connection conn         = null;
            Statement   stmt = null;
            ResultSet rs = null;
            for(int dbListSizeCounter = 0; dbListSizeCounter<dbList.size(); dbListSizeCounter++){
                try {
                    String dbName = (String)dbList.get(dbListSizeCounter);

        			conn = getSqlAzureConnection(dbName);
                    if(conn == null){
                        logToErrorFile("ERROR:", entity,  " connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
                        // A missing connection skips this database. On the last database the
                        // method returns, which also skips the final DD table print.
                        if(dbListSizeCounter!=dbList.size()-1)
                            continue;
                        else
                            return;
                    }
                    try{
                	stmt = conn.createStatement();
                    }catch (Exception ex) {
                    	logToErrorFile("ERROR:", entity +  " Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance ,ex.toString());
                    	closeStmt(stmt);
                        closeConn(conn);
                        if(dbListSizeCounter!=dbList.size()-1)
                            continue;
                        else
                            return;
                    }
                    rs = stmt.executeQuery(sqlQuery);
                    double maxCachePlanMem = 0;
                    String dbNameCacheObjKey = null;
                    ArrayList ddList = new ArrayList();
                    ArrayList ddListTemp = new ArrayList();
                    // Row order is by size descending, so the first row is usually the largest,
                    // but the maximum is still tracked explicitly.
                    while(rs.next())
                    {
                        ArrayList ddListTemp1 = new ArrayList();
                        String bucketId = rs.getString(1);
                        String refCounts = rs.getString(2);
                        String useCounts = rs.getString(3);
                        // Converts KB to MB, e.g. a size_KB of 2048 gives 2.0.
                        double memCosumed = Double.parseDouble(rs.getString(4))/1024;
                        printOut("memCosumed : "+memCosumed);
                        String cacheObjype = rs.getString(6);
                        String objType = rs.getString(7);
                        String queryStmt = rs.getString(8);
                        String qryPlanStr = rs.getString(9);
                        String finalQueryPlan = null;
                        String qryPlanStats = getQueryPlan(qryPlanStr);
                      
                        // for getting the value of measure
                        if(maxCachePlanMem<memCosumed)
                        {
                            maxCachePlanMem = memCosumed;
                            // The key part comes from the largest plan only. If no rows are
                            // returned it stays null, and the measure key ends in "null".
                            dbNameCacheObjKey = cacheObjype + ":" + objType ;
                        }
                        // for getting the text of the measure
                        String queryStr = getProperDbQuery(queryStmt);
                        if(qryPlanStats!=null)
                    	{
                    		// Straight double quotes in the plan statistics become backquotes; a
                    		// missing plan becomes "-".
                    		finalQueryPlan = replace(replace(qryPlanStats, "\"", "`"), "\"", "`");
                    	}	
                    	else
                    	{
                    		finalQueryPlan = "-";
                    	}	
                                printOut("qryPlanStats :"+finalQueryPlan);
                        // Each detail row holds bucket id, ref count, use count, size in MB as a
                        // Double, query text and plan, in that order.
                        ddListTemp1.add(bucketId);
                        ddListTemp1.add(refCounts);
                        ddListTemp1.add(useCounts);
                        ddListTemp1.add(new Double(memCosumed));
                        ddListTemp1.add(queryStr);
                        ddListTemp1.add(finalQueryPlan);
                        ddListTemp.add(ddListTemp1);
                    }
                    if(ddListTemp!=null && ddListTemp.size()>0)
                            ddList = sortDDMeasures(ddListTemp,4,6,5);
                    ArrayList al1 = new ArrayList();
                    al1.add(new Double(maxCachePlanMem));
                    String key = dbName+"*"+dbNameCacheObjKey;
                    printOut("Dbname :"+key+" and it's measures : "+al1);
                    // The main method passes false, so a standalone run prints results without
                    // adding the measure.
                    if(addMeasure)
                        addNewMeasure(key,al1);
                    if(maxCachePlanMem>0.0)
                        ddTbl.put(key, convertArrayToDDString(ddList));
                }catch (Exception ex) {
                    logToErrorFile("Error :", entity +" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance, ex.toString());
                    ex.printStackTrace();
                } finally{
                        closeRs(rs);
                        closeStmt(stmt);
                        closeConn(conn);
                }
            }
            printOut("DD table : "+ddTbl);
	}catch(Exception ex){
            ex.printStackTrace();
        }
    }

    
	/**
	 * Clears the DD table
	 **/
	@Override
	public void freeTest(){
		ddTbl = new Hashtable();
	}

	/**
	 * Runs one collection with the command-line arguments for a manual check; no measures are
	 * added.
	 */
	public static void main(String args[]){

		new SqlAzuCachPlTest(args).debugComputeMeasures(new Hashtable(), false);
	}
}
