/*
 * Reports read, write, read-error and write-error rates for each ASM disk by differencing
 * cumulative counters between passes. computeMeasures reads v$asm_disk joined to v$asm_diskgroup
 * and keys each disk as "group:disk". It subtracts the snapshot that prevhash kept from the last
 * pass and divides by timeSinceLastTest. The snapshot is then replaced, so rates need two
 * consecutive passes. prevInfoList keeps the disks handled last time, so connection and query
 * failures can report -1 for them.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

public class OraRacAsmDiskIOTest extends GenericTest {

    private String oraSid = "";
    private String username = "";
    private String password = "";
    private String debugFlag = "";
    private boolean debug = false;
    private long defValue = -1;
    private boolean service = true;
    private String serviceName = "";
    /**
     * Counter snapshot from the previous pass: disk key to a list of four Doubles (reads, writes,
     * read errors, write errors).
     */
    public Hashtable prevhash = new Hashtable();
    private static final double DEFAULT_MINUS_ONE = -1d;
    /**
     * Disks handled in the last pass, used to report -1 per measure when a later pass fails.
     */
    private ArrayList prevInfoList = new ArrayList();


    public OraRacAsmDiskIOTest(String[] args)
    {
        super(args);
        setMeasureCount(this.measureCount);
        isDynamicInfoTest = true;
        username = getValueForParam("username");
        password = getValueForParam("password");
        oraSid = getValueForParam("orasid");
        debugFlag = getValueForParam("debug");
        serviceName = getValueForParam("servicename");

        // Only null, "NULL" and "none" are cleared here; for the service name, an empty value also
        // turns service off.
        if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")) {
            oraSid = "";
        }
        if (username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")) {
            username = "";
        }
        if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
            password = "";
        }
        if (serviceName == null || serviceName.equalsIgnoreCase("NULL") || serviceName.equalsIgnoreCase("none") || serviceName.length() == 0) {
            service = false;
        }
	
    }

    @Override
    public void computeMeasures(Hashtable prevMeasures)
    {
         String disk_name = "";
	 String diskGrpName = "";
 	 String phyfile_path = "";
	 String MountStatus = "";
	 String headerStatus = "";
	 double read_rate = 0.0d;
         double write_rate = 0.0d;
         double read_err_rate = 0.0d;
	 double write_err_rate = 0.0d;
         String modeStatus = "";
         String diskstate = "";
         String path = "";
         String writes = "";
	 Hashtable hashtable = new Hashtable();	
	 Connection connection = null;
	 Statement st = null;
	 ResultSet rs = null;
	 String disk_status = "";
	try
	{
               System.out.println("OraRacAsmDiskIOTest Before Getting Connection targetHost:"+targetHost + " CurrentTime:"+new Date());
	       connection = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid,service, serviceName, username,password,debug);
		   // Columns 9 to 12 are cumulative reads, writes, read errors and write errors; column 1
		   // is the key, disk group name ':' disk name.
		   String sqlQuery = "select b.name||':'||a.name diskgp_diskname,a.group_number,a.disk_number,a.mount_status,a.header_status,a.mode_status,a.state,a.path phy_filepath,a.reads,a.writes,a.read_errs,a.write_errs from v$asm_disk a,v$asm_diskgroup b where a.group_number = b.group_number";
		if (connection == null) {
                    System.out.println("OraRacAsmDiskIOTest Connection is null targetHost:"+targetHost + " CurrentTime:"+new Date());
                    logToErrorFile("Error  :", entity, "Connection is null for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid+" serviceName:"+serviceName);
                    // Reports measureCount values of -1 for each disk from the last pass.
                    for(int i=0; i<prevInfoList.size(); i++){
                    	ArrayList measureList = new ArrayList();
			String infoName = (String)prevInfoList.get(i);
			for(int j=0; j<measureCount; j++)
				measureList.add( new Double( DEFAULT_MINUS_ONE ) );
			System.out.println("Adding MeasureList :"+measureList);
			addNewMeasure(infoName, measureList);
		    }
                    return;
                }
                System.out.println("OraRacAsmDiskIOTest Connection established targetHost:"+targetHost + " CurrentTime:"+new Date());
		try{
			st = connection.createStatement();
		}catch(Exception stmtex){
			stmtex.printStackTrace();
		    logToErrorFile("Error :", entity+" Failed to Create Statement"+" targetHost:"+targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid+" serviceName:"+serviceName,stmtex.toString());
			closeConn(connection);
			return;
		}
		System.out.println("OraRacAsmDiskIOTest Statement is created targetHost:"+targetHost + " CurrentTime:"+new Date());
		System.out.println("OraRacAsmDiskIOTest Before executing query targetHost:"+targetHost + " CurrentTime:"+new Date());
		rs = st.executeQuery(sqlQuery) ;
		System.out.println("OraRacAsmDiskIOTest After executing query targetHost:"+targetHost + " CurrentTime:"+new Date());
		while(rs.next()){
			// Counters are parsed with new Double, so a null counter throws and the whole pass
			// goes to the catch block.
			String info0 = rs.getString(1);
			String read1 = rs.getString(9);
                        String write1 = rs.getString(10);
                        String read_err1 = rs.getString(11);
                        String write_err1 = rs.getString(12);
			ArrayList list = new ArrayList();
			list.add(new Double(read1));
			list.add(new Double(write1));
			list.add(new Double(read_err1));
			list.add(new Double(write_err1));
			// A repeated key overwrites the counters of the earlier row.
			hashtable.put(info0,list);
                 }
		
	 	if(hashtable != null){
			Enumeration enm = hashtable.keys();
			// Cleared here, so an exception later in the loop leaves only the disks reported so
			// far.
			prevInfoList = new ArrayList();
	 		while(enm.hasMoreElements()){
				String diskname = (String)enm.nextElement();
				// With no snapshot (the first pass), every disk takes the else branch; otherwise
				// only disks present in both snapshots get rates.
				if(this.prevhash != null && this.prevhash.size() > 0){
					ArrayList prevhashlist = (ArrayList)this.prevhash.get(diskname);
					ArrayList hashlist = (ArrayList) hashtable.get(diskname);
					// A disk missing from the previous snapshot is neither reported nor added to
					// prevInfoList this pass; its counters still enter prevhash for the next pass.
					if(prevhashlist != null && hashlist != null){
					double d = (Double)hashlist.get(0);
					double d1 = (Double)hashlist.get(1);
					double d2 = (Double)hashlist.get(2);
					double d3 = (Double)hashlist.get(3);
					double d4 = (Double)prevhashlist.get(0);
                                        double d5 = (Double)prevhashlist.get(1);
                                        double d6 = (Double)prevhashlist.get(2);
                                        double d7 = (Double)prevhashlist.get(3);
					// Deltas of the cumulative counters. Example: reads of 1500 now and 1200
					// before, with timeSinceLastTest 60, give 300 / 60 = 5.0.
					double d8 = d - d4;
					double d9 = d1 - d5;
					double d10 = d2 - d6;
					double d11 = d3 - d7;
					// Guards the division; with zero or negative elapsed time, the rates are not
					// recomputed for this disk.
					if(this.timeSinceLastTest > 0.0){
						 read_rate = d8 / timeSinceLastTest;
                                                 write_rate = d9 / timeSinceLastTest;
                                                 read_err_rate = d10  / timeSinceLastTest;
                                                 write_err_rate = d11 / timeSinceLastTest;
					}
                                           	// Rounds to at most four decimals with a '.' separator
                                           	// regardless of the default locale, so new Double can
                                           	// parse the string back; 2.333333 becomes 2.3333.
                                           	DecimalFormat df = new DecimalFormat("#.####", new DecimalFormatSymbols(Locale.US));
                                                String read_rate1 = df.format(read_rate);
                                                String write_rate1 = df.format(write_rate);
                                                String read_err_rate1 = df.format(read_err_rate);
                                                String write_err_rate1 = df.format(write_err_rate);
							
						ArrayList list = new ArrayList();
		      				list.add(new Double(read_rate1));
                       				list.add(new Double(write_rate1));
                       				list.add(new Double(read_err_rate1));
						list.add(new Double(write_err_rate1));
			 			addNewMeasure(diskname,list);
						prevInfoList.add(diskname);
					}
				}else{
					// first run: no previous counters to compute rates from
					ArrayList list = new ArrayList();
	      		          	// -5 marks that no rate can be computed yet. These values are passed
	      		          	// on only when debug is set, but the disk is still recorded in
	      		          	// prevInfoList.
	      		          	list.add(new Double(-5));
                          		list.add(new Double(-5));
                          		list.add(new Double(-5));
	                  	  	list.add(new Double(-5));
				  	if(debug)
					addNewMeasure(diskname,list);
					prevInfoList.add(diskname);
				}	
			}	
			// This copy becomes the baseline for the next pass; hashtable is local and rebuilt
			// each pass, so its lists are not changed afterwards.
			this.prevhash = (Hashtable)hashtable.clone();
		}
		
		closeRS(rs);
		closeST(st);
		closeConn(connection);
	} catch (Exception ex) {
			logToErrorFile("[OraRacAsmDiskIOTest] compute Measure()", "Exception while uploading ",ex.toString());
                        ex.printStackTrace();
			// Reports -1 for every measure of each disk in prevInfoList. When the exception came
			// before the snapshot update, prevhash still holds the older counters.
			for(int i=0; i<prevInfoList.size(); i++){
                    	ArrayList measureList = new ArrayList();
			String infoName = (String)prevInfoList.get(i);
			for(int j=0; j<measureCount; j++)
				measureList.add( new Double( DEFAULT_MINUS_ONE ) );
			System.out.println("Adding MeasureList :"+measureList);
			addNewMeasure(infoName, measureList);
		    }
                        return;
	
	 } finally{
		// The helpers ignore close errors and null arguments, so repeating them after the
		// normal-path close does not throw.
		try{
			closeRS(rs);
                	closeST(st);
                	closeConn(connection);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
    }

  void closeRS(ResultSet rs)
    {
        try
        {
                if(rs!=null )
                                {rs.close(); rs=null; }
        }catch(Exception e) { rs= null;}
    }

    void closeST(Statement st)
    {
        try
        {
                if(st!=null ) {st.close(); st=null;}
        }catch(Exception e)  { st=null;}
    }


    void closeConn(Connection conn)
    {
        try
        {
                if(conn!=null ){conn.close();conn=null;}
        }catch(Exception e) {conn= null; }
    }

 /**
  * Runs passes forever, one second apart, on the same instance so prevhash carries over; the outer
  * loop restarts the inner one after any exception.
  */
 public static void main( String[] args )
 {

      OraRacAsmDiskIOTest inst = new OraRacAsmDiskIOTest( args );
      while( true ){
           try{
              while( true ){
                 inst.computeMeasures( new Hashtable() );
                 Thread.sleep(1000);
              }
           }
           catch( Exception e )
           {  e.printStackTrace();
           }
      }

	}
}
