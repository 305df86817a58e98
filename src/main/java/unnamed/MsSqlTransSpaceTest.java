package unnamed;

import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class MsSqlTransSpaceTest extends GenericTest {
	/**
	 * purpose	calculates Transaction Log Space Consumed information
	 * Information:
	 * -Log Size
	 * -Log Space Used
	 * -Percent Log Space Used
	 * reason 	-to check uses of active transaction log space
	 **/

	private String user = "";
	private String passwd = "";
	private String instance = "";
	private String domain = "";
	private String ssl = "false";
	int defValue = -1;
	private boolean isNTLMv2 = false;
	public String useoption = "";
	private boolean isFirstTime = true;
	private boolean isAboveSql2000 = false;
	
	private Properties infoProperties;
	private int timeoutSecs = 120;
	private Hashtable infoCaseHash = new Hashtable();
	private ArrayList infoCaseList = new ArrayList();

	public MsSqlTransSpaceTest(String[] args)
	{
		super(args); 

		user=getValueForParam("user");
		passwd = getValueForParam("password");
		instance = getValueForParam("instance");
		domain = getValueForParam("domain");
		ssl = getValueForParam("ssl");
		portNo=getValueForParam("port");
		isNewDynamicInfoTest = true;

		// The text NULL or none, in any case, is treated the same as an empty value.
		if (user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none")) {
			user="";
		}
		if (passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")) {
			passwd="";
		}
		if (instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none")) {
			instance="";
		}
		if (domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")) {
			domain="";
		}
		String NTLM = getValueForParam("isntlmv2");
		// Only true, yes or y, in any case and ignoring spaces, turn NTLMv2 on.
		if (NTLM!=null && (NTLM.trim().equalsIgnoreCase("true") || NTLM.trim().equalsIgnoreCase("yes") || NTLM.trim().equalsIgnoreCase("y")))
			isNTLMv2 = true;
		else isNTLMv2 = false;
		// y or yes become "true"; any other value is passed on as given.
		if (ssl!=null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")))
			ssl = "true";
		String timeOut = getValueForParam("timeout(seconds)");
		if (timeOut == null || timeOut.equalsIgnoreCase("NULL") || timeOut.equalsIgnoreCase("none"))
			timeOut = "120";
		// A timeout that is not a number falls back to 120 seconds.
		try{
			timeoutSecs = Integer.parseInt(timeOut);	 
		}catch(Exception e)
		{
			timeoutSecs = 120;
		}

		targetHost = IPV6Helper.getValidIPAddress(targetHost);
		useoption = ConnectionManager.establishConnection(entity,targetHost,user,passwd,instance,"master",portNo,ssl,isNTLMv2,domain,debug,timeoutSecs);
		infoProperties = ConnectionManager.getProperties(user,passwd,domain,isNTLMv2);

		//for Passive Test using a different default value
		if (isPassive) {defValue = -5;}

	}

	@Override
	public void computeMeasures(Hashtable parameters) {

		ResultSet rs=null;
		Statement stmt=null;
		Connection con=null;
		String sql ="";
		double logSize = -5;
		double logSizeMB = -5;
		double logSizeUsed = -5;
		double logPercentUsed = -5;
		double logPercentFree = -5;
		String dbName = "";
		double logMaxSize = -5;
		double logAutoMeas = -5;
		double logAutoGrowSize = -5;
		int counter = 0;
		String shortVersion = "";
		ArrayList addSizeList = new ArrayList();
		
		// The version is checked only until one check succeeds; if it fails nothing is measured
		// this run and the check is tried again next time.
		if(isFirstTime){
			//first element "1" means the server is above SQL Server 2000
			
			ArrayList returnValues = ConnectionManager.checkVersion(entity,targetHost,useoption,infoProperties, debug,timeoutSecs);
			if(returnValues != null && returnValues.size()>0){
				//set to false for further
				isFirstTime = false;
				shortVersion = (String)returnValues.get(0);
				if(shortVersion.equalsIgnoreCase("1")){
					isAboveSql2000 = true;
				}
				
			}else{				
				// Without a version the query text cannot be chosen, so the run is skipped.
				return;
			}
			
		}
		
		con = ConnectionManager.getConnection(entity,targetHost,useoption,infoProperties, debug,timeoutSecs);
		if(con == null){
			logToErrorFile("ERROR:",entity," connection is null for targetHost :"+targetHost+ " reportingName :"+reportingName + " Port :"+portNo + " Instance : "+instance);
			return;
		}
		
		try{
			try{
				stmt = con.createStatement();	
			}
			catch(Exception sqlEx){		    
				logToErrorFile("ERROR:",entity+" Failed to Create Statement targetHost :"+targetHost+ " reportingName :"+reportingName + " Port :"+portNo + " Instance : "+instance,sqlEx.toString());
				closeStmt(stmt);
				closeConn(con);
				sqlEx.printStackTrace();
				return;	
		    }

			// The older server reads from SysperfInfo without autogrowth columns; the newer query
			// joins the first log file row (type 1) of each database to the counters by database name.
			if(!isAboveSql2000){

				sql="select instance_name database_name, counter_name measure_name ,cntr_value size_KB from " +
						"master.dbo.SysperfInfo where counter_name in ('Log File(s) Size (KB)'," +
						"'Log File(s) Used Size (KB)','Percent Log Used' ) and instance_name not in ('_Total')" +
						" order by instance_name, case rtrim(counter_name) when 'Log File(s) Size (KB)' then 0" +
						" when 'Log File(s) Used Size (KB)' then 1 else 2 end";
			}else{
				
				sql="select instance_name database_name, counter_name measure_name, cntr_value size_KB," +
						" case when growth=0 then 'No' when growth > 0 then 'Yes' end as is_growth_enabled," +
						" case when is_percent_growth=1 then '%' when is_percent_growth<>1 then 'size' end as autogrowth," +
						" growth autogrowth_value, max_size log_max_size " +
						" from sys.dm_os_performance_counters osp, " +
						" sys.master_files mf where mf.type=1 and " +
						" mf.file_id = (select min(m2.file_id) from sys.master_files m2" +
						" where m2.database_id = mf.database_id and m2.type=1) and " +
						" db_name(mf.database_id) = osp.instance_name and " +
						" osp.counter_name in (  'Log File(s) Size (KB)','Log File(s) Used Size (KB)'," +
						"'Percent Log Used' ) and " +
						" osp.instance_name not in ('_Total')" +
						" order by osp.instance_name, case rtrim(osp.counter_name) when 'Log File(s) Size (KB)' then 0" +
						" when 'Log File(s) Used Size (KB)' then 1 else 2 end";
			}

			ArrayList arrLst = null;
			ArrayList outMeasList = new ArrayList();
			
			rs=stmt.executeQuery(sql);
			
				//each database returns three rows: log size, log used size, percent log used
				while(rs.next()){
					
					// Rows are read as fixed groups of three per database, so this works only if
					// the query returns size, used size and percent in that order for each
					// database; rows arriving in any other order shift every value.
					if(counter == 0){
						
						logSize = rs.getDouble(3);
						// Log File(s) Size counter is in KB, so dividing by 1024 gives MB; 2048 KB
						// becomes 2.0 MB.
						logSizeMB = logSize/1024;
						//to local arraylist
						addSizeList.add(new Double(logSizeMB));
						
					}else{
						if(counter == 1){
							logSizeUsed = rs.getDouble(3);
						}else{
							if(counter == 2){
								logPercentUsed = rs.getDouble(3);
								dbName = rs.getString(1).trim();
								
								if(isAboveSql2000){
									
									double isAutoGrow = -5;
									
									// AUTOGROWTH Enabled(NO=0.0 Yes=100.0)
									if(rs.getString(4).equalsIgnoreCase("Yes")){
										isAutoGrow = 100;
										String autoGrowType = rs.getString(5);
										double autoGrowNum = rs.getDouble(6);
										if(autoGrowType.equalsIgnoreCase("%")){
											//autogrowth based on Percentage
											logAutoMeas = autoGrowNum;
											logAutoGrowSize = -5;
										}else{
											//autogrowth based on size in 8 KB pages. convert to size in KB
											logAutoGrowSize = autoGrowNum*8;
											logAutoMeas = -5;
										}
									}else{
										isAutoGrow = 0;
									}
									
									//Log Max Size in 8 KB pages
									logMaxSize = rs.getDouble(7);
									// max_size of -1 means the log may grow until the disk is
									// full, so there is no max to compare against and -2 is
									// reported instead.
									if(logMaxSize == -1){
										// (-1) Log file will grow until the disk is full(Unlimited)	
										logMaxSize = -2;
										logPercentFree = -5;
										
									}else{
										// max_size is in 8 KB pages; 12800 pages gives 102400 KB,
										// and 51200 KB used makes 50 percent, then 100 MB after
										// the MB step.
										logMaxSize = logMaxSize*8; //Converting max size in KB
										//log space used as percentage of the max size
										logPercentFree = (logSizeUsed/logMaxSize)*100;									
										logMaxSize = logMaxSize/1024; //Converting max size in MB
									}
									
									// With more than two measures the list carries all seven
									// values per database; otherwise only size and percent used
									// are sent, so the order here must match the measure order.
									if(measureCount > 2){
										addSizeList.add(new Double(logPercentUsed));//Percent Log Used
										addSizeList.add(new Double(isAutoGrow));//AutoGrow Enabled

										addSizeList.add(new Double(logAutoMeas));//AutoGrowMeas
										addSizeList.add(new Double(logAutoGrowSize));//IncrementSize
										addSizeList.add(new Double(logMaxSize));//Max Size
										addSizeList.add(new Double(logPercentFree));//Used space as percent of max size
									}else{
										addSizeList.add(new Double(logPercentUsed));//Percent Log Used
									}
									
								}else{
									//for 2000
									//For log auto grow enabled, info and meas , adding Nan
									
									addSizeList.add(new Double(logPercentUsed));
									
									// Pads the older server's list with -5 so it holds the same
									// seven positions as the newer server's list.
									if(measureCount > 2){
										addSizeList.add(new Double(-5));
										addSizeList.add(new Double(-5));
										addSizeList.add(new Double(-5));										
										addSizeList.add(new Double(-5));
										addSizeList.add(new Double(-5));	
									}
									
								}
								
								// Set to -1 so the increment below brings it back to 0 for the
								// next database's size row.
								counter = -1;
								arrLst = new ArrayList();
								arrLst.add(dbName);
								arrLst.add(addSizeList);
								outMeasList.add(arrLst);
								// A fresh list is needed because the previous one is now owned by
								// outMeasList.
								addSizeList = new ArrayList();		
							}
						}
					}
					
					counter++;
				}
				
				closeRs(rs);
				closeStmt(stmt);
				closeConn(con);
				
				System.out.println(entity+":outMeasList::"+outMeasList+" targetHost :"+targetHost+ " reportingName :"+reportingName + " Port :"+portNo+ " Instance : "+instance);

				//for different db, add measures
				if(outMeasList != null && outMeasList.size()>0){
					ArrayList parentVector = null;
					ArrayList addSizeListCn = null;
					String measDesc="";
					String strInfoCaseName = "";
					
					for (int c=0;c<outMeasList.size();c++){
						
						parentVector = (ArrayList)outMeasList.get(c);
						//Actual DB name
						measDesc = (String)parentVector.get(0);
						addSizeListCn = (ArrayList)parentVector.get(1);
					
						boolean isNewInfo = true;
						
						String lowerCaseDesc = measDesc.toLowerCase();
						
						if(infoCaseList != null && infoCaseList.size()>0){					
							
							// A stored name containing "__" is a copy name, so its part before
							// the last "__", and the whole name, are compared with the database
							// name; a plain name is checked against the whole list.
							for(int m=0; m<infoCaseList.size();m++){
								String exactInfo = (String)infoCaseList.get(m);	
								//We are here adding __Copy to info that are already existing with same name										
								if(exactInfo.indexOf("__") > -1){
									String mainInfo = exactInfo.substring(0,exactInfo.lastIndexOf("__"));
									
									System.out.println(entity+":exactInfo::"+mainInfo);
									//checking with old main info(first info)
									if(measDesc.equals(mainInfo) || measDesc.equals(exactInfo)){
										isNewInfo = false;
										strInfoCaseName = exactInfo;
										break;
									}
									
								}else{					
									if (infoCaseList.contains(measDesc)){
										isNewInfo = false;	
										strInfoCaseName = measDesc; 
										break;
									}							
								}						
							}
							
						}
						
						if(isNewInfo){
							System.out.println(entity+":measDesc is a new info::"+measDesc);
							
							//Redundant info checking logic
							if(infoCaseHash != null && infoCaseHash.size()>0){
								
								// The key is the lower-case name, so names that differ only in
								// case share one entry, and each one after the first gets "__Copy"
								// plus its rank; a second "Sales" after "sales" becomes
								// "Sales__Copy1".
								if(infoCaseHash.containsKey(lowerCaseDesc)){

									ArrayList locInfoCaseList = (ArrayList)infoCaseHash.get(lowerCaseDesc);											
									
									int locRankCount = locInfoCaseList.size();
									
									//adding infoName to list
									locInfoCaseList.add(measDesc);
									
									// Puts the same list back under its key; the list was already
									// changed in place.
									infoCaseHash.put(lowerCaseDesc,locInfoCaseList);
									
									strInfoCaseName = measDesc+"__Copy"+locRankCount;
									
									//adding strInfoCaseName to main List
									infoCaseList.add(strInfoCaseName);														
									
								}else{
									//new info name
									ArrayList locInfoCaseList = new ArrayList();
									locInfoCaseList.add(measDesc);
									
									//Adding Info key to  infoCaseList
									infoCaseList.add(measDesc);
									// Or list of actual info case
									infoCaseHash.put(lowerCaseDesc,locInfoCaseList);
									
									strInfoCaseName = measDesc;
									
								}						
								
							}else{
								//first time addition 
								ArrayList locInfoCaseList = new ArrayList();
								locInfoCaseList.add(measDesc);
								infoCaseHash.put(lowerCaseDesc,locInfoCaseList);
								
								//Adding Info key to  infoCaseList
								infoCaseList.add(measDesc);
								
								strInfoCaseName = measDesc;
								
							}			
						}
						
						
						System.out.println(entity+":Passing measure INFO::"+strInfoCaseName+"::"+addSizeListCn);
						//since strInfoCaseName has __Copy if added, we use this string to add measure values to that strInfoCaseName
						addNewMeasure(strInfoCaseName, addSizeListCn);
					} //end of for
					

					System.out.println(entity+":infoCaseList::"+infoCaseList+" targetHost :"+targetHost+ " reportingName :"+reportingName + " Port :"+portNo+ " Instance : "+instance);
					System.out.println(entity+":infoCaseHash::"+infoCaseHash+" targetHost :"+targetHost+ " reportingName :"+reportingName + " Port :"+portNo+ " Instance : "+instance);
					
				}
				
		}catch (Exception e) {
			logToErrorFile("Error :",entity+" computeMeasures targetHost :"+targetHost+ " reportingName :"+reportingName + " Port :"+portNo + " Instance : "+instance,e.toString());
							e.printStackTrace();
		} finally {
			closeRs(rs);	
			closeStmt(stmt);	
			closeConn(con);	
		}
	}

	public double stringtoDouble(String value)
	{
		// Returns -5 whenever the value cannot be parsed.
		double doubleObj=-5;
		try{
			doubleObj=Double.parseDouble(value);
		}
		catch(Exception e)
		{	e.printStackTrace();
		doubleObj=-5;
		}
		return doubleObj;		
	}
	
	private void closeRs(ResultSet rs){
		try{
			if(rs!=null)
				rs.close();
			// Clears only the local copy; the caller's reference is not changed.
			rs=null;
		}catch(Exception er){}
	}
	
	private void closeStmt(Statement stmt) {
		try{
			if(stmt!=null)
				stmt.close();

			stmt = null;	
		}catch(Exception er) {
			er.printStackTrace();
		}catch(Throwable th) {
			th.printStackTrace();
		}
		
	}
	
	private void closeConn(Connection con) {
		try{
			if(con!=null)
				con.close();
			con = null;	
		}catch(Exception er) {
			er.printStackTrace();
		}catch(Throwable th) {
			th.printStackTrace();
		}
		
	}
	
	public static void main(String args[]) {
		Hashtable props= new Hashtable();
		MsSqlTransSpaceTest mstest = new MsSqlTransSpaceTest(args);		
		
		mstest.computeMeasures(props);
		
	}
}
