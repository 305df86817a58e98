/*
 * Gathers per-database statement statistics from the monSysStatement monitoring table through the
 * Sybase JDBC driver and turns them into measures. The constructor reads connection and tuning
 * parameters and builds five queries once; they share one grouped subquery and differ only in the
 * metric they filter on and sort by. Each computeMeasures call may resolve a charset first, then
 * opens a connection and statement and runs the five queries through helper methods. Each helper
 * folds rows into a per-database list of sum, first value and row count, and also stores capped
 * detail strings in a public table. Resources are closed, database names from all five results are
 * merged, and ten averages and maxima per database are passed to addNewMeasure. The five detail
 * tables are kept between calls until freeTest replaces them.
 */
package unnamed;

import com.sybase.jdbcx.SybConnection;
import com.sybase.jdbcx.SybStatement;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Extends GenericTest, from which it inherits the parameter lookup, targetHost, portNo,
 * setMeasureCount, addNewMeasure and logToErrorFile used below.
 */
public class SybStmtStatsTest extends GenericTest
{
	private String user;

        private String passwd;
        
        /**
         * Raw dd_row_count parameter; it falls back to "5" when absent and is parsed into
         * d_ddrowcount on each computeMeasures call.
         */
        private String ddrowcount;
        
        /**
         * Raw isdebug parameter, turned into isDebug in the constructor.
         */
        private String s_debug="false";
       
        /**
         * When true, the query texts, the five raw result tables and each database's final measure
         * list are printed to standard output.
         */
        private boolean isDebug=false;
        
        
        /**
         * Driver class name loaded in getConnection and also passed to SybDbStats.getCharSetName,
         * so both connections use the same driver.
         */
        private String driver = "com.sybase.jdbc4.jdbc.SybDriver";
        
        /**
         * Passed to setMeasureCount; it matches the ten values computeMeasures adds per database,
         * an average and a maximum for each of the five metrics (5 × 2 = 10).
         */
        private static final int i_measureCount = 10;

        /**
         * Cap on detail records per query: the helpers test rowcount++ <= d_ddrowcount, so with 5
         * the first six rows of each query, counted across all databases, get a detail string.
         */
        int d_ddrowcount;
        
        /**
         * Maps a database name to a list of "~!~"-joined detail strings from the CPU query, filled
         * by getCpuTime; entries survive between calls until freeTest or a newer first row for
         * that database replaces them.
         */
        public Hashtable ddCpuHash= new Hashtable();
        
        /**
         * Same layout as ddCpuHash, filled by getLogicalRead.
         */
        public Hashtable ddLogicalReadHash= new Hashtable();
                
        /**
         * Same layout as ddCpuHash, filled by getPhyRead.
         */
        public Hashtable ddPhyReadHash= new Hashtable();
        
        /**
         * Same layout as ddCpuHash, filled by getPageModified.
         */
        public Hashtable ddPageModifyHash= new Hashtable();
    
        /**
         * Same layout as ddCpuHash, filled by getLongWaited.
         */
        public Hashtable ddLongWaitedHash= new Hashtable();
         
        /**
         * Built once in the constructor from the shared subquery; keeps only groups with positive
         * CPU time, largest first.
         */
        private String s_cpuQuery="";

        private String s_logicalReadQuery="";
        
        private String s_phyReadQuery="";
        private String s_pageModifyQuery="";
        private String s_longWaitedQuery="";
        
        /**
         * Stays true until a charset lookup returns a non-empty name, so a failed lookup is tried
         * again on the next computeMeasures call.
         */
        private boolean isFirstTime=true;
        /**
         * Default value for CharSet is iso_1. 
         */
        private String defaultCharSet="iso_1" ;
        
        /**
         * CharSet string passed through autoscript.
         * <p>
         */
        private String charSet ="";
        
        /**
         * Encrypt password passed through autoscript.
         * <p>
         * Valid values are y/n/yes/no.
         * <p>
         * Default is false
         */
        private String encryptPassword ="false";
        
        /**
         * Set only when the charset parameter was absent, so a charset given explicitly is used
         * without any lookup.
         */
        private boolean isCharsetProcNeeded = false;
        
    
        
