/*
 * Collects full-table-scan measures for each instance of an Oracle cluster, along with optional
 * per-instance diagnosis rows. The constructor reads and normalises connection parameters, calls
 * getDDQuery to pick version-specific SQL, and parses the diagnosis frequency. Each
 * computeMeasures run opens one connection and runs three queries: the scan counters from
 * gV$SYSSTAT, the diagnosis query on scheduled runs, and the full-scan statement count. It then
 * reports deltas against the raw counters kept in ht_prev from the previous run. ddHash is rebuilt
 * on every run and read afterwards by OraRacScanTest_DD.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * State in ht_prev, prevInfoList and ddPassedCount carries over between computeMeasures calls, so
 * one instance must be reused across measurement runs for deltas and the diagnosis schedule to
 * work.
 */
public class OraRacScanTest extends GenericTest {

	private String oraSid;
    private String userName;
    private String userPasswd;
    private boolean service= true;
    private String serviceName = "";
    
 	/**
 	 * Maps an instance key such as "DB01" to a list of diagnosis strings; it is replaced with an
 	 * empty table at the start of every computeMeasures call.
 	 */
 	public Hashtable ddHash = new Hashtable();
 	
 	/**
 	 * Shared by all instances and filled once from EgTesterInfo in the constructor; it joins the
 	 * seven fields of each diagnosis row.
 	 */
 	private static String fieldSep = new String("");
 	private static String sync0 = new String("x");
 	
 	private boolean foundVersion = false;
 	private boolean isSql9 = false;
 	private boolean isSql10 = false;
 	private String measureQuery = "";
 	/**
 	 * Returns two rows per instance, and NAME DESC puts the "short tables" row before the "long
 	 * tables" row because 's' sorts after 'l'; the parsing in computeMeasures relies on that
 	 * order.
 	 */
 	private static String queryStmt = "SELECT 'DB0'||inst_id,NAME,VALUE FROM gV$SYSSTAT WHERE  NAME IN ('table scans (long tables)', 'table scans (short tables)') ORDER BY NAME DESC";
 	private String dd_query = "";
 	
 	
 	private double defValue = -1;
 	
 	/**
 	 * Per instance it holds the raw counters of the last run, stored as [long scans, short scans].
 	 */
 	private Hashtable ht_prev = new Hashtable();
 	/**
 	 * Colon-separated pairs such as "3:5"; only the first token of the last pair is used, as
 	 * ddCalcFreq.
 	 */
 	private String ddExecFreq="0:0";
    private int ddCalcFreq=0;
    private int ddPassedCount=0;
    
    private static final double DEFAULT_MINUS_ONE = -1.0;
    /**
     * Instance keys reported in the last completed run, used to send -1 values when a later run
     * cannot read the database.
     */
    private ArrayList prevInfoList = new ArrayList();
  
 	
    /**
     * Runs a single measurement, so every delta comes out as -5 because there are no previous
     * counters.
     */
    public static void main(String[] args){
    	new OraRacScanTest(args).computeMeasures(new Hashtable());
    }
    
