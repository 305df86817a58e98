/*
 * Gathers per-procedure performance figures from sys.dm_exec_procedure_stats for each database in
 * dbList and turns them into five measures per database. Each run first checks that the first
 * database reports version 12 or higher. It then opens one connection and one Statement per
 * database and passes that Statement to five helpers in turn: physical reads, logical reads, CPU
 * time, elapsed time and spills. Each helper returns the largest per-execution value for its
 * metric and stores the matching 19-field lines in its own Hashtable, keyed by database name. When
 * updating, the five maxima go to addNewMeasure, and freeTest empties the tables between runs.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;


/**
 * Uses inherited state and helpers from AzureBase, including entity, targetHost, reportingName,
 * portNo, instance, the connection and close helpers, logToErrorFile and fieldSep; the five
 * Hashtables below are its own per-run state.
 */
public class SqlAzuProStTest extends AzureBase
{
    /**
     * Database names to query, filled in the constructor; the first entry is also used for the
     * version check, and a null or empty list stops every run.
     */
    ArrayList dbList = null;
    /**
     * Maps database name to a list of 19-field lines, one per procedure with positive worker time
     * per execution; filled by getMaxCpuTime, printed at the end of a run and replaced by
     * freeTest.
     */
    Hashtable ddCpuTbl = new Hashtable();
    /**
     * Same kind of map for elapsed time per execution, filled by getMaxElapTime.
     */
    Hashtable ddElapsedTbl= new Hashtable();
    /**
     * Same kind of map for spills per execution, filled by getMaxSpills.
     */
    Hashtable ddSpillsTbl = new Hashtable();
    /**
     * Same kind of map for physical reads per execution, filled by getMaxPhysicRead.
     */
    Hashtable ddPhyReadsTbl = new Hashtable();
    /**
     * Same kind of map for logical reads per execution, filled by getMaxLogicRead.
     */
    Hashtable ddLogicalReadsTbl = new Hashtable();

    /**
     * When true, each run asks for the version of the first database before doing any work.
     */
    private boolean checkSqlAzureVersion=true;
    /**
     * Counts runs refused by the version gate so that the INFO message is written only now and
     * then, not on every run.
     */
    private int msgLogCounter = 0;
    /**
     * Becomes true once a version of 12 or more is seen; nothing in this class sets it back to
     * false, so later runs go on even if a later check fails.
     */
    private boolean isValidSqlAzureVersion=false;

    public SqlAzuProStTest(String args[])
    {

        // The base constructor runs first, so the inherited fields it sets are in place for
        // setMeasureCount and getDBList below.
        super(args);
        setMeasureCount(measureCount);
        dbList = new ArrayList();
        // Replaces the empty list made on the line above with whatever getDBList returns, which
        // may be null; debugComputeMeasures checks for that before using it.
        dbList  = getDBList(isMultipleDB);
        needAgentlessDD = true;
    }


    @Override
    public void computeMeasures(Hashtable tempTable)
    {
        // Runs the real work with isUpdate true so that each database's five values reach
        // addNewMeasure; tempTable is passed on, but debugComputeMeasures does not read it.
        debugComputeMeasures(tempTable,true);
    }

    /**
     * Runs one collection pass: the version gate, then for each database a connection, one shared
     * Statement, the five metric helpers and an optional addNewMeasure. With isUpdate false the
     * tables are still filled and lines are printed, but no measures are recorded.
     */
    public void debugComputeMeasures(Hashtable tempTable,boolean isUpdate)