	/**
	 * Reads every parameter once, normalizes the debug flag, charset, password encryption flag and
	 * row cap, and builds the five query strings that computeMeasures reuses on every call.
	 */
	public SybStmtStatsTest(String[] cmdLineInput) 
        {

		super(cmdLineInput);

		setMeasureCount(i_measureCount);
		
		isDynamicInfoTest=true;
		user = getValueForParam("user");

		passwd = getValueForParam("password");

		ddrowcount = getValueForParam("dd_row_count");
                
                s_debug=getValueForParam("isdebug");
                /**
                 * CharSet passed through autoscript.
                 * <p>
                 */
                charSet=getValueForParam("charset");
                
                encryptPassword=getValueForParam("encrypt_password");
                
                
                try
                {
                    // new Boolean(String) gives true only for "true" in any letter case; null or
                    // any other text gives false, so the catch is only a fallback.
                    isDebug=new Boolean(s_debug).booleanValue();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    isDebug=false;
                }
                
                
                // A value that is null, blank after trimming, or the word NULL or none in any
                // letter case counts as absent.
                if(charSet==null || charSet.trim().length()==0 || charSet.equalsIgnoreCase("NULL")|| charSet.equalsIgnoreCase("none"))
                {
                    /** this method checks if server is reachable and character set is supported by server.
                        If everything goes fine, then charSet is values returned by getCharSetName method.
                        otherwise charSet is defaultCharSet.    
                    */
                    charSet=defaultCharSet;
                    // This flag makes the first computeMeasures call ask SybDbStats.getCharSetName
                    // for the name to use instead of iso_1.
                    isCharsetProcNeeded=true;
                }
                // Normalized to the strings "true" and "false" because the value is passed
                // unchanged as the ENCRYPT_PASSWORD connection property. Only y, yes or true, after
                // trimming and ignoring case, enable it.
                if(encryptPassword!=null&&
                        (encryptPassword.trim().equalsIgnoreCase("y")||
                                encryptPassword.trim().equalsIgnoreCase("yes") || encryptPassword.trim().equalsIgnoreCase("true")))
                {
                    encryptPassword="true";
                }
                else
                {
                    encryptPassword="false";
                }
                     
  
                // Only null or empty text falls back to 5; whitespace or non-numeric text is kept
                // and makes Integer.parseInt fail inside computeMeasures, which then adds no
                // measures for that call.
                if(ddrowcount==null || ddrowcount.length()==0)
                {
                    ddrowcount="5";
                }
                
                // The inner select totals each metric per DBID, database name, BatchID and
                // ProcedureID group, so every returned row is one batch or procedure's total; its
                // nine columns come in a fixed order that the helpers read by position.
                StringBuffer sb=new StringBuffer();

                sb.append(" select * from  ");
                sb.append(" (select DBID, db_name(DBID) db_name, BatchID,ProcedureID, ");
                sb.append("  TotCpuTime =sum(CpuTime), TotLogicalReads =sum(LogicalReads), ");
                sb.append("  TotPhysicalReads =sum(PhysicalReads), ");
                sb.append("  TotPagesModified =sum(PagesModified), TotWaitTime = sum(WaitTime)  ");
                sb.append(" from monSysStatement ");
                sb.append("  group by DBID, db_name(DBID),BatchID,ProcedureID) a ");


                
                // Each variant drops groups whose own metric is zero and sorts by that metric in
                // descending order; because of this order, the first row a helper sees for a
                // database holds that database's largest value.
                StringBuffer cpu=new StringBuffer(sb.toString());
                cpu.append(" where a.TotCpuTime > 0 order by TotCpuTime desc");
                
                StringBuffer ddlog=new StringBuffer(sb.toString());
                ddlog.append(" where a.TotLogicalReads > 0 order by TotLogicalReads desc ");
                                        
                StringBuffer ddphy=new StringBuffer(sb.toString());
                ddphy.append(" where a.TotPhysicalReads > 0 order by TotPhysicalReads desc ");
                
                StringBuffer ddpage=new StringBuffer(sb.toString());
                ddpage.append(" where a.TotPagesModified > 0 order by TotPagesModified desc ");
                
                StringBuffer ddwait=new StringBuffer(sb.toString());
                ddwait.append(" where a.TotWaitTime > 0 order by TotWaitTime desc ");

                s_cpuQuery=cpu.toString();
                
                s_logicalReadQuery=ddlog.toString();
                
                s_phyReadQuery=ddphy.toString();
                
                s_pageModifyQuery=ddpage.toString();
                s_longWaitedQuery=ddwait.toString();

               
	}

	/**
	 * Replaces the five detail tables with empty ones; computeMeasures never clears them, so
	 * without this call entries for databases that stop appearing stay in place.
	 */
	public void freeTest() 
        {
          ddCpuHash= new Hashtable();
          ddLogicalReadHash= new Hashtable();
          ddPhyReadHash= new Hashtable();
          ddPageModifyHash= new Hashtable();
          ddLongWaitedHash= new Hashtable();
        }
	/**
	 * Rebuilt on every computeMeasures call as the union of database names across the five result
	 * tables; its order follows Hashtable enumeration, which is not sorted.
	 */
	ArrayList allInfoList = new ArrayList();