    /**
     * Reads parameters through the superclass, falling back from "username" to "user" and from
     * "info" to "orasid".
     */
    public OraRacScanTest(String[] args) {
        super(args);
        
        userName = getValueForParam("username");
        if(userName == null)
            userName = getValueForParam("user");
        
        userPasswd = getValueForParam("password");
        
        oraSid = getValueForParam("info");
        if(oraSid == null)
           oraSid = getValueForParam("orasid");
        
        serviceName = getValueForParam("servicename");
        ddExecFreq = getValueForParam("ddFreq");
        
        // The literals "NULL" and "none", in any case, count as unset and become empty strings.
        if((userName == null) || userName.equalsIgnoreCase("NULL")
                || userName.equalsIgnoreCase("none"))
                userName = "";
        
        if((userPasswd == null) || userPasswd.equalsIgnoreCase("NULL")
                || userPasswd.equalsIgnoreCase("none"))
                userPasswd = "";
        
        if((oraSid == null) || oraSid.equalsIgnoreCase("NULL")
                || oraSid.equalsIgnoreCase("none"))
                oraSid = "";
        
       // Connections go by service name only when one is given; otherwise service stays false and
       // oraSid is used.
       if((serviceName == null) || serviceName.equalsIgnoreCase("NULL")
                || serviceName.equalsIgnoreCase("none") ||(serviceName.length()==0))
                service = false;
        
       if((ddExecFreq == null) || ddExecFreq.equalsIgnoreCase("NULL")
               || ddExecFreq.equalsIgnoreCase("none") )
               ddExecFreq = "";        
      
       // Also sets measureQuery as a side effect; if the database cannot be reached here, both
       // stay empty and computeMeasures tries again.
       dd_query = getDDQuery();
       
       needAgentlessDD  = true;

       // For "2:4:6:8" the loop leaves val as "6"; a non-numeric token makes ddCalcFreq 0, which
       // turns off diagnosis collection.
       if(ddExecFreq != null && ddExecFreq.trim().length() > 0){
           String val = null;
           StringTokenizer stringtokenizer = new StringTokenizer(ddExecFreq, ":");   
           // the first token of each pair is the dd calculation frequency
           while(stringtokenizer.hasMoreTokens()){
               val = stringtokenizer.nextToken();   
               stringtokenizer.nextToken();
           }   
           try{
               ddCalcFreq = Integer.parseInt(val);
           }catch(Exception e){
               ddCalcFreq = 0;
           }    
       }
       
       // Double-checked under the static sync0 lock, so concurrent constructors load the separator
       // only once.
       if(fieldSep.length() == 0){
           synchronized(sync0){
               if(fieldSep.length() == 0){
                   EgTesterInfo egInfo = new EgTesterInfo("agent");
                   fieldSep = egInfo.getDDSeparator1();
               }//- end if()
           }//- end of synchronized block
       }//- end if()
    }
    
