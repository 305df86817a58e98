/*
 * Collects two Oracle response-time figures from v$sysmetric and reports them divided by 100, or a
 * pair of -5 defaults when the query does not return exactly two rows. The constructor reads the
 * user name, password and SID from the test parameters and turns absent, "NULL" or "none" values
 * into empty strings. computeMeasures first reads the cached version detail and the Data Guard
 * availability. It then skips a run on a mounted non-primary Data Guard database, picks a service
 * or a regular connection, and closes everything in its finally block.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraServRespTest extends GenericTest{
public String oraSid="";
public String username="";
public String password="";
private boolean isOracle12c=false;
private boolean isCDB=false;
private boolean isMultitenantDb=false;
/**
 * The two measures line up with the two metric names in the query and with the pair that
 * addDefaultMeasure builds.
 */
private static final int i_measureCount = 2;

private boolean isDataguardEnabled=false;
/**
 * This flag is cleared only once the version detail is found, so until then every call repeats the
 * Data Guard check and the version lookup.
 */
private boolean isInitCheckNeeded=true;

public boolean isOracleOnCloud=false;

public OraServRespTest (String[] mTestParams){
	super(mTestParams);
	setMeasureCount( i_measureCount);
	username = getValueForParam("username");
	// "user" is read only when "username" is absent; "oracle_sid" stands in for "info" in the same
	// way.
	if(username == null){
		username = getValueForParam("user");
	}
	password = getValueForParam("password");
	oraSid = getValueForParam("info");
	if(oraSid == null){
		oraSid = getValueForParam("oracle_sid");
	}
	String isCloudhosted = getValueForParam("cloud_hosted");
	if(username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none") ){
		username = "";
	}
	if(password == null || password.equalsIgnoreCase("NULL")||password.equalsIgnoreCase("none")){
		password = "";
	}
	if(oraSid == null || oraSid.equalsIgnoreCase("NULL")||oraSid.equalsIgnoreCase("none")){
		oraSid = "";
	}
	
	// Only a trimmed "true", "yes" or "y", in any case, marks the target as cloud hosted, and only
	// then is setSid skipped.
	if((isCloudhosted!= null) &&((isCloudhosted.trim().equalsIgnoreCase("true"))||(isCloudhosted.trim().equalsIgnoreCase("yes"))||(isCloudhosted.trim().equalsIgnoreCase("y")))){
		isOracleOnCloud=true;
	}
	if(!isOracleOnCloud){
		setSid(oraSid);
	}
	isNewDynamicInfoTest=true;
}