	/**
	 * Runs one measurement cycle: charset lookup when needed, connection, five queries on one
	 * statement, closing the resources, then an average and a maximum per metric for each
	 * database. The currentMeasure argument is not read.
	 */
	public void computeMeasures(Hashtable currentMeasure) 
        {
            
            SybConnection con=null;
            SybStatement stmt=null;
          
            // The lookup runs at most until it first succeeds; afterwards charSet keeps the
            // resolved name for every later connection.
            if(isCharsetProcNeeded && isFirstTime)
            {
                String CharSetName=SybDbStats.getCharSetName(targetHost,portNo,user,passwd,charSet,encryptPassword,driver,false);
                System.out.println(" charSetName :"+CharSetName);
                // With no usable name the call returns before connecting, leaves isFirstTime true
                // and adds no measures, so the next call repeats the lookup.
                if(CharSetName==null ||CharSetName.length()<=0)
                {
                    isFirstTime=true;
                    return;
                }
                charSet=CharSetName;
                isFirstTime=false;
            }
            // getConnection returns null after logging any failure, so this check is the only
            // error signal from the connection step.
            con=getConnection(targetHost, portNo, user, passwd,charSet,encryptPassword) ;
            
            if(con==null)
            {
            	return;
            }
            
            try
            {
                // If the statement cannot be created, the connection is closed before returning so
                // that it does not stay open.
                stmt=(SybStatement)con.createStatement();
            }
            catch(Exception e)
            {
                e.printStackTrace();
                if(con!=null)
                {
                    closeConn(con);
                }
                return;
            }
        
            if(isDebug)
            {
                System.out.println("["+this.getClass().getName()+"]-cpuQuery String           :: "+s_cpuQuery);
     
                System.out.println("["+this.getClass().getName()+"]-logicalReadQuery  String  :: "+s_logicalReadQuery);
                
                System.out.println("["+this.getClass().getName()+"]-phyReadQuery  String      :: "+s_phyReadQuery);

                System.out.println("["+this.getClass().getName()+"]-pageModifyQuery  String   :: "+s_pageModifyQuery);

                System.out.println("["+this.getClass().getName()+"]-longWaitedQuery  String   :: "+s_longWaitedQuery);
            }
         
           // All five queries run one after another on the same statement; each helper closes its
           // result set in its finally block before the next query runs. A failing query gives an
           // empty or partial table, so that metric reads as zero while the others are still
           // reported.
           Hashtable cpuhash= getCpuTime(stmt,s_cpuQuery);
          
           Hashtable logicalReadHash= getLogicalRead(stmt,s_logicalReadQuery);
            
           Hashtable phyReadHash=getPhyRead(stmt,s_phyReadQuery);

           Hashtable pageModifyHash=getPageModified(stmt,s_pageModifyQuery);
           
           Hashtable longWaitedHash=getLongWaited(stmt, s_longWaitedQuery);
           
         
           // Both resources are closed before the measures are computed, since every value needed
           // is now held in the five tables.
           if(stmt!=null)
           {
                closeStmt(stmt);
           }    
           if(con!=null)
           {
               closeConn(con);
           }  
           
           if(isDebug)
           {
                System.out.println("["+this.getClass().getName()+"]-cpuhash output        ==>"+cpuhash);

                System.out.println("["+this.getClass().getName()+"]-logicalReadHash output ==>"+logicalReadHash);

                System.out.println("["+this.getClass().getName()+"]-phyReadHash output    ==>"+phyReadHash);

                System.out.println("["+this.getClass().getName()+"]-pageModifyHash output ==>"+pageModifyHash);

                System.out.println("["+this.getClass().getName()+"]-longWaitedHash output ==>"+longWaitedHash);
           }
           
           // A new list each call, so databases seen only in earlier calls get no measures now.
           allInfoList=new ArrayList();
            
           // The five getKeys calls merge database names so that a database present in any result
           // gets a full row of ten values.
           getKeys(cpuhash);
            
           getKeys(logicalReadHash);
                
           getKeys(phyReadHash);

           getKeys(pageModifyHash);
           getKeys(longWaitedHash);
       
           try
           {
                // Parsed inside the try, so a malformed row cap is caught below and stops the loop
                // before any measure is added.
                d_ddrowcount=Integer.parseInt(ddrowcount);

                ArrayList measureList = new ArrayList();

                for (int i = 0; i < allInfoList.size(); i++)
                {
                    // A new list for each database, so each addNewMeasure call gets its own list
                    // object.
                    measureList = new ArrayList();

                    // A database missing from one metric's table gets null from that lookup and so
                    // 0.0 for both of that metric's slots.
                    String headerObjectName = (String) allInfoList.get(i);

                    //cpu time
                    ArrayList cpuAL = (ArrayList) cpuhash.get(headerObjectName);

                  //logical read
                    ArrayList logicalReadAL = (ArrayList) logicalReadHash.get(headerObjectName);

                     //phy read
                    ArrayList phyReadAL = (ArrayList) phyReadHash.get(headerObjectName);
                    
                    //pageModifyAL
                    ArrayList pageModifyAL = (ArrayList) pageModifyHash.get(headerObjectName);
                     
                    //longWaitedAL
                    ArrayList longWaitedAL = (ArrayList) longWaitedHash.get(headerObjectName);
                     
                    double DDcpu = 0.0;
                    double DDmaxcpu = 0.0;
                    double avgCpu= 0.0;
                    double sumCpu =0.0;

                    if (cpuAL != null)
                    {
                        // The list holds the sum, then the first (largest) value, then the row
                        // count. Example: CPU totals 30, 20 and 10 for one database give 60, 30
                        // and 3, so the average is 20 and the maximum is 30.
                        sumCpu = (Double) cpuAL.get(0);
                        DDmaxcpu = (Double) cpuAL.get(1);
                        DDcpu = (Double) cpuAL.get(2);

                        if(DDcpu!=0)
                        {
                            avgCpu=sumCpu/DDcpu;
                        }
                    }  
                    
                    
                    
                    // Slots 0 and 1 hold CPU average and maximum; logical reads, physical reads,
                    // pages modified and wait time follow in pairs, so wait time sits at slots 8
                    // and 9.
                    measureList.add(new Double(avgCpu)); 
                    measureList.add(new Double(DDmaxcpu)); 
                    
                    double logicalRead = 0.0;
                    double DDlogicalRead = 0.0;
                    double avgLogicalRead= 0.0;
                    double maxlogicalRead =0.0;

                    if (logicalReadAL != null)
                    {
                    	// The layout is the same as for CPU despite the names: logicalRead is the
                    	// sum, DDlogicalRead the largest value and maxlogicalRead the row count,
                    	// so the average is sum divided by count.
                    	logicalRead = (Double) logicalReadAL.get(0);
                    	DDlogicalRead = (Double) logicalReadAL.get(1);
                    	maxlogicalRead = (Double) logicalReadAL.get(2);

                        if(maxlogicalRead!=0)
                        {
                        	avgLogicalRead=logicalRead/maxlogicalRead;
                        }
                    } 
                   
                    measureList.add(new Double(avgLogicalRead));
                    measureList.add(new Double(DDlogicalRead));
                    
                    
                      
                    double physicalRead = 0.0;
                    double DDphysicalRead = 0.0;
                    double avgPhysicalRead= 0.0;
                    double maxPhysicalRead =0.0;

                    if (phyReadAL != null)
                    {
                    	// The same layout again: physicalRead is the sum, DDphysicalRead the
                    	// largest value and maxPhysicalRead the row count.
                    	physicalRead = (Double) phyReadAL.get(0);
                    	DDphysicalRead = (Double) phyReadAL.get(1);
                    	maxPhysicalRead = (Double) phyReadAL.get(2);

                        if(maxPhysicalRead!=0)
                        {
                        	avgPhysicalRead=physicalRead/maxPhysicalRead;
                        }
                    }     
                    
                    measureList.add(new Double(avgPhysicalRead)); 
                    measureList.add(new Double(DDphysicalRead)); 
                    
                    
                    double pageModify = 0.0;
                    double DDpageModify = 0.0;
                    double avgpageModify= 0.0;
                    double maxPageModify =0.0;

                    if (pageModifyAL != null)
                    {
                    	// pageModify is the sum, DDpageModify the largest value and maxPageModify
                    	// the row count, read from the three positions the helper writes.
                    	pageModify = (Double) pageModifyAL.get(0);
                    	DDpageModify = (Double) pageModifyAL.get(1);
                    	maxPageModify = (Double) pageModifyAL.get(2);

                        if(maxPageModify!=0)
                        {
                        	avgpageModify=pageModify/maxPageModify;
                        }
                    }     
                    
                    measureList.add(new Double(avgpageModify)); 
                    measureList.add(new Double(DDpageModify)); 
                    
                    
                    double longWaited = 0.0;
                    double DDlongWaited = 0.0;
                    double avgLongWaited= 0.0;
                    double maxLongWaited =0.0;

                    if (longWaitedAL != null)
                    {
                    	// longWaited is the sum, DDlongWaited the largest value and maxLongWaited
                    	// the row count of the wait-time groups for this database.
                    	longWaited = (Double) longWaitedAL.get(0);
                    	DDlongWaited = (Double) longWaitedAL.get(1);
                    	maxLongWaited = (Double) longWaitedAL.get(2);

                        if(maxLongWaited!=0)
                        {
                        	avgLongWaited=longWaited/maxLongWaited;
                        }
                    }      
                    
                    
                    measureList.add(new Double(avgLongWaited)); 
                    measureList.add(new Double(DDlongWaited)); 
                    if(isDebug)
                    System.out.println("["+this.getClass().getName()+"]-Final MeasureList ==>"+headerObjectName+"-->"+measureList);
                    
                    // Ten values in the fixed slot order, keyed by database name.
                    addNewMeasure(headerObjectName, measureList);
                
               }
           }
           catch(Exception e)
           {
                 // A parse or cast failure ends the loop; measures already added for earlier
                 // databases in this call remain.
                 e.printStackTrace();
                 
           }   
        }
   