    /**
     * Builds four measures per instance, in order: full-scan percentage, long scans, short scans
     * and the number of full-scan statements.
     */
    public void computeMeasures(Hashtable hashtable) {
    	ddHash = new Hashtable();
        Connection dbconn = null;
        Statement stmt = null;
        ResultSet rs1 =null;       // results for scan count
        ResultSet rs2 = null;      // results for dd
        ResultSet rslts3 =null;   //results for main query
        Hashtable currHt = new Hashtable();
        ArrayList entryList = new ArrayList();
        Object o=null;
      
        try {

        	// On a null connection each instance from the last good run gets measureCount values
        	// of -1, and nothing else runs.
        	dbconn = ConnectionManager.getOraClstrConn( entity, targetHost, portNo, oraSid, service, serviceName, userName, userPasswd,debug);
         
            if(dbconn == null) {
                logToErrorFile("Error  :", entity,"Connection is null for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName);
                System.out.println("Connection is null ");
                // report -1 for every instance reported in the previous run
                int i=0;
                
                for(i=0;i<prevInfoList.size();i++){
                    
                    ArrayList newList=new ArrayList();
                    String ob = (String)prevInfoList.get(i);
                    for(int j=0;j<measureCount;j++)
                    {
                        o=new Double(DEFAULT_MINUS_ONE);
                        newList.add(o);
                    }//end of for
                    
                    System.out.println("Adding MeasureList :"+newList);       
                    addNewMeasure(ob,newList);
                    
                }//end of for
                
                return;
            }

          
        	try {
        		stmt = dbconn.createStatement();
        	} catch (Exception e) {
        		logToErrorFile("Error :",entity+" Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName, e.toString());
        		e.printStackTrace();
        		closeConn(dbconn);
        		 throw e;
        	}
        	
            // Builds gotStat as instance -> [short, long]. The first row seen for an instance adds
            // its short value and the second adds its long value.
            rs1 = stmt.executeQuery(queryStmt);
            Hashtable gotStat = new Hashtable();
            while (rs1.next()) {
            	double shorttablescans = 0;
				double longtablescans = 0;
            	String inst_id = rs1.getString(1);
            	String statsname = rs1.getString(2);
            	if(statsname.equalsIgnoreCase("table scans (short tables)")){
            		shorttablescans = rs1.getDouble(3);
            	}else if(statsname.equalsIgnoreCase("table scans (long tables)")){
            		longtablescans = rs1.getDouble(3);
            	}
            	// Each row fills only the counter matching its NAME and leaves the other at 0, so
            	// the list order comes entirely from the query's ORDER BY.
            	if(!gotStat.containsKey(inst_id)){
            		ArrayList tmpList = new ArrayList();
                	tmpList.add(new Double(shorttablescans));
                	gotStat.put(inst_id,tmpList);
            	}else{
            		ArrayList tmpList = new ArrayList();
            		tmpList = (ArrayList)gotStat.get(inst_id);
                	tmpList.add(new Double(longtablescans));
                	gotStat.put(inst_id,tmpList);
            	}
            }
            closeRset(rs1);
            // If neither the constructor nor this retry found the version, the run ends here
            // before any measure is reported.
            if(dd_query==null || dd_query.length()==0){
                dd_query = getDDQuery();
                if(dd_query==null || dd_query.length()==0){
                 
                	closeStmt(stmt);
                	closeConn(dbconn);
                	
                	return;
                } 
            	
            }
           
            System.out.println("[OraRacScanTest ] ddCalcFreq::"+ddCalcFreq);
            System.out.println("[OraRacScanTest ] ddPassedCount::"+ddPassedCount);
            // Diagnosis runs when the counter is 0 or equals ddCalcFreq, and the counter goes up
            // on every run. With ddCalcFreq 3, runs go collect, skip, skip, collect, because the
            // reset to 0 is followed at once by the increment to 1.
            if(ddCalcFreq>0){
            	boolean isNeedToCollectDD=false;
            	if(ddPassedCount==0)
            	{
            		isNeedToCollectDD=true;
            		ddPassedCount=0;
                    System.out.println("[OraRacScanTest ] ddPassedCount::"+ddPassedCount);

            	}//end of if
            	else if(ddCalcFreq==ddPassedCount){
            		isNeedToCollectDD=true;
            		ddPassedCount=0;
                    System.out.println("[OraRacScanTest ] ddPassedCount::"+ddPassedCount);
            	}
                System.out.println("[OraRacScanTest ] isNeedToCollectDD::"+isNeedToCollectDD);

            	if(isNeedToCollectDD){
            		// Columns are read by position: 1 instance key, 2 sql_id, 3 address, 4
            		// hash_value, 5 text, 6 executions, 8 object name, 9 owner.
            		rs2 = stmt.executeQuery(dd_query);
            		while (rs2.next()) {
            			String inst_id = rs2.getString(1);
                        String sql_id =rs2.getString(2);
                        String hash_val =rs2.getString(4);
                        String address = rs2.getString(3);
                        String object_name = rs2.getString(8);
                        String owner =rs2.getString(9);
                        String executions = rs2.getString(6);
                        String sql_text = rs2.getString(5);
                        StringBuffer sb = new StringBuffer();
                        // Multi-line SQL text is flattened by trimming each line and joining the
                        // lines with no space, so the text cannot add line breaks to the stored
                        // row.
                        StringTokenizer st = new StringTokenizer(sql_text,"\n");
                        while(st.hasMoreTokens()){
                        	sb.append(st.nextToken().trim());
                        }
                        sql_text = new String(sb.toString());
                        String parent_address = "";                       
                        if(ddHash.containsKey(inst_id)){
                        	ArrayList tmpList = (ArrayList)ddHash.get(inst_id);
                        	if(tmpList!=null && tmpList.size()>0){
                        		// Field order is sql_id, hash_value, address, text, object name,
                        		// owner, executions, which is not the column order of the query.
                        		String insVal = sql_id+fieldSep+hash_val+fieldSep+address+fieldSep+sql_text+fieldSep+object_name+fieldSep+owner+fieldSep+executions;
                        		tmpList.add(new String(insVal));
                        		ddHash.put(inst_id, tmpList);
                        	}
                        }else{
                        	ArrayList tmpList = new ArrayList();
                        	String insVal = sql_id+fieldSep+hash_val+fieldSep+address+fieldSep+sql_text+fieldSep+object_name+fieldSep+owner+fieldSep+executions;
                        	tmpList.add(new String(insVal));
                        	ddHash.put(inst_id, tmpList);
                        }

            		}
                    ddPassedCount++;
                    closeRset(rs2);
                    
            	}//end of if for ddcollectionflag
            	
            	else{
            		ddPassedCount++;
            	}
            	               	
            }//end of if for dd

            System.out.println("[OraRacScanTest ] ddHash::"+ddHash);
            double inst_fullMeasureCount=0;
            Hashtable ins=new Hashtable();
            String measureName="";
            String measureVal="";
            // Gives instance key -> number of cached statements with a TABLE ACCESS FULL step.
            rslts3 = stmt.executeQuery(measureQuery);
           	while (rslts3.next()) {
           		measureName = rslts3.getString(1);//*instance
           		measureVal = rslts3.getString(2);//*measureVal  
           		// A value that fails to parse leaves the count from the previous row in place.
           		try{
           			inst_fullMeasureCount = Double.parseDouble(measureVal);
           		}catch(Exception e){
           		}
       			ins.put(measureName, new Double(inst_fullMeasureCount));
       			if(debug)
               		System.out.println("[OraRacScanTest ] inst_id::"+measureName+" fullMeasureCount=========> "+inst_fullMeasureCount);

           	}

           	closeRset(rslts3);
            try {
                closeStmt(stmt);
                closeConn(dbconn);
                
            } catch (Exception e) {
                e.printStackTrace();
                if(rs2 != null)
                    try {rs2.close();} catch(Exception e1){}
                if(stmt != null)try{stmt.close();} catch(Exception e1){}
                if(dbconn != null) try {dbconn.close();} catch(Exception e1){}
            } 
            // Cleared only after the queries have been read, so the -1 fallback for a failed
            // connection, statement or query still lists the previous instances.
            prevInfoList = new ArrayList();
           
            double totalLongTablesScans = 0;
            double totalShortTablesScans = 0;
            
            // Only instances with scan counters are reported; a full-scan count for an instance
            // missing from gotStat is dropped.
            Enumeration eInst = gotStat.keys();
            while(eInst.hasMoreElements()){
            	
     	        entryList = new ArrayList();
            	String inst_id = (String)eInst.nextElement();
            	ArrayList tempList = (ArrayList)gotStat.get(inst_id);
            	   double twoStates = 0;
            	   double longStates = 0;
        	       double shortTablesScans = 0;
        	       double longTablesScans = 0;
                    double f_ins_fullMeasureCount=0;
                    
                    // Index 0 is the short counter and index 1 is the long counter, as gotStat was
                    // filled.
                    twoStates = (Double)tempList.get(0);//shortTablesScans
                    longStates = (Double)tempList.get(1);//longTablesScans
                    f_ins_fullMeasureCount = 0;
           
                    // Instances missing from the count query report 0 full-scan statements.
                    if(ins!=null && ins.size()!=0 && ins.containsKey(inst_id))
                       f_ins_fullMeasureCount=(Double)ins.get(inst_id);
                  
            	// -5 marks "no usable value". It stays when there is no previous sample, and it is
            	// also used when a counter went down, as after an instance restart.
            	double inst_shortTablesScans = -5;
            	double inst_longTablesScans = -5;
                if(ht_prev!= null){
                    if(ht_prev.containsKey(inst_id)){
                        ArrayList tmpList = new ArrayList();
                        tmpList = (ArrayList)ht_prev.get(inst_id);
                        inst_longTablesScans = (Double)tmpList.get(0);
                        inst_shortTablesScans = (Double)tmpList.get(1);
                    } 
                }
                // Example: a previous long count of 100 and a current one of 130 give 30. A
                // current count of 90 gives -5 instead of a negative delta.
                if(inst_longTablesScans >=0){
                	if(longStates >= inst_longTablesScans){
                		longTablesScans = longStates - inst_longTablesScans;
                	}else{
                		longTablesScans = -5;
                	}
                    
                }else{
                	longTablesScans = -5;
                }
                if(inst_shortTablesScans >=0){
                	if(twoStates >= inst_shortTablesScans){
                		shortTablesScans = twoStates-inst_shortTablesScans;
                	}else{
                		shortTablesScans = -5;
                	}
                }else{
                	shortTablesScans = -5;
                }
                
                double fullTableScansPct = -5;
                if(longTablesScans < 0) 
                    longTablesScans = -5;

                if(shortTablesScans < 0)
                    shortTablesScans = -5;
                
                // The total is valid only when both deltas are; otherwise the percentage is -5 as
                // well.
                double totalScans = -5;
                if((longTablesScans >= 0) && (shortTablesScans >= 0)){
                    totalScans = longTablesScans + shortTablesScans;
                }
                
                // Zero scans in the interval reports 0% rather than dividing by zero.
                if(totalScans == 0){
                    fullTableScansPct = 0;
                }else if(totalScans < 0){
                    fullTableScansPct = -5;
                }else{ 
                    // Example: 30 long and 70 short scans give 30*100/100 = 30%.
                    fullTableScansPct = (longTablesScans * 100)/totalScans;
                }
                
                entryList.add(new Double(fullTableScansPct));
                entryList.add(new Double(longTablesScans));
                entryList.add(new Double(shortTablesScans));
                entryList.add(new Double(f_ins_fullMeasureCount));
                
    			addNewMeasure(inst_id,entryList);
    			prevInfoList.add(inst_id);
    			
    			
                // keep the raw counters for the next delta
                ArrayList prevList = new ArrayList();
                // Stored as [long, short], the reverse of gotStat, and read back that way when
                // ht_prev is used above.
                prevList.add(new Double(longStates));
                prevList.add(new Double(twoStates));
    			String hashName = inst_id;
                
                if( (inst_id != null) && (prevList != null)){
                    ht_prev.put(hashName, prevList);    
                }else{
                    continue;
                }
            	
            }
            
        } catch (Exception e) {
            // Any query or cast failure reports -1 for every instance in prevInfoList. If the
            // failure came after that list was cleared, it holds only the instances already
            // reported in this run.
            e.printStackTrace();
           
            errorMsg = new String ("Exception while executing OraRacScanTest for target: " + targetHost);
            logToErrorFile("Error :", " OraRacScanTest execute query ", e.toString());            
            int i=0;
            
            for(i=0;i<prevInfoList.size();i++){
                
            	ArrayList newList=new ArrayList();
                String ob = (String)prevInfoList.get(i);
                for(int j=0;j<measureCount;j++)
                {
                	o=new Double(DEFAULT_MINUS_ONE);
                	newList.add(o);
                }//end of for
                
                System.out.println("Adding MeasureList :"+newList);       
                addNewMeasure(ob,newList);
                
            }//end of for
            return;
        }
        finally {
            closeRset(rs1);
            closeRset(rs2);
            closeRset(rslts3); 
            closeStmt(stmt);           
            closeConn(dbconn);
        } //end finally
    }
    
    /**
     * Reads the major version from v$instance and sets measureQuery and the returned diagnosis
     * query to match. It opens and closes its own connection and returns "" on any failure.
     */
    private String getDDQuery(){
    	Connection tempConn = null;
    	Statement stmt = null;
    	ResultSet rslt = null;    	
    	String dd_query = "";
        try{
			tempConn = ConnectionManager.getOraClstrConn( entity, targetHost, portNo, oraSid, service, serviceName, userName, userPasswd,debug);
			if(tempConn == null) {
                logToErrorFile("Error  :", entity," getDDQuery() Connection is null for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName);
                System.out.println("Connection is null ");                
                return "";
            }
            try {
                stmt = tempConn.createStatement();
            } catch (Exception e) {
                logToErrorFile("Error :",entity+" getDDQuery() Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName, e.toString());
                e.printStackTrace();
                closeConn(tempConn);
                return "";
            }
            rslt = stmt.executeQuery("select version from v$instance");

            if((rslt!= null) && (rslt.next())) {
                String mainVer = rslt.getString("version");
                // Example: "9.2.0.8.0" gives "9". A version with no dot makes substring throw, and
                // the catch returns "".
                mainVer=mainVer.substring(0,mainVer.indexOf("."));
                if(mainVer != null){
                    double dMainVer = Double.parseDouble(mainVer);
                    foundVersion = true;
                    
                    // Major version 9 joins gv$sql to gv$sql_plan on address and hash_value and
                    // reports "-" as sql_id. Other versions join on sql_id and read sql_fulltext.
                    if(mainVer.startsWith("9")){
                        measureQuery = "select instid,count(*) from (select 'DB0'||sq.inst_id instid,'-' as sql_id,sq.address,sq.hash_value,sq.sql_text,sq.executions,"+    						
                        "sp.operation||' '||sp.options as access_mode,sp.object_name,sp.object_owner"+
                        " from gv$sql sq, gv$sql_plan sp where sq.child_number = 0 and sp.child_number = 0 and sp.operation = 'TABLE ACCESS' and sp.options = 'FULL' and sq.address = sp.address and sq.hash_value = sp.hash_value and sq.inst_id=sp.inst_id"+
                        " order by sq.executions desc) group by instid";
                        
                       // rownum < 11 keeps the ten statements with the most executions across the
                       // cluster, not ten per instance.
                       dd_query = "select * from (select 'DB0'||sq.inst_id,'-' as sql_id,sq.address,sq.hash_value,sq.sql_text,sq.executions,"+    						
                       "sp.operation||' '||sp.options as access_mode,sp.object_name,sp.object_owner"+
                       " from gv$sql sq, gv$sql_plan sp where sq.child_number = 0 and sp.child_number = 0 and sp.operation = 'TABLE ACCESS' and sp.options = 'FULL' and sq.address = sp.address and sq.hash_value = sp.hash_value and sq.inst_id=sp.inst_id"+
                       " order by sq.executions desc) where rownum < 11";
                        
                        
                    }else{
                    	
                    	measureQuery = "select instid,count(*) from (select 'DB0'||sq.inst_id instid,sq.sql_id,sq.address,sq.hash_value,sq.sql_fulltext,sq.executions,"+
        				"sp.operation||' '||sp.options access_mode,sp.object_name,sp.object_owner"+
        				" from gv$sql sq, gv$sql_plan sp where sq.child_number = 0  and sp.child_number = 0 and sp.operation = 'TABLE ACCESS' and sp.options = 'FULL' and sq.sql_id = sp.sql_id and sq.inst_id=sp.inst_id"+
        				" order by sq.executions desc) group by instid";
                    	
                    	dd_query = "select * from (select 'DB0'||sq.inst_id,sq.sql_id,sq.address,sq.hash_value,sq.sql_fulltext,sq.executions,"+
        				"sp.operation||' '||sp.options access_mode,sp.object_name,sp.object_owner"+
        				" from gv$sql sq, gv$sql_plan sp where sq.child_number = 0  and sp.child_number = 0 and sp.operation = 'TABLE ACCESS' and sp.options = 'FULL' and sq.sql_id = sp.sql_id and sq.inst_id=sp.inst_id"+
        				" order by sq.executions desc) where rownum < 11";
                    }
                }
            }
            closeRset(rslt);
            closeStmt(stmt);
            closeConn(tempConn);
          
        }catch(Exception e){
    		System.out.println("OraRacScanTest - Failed to find version for "+reportingName);
    		e.printStackTrace();
    		
    		try{if(rslt!=null)rslt.close(); } catch(Exception e1){}    		
    		try{if(stmt != null) stmt.close(); } catch(Exception e2){}    		
    		try{if(tempConn!= null) tempConn.close(); } catch(Exception e3){} 
    		return "";    		
    	}    	
    	
    	return dd_query;
    }
    
    /**
     * The three close helpers ignore null and swallow close errors, so cleanup paths can call them
     * on objects that are already closed.
     */
    void closeRset(ResultSet rslt) {
        try {
            if(rslt != null)
               rslt.close();
            rslt = null;
        } catch(Exception e) {rslt = null; }
    }
    
    void closeStmt(Statement stmt) {
        try {
            if(stmt != null)
               stmt.close();
            stmt = null;
        } catch(Exception e) {stmt = null; }
    }
    
    void closeConn(Connection dbconn) {
        try {
            if(dbconn != null)
               dbconn.close();
            dbconn = null;
        } catch(Exception e) {dbconn = null; }
    }
}
