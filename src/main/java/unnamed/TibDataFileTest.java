/*
 * Reports each Tibero data file's block read and block write rates and its share of all block I/O
 * since the previous call on the same instance. Each call reads cumulative block counters from
 * v$filestat joined with v$dbfile, keys them by file name, and adds up the total for all files. It
 * compares them with prevHash and sum_prevTotalIo, both saved by the previous call, to get
 * per-file deltas. Those deltas are divided by timeSinceLastTest or by the overall delta, and the
 * current values are then saved for the next call.
 */
package unnamed;

import com.tmax.tibero.jdbc.ext.TbDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class TibDataFileTest extends GenericTest
{
    private String tibSid 	     = "";
    private String username 	= "";
    private String password 	= "";
    private String queryStmt = "";
    /**
     * Only no or false, in any case, strips the directory from file names; any other value keeps
     * the full path. An absent parameter means no.
     */
    private String includePath = "no";
	/**
	 * Maps each file name from the previous call to blocks read, blocks written and total blocks.
	 * It is replaced only when the query returns rows.
	 */
	private Hashtable prevHash = new Hashtable();
	/**
	 * Total blocks over all files at the previous call. It defaults to 0 but is read only once
	 * prevHash has entries, and both are updated together.
	 */
	private double sum_prevTotalIo;
	
	public TibDataFileTest(String args[])
	{
        super(args);
        setMeasureCount(measureCount);
        
		username 		= getValueForParam("username");
		password		= getValueForParam("password");
		tibSid 			= getValueForParam("tibero_sid");           
        if(username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")) {
            username = "";
        }
        if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
            password = "";
        }            
        if(tibSid == null || tibSid.equalsIgnoreCase("NULL") || tibSid.equalsIgnoreCase("none")) {
            tibSid = ""; 
        }
        includePath = getValueForParam("includepath");
        if(includePath == null) {
            includePath = "no";
        }
        
        // Columns 5 to 7 hold phyblkrd, phyblkwrt and their sum. The loop reads these block
        // counts, not the phyrds and phywrts in columns 3 and 4.
        queryStmt = "SELECT /*+ rule */ df.file#,df.name,fs.phyrds,fs.phywrts,fs.phyblkrd,fs.phyblkwrt,fs.phyblkrd+fs.phyblkwrt as Total_ios " +
                    "FROM v$filestat fs,v$dbfile df " +
                    "WHERE fs.file#=df.file# " +
                    "ORDER BY fs.phyblkrd+fs.phyblkwrt desc";
	}
	
	public void computeMeasures(Hashtable measures)
	{
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null ;
     
        try{
        	  StringBuffer url	=	new StringBuffer("jdbc:tibero:thin:@");
			url.append("").append(targetHost).append(":").append(portNo).append(":").append(tibSid);
			System.out.println("URL::" + url.toString());

		TbDataSource ds	=	new TbDataSource();
		ds.setURL(url.toString());
		ds.setUser(username);
		ds.setPassword(password);
		System.out.println("Bef Connection");
			
			double currTotalIo 	= 0;
            	con = null;
			try{
			   con=ds.getConnection();
			}catch(Exception eConnection){
				eConnection.printStackTrace();
			}
            	
            if(con == null) {                
                logToErrorFile("Error  :",entity, "Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+tibSid);
                return;
            }
        	
            try{
			    stmt = con.createStatement();
		    } catch(Exception e) {
		        logToErrorFile("Error :", entity + " Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+tibSid, e.toString());
	            e.printStackTrace();
	            closeConn(con);
	            return;
		    }
        	    
			rs = stmt.executeQuery(queryStmt);
			ArrayList ioList=new ArrayList();
            Hashtable onlineDataMeasuresHash = new Hashtable();
			ArrayList measureList ;

			while(rs.next()) {
                String name = "" ;
                measureList	= new ArrayList();
                name 	    = rs.getString("NAME");
                
                String inType = new String(includePath);
                // Stripping turns /data/tb/sys001.dtf into sys001.dtf. With no slash it tries a
                // backslash, and with neither, lastIndexOf gives -1 and substring(0) keeps the
                // whole name. Files with the same base name then share a key, and the later row
                // replaces the earlier.
                if(  (inType.equalsIgnoreCase("no")) || ( inType.equalsIgnoreCase("false")) ){
                    int index = name.lastIndexOf("/");
                    if(index >=0)
                        name = new String(name.substring(index+1));
                    else{
                        index = name.lastIndexOf("\\");
                        name = new String(name.substring(index+1));
                    }
                }
                
                double phyRds = rs.getDouble(5);
                double phyWrts = rs.getDouble(6);
                double totalIos = rs.getDouble(7);
                
                // Running total over all rows, used as the denominator for each file's share.
                currTotalIo = currTotalIo + totalIos ;
                
                measureList.add(new Double(phyRds));
                measureList.add(new Double(phyWrts));
                measureList.add(new Double(totalIos));
                   
                System.out.println(entity + " name::" + name);
                System.out.println(entity + " measureList::" + measureList);
                onlineDataMeasuresHash.put(name, measureList);
			} //end of while	
            
            // These are closed as soon as the rows are read. The finally block repeats the calls,
            // which JDBC treats as no-ops on closed objects.
            closeRs(rs);
            closeStmt(stmt);
            closeConn(con);
               
            if((onlineDataMeasuresHash != null) && (onlineDataMeasuresHash.size()>0))
			{
				for (Enumeration e = onlineDataMeasuresHash.keys(); e.hasMoreElements();) {
					String key = (String)e.nextElement();
					ArrayList measureValList = null;
                    
                    if((prevHash != null) && (prevHash.size()>0))
                    {
				    ArrayList prevVal = (ArrayList)prevHash.get(key); 
                    ArrayList currVal = (ArrayList)onlineDataMeasuresHash.get(key);    
                    
                    // A file missing from the previous snapshot gets no measure this call.
                    if((prevVal == null) || (currVal == null))
                    	continue;
				
                    double deltaDelta 	= 0;
                    double deltaReads	= 0;
                    double deltaWrites	= 0;
                    
                    double currDelta 	= ((Double)currVal.get(2)).doubleValue(); // TotalIOs
                    double prevDelta 	= ((Double)prevVal.get(2)).doubleValue();
                    
                    double currReads = ((Double)currVal.get(0)).doubleValue();
                    double prevReads = ((Double)prevVal.get(0)).doubleValue();
                    
                    double currWrites = ((Double)currVal.get(1)).doubleValue();
                    double prevWrites = ((Double)prevVal.get(1)).doubleValue();
                                 
                    deltaDelta 	=  currDelta - prevDelta;
                    deltaReads 	=  currReads - prevReads;
                    deltaWrites =  currWrites - prevWrites;
                    // The overall block delta is the same for every key. Totals of 9000 before and
                    // 10000 now give 1000.
                    double deltaTotalIos = currTotalIo - sum_prevTotalIo;
                    
                    // Only positive read and write deltas become rates. Negative ones stay as they
                    // are so the checks below can flag them.
                    if(timeSinceLastTest > 0) {
                        if (deltaReads > 0)
                            deltaReads = deltaReads/timeSinceLastTest;
                        if (deltaWrites > 0)
                            deltaWrites = deltaWrites/timeSinceLastTest;
                    }
                    
                // The share is a percentage: a file whose total rose by 250 while all files rose
                // by 1000 gets 25. A non-positive overall delta gives 0.
                if(deltaTotalIos > 0) 
                    deltaDelta = (deltaDelta / deltaTotalIos) * 100;
                else  
                    deltaDelta = 0;
				    
                // A counter that went down, as after a reset, produces -5, the no-data marker.
                deltaReads = (deltaReads < 0) ? -5: deltaReads;	
                deltaWrites = (deltaWrites < 0) ? -5: deltaWrites;	
				deltaDelta = (deltaDelta < 0) ? -5 :deltaDelta;	
    
                    measureValList = new ArrayList();			
		            measureValList.add(new Double(deltaReads));
                    measureValList.add(new Double(deltaWrites));
                    measureValList.add(new Double(deltaDelta));
                    
                    }
				    else
				    {
				    	// With no previous snapshot, as on the first call, three -5 values are
				    	// reported.
				    	measureValList	= new ArrayList();
				    	measureValList.add(new Double(-5));
					measureValList.add(new Double(-5));
					measureValList.add(new Double(-5));
				    }
                        
                    System.out.println(entity + "key::" + key + " measureList::" + measureValList);    
					addNewMeasure(key, measureValList);
				}
                // These are saved only when rows were found, so an empty or failed call keeps the
                // older snapshot for the next comparison.
                sum_prevTotalIo = currTotalIo;
                prevHash = (Hashtable)onlineDataMeasuresHash.clone(); 	
			}//end of if
        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error  :", entity + " ComputeMeasures() exception while uploading targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+tibSid, e.toString());
        }finally {
		closeRs(rs);
		closeStmt(stmt);
		closeConn(con);
        }
    }

    /**
     * The close helpers skip null and catch close errors, so the finally block never throws.
     * Setting the parameter to null clears only the local copy.
     */
    private void closeRs(ResultSet rs)
	{
		try {
			if(rs != null) {
				rs.close();
				rs = null;
			}
		} catch(Exception e) {}
	}

	private void closeStmt(Statement stmt)
	{
		try {
			if(stmt != null) {
				stmt.close();
				stmt = null;
			}
		} catch(Exception e) {
			e.printStackTrace();
		} catch(Throwable th) {
			th.printStackTrace();
		}
	}

	private void closeConn(Connection con)
	{
		try {
			if(con != null){
				con.close();
				con = null;
			}
		} catch(Exception e) {
			e.printStackTrace();
		} catch(Throwable th) {
			th.printStackTrace();
		}
	}
    /**
     * Runs one call from the command line. Since prevHash starts empty, any rows found get only -5
     * placeholders.
     */
    public static void main(String args[])
	{        
        new TibDataFileTest(args).computeMeasures(new Hashtable());
    }
}//end of class