      /**
       * Appends each key of the given table to allInfoList unless it is already there, so a
       * database in several tables appears once.
       */
      private void getKeys(Hashtable currhasH)
      {
         Enumeration key=currhasH.keys();
            
        
         while(key.hasMoreElements()) 
         {
            String  name= (String)key.nextElement();
           
            if(!allInfoList.contains(name))
            {
                allInfoList.add(name);
            }
         }
      }
      /*--------------CPU Time Operation only One Method-------------------*/
    private Hashtable getCpuTime(SybStatement stmt,String query )
    {
         // Runs the CPU query and folds its rows into a table keyed by database name, whose values
         // are lists of summed CPU time, the first CPU value seen and the row count; it also
         // stores detail strings for the first d_ddrowcount + 1 rows in ddCpuHash.
         ResultSet rs=null;
         query = new String(query);
            int rowcount=0;
         Hashtable dbtime_hash = new Hashtable();

        try 
         {
             String dbid="";
             String db_name="";
             String spid="";
             String batchId="";
             String procName="";
             String ddRecord="";
             double totaltime=0,avg=0,max=0,cnt=0;
            double maxCPUtime=0;
            double krowcount=0;
             double avgCPUTime=0;
             

             // Executing on a statement closes any result set that statement still had open, as
             // JDBC requires.
             rs=stmt.executeQuery(query);
            
          while( rs.next())
            {
                 // Columns are read by position in the order of the shared select: 1 DBID, 2
                 // database name, 3 BatchID, 4 ProcedureID, then the CPU, logical read, physical
                 // read, pages modified and wait totals in columns 5 to 9.
                 dbid=rs.getString(1);
                 db_name=rs.getString(2);
                 batchId=rs.getString(3);
                 procName=rs.getString(4);
                /* CpuTime, LogicalReads
                    PhysicalReads, PagesModified, WaitTime*/
                 
                 double cpuTime=rs.getDouble(5);          
                 double logicalRead=rs.getDouble(6);
                 double physicalRead=rs.getDouble(7); 
                 double pagesModified=rs.getDouble(8); 
                 double waitTime=rs.getDouble(9); 
          
                 //storing more information for more detailed dynfile.
                 if(rowcount++<=d_ddrowcount)
                 {
                	 // rowcount is compared before it is incremented and counts rows across all
                	 // databases, so with a cap of 5 rows 0 to 5 get a record and row 6 onward get
                	 // an empty string that is never stored.
                	 ddRecord=dbid+"~!~"+db_name+"~!~"+batchId+"~!~"+procName+"~!~"+cpuTime+"~!~"+logicalRead+"~!~"+physicalRead+"~!~"+pagesModified+"~!~"+waitTime;
                 }
                 else
                 {
                	 ddRecord="";
                 }
                 
                 
                // Hashtable rejects a null key, so a row with a null database name throws here;
                // the catch below then logs it and the table built so far is returned.
                if(dbtime_hash.containsKey(db_name))
                {
                    ArrayList arr=(ArrayList)dbtime_hash.get(db_name);
                    
                    // Only the sum and the count change for a later row; slot 1 keeps the first
                    // row's value, which is the largest because the rows arrive in descending CPU
                    // order.
                    totaltime=((Double)arr.get(0)).doubleValue()+cpuTime;
                    max=((Double)arr.get(1)).doubleValue();
                   
                    cnt=((Double)arr.get(2)).doubleValue();
                    cnt++;

                    ArrayList arm2=new ArrayList();
                    
                    arm2.add(new Double(totaltime));
                    
                    //Need to keep the max
                    arm2.add(new Double(max));
                   
                    arm2.add(new Double(cnt));
                    dbtime_hash.put(db_name,arm2);
                    //storing more information for more detailed dynfile.
                    if(ddRecord!=null && ddRecord.length()>0)
                    {
                    	// The list exists here: a database's first row in this call comes before
                    	// its later rows, and rowcount only grows, so a later row within the cap
                    	// means the first row was within it too and the else branch created the
                    	// list.
                    	ArrayList kroARL=(ArrayList)ddCpuHash.get(db_name);
                    	kroARL.add(ddRecord);
                    	ddCpuHash.put(db_name,kroARL);
                    }
                }
                else
                {   
                        max=1;   cnt=0;
                        cnt=1;
                        
                        ArrayList arm=new ArrayList();
                        
                        // The first row of a database seeds the sum and the maximum with its own
                        // value and the count with 1.
                        arm.add(new Double(cpuTime));
                       arm.add(new Double(cpuTime));
                        arm.add(new Double(cnt));
                        
                        dbtime_hash.put(db_name,arm);
                       //storing more information for more detailed dynfile.
                        if(ddRecord!=null && ddRecord.length()>0)
                        {
                        	// A new list replaces any list kept from an earlier call for this
                        	// database, so a database's detail strings never mix rows from two
                        	// calls.
                        	ArrayList kroARL=new ArrayList();
               		        kroARL.add(ddRecord);
               		     ddCpuHash.put(db_name,kroARL);
                        }
                    }
            }
                            
         } 
        catch (Exception e)
        {
            // Errors are logged and printed but not rethrown; the caller receives whatever rows
            // were folded before the failure.
            logToErrorFile("Error :","SybStmtStatsTest execute Query ",e.toString());
            e.printStackTrace();
        }
        finally
        {
            if(rs!=null)
            {    
                // Closed here, even after an error, so the next helper starts on the shared
                // statement with no result set open.
                closeRs(rs);
            }
            
         }
        
       return dbtime_hash;
    }
    
