/*
 * Collects tempdb space measures from a SQL Server instance. The constructor reads the connection
 * parameters, turns blank markers into empty strings, sets up a connection option through
 * ConnectionManager and keeps its properties. computeMeasures checks the server version once, then
 * runs a page-count query that yields seven usage measures. On supported versions it also reads
 * tempdb's data files and their volumes, groups the files per drive and sums the drives to get
 * four limit measures. A finished run hands eleven values in a fixed order to addNewMeasure, with
 * -5 marking a value that could not be obtained.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class MsSqlTempDBTest extends GenericTest{

	private String user = "";
	private String passwd = "";
	private String instance = "";
	private String domain = "";
	private String ssl = "false" ;
    /**
     * Set to -5 for passive runs, otherwise -1.
     */
    int defValue = -1;
    private boolean isNTLMv2 = false; //This parameter is used to check NTLM versions. If false, we will use NTLM v1 otherwise NTLM v2.
    public String useoption = "";
    /**
     * isvalidTest becomes true only for major version 11 and up, or 10.50 with a service pack;
     * validCheckDone stops the version lookup after its first successful result.
     */
    private boolean isvalidTest = false;
    private boolean validCheckDone = false;
    private Properties infoProperties;
    
    /**
     * Passed to every ConnectionManager call made here; the constructor may replace it.
     */
    private int timeoutSecs=120; 
	
	/**************************************************************************
	Constructor to access the parent's constructor.
	**************************************************************************/
	public MsSqlTempDBTest(String argv[]) {
		 // Call the super class's constructor
		super(argv);
   		// Eleven values: seven from the tempdb page counts and four from the data-file limits, in
   		// the order computeMeasures adds them.
   		setMeasureCount(11);
	    user = getValueForParam("user");
	    passwd = getValueForParam("password");
	    instance = getValueForParam("instance");
	    domain = getValueForParam("domain");
	    ssl = getValueForParam("ssl");
	    portNo = getValueForParam("port");
	    
	    isNewDynamicInfoTest = true;
	    // NULL and none, in any case, mean the parameter is blank.
	    if (user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none"))
            user = "";
        if (passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none"))
            passwd = "";
        if (instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none"))
            instance = "";
        if (domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none"))
            domain = "";
        String isntlmv2 = getValueForParam("isntlmv2");
        // Only true, yes or y, ignoring case and surrounding spaces, select NTLMv2; anything else,
        // including a missing value, selects NTLMv1.
        if(isntlmv2 != null && (isntlmv2.trim().equalsIgnoreCase("true")||isntlmv2.trim().equalsIgnoreCase("yes")||isntlmv2.trim().equalsIgnoreCase("y")))
            isNTLMv2 = true;
        else
            isNTLMv2 = false;
	   // y or yes become the literal true; other values, including null, reach establishConnection
	   // unchanged.
	   if(ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")))
			   ssl ="true";
	   
	    String strtimeout=getValueForParam("timeout(seconds)");
		if(strtimeout == null || strtimeout.equalsIgnoreCase("NULL") || strtimeout.equalsIgnoreCase("none"))
			strtimeout="120";
		
		try
		{
			// A value such as 30s fails to parse and falls back to 120.
			timeoutSecs=Integer.parseInt(strtimeout);	
		}
		catch(Exception e)
		{
			timeoutSecs=120;
		}
	   

        // Replaces targetHost with the address IPV6Helper returns, so every later call uses that
        // form.
        targetHost = IPV6Helper.getValidIPAddress(targetHost);
        // The returned option string is what getVersion and getConnection receive later in place
        // of the raw credentials; the initial database is master.
        useoption = ConnectionManager.establishConnection(entity, targetHost,user,	passwd, instance, "master", portNo, ssl,isNTLMv2, domain,debug,timeoutSecs);
        infoProperties = ConnectionManager.getProperties(user,passwd,domain, isNTLMv2);
		if(isPassive)
		{
			defValue=-5;
		}  
	}

	/**************************************************************************
	Collects the tempdb space usage and, on supported server versions, the
	space limits of the drives that hold the tempdb data files.
	**************************************************************************/
	@Override
	public void computeMeasures(Hashtable measures) {
		// Declared outside the try so the finally block can close whatever was opened.
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		// -5 is the unavailable marker used for every measure.
		double total_tempdb_sizeMB = -5;
		double freespaceMB = -5;
		double free_space_p = -5;
		double user_obj_p = -5;
		double internal_obj_p = -5;
		double tot_free_space_p=-5;
		double version_store_p=-5;
		double mixed_extent_p = -5;
		double space_used =-5;
		double tot_used_space_p=-5;
		ArrayList measureList = new ArrayList();
		Hashtable tempMap = new Hashtable();
		double Usedspace=-5;
		
		double totalTempdbSpace=0;
		try {
			
			// The lookup repeats until it first returns data; while it returns null or nothing,
			// isvalidTest stays false, so that run reports the limit measures as -5 and the next
			// run tries again.
			if(!validCheckDone)
			{			
				HashMap<String,String> versionHash = ConnectionManager.getVersion(entity,targetHost,useoption,infoProperties,debug, reportingName, portNo, instance, timeoutSecs);
				if(versionHash != null && versionHash.size()>0)
				{
					String productVersion = versionHash.get("productSeries");
					String sp = versionHash.get("servicePack");
					sp = sp.toUpperCase();
					String major = "";
					String minor = "";
					// productSeries is split on dots; the first two parts become major and minor
					// and the rest are skipped, so 10.50.4000.0 gives major 10 and minor 50.
					StringTokenizer str = new StringTokenizer(productVersion, ".");
					while (str.hasMoreTokens()) {
							major = str.nextToken();
							minor = str.nextToken();
							while (str.hasMoreTokens()) {
								str.nextToken();
							}
					}

					int majorVersion = Integer.parseInt(major);
					int minorVersion = Integer.parseInt(minor);
					
					// 11 and above qualify outright; 10.50 qualifies only when the service pack
					// text contains SP, so 10.50 with SP2 passes while 10.0 never does.
					if(majorVersion>=11)
						isvalidTest = true;
					else if(majorVersion== 10 && minorVersion == 50)
					{
						if(sp.indexOf("SP")>-1)
							isvalidTest = true;
					}				
					validCheckDone=true;
				}
			}
			
            // Opens a new connection on each run with the option from the constructor; a null
            // result is logged and no measures are added.
            con = ConnectionManager.getConnection(entity, targetHost, useoption,infoProperties, debug,timeoutSecs);
            if (con == null) {
                logToErrorFile("ERROR:", entity, " connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
                return;
            }
            
            try {
            	stmt = con.createStatement();
            	
            } catch (Exception ex) {
                logToErrorFile("ERROR:", entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance, ex.toString());
                closeStmt(stmt);
                closeConn(con);
                ex.printStackTrace();
                return;
            }
            // Page counts are multiplied by 8 because each page is 8 KB: 1280 pages give 10240 KB,
            // later reported as 10 MB. With SUM and no GROUP BY the query returns a single row.
            String query = "SELECT SUM (user_object_reserved_page_count)*8 as user_obj_kb,SUM (internal_object_reserved_page_count)*8 as internal_obj_kb,SUM (version_store_reserved_page_count)*8  as version_store_kb,SUM (unallocated_extent_page_count)*8 as freespace_kb,SUM (mixed_extent_page_count)*8 as mixedextent_kb FROM tempdb.sys.dm_db_file_space_usage";
            rs = stmt.executeQuery(query);
            while (rs.next()) {
                double user_objectKB = rs.getDouble(1);
                double internal_objectKB = rs.getDouble(2);
                double version_storeKB = rs.getDouble(3);
                double free_spaceKB = rs.getDouble(4);
                double mixed_extentKB = rs.getDouble(5);
                // The total adds the four reserved categories and unallocated space; the used
                // figure below leaves out only the unallocated part.
                totalTempdbSpace = user_objectKB + internal_objectKB + version_storeKB + free_spaceKB+mixed_extentKB;
                // for calculting used space
                Usedspace = user_objectKB + internal_objectKB + version_storeKB+mixed_extentKB;
                //  Percentage of used space
                tot_used_space_p = (Usedspace / totalTempdbSpace) * 100;
              
               //For measurelist
                total_tempdb_sizeMB = checkLength(totalTempdbSpace/1024);
                // Although named with _p, these four hold megabytes, not percentages.
                user_obj_p = checkLength(user_objectKB/1024);
                internal_obj_p = checkLength(internal_objectKB/1024);
                version_store_p = checkLength(version_storeKB/1024);
                mixed_extent_p = checkLength(mixed_extentKB/1024);              
                freespaceMB = checkLength(free_spaceKB/1024);
                // checkLength turns any value at or above its limit into -5.
                tot_used_space_p =checkLength(tot_used_space_p);
                
                // This order fixes the first seven measure positions: total MB, user objects,
                // internal objects, version store, mixed extents, free MB, used percent.
                measureList.add(new Double(total_tempdb_sizeMB));
                measureList.add(new Double(user_obj_p));
                measureList.add(new Double(internal_obj_p));
                measureList.add(new Double(version_store_p));
                measureList.add(new Double(mixed_extent_p));
                measureList.add(new Double(freespaceMB));
                measureList.add(new Double(tot_used_space_p));
            }
            closeRs(rs);
            if(!isvalidTest){
            	//Unsupported version: report the remaining metrics as unavailable
            	measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                addNewMeasure(measureList);
            }
            else{
  	         
  	                //Space limits of the tempdb data files
  	      
            		rs = null;
  	                double totMaxSizeMB = -5;
  	                double freeSpaceMB = -5;
  	                int max_filesize = -5;
  	                String max_type = "";
  					double max_growth = -5;
  	                String tempdbGrowthDir = "";
              		double tempdbSpaceLeftMB = -5; //MB
              		String unit = "";
              		double userDataBaseSize = -5;
              		double userDataBaseLogSize = -5;
  					
  					// allDrivesHash maps each drive to [limit MB, used MB, growth flag, raw
  					// max_size, limit type]; dbHash maps each tempdb data file's physical path to
  					// its used MB.
  					Hashtable allDrivesHash= new Hashtable();
  					Hashtable dbHash= new Hashtable();
  					
  					// FILEPROPERTY SPACEUSED counts 8 KB pages, so dividing by 128 gives MB: 256
  					// pages are 2.0 MB. type=0 keeps data files only.
  					String physical_file = "select name,physical_name, CAST(FILEPROPERTY(name, 'SPACEUSED') AS INT)/128.0 from sys.database_files where type=0";
  				      	String use_query = "USE \"tempdb\"";
  				  		String physical_name = "";
  				  		double tempdb_filespace = 0;
  				  		double property_real = 0;
  				   if(stmt != null){
  					     try{
  					    // Switches the session to tempdb so that sys.database_files and
  					    // FILEPROPERTY describe tempdb's files rather than master's.
  					    stmt.execute(use_query);
  					     }
  					     catch(Exception e){
  					    e.printStackTrace();
  					    // On failure the four limit measures go out as -5 and the run ends; the
  					    // finally block closes the objects again, which JDBC treats as a no-op.
  					    closeStmt(stmt);
  					    closeConn(con);
  					     
  					    measureList.add(new Double(-5));
  					     measureList.add(new Double(-5));
  						    measureList.add(new Double(-5));
  					     measureList.add(new Double(-5));
  					    addNewMeasure(measureList);
  					    return;
  					     }
  					   
  				  		rs = stmt.executeQuery(physical_file);
  				  		String phy_dbName = "";
  				  		double space = 0;
  						  while (rs.next()) {
  							  phy_dbName = rs.getString(2);
  							  space = rs.getDouble(3);
  							  dbHash.put(phy_dbName,new Double(space));
  						  }
  				  	      closeRs(rs);
  					  }
  				      // Lists tempdb (database id 2) files in the primary filegroup with their
  				      // volume, in MB. With max_size -1 and growth off, the limit is the current
  				      // file size; with growth on, it is the whole volume and the type is Disk. A
  				      // positive max_size is in pages, so 1280 gives 10 MB; max_size 0 matches no
  				      // case and yields nulls.
  				      rs = stmt
  				    .executeQuery("select stats.volume_mount_point as 'drive',db_name(stats.database_id) as 'database name',(size*8)/1024 as current_file_size "+
  		",case when files.max_size=-1 then (stats.total_bytes-stats.available_bytes)/(1024*1024) when files.max_size>0 then (size*8)/1024 end as used_size_mb,"+
  		"case when files.max_size=-1  and growth=0 then (size*8)/1024 when files.max_size=-1 and growth>0 then stats.total_bytes/(1024*1024) when files.max_size > 0 then (max_size*8)/1024  end as max_file_size," +
  		"case when files.max_size=-1  and growth=0 then 'File' when files.max_size=-1 and growth>0 then 'Disk' when files.max_size > 0 then 'File'  end as max_size_type,"+
  				" case when growth=0 then 'no' when growth > 0 then 'yes' end as is_growth_enabled,max_size,physical_name "+
  				" from sys.master_files files cross apply sys.dm_os_volume_stats(files.database_id, files.file_id) stats where files.data_space_id=1 and files.database_id=2");

  						while (rs.next()) {
  							String drive = rs.getString(1);
  							String dbName = rs.getString(2);
  							double current_file_size=rs.getDouble(3);
  							double used_size_mb=rs.getDouble(4);
  							double max_file_size=rs.getDouble(5);
  							String max_size_type=rs.getString(6);
  							// max_size 0 allows no growth, so the file's own size is its limit
  							if(max_size_type == null){
  								max_size_type = "File";
  								max_file_size = current_file_size;
  							}
  							String is_growth_enabled=rs.getString(7);
  							double max_size=rs.getDouble(8);
  							String physical_name_db = rs.getString(9);  
  							int getDb=0;            

  							double file_used_space = 0.0;
  							double sum_free_space=0.0;
  							double growth = 0.0;
  							// For a File limit the used size comes from dbHash; for a Disk limit
  							// the space still free inside the file is worked out instead, so it
  							// can be taken off the volume's used bytes.
  							if(max_size_type.equalsIgnoreCase("File")){
  								  getDb = 1;
  							}
  							  if(getDb == 1){
  								  if(dbHash != null && dbHash.containsKey(physical_name_db)){
  									  // property_real is not reset per row, so it holds the used
  									  // MB of the latest File row found in dbHash.
  									  property_real = ((Double)dbHash.get(physical_name_db)).doubleValue(); //used size in MB
  								  }
  							  }
  							  else {
  								  if(dbHash != null && dbHash.containsKey(physical_name_db)){
  										file_used_space = ((Double)dbHash.get(physical_name_db)).doubleValue();
  								  }
  								  // An 8000 MB file with 2000 MB used leaves 6000 MB free; a file
  								  // absent from dbHash counts as fully free.
  								  sum_free_space = current_file_size - file_used_space;
  							  }
  							
  							// Growth is stored as 100 when enabled and 0 otherwise.
  							if(is_growth_enabled.equalsIgnoreCase("yes"))
  								   growth = 100;
  							else
  								   growth = 0;
                           
             
  							// C:\Data\tempdb.mdf gives C:\ (the colon plus one character) and
  							// /data/tempdb.mdf gives /data; a path with neither sign leaves drive
  							// unchanged.
  							if(drive == null || drive.length()==0){
  								// derive the drive from the physical file path
  								if(physical_name_db.indexOf(":") > -1){
  									drive = physical_name_db.substring(0, physical_name_db.indexOf(":")+2);
  								}
  								else if(physical_name_db.indexOf("/") > -1){
  	  						    StringTokenizer token = new StringTokenizer(physical_name_db,"/");
  	  						    if(token.hasMoreTokens()){
  	  						    	drive = token.nextToken();
  	  						    	drive = "/"+drive;
  	  						    }
  								}
  								System.out.println(entity+"--> drive::"+drive);
  								
  							}
  							  
  							  
  							// The first file seen on a drive starts its entry; later files on that
  							// drive are merged into it.
  							ArrayList sizeList=(ArrayList)allDrivesHash.get(drive);
  					   		if(sizeList == null){
  					   			sizeList = new ArrayList();
  					   			double sum_usedsize;
  					   			if(getDb ==1){
  									  sum_usedsize = property_real;
  					   			}else{
  					   			  // For a Disk limit, used is the volume's used MB less the space
  					   			  // free inside this file: 50000 - 6000 = 44000.
  					   			  sum_usedsize = used_size_mb - sum_free_space;
  					   			}
  					   			
  								 
  					   			sizeList.add(new Double(max_file_size));
  								sizeList.add(new Double(sum_usedsize));
  								sizeList.add(new Double(growth));
  								sizeList.add(new Double(max_size));
  								sizeList.add(max_size_type);
  								allDrivesHash.put(drive,sizeList);
  						    }else{
  								Double sum_max_filesize = (Double)sizeList.get(0);
  								Double sum_used_file = (Double)sizeList.get(1);
  								Double growth_status = (Double)sizeList.get(2);
  								Double total_max_filesize = (Double)sizeList.get(3);
  								String max_Stype = (String)sizeList.get(4);
  								// Two Disk files share one volume, so only this file's free space
  								// comes off; a Disk file joining a File entry adds its volume use
  								// and turns the entry Disk; a File file joining a Disk entry keeps
  								// the volume limit and adds its used MB; two File files add both
  								// limits and used sizes.
  								if((max_size_type.equalsIgnoreCase("Disk")) && (max_Stype.equalsIgnoreCase("Disk"))){
  									used_size_mb = sum_used_file - sum_free_space;
  									}
  									else if ((max_Stype.equalsIgnoreCase("File")) && (max_size_type.equalsIgnoreCase("Disk"))){
  										used_size_mb = sum_used_file + (used_size_mb - sum_free_space);
  										 max_Stype = "Disk";
  									}else if ((max_Stype.equalsIgnoreCase("Disk")) && (max_size_type.equalsIgnoreCase("File"))){
  										max_file_size = sum_max_filesize;
  										used_size_mb = sum_used_file + property_real;
  										 max_Stype = "Disk";
  									}else if ((max_Stype.equalsIgnoreCase("File")) && (max_size_type.equalsIgnoreCase("File"))){
  										max_file_size = max_file_size + sum_max_filesize;
  										used_size_mb = property_real + sum_used_file;
  										     max_Stype = "File";
  									}
  									

  								   // Once any file on a drive has growth enabled, the drive keeps
  								   // 100.
  								   if(growth_status == 100){
  									   growth = 100;
  								   }else {
  								    if(is_growth_enabled.equalsIgnoreCase("yes"))
  									   growth = 100;
  								    else
  									   growth = 0;
  								   }
  								   
  								   // The entry is rebuilt rather than edited, and slot 3 takes
  								   // this row's raw max_size.
  								   sizeList = new ArrayList();
  								   sizeList.add(new Double(max_file_size));
  								   sizeList.add(new Double(used_size_mb));
  								   sizeList.add(new Double(growth));
  								   sizeList.add(new Double(max_size));
  								   sizeList.add(max_Stype);
  								   allDrivesHash.put(drive,sizeList);
  							}
  						}
  						
  						Enumeration enumKeys = allDrivesHash.keys();
  						String driveName = "";
  						double tot_MaxSize_MB = 0.0;
  						double curr_growth = 0.0;
  						double tot_UsedSize_MB = 0.0;
  						boolean findGrowth = true;
  						// Sums limits and used sizes over all drives. Growth stops changing at the
  						// first drive above 0, so it ends at 100 if any drive allows growth and 0
  						// otherwise, whatever order the Hashtable yields.
  						while(enumKeys.hasMoreElements()){
  		                	   driveName  =(String)enumKeys.nextElement();  
  						  	 
  								    ArrayList sizeList=(ArrayList)allDrivesHash.get(driveName);
  							   Double sum_MaxSize_MB = (Double)sizeList.get(0);
  							   Double sum_UsedSize_MB = (Double)sizeList.get(1);
  							   Double growthmetric = (Double)sizeList.get(2);
  							   tot_MaxSize_MB = tot_MaxSize_MB + sum_MaxSize_MB;
  							   tot_UsedSize_MB = tot_UsedSize_MB + sum_UsedSize_MB;
  							   // take the growth value of the drives until one with growth enabled is found
  							   if(findGrowth){
  								   curr_growth = growthmetric;
  								   if(curr_growth > 0){
  									   findGrowth = false;
  								   }
  							   }
  							   
  						}
  						// Free space is the summed limit less the summed used MB.
  						double tot_FreeSize_MB = tot_MaxSize_MB - tot_UsedSize_MB;
  						double tot_used_percent = -5;
  						if(Usedspace >=0){//Usedspace stays -5 when the space usage query returned no rows
                      // Usedspace is in KB and the limit in MB, hence the 1024: 2048 KB used
                      // against a 20 MB limit gives 10.
                      tot_used_percent = (Usedspace/(tot_MaxSize_MB*1024))*100;
  						}
                double tot_MaxSize_MB_tmp = checkLength(tot_MaxSize_MB);
                double tot_FreeSize_MB_tmp = checkLength(tot_FreeSize_MB);
                double tot_used_space_p_tmp = checkLength(tot_used_percent);
                double curr_growth_tmp = checkLength(curr_growth);
                // These four fill positions eight to eleven: limit MB, free MB, used percent of
                // the limit, growth flag.
                measureList.add(new Double(tot_MaxSize_MB_tmp));
                measureList.add(new Double(tot_FreeSize_MB_tmp));
                measureList.add(new Double(tot_used_space_p_tmp));
                measureList.add(new Double(curr_growth_tmp));
                addNewMeasure(measureList);
                if(debug)
  					System.out.println("measureList=========>"+measureList);
            }
            closeRs(rs);
            closeStmt(stmt);
            closeConn(con);
		} catch (Exception e) {
			 // A failing query or parse is logged and no measures are added for this run.
			 logToErrorFile("Error :", entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance, e.toString());
			 System.out.println("Exception in MsSqlTempDBTest:" +e.toString());
			 e.printStackTrace();
			 return;
		}
		finally{
			 // Runs on every exit, including the early returns, so the connection is closed even
			 // when a query fails.
			 closeRs(rs);
	         closeStmt(stmt);
	         closeConn(con);   
			
		}
	}
	// Inline Method to free Resultset resources
	private void closeRs(ResultSet rs) {
		// Close failures are only printed, so cleanup goes on with the remaining objects.
		try {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Inline Method to free Statement resources
	private void closeStmt(Statement _stmt) {
		// Catching Throwable as well keeps any close failure from escaping the finally block.
		try {
			if (_stmt != null) {
				_stmt.close();
				_stmt = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	// Inline Method to free Connection resources
	private void closeConn(Connection _con) {
		try {
			if (_con != null) {
				_con.close();
				_con = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	/**
	 * Values at or above 999999999999999 are reported as -5, the unavailable marker; all others
	 * pass through.
	 */
	private double checkLength(double number) {
		if (number >= 999999999999999D)
			number = -5D;
		return number;
	}

	/**
	 * Runs one collection with the command-line arguments; computeMeasures does not read its
	 * Hashtable argument.
	 */
	public static void main(String[] args) {
		Hashtable args1 = new Hashtable();
		new MsSqlTempDBTest(args).computeMeasures(args1);
	}
}