public void computeMeasures(Hashtable measureHolder){
	if(isInitCheckNeeded){
	isDataguardEnabled=ConnectionManager.checkDataguardAvailability(entity,targetHost,portNo,oraSid,username,password,debug,reportingName);
	ArrayList <Object> oraVersionDetailAL=new ArrayList<> ();
	String oraVersionDetailCacheKey=reportingName+":"+oraSid;
	oraVersionDetailAL=ConnectionManager.getOracleVersionDetail(oraVersionDetailCacheKey);
	// The list needs at least three entries: index 0 is the version as an Integer, index 1 the CDB
	// flag and index 2 the multitenant flag. The multitenant flag counts only for version 12 or
	// higher; for example, version 11 with index 2 "true" leaves isMultitenantDb false.
	if(oraVersionDetailAL!=null && oraVersionDetailAL.size()>2){
		
		int versonInt=(Integer)oraVersionDetailAL.get(0);
		if(((String)oraVersionDetailAL.get(1)).equalsIgnoreCase("true")){
			isCDB=true;
		}
		if(versonInt>=12){
		isOracle12c=true;
		if(((String)oraVersionDetailAL.get(2)).equalsIgnoreCase("true")){
			isMultitenantDb=true;
		  }
		}
		isInitCheckNeeded=false;
	}else{
		logToErrorFile("Error  :",entity,"Failed to find the Oracle version detail for targetHost:" + targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
	}
	}
	if(isDataguardEnabled){
		Hashtable<String,ArrayList<Object>> oraDataguardDetailHT=ConnectionManager.getDataGuardStatus(entity,targetHost,portNo,oraSid,username,password,debug,reportingName);
		if(oraDataguardDetailHT==null || oraDataguardDetailHT.size()==0){
			return;
		}else{
			String oraVersionDetailCacheKey=reportingName+":"+oraSid;
			// The Data Guard detail uses the same reportingName:oraSid key as the version cache;
			// index 2 holds the database role and index 3 its open mode.
			ArrayList <Object> oraDataguardDetailAL=oraDataguardDetailHT.get(oraVersionDetailCacheKey);
			if(oraDataguardDetailAL!=null && oraDataguardDetailAL.size()>0){
				String role=(String)oraDataguardDetailAL.get(2);
				String dbOpenMode=(String)oraDataguardDetailAL.get(3);
				// A run goes on for a primary, or for any role whose open mode is not MOUNTED. For
				// example, a standby role with open mode "MOUNTED" returns with no measures, as do
				// a null or empty status table and a missing entry for this key.
				if(role.equalsIgnoreCase("PRIMARY")||(!dbOpenMode.equalsIgnoreCase("MOUNTED"))){
					//do nothing
				}else{
					return;
				}
			}else{
				return;
			}
				
		}
	
	}
	// Ordering by metric name keeps the two values in the same order on every run, and
	// addNewMeasure depends on that order.
	String sqlquery="select metric_name,value from v$sysmetric where intsize_csec >= 6000 and metric_name in ('SQL Service Response Time','Response Time Per Txn') order by 1";
	Connection connection = null;
	Statement statement = null;
	ArrayList<Double> al_temparray = null;
	ResultSet resultset = null;
	try {
		// The service connection is used only for a multitenant database that is not the CDB
		// itself.
		if(isMultitenantDb && (!isCDB)){
			connection = ConnectionManager.getOraServiceConn(entity,targetHost,portNo,oraSid,username,password,debug);
		}else{
			connection = ConnectionManager.getConnection(entity,targetHost,portNo,oraSid,username,password,debug);
		}
		if(connection==null){
			logToErrorFile("ERROR",entity,"Oracle connection  is null for host "+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
			return;
		}else{
			try{
				statement = connection.createStatement();
			}catch(Exception e){
				logToErrorFile("Error :","OraServRespTest Failed to Create Statement targetHost:" + targetHost+"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,e.toString());
				e.printStackTrace();
				try{
					if(connection!=null)
						connection.close();
					}catch(Exception ex){}
				return;
			}
			
			resultset = statement.executeQuery(sqlquery);
			double temp_val = 0;
			al_temparray = new ArrayList<Double>();
			while (resultset.next()){
				try{
					temp_val = resultset.getDouble(2);
				}
				catch (Exception e){
					temp_val = -5;
				}
				// A read of 250 is reported as 2.5; a failed read sets -5 before the division and
				// so is reported as -0.05.
				temp_val = temp_val / 100.00;
				al_temparray.add(new Double(temp_val));
				}
			// Both values fall back to -5 when the row count is anything other than two.
			if (al_temparray == null || al_temparray.size() != 2){
				addDefaultMeasure();
			}else{
				addNewMeasure(al_temparray);
			}
		}
	}
	catch (Exception e){
		logToErrorFile("Error  :",entity + " ComputeMeasures() exception while uploading targetHost:" + targetHost+"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,e.toString());
		System.out.println("Exception Occured in [" + getClass().getName() + "].computeMeasures():" + e.toString());
		e.printStackTrace();
		// After an exception, the -5 defaults are added only in passive mode; otherwise the run
		// reports nothing.
		if(isPassive)
			addDefaultMeasure();
	}finally{
		try{
			if(resultset != null){
				resultset.close();
			}
			if(statement!=null)
				statement.close();
			if(connection!=null)
				connection.close();
		}catch(Exception e){
			System.out.println("Exception Occured in [" + getClass().getName() + "].computeMeasures() - finally block :" + e.toString());
		}
	}
}

public void addDefaultMeasure(){
	// Two -5 entries match the measure count, so the default pair has the same shape as a real
	// result.
	ArrayList<Double> tAlog = new ArrayList<Double>();
	tAlog.add(new Double(-5));
	tAlog.add(new Double(-5));
	addNewMeasure(tAlog);
}

public static void main(String[] args){
	Hashtable<String,Object> tHash = new Hashtable<String,Object>();
	String[] fltrTest = args ;
	OraServRespTest wlsTrans_cf = new OraServRespTest(fltrTest);
	wlsTrans_cf.computeMeasures(tHash);
}
}