   /**
    * Same folding as getCpuTime, but it sums logical reads from column 6 and records its detail
    * strings in ddLogicalReadHash; rows arrive in descending logical read order, so slot 1 ends up
    * as the per-database maximum.
    */
   private Hashtable getLogicalRead(SybStatement stmt,String query )
   {
        
        ResultSet rs=null;
        query = new String(query);
        int rowcount=0;
        Hashtable dbtime_hash = new Hashtable();
     
        try 
        {
             String dbid="";
             String db_name="";
             String spid="";
             String batchId="";
             String procName="";
             double totaltime=0,max=1,cnt=0,avg=0;
             double maxLogicalRead=0;
             double krowcount=0;
            double avgLogicalRead=0;
            String ddRecord="";
             
            

            rs=stmt.executeQuery(query);

            while( rs.next())
            {
                 dbid=rs.getString(1);
                 db_name=rs.getString(2);
                 batchId=rs.getString(3);
                 procName=rs.getString(4);
                 /* CpuTime, LogicalReads
                PhysicalReads, PagesModified, WaitTime*/
             
                 double cpuTime=rs.getDouble(5);          
                 double logicalRead=rs.getDouble(6);
                 double physicalRead=rs.getDouble(7); 
                 double pagesModified=rs.getDouble(8); 
                 double waitTime=rs.getDouble(9); 

                 double k_rowcount=cpuTime;
                
                 //storing more information for more detailed dynfile.
                 if(rowcount++<=d_ddrowcount)
                 {
                	 ddRecord=dbid+"~!~"+db_name+"~!~"+batchId+"~!~"+procName+"~!~"+cpuTime+"~!~"+logicalRead+"~!~"+physicalRead+"~!~"+pagesModified+"~!~"+waitTime;
                 }
                 else
                 {
                	 ddRecord="";
                 }
                
                if(dbtime_hash.containsKey(db_name))
               {
                    ArrayList arr=(ArrayList)dbtime_hash.get(db_name);
                    
                    // Sum of logical reads so far for this database; slot 1 keeps the first,
                    // largest value.
                    totaltime=((Double)arr.get(0)).doubleValue()+logicalRead;
                    max=((Double)arr.get(1)).doubleValue();
                   
                    cnt=((Double)arr.get(2)).doubleValue();
                    cnt++;
                
                    ArrayList arm2=new ArrayList();
                    
                    arm2.add(new Double(totaltime));
                    
                    arm2.add(new Double(max));
                   
                    arm2.add(new Double(cnt));
                    dbtime_hash.put(db_name,arm2);
                   //storing more information for more detailed dynfile.
                    if(ddRecord!=null && ddRecord.length()>0)
                    {
                   		// The list was created on this database's first row in this call, as in
                   		// getCpuTime, because that row also fell within the cap.
                   		ArrayList kroARL=(ArrayList)ddLogicalReadHash.get(db_name);
                   		kroARL.add(ddRecord);
                   		ddLogicalReadHash.put(db_name,kroARL);
                    }                
                }
                else
                {   
                    max=1;cnt=0;
                    cnt=1;
                        
                    ArrayList arm=new ArrayList();
                        
                    // First row for this database: sum and maximum both start at its logical
                    // reads, and the count starts at 1.
                    arm.add(new Double(logicalRead));
                    arm.add(new Double(logicalRead));
                    arm.add(new Double(cnt));
                        
                    dbtime_hash.put(db_name,arm);
                   //storing more information for more detailed dynfile.
                    if(ddRecord!=null && ddRecord.length()>0)
                    {
                   	 ArrayList kroARL=new ArrayList();
                   	 kroARL.add(ddRecord);
                   	 ddLogicalReadHash.put(db_name,kroARL);
                    }              
                }
            }
            
        } 
        catch (Exception e)
        {
             // Logged without rethrowing; computeMeasures treats a missing or partial table as
             // zeros for the databases it lacks.
             logToErrorFile("Error :","SybStmtStatsTest execute query ",e.toString());
             e.printStackTrace();
        }
        finally
        {
            if(rs!=null)
            {    
                // Closing in finally keeps the shared statement ready for the physical read query
                // that runs next.
                closeRs(rs);
            }
         }
        
        return dbtime_hash;
   }
   
