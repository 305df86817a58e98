/*
 * Measures I/O activity for each Tibero data file as the change between successive calls on the
 * same instance. Each call queries cumulative read and write counts, read and write times, and
 * average I/O time per file. It stores them in currentHash keyed by tablespace and file name, then
 * compares them with prevHash, the snapshot kept from the previous call. A first pass turns
 * counter increments into rates and time-per-operation ratios. A second pass rewrites each file's
 * combined rate as a percentage of the sum over all files before reporting. The current snapshot
 * then replaces prevHash.
 */
package unnamed;

import com.tmax.tibero.jdbc.ext.TbDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class TibDatFileIoTest extends GenericTest {
    private String tibSid 		= "";

    private String username	= "";
    private String password	= "";
	/**
	 * Holds the snapshot from the previous completed call, mapping each key to reads, writes, read
	 * time, write time and average time. It starts empty, so the first call reports only -5
	 * placeholders.
	 */
	private Hashtable prevHash = new Hashtable();
    
    public TibDatFileIoTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);

        username 	= getValueForParam("username");
        password	= getValueForParam("password");
        tibSid 		= getValueForParam("tibero_sid");
		
        
        // A parameter that is absent or set to NULL or none, in any letter case, becomes empty.
        if(username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")) {
            username = "";
        }
        if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
        	password = "";
        }            
        if(tibSid == null || tibSid.equalsIgnoreCase("NULL") || tibSid.equalsIgnoreCase("none")) {
            tibSid = ""; 
        }
    }

    public void computeMeasures(Hashtable measures) {
        Connection con 		= null ;
        Statement stmt		= null;
        ResultSet rs		= null;
        
        // Times are divided by 1000 and rounded to three places, which the aliases label as
        // seconds. Rows come busiest first, but the Hashtables below do not keep that order.
        String query = "SELECT fl.tablespace_name, df.name, fs.phyrds, fs.phywrts ,round(fs.readtim/1000,3)\"Read_time(seconds)\",round(fs.writetim/1000,3)\"Write_time(seconds)\",round(fs.AVGIOTIM/1000, 3)\"AVG_TIME(seconds)\"  " +
			"FROM V$DATAFILE df, V$FILESTAT fs, dba_data_files fl WHERE df.file# = fs.file# AND df.file# = fl.file_id ORDER BY phyrds+phywrts DESC";
        
        try {
            
             
              StringBuffer url	=	new StringBuffer("jdbc:tibero:thin:@");
			url.append("").append(targetHost).append(":").append(portNo).append(":").append(tibSid);
			System.out.println("URL::" + url.toString());

		TbDataSource ds	=	new TbDataSource();
		ds.setURL(url.toString());
		ds.setUser(username);
		ds.setPassword(password);
		System.out.println("Bef Connection");

		try{
		 con=ds.getConnection();
		}catch(Exception eConnection){
			eConnection.printStackTrace();
		}
         
            if(con == null) {                                
                logToErrorFile("Error  :", entity, "Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+tibSid);
                return;
            }

        	//Create the statement object
		    try  { 
		       stmt 	= con.createStatement();
		    } catch(Exception e) {
			logToErrorFile("Error :", entity + " Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+tibSid, e.toString());
	        e.printStackTrace();
	        closeConn(con);
	        return;
		    }
			
			rs 		= stmt.executeQuery(query);
            String tablespace_name 	= "";
            String file_name 		= "";
            double reads 			= 0;
            double writes 			= 0;
            double read_time 		= 0;
			double write_time 		= 0;
			double avg_time       = 0;
            String key   ;

            ArrayList valList;
            
            Hashtable currentHash = new Hashtable();
            while (rs.next()) {
                tablespace_name 	= rs.getString(1);
			file_name 			= rs.getString(2);
			reads 				= rs.getDouble(3);
			writes 				= rs.getDouble(4);
			read_time 			= rs.getDouble(5);
			write_time 			= rs.getDouble(6);
			avg_time          	= rs.getDouble(7);

                // The key joins tablespace and file name with a colon, such as TS1:/data/f1.dtf.
                // If a key repeats, only the last row is kept.
                key = tablespace_name + ":" + file_name ;
                
                valList = new ArrayList();
                valList.add(new Double(reads));
                valList.add(new Double(writes));
                valList.add(new Double(read_time));
                valList.add(new Double(write_time));
                valList.add(new Double(avg_time));
                
                System.out.println(entity + " info::" + key + " valList::" + valList);
                // Values stay cumulative here. Only the comparison with prevHash turns them into
                // per-interval figures.
                currentHash.put(key,valList);
           }
		   // When rows were found, per-file results are built here. With no rows, a single keyless
		   // list of -5 values is reported instead.
		   if((currentHash != null) && (currentHash.size()>0))
           {
           	Hashtable dataIoHash = new Hashtable();
           	double sum_dataIO = 0;
           	for(Enumeration en = currentHash.keys(); en.hasMoreElements();) {
               key = (String)en.nextElement();
               
               // With a previous snapshot, a key missing from it is skipped and gets no measure
               // this call.
               if((prevHash != null) && (prevHash.size()>0))
               {
                   ArrayList currentVal = (ArrayList)currentHash.get(key);
                   ArrayList prevVal = (ArrayList)prevHash.get(key);
                   if((prevVal == null ) || (prevVal.size() == 0))
                       continue;
                   
                   // -5 is the marker for a value that could not be computed. These defaults are
                   // overwritten below.
                   double reads_out = -5;
                   double writes_out = -5;
                   double data_io_out = 0;
                   double read_time_out = -5;
                   double write_time_out = -5;
                   double avg_time_out = -5;
				   double read_time_ms_out = -5;
                   double write_time_ms_out = -5;
				   
                   double readsNow = 0;
                   double writeNow = 0;
                   double readTimeNow = 0;
                   double writeTimeNow = 0;
                   double avgTimeNow = 0;

                   double readsPrev = 0;
                   double writePrev = 0;
                   double readTimePrev = 0;
                   double writeTimePrev = 0;
                   
                   
                   double readsDiff = 0;
                   double readTimeDiff = 0;
                   double writeTimeDiff = 0;
                   double avgTimeDiff = 0;
                   double writesDiff = 0;
                   double writeTimeRatio = -5;
                   double readTimeRatio = -5;
                   readsNow = ((Double)currentVal.get(0)).doubleValue();
                   writeNow = ((Double)currentVal.get(1)).doubleValue();
                   readTimeNow = ((Double)currentVal.get(2)).doubleValue();
                   writeTimeNow = ((Double)currentVal.get(3)).doubleValue();
                   avgTimeNow  = ((Double)currentVal.get(4)).doubleValue();

                   readsPrev = ((Double)prevVal.get(0)).doubleValue();
                   writePrev = ((Double)prevVal.get(1)).doubleValue();
                   readTimePrev = ((Double)prevVal.get(2)).doubleValue();
                   writeTimePrev = ((Double)prevVal.get(3)).doubleValue();
                   
                   // getDiff turns the cumulative counters into increments that are never
                   // negative.
                   readsDiff = getDiff(readsNow,readsPrev);
                   writesDiff = getDiff(writeNow,writePrev);
                   
                   // Increments become rates per unit of timeSinceLastTest only when it is
                   // positive; otherwise the raw increments stay. For example, 600 new reads over
                   // 60 gives 10.
                   if(timeSinceLastTest > 0) {
                       readsDiff = readsDiff / timeSinceLastTest;
                       writesDiff = writesDiff / timeSinceLastTest;
                   }
				   
                    // The combined rate adds only the non-negative parts. If both are negative the
                    // result is -5; if one is negative, the other is used alone.
                    if ((readsDiff >= 0) && (writesDiff >= 0))
                        data_io_out = readsDiff + writesDiff;
                    else if (( readsDiff < 0 ) && ( writesDiff < 0 ))
                        data_io_out = -5;
                    else if (( readsDiff < 0) && ( writesDiff >= 0 ))
                        data_io_out = writesDiff;
                    else if(( readsDiff >= 0) && ( writesDiff < 0 ))
                        data_io_out = readsDiff;

                    // Only positive combined rates go into sum_dataIO, the denominator for the
                    // percentage pass.
                    if(data_io_out > 0)
                        sum_dataIO += data_io_out;
                        
                    // avg_time_out is the current average I/O time, taken as is.
                    avg_time_out = avgTimeNow;
                    readTimeDiff = getDiff(readTimeNow,readTimePrev);
                    writeTimeDiff = getDiff(writeTimeNow,writeTimePrev);
                    readTimeRatio = -5;
                    writeTimeRatio = -5;


					// Each ratio is time delta divided by the I/O count over the interval. A zero
					// time delta or a zero count yields 0, which avoids dividing by zero.
					if(readsDiff >= 0){
                        // The divisor is the raw increment, not the rate, so the result is time
                        // per operation. Read time rising from 2.0 to 3.5 while reads rise from
                        // 100 to 400 gives 1.5 / 300 = 0.005.
                        double readsCount = getDiff(readsNow,readsPrev);
                        if((readTimeDiff > 0) && (readsCount > 0))
                            readTimeRatio = readTimeDiff/readsCount;
                        else
                            readTimeRatio = 0;
                    }
                    if(writesDiff >= 0){
                        double writesCount = getDiff(writeNow,writePrev);
                        if((writeTimeDiff > 0) && (writesCount > 0))
                            writeTimeRatio = writeTimeDiff/writesCount;
                        else
                            writeTimeRatio = 0;
                    }
                
                    // Result order: read rate, write rate, combined rate (later replaced by a
                    // percentage), current average time, read time ratio, write time ratio. The
                    // list is held in dataIoHash so the percentage can use the full sum.
                    ArrayList dataIotList = new ArrayList();
                    dataIotList.add(new Double(readsDiff));
                    dataIotList.add(new Double(writesDiff));
                    dataIotList.add(new Double(data_io_out));
                    dataIotList.add(new Double(avg_time_out));
                    dataIotList.add(new Double(readTimeRatio));
                    dataIotList.add(new Double(writeTimeRatio));
                    System.out.println(entity + " keyInfo::" + key + " dataIoList::" + dataIotList);
                    
                    dataIoHash.put(key,dataIotList);

                }
                else {
                    
                    // With no earlier snapshot, six -5 placeholders are reported at once,
                    // bypassing dataIoHash.
                    ArrayList dataIotList = new ArrayList();
                    dataIotList.add(new Double(-5));
                    dataIotList.add(new Double(-5));
                    dataIotList.add(new Double(-5));
                    dataIotList.add(new Double(-5));
                    dataIotList.add(new Double(-5));
                    dataIotList.add(new Double(-5));
                    addNewMeasure(key,dataIotList);
                }
                   
           	}
	    if((dataIoHash != null) && (dataIoHash.size()>0))
           	{
	           // In the second pass, each positive combined rate becomes its share of sum_dataIO.
	           // Rates of 30 and 10 give a sum of 40, so 75 and 25. A zero rate stays 0.
	           for(Enumeration e = dataIoHash.keys(); e.hasMoreElements();) {
	               key = (String)e.nextElement();

	               ArrayList meaList = (ArrayList)dataIoHash.get(key);
	               double data_io = ((Double)meaList.get(2)).doubleValue();
	               if(data_io > 0) {
	                   double data_io_out = 0;
	                   if(data_io >= 0) {
	            	   if(sum_dataIO > 0)
				data_io_out = (data_io/sum_dataIO)*100;
	            	   else
	            	        data_io_out = 0;
	                   }   
	                   else 
	                       data_io_out = -5;
	               // set changes the list stored in dataIoHash in place just before it is
	               // reported.
	               meaList.set(2,new Double(data_io_out));
	               }
	               System.out.println(entity + " dataFileInfo::" + key + " measureList::" + meaList);
	               addNewMeasure(key,meaList);
	           } 
           	}
           }
           else {
               
               // With no rows, six -5 values go to the one-argument addNewMeasure, with no file
               // key.
               ArrayList meaList = new ArrayList();
               meaList.add(new Double(-5));
	           meaList.add(new Double(-5));
	           meaList.add(new Double(-5));
	           meaList.add(new Double(-5));
	           meaList.add(new Double(-5));
	           meaList.add(new Double(-5));
	           addNewMeasure(meaList);
           }
           
           // The shallow clone shares the value lists, which this code does not change afterwards.
           // An empty result empties prevHash, so the next call with rows reports placeholders. An
           // exception skips this line and keeps the older snapshot.
           prevHash =(Hashtable)currentHash.clone();
            
        } catch(Exception e) {
            e.printStackTrace();
            logToErrorFile("Error  :", entity + " ComputeMeasures() exception while uploading targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+tibSid, e.toString());
        } finally {
        	closeRs(rs);
			closeStmt(stmt);
			closeConn(con);	
        }
    }
    /**
     * Returns the increment of a cumulative counter. It returns 0 when the previous value is
     * negative or the counter went down, as after a reset. For example, prev 500 and curr 20 gives
     * 0, while prev 20 and curr 500 gives 480.
     */
    private double getDiff(double curr, double prev)
    {
        double diffVal = 0;
            if( ( prev < 0 ) || ( curr < prev )) //Discard the negatives and initial condition
                diffVal = 0;
            else 
            {
                diffVal = curr - prev;
                if(diffVal < 0)
                {
                    diffVal = -5; //Discard this data
                }
            }
        return diffVal;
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
}