    {


        // Column order in this select is fixed: the readers fetch by position (1 to 7 identity and
        // time fields, 8 and 9 physical reads, 10 and 11 logical reads, 12 and 13 writes, 14 and
        // 15 worker time, 16 and 17 elapsed time, 18 and 19 spills). Adding or moving a column
        // shifts every reader. The text ends with "and " so each suffix must start with a
        // predicate. Only procedures run in the last five minutes are returned, and "top 5"
        // applies after the suffix's order by. These columns are integers in SQL Server, so the
        // read, write and spill divisions truncate. Times are divided by 1000000.0: a
        // last_worker_time of 2,500,000 microseconds gives 2.5 seconds, and with an
        // execution_count of 4 the per-exec value is 0.625.
        String query = "select top 5 database_id,object_name(object_id), type_desc, sql_handle, cached_time, last_execution_time, "+
                "execution_count,last_physical_reads,(last_physical_reads/execution_count) physical_reads_per_exec,"+
                "last_logical_reads,(last_logical_reads/execution_count) logical_reads_per_exec,"+
                "last_logical_writes,(last_logical_writes/execution_count) logical_writes_per_sec,"+
                "(last_worker_time/1000000.0) last_worker_time_secs,((last_worker_time/1000000.0)/execution_count)"+
                "worker_time_per_exec,(last_elapsed_time/1000000.0)last_elapsed_time_secs,((last_elapsed_time/1000000.0)/execution_count) elapsed_time_per_exec,"+
                "last_spills, (last_spills/execution_count) last_spills_per_exec from sys.dm_exec_procedure_stats\u00a0\u00a0where last_execution_time > DateADD(mi, -5, Current_TimeStamp) and ";

        // Each suffix filters on the raw last_ column and orders by the matching per-execution
        // column, so the five rows returned are the five highest per execution for that metric.
        String logicalReadsStr = "last_logical_reads > 0 order by logical_reads_per_exec desc";
        String physicalReadsStr = "last_physical_reads >0 order by physical_reads_per_exec desc";
        String elapsedTimeStr = "last_elapsed_time > 0 order by elapsed_time_per_exec desc";
        String cpuTimeStr = "last_worker_time > 0 order by worker_time_per_exec desc";
        String spillsStr =    "last_spills >0 order by last_spills_per_exec desc";

        try
        {
            // The version is checked on every run while this flag is true, even after an earlier
            // run has passed.
            if(checkSqlAzureVersion)
            {
                // With no databases there is nothing to ask for a version, so the run logs an
                // error and stops before touching the gate counter.
                if( dbList == null ||dbList.size() <=0 )
                {
                    logToErrorFile("Error  :",entity,"Failed to find the SQL Azure version detail for targetHost:"+
                            targetHost+" reportingName :"+reportingName+" Port :"+portNo);

                    return ;
                }

                // Only the first database's version is read, and the result applies to every
                // database in the list.
                String tempDBName  = (String)dbList.get(0);
                ArrayList versionList= new ArrayList();
                versionList = getSqlAzureVersion(tempDBName,reportingName+":"+targetHost+":"+portNo);

                if (versionList != null && versionList.size()>0)
                {
                    // The first list element must be a Double, or the cast throws and the outer
                    // catch only prints the stack trace. For example, 12.0 passes the gate and
                    // 11.0 does not.
                    if(((Double)versionList.get(0)).doubleValue() >= 12)
                    {
                        isValidSqlAzureVersion=true;
                    }
                }
            }


            if(!isValidSqlAzureVersion)
            {
                // Throttles the message. From a counter of 0, the first refused run logs and
                // leaves the counter at 1; runs two to four only raise it to 4; the fifth run sees
                // 4 > 3, logs, resets to 0 and then increments to 1. The message therefore appears
                // on refused runs 1, 5, 9 and so on.
                if(  msgLogCounter > 3|| msgLogCounter==0)
                {
                    logToErrorFile("INFO",entity+" will run SQL AZURE VERSION 12 and above only ","targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
                    msgLogCounter = 0;
                }

                msgLogCounter++;
                return ;
            }


            // Declared outside the loop so that the finally block at the end of each iteration
            // closes whatever that iteration opened.
            Connection conn = null;
            Statement stmt = null;

            // Each database is handled on its own: a failure inside one iteration is caught below
            // and the loop moves to the next name.
            for (int i =0; i < dbList.size(); i++)
            {
                try
                {
                    String tempDBName  = (String)dbList.get(i);
                    // Asks for the version again for each database and only prints the result to
                    // standard output; the value is not used.
                    System.out.println(getSqlAzureVersion(tempDBName,reportingName+":"+targetHost+":"+portNo));

                    conn =getSqlAzureConnection(tempDBName);
                    // A missing connection skips this database. If it is the last one, the method
                    // returns at once and the final table print is not reached; the finally block
                    // still runs.
                    if (conn == null )
                    {
                        logToErrorFile("ERROR:",entity," connection is null for targetHost :"+targetHost+
                                " reportingName :"+reportingName+" Port :"+portNo+
                                " Instance : "+instance);

                        if ( i != (dbList.size() -1) )
                        {
                            continue;
                        }
                        return;
                    }

                    try
                    {
                        // All five queries for this database run through this one Statement, so it
                        // must be open before any helper is called.
                        stmt = conn.createStatement();
                    }
                    catch (Exception e)
                    {
                        logToErrorFile("ERROR:",entity+" Failed to Create Statement targetHost :"+targetHost+
                                " reportingName :"+reportingName+" Port :"+portNo+
                                " Instance : "+instance, e.toString());
                        closeStmt(stmt);
                        closeConn(conn);

                        // As with a null connection, a failed Statement moves on to the next
                        // database, or ends the method if this was the last.
                        if ( i != (dbList.size() -1) )
                        {
                            continue;
                        }

                        return;
                    }

                    double  MaxPhysicRead = 0.0;
                    double  MaxLogicRead = 0.0;
                    double  MaxElapTime = 0.0;
                    double  MaxCpuTime = 0.0;
                    double  MaxSpills = 0.0;


                    // The helpers run in this order on the shared Statement. Each returns 0.0 when
                    // no row has a positive per-execution value and -5.0 when its query fails, so
                    // a failure in one metric does not stop the others.
                    MaxPhysicRead = getMaxPhysicRead( tempDBName,(query+physicalReadsStr), stmt);
                    MaxLogicRead = getMaxLogicRead( tempDBName,(query+logicalReadsStr), stmt);
                    MaxCpuTime = getMaxCpuTime( tempDBName,(query+cpuTimeStr), stmt);
                    MaxElapTime = getMaxElapTime( tempDBName,(query+elapsedTimeStr), stmt);
                    MaxSpills= getMaxSpills( tempDBName,(query+spillsStr), stmt);

                    ArrayList tmpList = new ArrayList();


                    // The list order is fixed as physical reads, logical reads, CPU, elapsed and
                    // spills, and addNewMeasure receives it in that order. A 0.0 or -5.0 result is
                    // added as it is.
                    tmpList.add(new Double(MaxPhysicRead));
                    tmpList.add(new Double(MaxLogicRead));
                    tmpList.add(new Double(MaxCpuTime));
                    tmpList.add( new Double(MaxElapTime));
                    tmpList.add( new Double(MaxSpills));

                    if(isUpdate)
                    {
                        // Only the scheduled path through computeMeasures records measures; main
                        // passes false, so a manual run only prints.
                        addNewMeasure(tempDBName,tmpList);
                    }


                }
                catch (Exception e)
                {
                    // Any other failure for this database is logged with its connection details
                    // and printed, and the loop carries on with the next name.
                    logToErrorFile("Error :",entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+
                            " Instance : "+instance, e.toString());
                    e.printStackTrace();
                }
                finally
                {
                    // Runs for every database, including the continue and return paths above, so
                    // each connection is released before the next is opened.
                    closeStmt(stmt);
                    closeConn(conn);
                }
            }

            // Prints only the CPU table at the end of a full pass; the other four tables are not
            // printed here.
            printOut("Unprocessed DD table is : "+ddCpuTbl);


        }

        catch (Exception e)
        {
            // Catches failures outside the per-database loop, such as a bad cast during the
            // version check, and only prints them.
            e.printStackTrace();

        }

    }


    /**
     * Runs the physical-reads query and walks its rows. It skips rows whose reads per execution
     * are not positive, keeps the largest value seen, and builds one 19-field line per kept row.
     * For example, per-execution values of 40, 25 and 0 give a maximum of 40.0 and two stored
     * lines.
     */
    private double getMaxPhysicRead(String dbName,String query, Statement stmt)
    {
        double maxPhyReads=0.0;
        ResultSet rs = null;
        try
        {
            String spareStr1="";
            String spareStr2="";
            String spareStr3="";
            String spareStr4="";
            String spareStr5="";
            String spareStr6="";
            String spareStr7="";
            double logicalWrites=0.0;
            double logicalWritesPerSec =0.0;
            double spareDD1=0.0;
            double spareDD2=0.0;
            double spareDD3=0.0;
            double spareDD4=0.0;
            double physicalReads=0.0;
            double physicalReadsPerExec =0.0;

            // The Statement is shared with the other helpers, and this ResultSet is closed in
            // finally before the next helper runs its query.
            rs = stmt.executeQuery(query);
            ArrayList<String> ddGroup = new ArrayList<String> ();
            while(rs.next())
            {
                String databaseId="";
                String Object_Name ="";
                String typeDesc="";
                String sqlHandle="";
                String cachedTime="";
                String lastExecTime="";
                String executionCount="";

                // Columns 1 to 7 are read as strings and become the first seven fields of every
                // line; columns 8 and 9 hold the physical reads, and 12 and 13 hold the writes.
                databaseId =rs.getString(1);
                Object_Name =rs.getString(2);
                typeDesc =rs.getString(3);
                sqlHandle =rs.getString(4);
                cachedTime =rs.getString(5);
                lastExecTime =rs.getString(6);
                executionCount =rs.getString(7);
                physicalReads = rs.getDouble(8);
                physicalReadsPerExec = rs.getDouble(9);
                logicalWrites = rs.getDouble(12);
                logicalWritesPerSec = rs.getDouble(13);


                // A null or empty identity field becomes "-" so that each of the first four fields
                // has a value; the time and count fields are used as read.
                if(databaseId == null || databaseId.equals(""))
                {
                    databaseId= "-";
                }
                if(Object_Name == null || Object_Name.equals(""))
                {
                    Object_Name= "-";
                }
                if(typeDesc == null || typeDesc.equals(""))
                {
                    typeDesc= "-";
                }
                if(sqlHandle == null || sqlHandle.equals(""))
                {
                    sqlHandle= "-";
                }
                // Rows without a positive per-execution value are neither counted nor stored.
                // Because the division truncates, 3 reads over 4 executions gives 0, and that
                // procedure is skipped.
                if (physicalReadsPerExec <= 0.0)
                {
                    continue;
                }

                // The query already sorts in descending order, but the maximum is still found by
                // comparing each kept row, so it does not depend on that order.
                if (physicalReadsPerExec > maxPhyReads)
                {
                    maxPhyReads = physicalReadsPerExec;
                }

                String spareStr8  = "";
                // The 19-field layout shared by all five helpers is: fields 1 to 7 identity, 8 and
                // 9 physical reads, 10 and 11 logical reads, 12 and 13 worker time, 14 and 15
                // elapsed time, 16 and 17 spills, and 18 and 19 writes. Fields this metric does
                // not fill are "-". Doubles print in Java form, so 120 reads becomes "120.0".
                String ddGroupTmp=  databaseId+ AzureBase.fieldSep+Object_Name+ AzureBase.fieldSep+  typeDesc+AzureBase.fieldSep+
                        sqlHandle +AzureBase.fieldSep+cachedTime+ AzureBase.fieldSep+   lastExecTime+AzureBase.fieldSep+ executionCount+AzureBase.fieldSep+physicalReads+AzureBase.fieldSep+
                        physicalReadsPerExec+ AzureBase.fieldSep+"-"+ AzureBase.fieldSep+"-"+ AzureBase.fieldSep+
                        "-"+ AzureBase.fieldSep+"-"+ AzureBase.fieldSep+"-"+ AzureBase.fieldSep+ "-"+ AzureBase.fieldSep+
                        "-"+AzureBase.fieldSep+ "-"+AzureBase.fieldSep+ logicalWrites+AzureBase.fieldSep+logicalWritesPerSec      ;



                System.out.println(entity+" >>getMaxPhysicRead:: ddLine=>"+ddGroupTmp);

                ddGroup.add(ddGroupTmp);

            }

            // The maximum is above zero exactly when at least one row was kept, so empty groups
            // are never stored. put replaces this database's earlier group; a database with no
            // kept rows keeps its old entry until freeTest.
            if(maxPhyReads > 0.0)
            {
                ddPhyReadsTbl.put(dbName,ddGroup);

            }

        }
        catch (Exception e)
        {
            // If the query fails, even partway through the rows, nothing is stored for this run.
            logToErrorFile("Error :",entity+" getMaxPhysicRead targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+
                    " Instance : "+instance, e.toString());
            // -5.0 marks a failed query and keeps it apart from 0.0, which means no qualifying
            // rows; the caller passes it on unchanged.
            return -5.0;
        }
        finally
        {
            closeRs(rs);
        }
        return maxPhyReads;
    }


    /**
     * Same pattern as getMaxPhysicRead, using logical reads (columns 10 and 11) for fields 10 and
     * 11 and writes (columns 12 and 13) for fields 18 and 19.
     */
    private double getMaxLogicRead(String dbName,String query, Statement stmt)
    {
        double maxLogReads=0.0;
        ResultSet rs = null;
        try
        {
            String spareStr1="";
            String spareStr2="";
            String spareStr3="";
            String spareStr4="";
            String spareStr5="";
            String spareStr6="";
            String spareStr7="";
            double logicalWrites=0.0;
            double logicalWritesPerSec =0.0;
            double spareDD1=0.0;
            double spareDD2=0.0;
            double spareDD3=0.0;
            double spareDD4=0.0;
            double lastlogicalReads =0.0;
            double lastlogicalReadsPerExec =0.0;

            rs = stmt.executeQuery(query);
            ArrayList<String> ddGroup = new ArrayList<String> ();
            while(rs.next())
            {
                String databaseId="";
                String Object_Name ="";
                String typeDesc="";
                String sqlHandle="";
                String cachedTime="";
                String lastExecTime="";
                String executionCount="";

                databaseId =rs.getString(1);
                Object_Name =rs.getString(2);
                typeDesc =rs.getString(3);
                sqlHandle =rs.getString(4);
                cachedTime =rs.getString(5);
                lastExecTime =rs.getString(6);
                executionCount =rs.getString(7);
                // Columns 10 and 11 hold the logical reads and their per-execution value; the
                // writes come from the same columns as in getMaxPhysicRead.
                lastlogicalReads =rs.getDouble(10);
                lastlogicalReadsPerExec =rs.getDouble(11);
                logicalWrites = rs.getDouble(12);
                logicalWritesPerSec = rs.getDouble(13);


                if(databaseId == null || databaseId.equals(""))
                {
                    databaseId= "-";
                }
                if(Object_Name == null || Object_Name.equals(""))
                {
                    Object_Name= "-";
                }
                if(typeDesc == null || typeDesc.equals(""))
                {
                    typeDesc= "-";
                }
                if(sqlHandle == null || sqlHandle.equals(""))
                {
                    sqlHandle= "-";
                }
                // A row with 0 logical reads per execution after truncation, such as 2 reads over
                // 5 executions, is dropped here.
                if (lastlogicalReadsPerExec <= 0.0)
                {
                    continue;
                }

                if (lastlogicalReadsPerExec > maxLogReads)
                {
                    maxLogReads = lastlogicalReadsPerExec;
                }

                String spareStr8  = "";
                // Fields 8 and 9 are "-" because this line carries logical reads in fields 10 and
                // 11; fields 12 to 17 are "-" as well.
                String ddGroupTmp=  databaseId+ AzureBase.fieldSep+   Object_Name+ AzureBase.fieldSep+   typeDesc+AzureBase.fieldSep+
                        sqlHandle +AzureBase.fieldSep+cachedTime+ AzureBase.fieldSep+   lastExecTime+AzureBase.fieldSep+
                        executionCount+AzureBase.fieldSep+"-"+AzureBase.fieldSep+
                        "-"+ AzureBase.fieldSep+lastlogicalReads+AzureBase.fieldSep+
                        lastlogicalReadsPerExec+ AzureBase.fieldSep+"-"+ AzureBase.fieldSep+"-"+ AzureBase.fieldSep+
                        "-"+ AzureBase.fieldSep+"-"+ AzureBase.fieldSep+
                        "-"+ AzureBase.fieldSep+"-"+ AzureBase.fieldSep+logicalWrites+AzureBase.fieldSep+
                        logicalWritesPerSec;


                System.out.println(entity+" >>getMaxLogicRead:: ddLine=>"+ddGroupTmp);

                ddGroup.add(ddGroupTmp);

            }

            if(maxLogReads > 0.0)
            {
                // Stored only when at least one row passed the filter, replacing any earlier group
                // for this database.
                ddLogicalReadsTbl.put(dbName,ddGroup);

            }
        }

        catch (Exception e)
        {
            logToErrorFile("Error :",entity+" getMaxLogicRead targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+
                    " Instance : "+instance, e.toString());
            // Marks a failed query in the same way as the other helpers, so -5.0 can reach
            // addNewMeasure in the logical-reads slot.
            return -5.0;
        }
        finally
        {
            closeRs(rs);
        }

        return maxLogReads;
    }

    /**
     * Same pattern, using worker time in seconds (columns 14 and 15). The last four fields
     * are "-".
     */
    private double getMaxCpuTime(String dbName,String query, Statement stmt)
    {
        double maxCpuTime=0.0;
        ResultSet rs = null;
        try
        {
            String spareStr2="";
            String spareStr3="";
            String spareStr4="";
            String spareStr5="";
            String spareStr6="";
            String spareStr7="";
            String spareStr8="";
            double spareDD1=0.0;
            double spareDD2=0.0;
            double workerTimeInsec=0.0;
            double workerTimePerExec=0.0;

            rs = stmt.executeQuery(query);
            ArrayList<String> ddGroup = new ArrayList<String> ();
            while(rs.next())
            {
                String databaseId="";
                String Object_Name ="";
                String typeDesc="";
                String sqlHandle="";
                String cachedTime="";
                String lastExecTime="";
                String executionCount="";

                databaseId =rs.getString(1);
                Object_Name =rs.getString(2);
                typeDesc =rs.getString(3);
                sqlHandle =rs.getString(4);
                cachedTime =rs.getString(5);
                lastExecTime =rs.getString(6);
                executionCount =rs.getString(7);
                // Worker time arrives already in seconds from the query, so a per-execution value
                // of 0.625 is stored as it is.
                workerTimeInsec = rs.getDouble(14);
                workerTimePerExec = rs.getDouble(15);


                if(databaseId == null || databaseId.equals(""))
                {
                    databaseId= "-";
                }
                if(Object_Name == null || Object_Name.equals(""))
                {
                    Object_Name= "-";
                }
                if(typeDesc == null || typeDesc.equals(""))
                {
                    typeDesc= "-";
                }
                if(sqlHandle == null || sqlHandle.equals(""))
                {
                    sqlHandle= "-";
                }
                // Only procedures with positive worker time per execution are kept.
                if (workerTimePerExec <= 0.0)
                {
                    continue;
                }

                if (workerTimePerExec > maxCpuTime)
                {
                    maxCpuTime = workerTimePerExec;
                }

                String spareStr9  = "";
                // Worker time fills fields 12 and 13; no write counts are carried, so fields 18
                // and 19 are "-" too.
                String ddGroupTmp=  databaseId+ AzureBase.fieldSep+   Object_Name+AzureBase.fieldSep+   typeDesc+AzureBase.fieldSep+
                        sqlHandle +AzureBase.fieldSep+cachedTime+  AzureBase.fieldSep+   lastExecTime+AzureBase.fieldSep+
                        executionCount+AzureBase.fieldSep+"-"+AzureBase.fieldSep+
                        "-"+AzureBase.fieldSep+ "-"+ AzureBase.fieldSep+
                        "-"+AzureBase.fieldSep+workerTimeInsec+ AzureBase.fieldSep+workerTimePerExec+ AzureBase.fieldSep+
                        "-"+AzureBase.fieldSep+ "-"+AzureBase.fieldSep+
                        "-"+AzureBase.fieldSep+ "-"+AzureBase.fieldSep+"-"+AzureBase.fieldSep+"-"  ;

                System.out.println(entity+" >>getMaxCpuTime:: ddLine=>"+ddGroupTmp);
                ddGroup.add(ddGroupTmp);

            }

            if(maxCpuTime > 0.0)
            {
                // This is the table printed at the end of debugComputeMeasures.
                ddCpuTbl.put(dbName,ddGroup);

            }
        }
        catch (Exception e)
        {
            logToErrorFile("Error :",entity+" getMaxCpuTime targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+
                    " Instance : "+instance, e.toString());
            // A failed CPU query puts -5.0 in the third slot of the caller's list.
            return -5.0;
        }
        finally
        {
            closeRs(rs);
        }
        return maxCpuTime;
    }

    /**
     * Same pattern, using elapsed time in seconds (columns 16 and 17).
     */
    private double getMaxElapTime(String dbName,String query, Statement stmt)
    {
        double maxElapTime=0.0;
        ResultSet rs = null;
        try
        {
            String spareStr2="";
            String spareStr3="";
            String spareStr4="";
            String spareStr5="";
            String spareStr6="";
            String spareStr7="";
            String spareStr8="";
            double spareDD1=0.0;
            double spareDD2=0.0;
            double elapsedTimeInSec=0.0;
            double elapsedTimePerExec=0.0;


            rs = stmt.executeQuery(query);
            ArrayList<String> ddGroup = new ArrayList<String> ();
            while(rs.next())
            {
                String databaseId="";
                String Object_Name ="";
                String typeDesc="";
                String sqlHandle="";
                String cachedTime="";
                String lastExecTime="";
                String executionCount="";

                databaseId =rs.getString(1);
                Object_Name =rs.getString(2);
                typeDesc =rs.getString(3);
                sqlHandle =rs.getString(4);
                cachedTime =rs.getString(5);
                lastExecTime =rs.getString(6);
                executionCount =rs.getString(7);
                // Columns 16 and 17 hold elapsed time in seconds, total and per execution.
                elapsedTimeInSec = rs.getDouble(16);
                elapsedTimePerExec = rs.getDouble(17);


                if(databaseId == null || databaseId.equals(""))
                {
                    databaseId= "-";
                }
                if(Object_Name == null || Object_Name.equals(""))
                {
                    Object_Name= "-";
                }
                if(typeDesc == null || typeDesc.equals(""))
                {
                    typeDesc= "-";
                }
                if(sqlHandle == null || sqlHandle.equals(""))
                {
                    sqlHandle= "-";
                }
                // Rows whose elapsed time per execution is not positive are skipped and do not
                // affect the maximum.
                if (elapsedTimePerExec <= 0.0)
                {
                    continue;
                }

                if (elapsedTimePerExec > maxElapTime)
                {
                    maxElapTime = elapsedTimePerExec;
                }


                String spareStr9  = "" ;
                // Elapsed time fills fields 14 and 15; all other metric fields, writes included,
                // are "-".
                String ddGroupTmp=  databaseId+ AzureBase.fieldSep+ Object_Name+ AzureBase.fieldSep+  typeDesc+AzureBase.fieldSep+
                        sqlHandle +AzureBase.fieldSep+cachedTime+AzureBase.fieldSep+  lastExecTime+AzureBase.fieldSep+
                        executionCount+ AzureBase.fieldSep+"-"+AzureBase.fieldSep+
                        "-"+AzureBase.fieldSep+"-"+ AzureBase.fieldSep+
                        "-"+AzureBase.fieldSep+"-"+AzureBase.fieldSep+"-"+AzureBase.fieldSep+ elapsedTimeInSec+AzureBase.fieldSep+ elapsedTimePerExec+AzureBase.fieldSep+
                        "-"+  AzureBase.fieldSep+"-"+AzureBase.fieldSep+ "-"+AzureBase.fieldSep+"-" ;

                System.out.println(entity+" >>getMaxElapTime:: ddLine=>"+ddGroupTmp);
                ddGroup.add(ddGroupTmp);

            }

            if(maxElapTime > 0.0)
            {
                // Stored only when a row passed the filter, replacing this database's earlier
                // group.
                ddElapsedTbl.put(dbName,ddGroup);

            }

        }
        catch (Exception e)
        {
            logToErrorFile("Error :",entity+" getMaxElapTime targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+
                    " Instance : "+instance, e.toString());
            // A failed elapsed-time query puts -5.0 in the fourth slot of the caller's list.
            return -5.0;
        }
        finally
        {
            closeRs(rs);
        }
        return maxElapTime;
    }

    private double getMaxSpills(String dbName,String query, Statement stmt)
    {
        double maxSpills=0.0;
        ResultSet rs = null;
        try
        {
            String spareStr2="";
            String spareStr3="";
            String spareStr4="";
            String spareStr5="";
            String spareStr6="";
            String spareStr7="";
            String spareStr8="";
            double spareDD1=0.0;
            double spareDD2=0.0;
            double spills=0.0;
            double spillsPerExec=0.0;


            rs = stmt.executeQuery(query);
            ArrayList<String> ddGroup = new ArrayList<String> ();
            while(rs.next())
            {
                String databaseId="";
                String Object_Name ="";
                String typeDesc="";
                String sqlHandle="";
                String cachedTime="";
                String lastExecTime="";
                String executionCount="";

                databaseId =rs.getString(1);
                Object_Name =rs.getString(2);
                typeDesc =rs.getString(3);
                sqlHandle =rs.getString(4);
                cachedTime =rs.getString(5);
                lastExecTime =rs.getString(6);
                executionCount =rs.getString(7);
                // Columns 18 and 19 hold spills, total and per execution.
                spills = rs.getDouble(18);
                spillsPerExec = rs.getDouble(19);


                if(databaseId == null || databaseId.equals(""))
                {
                    databaseId= "-";
                }
                if(Object_Name == null || Object_Name.equals(""))
                {
                    Object_Name= "-";
                }
                if(typeDesc == null || typeDesc.equals(""))
                {
                    typeDesc= "-";
                }
                if(sqlHandle == null || sqlHandle.equals(""))
                {
                    sqlHandle= "-";
                }
                // Spills per execution come from integer division, so 3 spills over 2 executions
                // gives 1 and is kept, while 1 spill over 2 executions gives 0 and is skipped.
                if (spillsPerExec <= 0.0)
                {
                    continue;
                }

                if (spillsPerExec > maxSpills)
                {
                    maxSpills = spillsPerExec;
                }

                String spareStr9  = "";
                // Spills fill fields 16 and 17; the remaining metric fields are "-".
                String ddGroupTmp=  databaseId+ AzureBase.fieldSep+   Object_Name+ AzureBase.fieldSep+   typeDesc+AzureBase.fieldSep+
                        sqlHandle+AzureBase.fieldSep+ cachedTime+AzureBase.fieldSep+   lastExecTime+AzureBase.fieldSep+
                        executionCount+AzureBase.fieldSep+"-"+AzureBase.fieldSep+
                        "-"+AzureBase.fieldSep+"-"+AzureBase.fieldSep+
                        "-"+AzureBase.fieldSep+"-"+AzureBase.fieldSep+ "-"+AzureBase.fieldSep+
                        "-"+AzureBase.fieldSep+ "-"+AzureBase.fieldSep+ spills +AzureBase.fieldSep+ spillsPerExec+AzureBase.fieldSep+"-"+ AzureBase.fieldSep+ "-"  ;

                System.out.println(entity+" >>getMaxSpills:: ddLine=>"+ddGroupTmp);

                ddGroup.add(ddGroupTmp);

            }

            if(maxSpills > 0.0)
            {
                // Stored only when a row passed the filter, replacing this database's earlier
                // group.
                ddSpillsTbl.put(dbName,ddGroup);

            }

        }
        catch (Exception e)
        {
            logToErrorFile("Error :",entity+" getMaxSpills targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+
                    " Instance : "+instance, e.toString());
            // A failed spills query puts -5.0 in the last slot of the caller's list.
            return -5.0;
        }
        finally
        {
            closeRs(rs);
        }
        return maxSpills;
    }




    @Override
    public void freeTest()
    {
        // Replaces all five tables with new empty ones so the next run starts with no stored
        // lines; dbList, the version flag and the gate counter are left as they are.
        ddCpuTbl = new Hashtable();
        ddElapsedTbl= new Hashtable();
        ddSpillsTbl = new Hashtable();
        ddPhyReadsTbl = new Hashtable();
        ddLogicalReadsTbl = new Hashtable();
    }


    public static void main(String args[])
    {
        // Runs one pass by hand with the given arguments; with isUpdate false the lines and tables
        // are printed, but no measures are recorded.
        new SqlAzuProStTest(args).debugComputeMeasures(new Hashtable(),false);
    }






}