   /**
    * Same folding as getCpuTime, but it sums physical reads from column 7 and records its detail
    * strings in ddPhyReadHash; the descending sort makes slot 1 each database's largest physical
    * read total.
    */
   private Hashtable getPhyRead(SybStatement stmt,String query )
    {
        
        ResultSet rs=null;
        query = new String(query);
        
        int rowcount=0; // This is current rowcount
        Hashtable dbtime_hash = new Hashtable();
     
        try 
         {
             String dbid="";
             String db_name="";
             String spid="";
             String batchId="";
             String procName="";
             String ddRecord="";
             double totaltime=0,max=1,cnt=0,avg=0;
             double maxPhyRead=0;
            double krowcount=0;
             double avgPhyRead=0;
             
             

             rs=stmt.executeQuery(query);
            
             while( rs.next())
             {
                 dbid=rs.getString(1);
                 db_name=rs.getString(2);
                 batchId=rs.getString(3);
                 procName=rs.getString(4);
                 String ddinfo=procName;
                 
                 double cpuTime=rs.getDouble(5);          
                 double logicalRead=rs.getDouble(6);
                 double physicalRead=rs.getDouble(7); 
                 double pagesModified=rs.getDouble(8); 
                 double waitTime=rs.getDouble(9); 

                 krowcount=cpuTime;
                 
                 //storing more information for more detailed dynfile.
                 if(rowcount++<=d_ddrowcount)
                 {
                	 ddRecord=dbid+"~!~"+db_name+"~!~"+batchId+"~!~"+procName+"~!~"+cpuTime+"~!~"+logicalRead+"~!~"+physicalRead+"~!~"+pagesModified+"~!~"+waitTime;
                 }
                 else
                 {
                	 ddRecord="";
                 }
                
                
                if(dbtime_hash.containsKey(db_name))
                {
                    ArrayList arr=(ArrayList)dbtime_hash.get(db_name);
                    
                    // Adds this row's physical reads to the running sum; the count below goes up
                    // by one for each row of the same database.
                    totaltime=((Double)arr.get(0)).doubleValue()+physicalRead;
                    max=((Double)arr.get(1)).doubleValue();
                   
                    cnt=((Double)arr.get(2)).doubleValue();
                    cnt++;


                    ArrayList arm2=new ArrayList();
                    
                    arm2.add(new Double(totaltime));
                    
                    arm2.add(new Double(max));
                   
                    arm2.add(new Double(cnt));
                    dbtime_hash.put(db_name,arm2);
                   //storing more information for more detailed dynfile.
                    if(ddRecord!=null && ddRecord.length()>0)
                    {
                    	// The list exists because this database's first row in this call created
                    	// it within the same cap.
                    	ArrayList kroARL=(ArrayList)ddPhyReadHash.get(db_name);
                    	kroARL.add(ddRecord);
                    	ddPhyReadHash.put(db_name,kroARL);
                    }
                
                }
                else
                {   
                        max=1;  cnt=0;
                        cnt=1;
                        
                        ArrayList arm=new ArrayList();
                        
                        // Seeds sum and maximum with the first physical read value and the count
                        // with 1.
                        arm.add(new Double(physicalRead));
                        arm.add(new Double(physicalRead));
                        arm.add(new Double(cnt));
                        
                        dbtime_hash.put(db_name,arm);
                        //storing more information for more detailed dynfile.
                        if(ddRecord!=null && ddRecord.length()>0)
                        {
                        	ArrayList kroARL=new ArrayList();
                        	kroARL.add(ddRecord);
                        	ddPhyReadHash.put(db_name,kroARL);
                        }

                    }
            }
      } 
        catch (Exception e)
        {
            // Logged and printed only; the partial table is still returned to computeMeasures.
            logToErrorFile("Error :","SybStmtStatsTest execute Query ",e.toString());
            e.printStackTrace();
        }
        finally
        {
            if(rs!=null)
            {    
                closeRs(rs);
            }
            
        }
        
        return dbtime_hash;
    }

   /**
    * Same folding as getCpuTime, but it sums pages modified from column 8 and records its detail
    * strings in ddPageModifyHash, with slot 1 holding each database's largest value because of the
    * descending sort.
    */
   private Hashtable getPageModified(SybStatement stmt,String query )
   {
        
        ResultSet rs=null;
        query = new String(query);
        int rowcount=0; 
        Hashtable dbtime_hash = new Hashtable();
     
        try 
        {
             String dbid="";
             String db_name="";
             String spid="";
             String batchId="";
             String procName="";
             String ddRecord="";
             
             double totaltime=0,max=1,cnt=0,avg=0;
            double krowcount=0;
             double avgpagedModified=0;
             

             rs=stmt.executeQuery(query);
            
             while( rs.next())
             {
                 dbid=rs.getString(1);
                 db_name=rs.getString(2);
                 batchId=rs.getString(3);
                 procName=rs.getString(4);
                 
                 /* CpuTime, LogicalReads
                    PhysicalReads, PagesModified, WaitTime*/
             
                 double cpuTime=rs.getDouble(5);          
                 double logicalRead=rs.getDouble(6);
                 double physicalRead=rs.getDouble(7); 
                 double pagesModified=rs.getDouble(8); 
                 double waitTime=rs.getDouble(9); 

                 krowcount=cpuTime;
                
                 //storing more information for more detailed dynfile.
                 if(rowcount++<=d_ddrowcount)
                 {
                	 ddRecord=dbid+"~!~"+db_name+"~!~"+batchId+"~!~"+procName+"~!~"+cpuTime+"~!~"+logicalRead+"~!~"+physicalRead+"~!~"+pagesModified+"~!~"+waitTime;
                 }
                 else
                 {
                	 ddRecord="";
                 }
                
                
                if(dbtime_hash.containsKey(db_name))
                {
                    ArrayList arr=(ArrayList)dbtime_hash.get(db_name);
                    
                    // Adds this row's modified pages to the running sum; the maximum in slot 1 is
                    // carried over unchanged.
                    totaltime=((Double)arr.get(0)).doubleValue()+pagesModified;
                    max=((Double)arr.get(1)).doubleValue();
                   
                    cnt=((Double)arr.get(2)).doubleValue();
                    cnt++;

                    ArrayList arm2=new ArrayList();
                    
                    arm2.add(new Double(totaltime));
                    
                    arm2.add(new Double(max));
                   
                    arm2.add(new Double(cnt));
                    dbtime_hash.put(db_name,arm2);
                   //storing more information for more detailed dynfile.
                    if(ddRecord!=null && ddRecord.length()>0)
                    {
                    	// The list exists because this database's first row in this call created
                    	// it within the same cap.
                    	ArrayList kroARL=(ArrayList)ddPageModifyHash.get(db_name);
                    	kroARL.add(ddRecord);
                    	ddPageModifyHash.put(db_name,kroARL);
                    }
                }
                else
                {   
                    max=1;  cnt=0;
                    cnt=1;
                        
                    ArrayList arm=new ArrayList();
                        
                    // Seeds sum and maximum with the first modified page count and the count with
                    // 1.
                    arm.add(new Double(pagesModified));
                    arm.add(new Double(pagesModified));
                    arm.add(new Double(cnt));
                        
                    dbtime_hash.put(db_name,arm);
                                      //storing more information for more detailed dynfile.
                    if(ddRecord!=null && ddRecord.length()>0)
                    {
                    	ArrayList kroARL=new ArrayList();
                    	kroARL.add(ddRecord);
                    	ddPageModifyHash.put(db_name,kroARL);
                    }
                
                }
            }
            

        } 
        catch (Exception e)
        {
            // Logged and printed only; the partial table is returned.
            logToErrorFile("Error :","SybStmtStatsTest execute Query ",e.toString());
            e.printStackTrace();
        }
        finally
        {
            if(rs!=null)
            {    
                closeRs(rs);
            }
         }
        
        return dbtime_hash;
    }
   
   /**
    * Same folding as getCpuTime, but it sums wait time from column 9 and records its detail
    * strings in ddLongWaitedHash; it is the last of the five queries run on the shared statement.
    */
   private Hashtable getLongWaited(SybStatement stmt,String query )
   {
        
        ResultSet rs=null;
        query = new String(query);
        
        Hashtable dbtime_hash = new Hashtable();
        int rowcount=0; 
        try 
         {
             String dbid="";
             String db_name="";
             String spid="";
             String batchId="";
             String procName="";
             String ddRecord="";
             double totaltime=0,max=1,cnt=0,avg=0;
             double maxPhyRead=0;
            double krowcount=0;
             double avgPhyRead=0;
            

             rs=stmt.executeQuery(query);
            
             while( rs.next())
             {
                 dbid=rs.getString(1);
                 db_name=rs.getString(2);
                 batchId=rs.getString(3);
                 procName=rs.getString(4);
                 String ddinfo=procName;
                 
                 /* CpuTime, LogicalReads
                PhysicalReads, PagesModified, WaitTime*/
             
                 double cpuTime=rs.getDouble(5);          
                 double logicalRead=rs.getDouble(6);
                 double physicalRead=rs.getDouble(7); 
                 double pagesModified=rs.getDouble(8); 
                 double waitTime=rs.getDouble(9); 

                 krowcount=cpuTime;
                
                 //storing more information for more detailed dynfile.
                 if(rowcount++<=d_ddrowcount)
                 {
                	 ddRecord=dbid+"~!~"+db_name+"~!~"+batchId+"~!~"+procName+"~!~"+cpuTime+"~!~"+logicalRead+"~!~"+physicalRead+"~!~"+pagesModified+"~!~"+waitTime;
                 }
                 else
                 {
                	 ddRecord="";
                 }
                 
                if(dbtime_hash.containsKey(db_name))
                {
                    ArrayList arr=(ArrayList)dbtime_hash.get(db_name);
                    
                    // Adds this row's wait time to the running sum; slot 1 keeps the first,
                    // largest wait total.
                    totaltime=((Double)arr.get(0)).doubleValue()+waitTime;
                    max=((Double)arr.get(1)).doubleValue();
                   
                    cnt=((Double)arr.get(2)).doubleValue();
                    cnt++;


                    ArrayList arm2=new ArrayList();
                    
                    arm2.add(new Double(totaltime));
                    
                    arm2.add(new Double(max));
                   
                    arm2.add(new Double(cnt));
                    dbtime_hash.put(db_name,arm2);
                   //storing more information for more detailed dynfile.
                    if(ddRecord!=null && ddRecord.length()>0)
                    {
                    	// The list exists because this database's first row in this call created
                    	// it within the same cap.
                    	ArrayList kroARL=(ArrayList)ddLongWaitedHash.get(db_name);
                    	kroARL.add(ddRecord);
                    	ddLongWaitedHash.put(db_name,kroARL);
                    }
                
                }
                else
                {   
                        max=1;  cnt=0;
                        cnt=1;
                        
                        ArrayList arm=new ArrayList();
                        
                        // Seeds sum and maximum with the first wait time and the count with 1.
                        arm.add(new Double(waitTime));
                        arm.add(new Double(waitTime));
                        arm.add(new Double(cnt));
                        
                        dbtime_hash.put(db_name,arm);
                        //storing more information for more detailed dynfile.
                        if(ddRecord!=null && ddRecord.length()>0)
                        {
                        	ArrayList kroARL=new ArrayList();
                        	kroARL.add(ddRecord);
                        	ddLongWaitedHash.put(db_name,kroARL);
                        }

                    }
            }
      } 
        catch (Exception e)
        {
            // Logged and printed only; the partial table is returned.
            logToErrorFile("Error :","SybStmtStatsTest execute Query ",e.toString());
            e.printStackTrace();
        }
        finally
        {
            if(rs!=null)
            {    
                // Closed in finally; computeMeasures closes the statement and connection after
                // this last helper returns.
                closeRs(rs);
            }
            
        }
        
        return dbtime_hash;
    }
   
   /**
    * Opens a Sybase TDS connection with the user, password, charset and encryption flag as driver
    * properties. Any exception, including one from a null property value that Properties rejects,
    * is logged and turned into a null return.
    */
   private SybConnection getConnection(String machine, String port,
			String user, String passwd,String charset, String encryptPassword) 
   {
	    SybConnection con=null;
		try 
		{
		    // Loading the class lets the driver register itself so that DriverManager can find it
		    // for the jdbc:sybase URL.
		    Class.forName(driver); //load the appropriate driver

		    // For example, host dbhost and port 5000 give jdbc:sybase:Tds:dbhost:5000.
		    String url = "jdbc:sybase:Tds:" + machine + ":" + port;

		    Properties props = new Properties();

		    props.put("user", user);

		    props.put("password", passwd);
		    
		    props.put("charset", charset);
                    
                    props.put("IS_CLOSED_TEST","INTERNAL");

                    props.put("REPEAT_READ","false");
                    
                    props.put("ENCRYPT_PASSWORD",encryptPassword);
                    
		    con = (SybConnection)DriverManager.getConnection(url, props);
                    
                    // Auto-commit is turned off for the session; only select queries run on this
                    // connection.
                    con.setAutoCommit(false);
                    
		} 
		catch (Exception e) 
		{
                    logToErrorFile("Error :","Exception while Connection ",e.toString());
                    e.printStackTrace();
                    con=null;
		}
		
		return con;
    }
        
        /**
         * Closes a result set and ignores any error; setting the parameter to null changes only
         * the local copy, not the caller's reference.
         */
        private void closeRs(ResultSet rsa)
        {
        	try 
                {
                    if(rsa!=null)
                    {
                        rsa.close();
                        rsa=null;
                    }
		} 
		catch (Exception e) { }
        }
        
        /**
         * Closes the statement and prints, but does not rethrow, any Exception or other Throwable;
         * the null assignment affects only the parameter.
         */
        private void closeStmt(SybStatement stmt)
        {
            try 
        	{
                    if(stmt!=null)
                    {
                        stmt.close();
                        stmt=null;
                    }
                }
        	 catch (Exception e) { e.printStackTrace();}
          catch (Throwable e) 
             { e.printStackTrace();}
        }
        
        
        /**
         * Closes the connection and prints, but does not rethrow, any failure, so the cleanup in
         * computeMeasures always finishes.
         */
        private void closeConn(SybConnection sycon)
        {
            try 
        	{
                    if(sycon!=null)
                    {
                        sycon.close();
                        sycon=null;
                    }
                }
        	 catch (Exception e) {e.printStackTrace();}
             catch (Throwable e) {e.printStackTrace();}
        }
        

        
        
       /**
        * Builds the test from the command-line arguments and runs a single measurement cycle with
        * an empty table.
        */
       public static void main(String[] args) 
       {
             SybStmtStatsTest db_task=new SybStmtStatsTest(args);

             Hashtable h1=new Hashtable();

             db_task.computeMeasures(h1);
        
       }
        
}
