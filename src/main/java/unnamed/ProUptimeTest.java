/*
 * Measures how long a Progress database server has been up and detects restarts by comparing each
 * reading with the last one saved in a per-host, per-port file. Each cycle queries the server
 * uptime in seconds, reads the stored value and chooses a measure set. When the uptime has
 * dropped, it also builds a detail line whose start time comes from the file's last-modified time
 * and whose end time is now minus the uptime. It then overwrites the file, so its timestamp marks
 * the last time the server was seen up. ddLine and fieldSep are the shared state read by
 * ProUptimeTest_DD.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class ProUptimeTest extends ProgressBase{

    /**
     * Picks the first-run branch in computeMeasures; cleared after the first cycle that gets past
     * the query.
     */
    private boolean isFirst 							= true;
    double prevValue 									= 0;
    double diffuptime 									= 0;
	double rebooted 									= 0;
	
	private DataOutputStream dos = null;
	private DataInputStream dis = null;
	
	private File f = null;
	/**
	 * True unless the reportmanagertime parameter is "no" or "false" in any case; it selects the
	 * egetUTCDate/egetDate clock over the local SimpleDateFormat clock for the down-time window.
	 */
	private boolean isReportMgrTime=true;
	/**
	 * Holds the last restart detail line; it keeps its old value on cycles without a new restart,
	 * and ProUptimeTest_DD uploads whatever it holds.
	 */
	public String ddLine = "";
	
	private String installdir = "";
	private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
	/**
	 * Shared by all instances and filled once from EgTesterInfo; the empty-string check under the
	 * sync0 lock keeps concurrent constructors from loading it twice.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	
	private String reportMgrTime = new String("");
	
    public ProUptimeTest(String args[]){
        super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		
		// One state file per target host and port, so tests against different servers never
		// overwrite each other's saved uptime.
		installdir = EgInstallInfo.getInstallDir()+"/agent/logs/"+"progressdbuptime_"+targetHost+"_"+portNo+".log";
		f = new File(installdir);
		
		reportMgrTime = getValueForParam("reportmanagertime");
		if(reportMgrTime != null && (reportMgrTime.equalsIgnoreCase("no") || reportMgrTime.equalsIgnoreCase("false")) ){
			isReportMgrTime = false;
		}else{
			isReportMgrTime = true;
		}
		if(fieldSep.length() == 0){
			synchronized(sync0){
				if(fieldSep.length() == 0){
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}
    }

    public void computeMeasures(Hashtable dynamicInfoHash){
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		double upTime[] = new double[1];
		ArrayList measure = new ArrayList();
		// Read before this cycle writes the file, so it is the time the previous cycle saved an
		// uptime, the last moment the server was known to be up.
		long lastModified=f.lastModified();

		try
		{
			rs = null;
			double server_uptime = 0;
			try{
				String query =  "select \"_Server-UpTime\" server_uptime from PUB.\"_ActServer\"";			
				conn = getConnection();
				if(conn==null){
					logToErrorFile("Error  :",entity,"Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
					return ;
				}
				try{
					st = conn.createStatement();
				}catch(Exception e){
					logToErrorFile("Error : ",entity," Failed to create Statment targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
					e.printStackTrace();		
					closeStatement(st);
					closeConnnection(conn);
					return ;
				}
				rs = st.executeQuery(query);
				// If several rows are returned, the last row's uptime wins; with no rows it stays
				// 0.
				while(rs.next()){
					server_uptime = rs.getDouble("server_uptime");
				}
			}catch(Exception e1){
				e1.printStackTrace();
				logToErrorFile("Error  :",entity+" ComputeMeasures() exception while uploading targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,e1.toString());
				closeResultSet(rs);
				closeStatement(st);
				closeConnnection(conn);			
				return ;
			}finally{
				closeResultSet(rs);
				closeStatement(st);
				closeConnnection(conn);
				connMonitoring.remove(entity);
			}
			// On the first run, when a stored value exists and the uptime has not dropped, no
			// measure is added for this cycle.
			if(isFirst){
			    prevValue = readDoubleFromFile();
				System.out.println("Agent started first time and prevUptime "+prevValue);
				// -5 means the state file does not exist yet; a read failure yields 0, which can
				// never be above an uptime, so it counts as no restart.
				if (prevValue != -5 ){
					// A lower uptime than the saved one means the server restarted in between; the
					// measures are restart flag 1, uptime in seconds and uptime in minutes.
					if(server_uptime < prevValue){ 
						measure = new ArrayList();
						measure.add(new Double(1));
						measure.add(new Double(server_uptime));
						measure.add(new Double(server_uptime/60));
						addNewMeasure(measure);
						
						SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
						Date date=null;
						long startTime=0;
						long endTime=0;
						long diff=0;
						String startDateStr="";
						String endDateStr="";
						
						long currentTimeMills=System.currentTimeMillis();
						
						if (isReportMgrTime){
							// Moves back from the current UTC time by how long ago the file was
							// last written, giving the last known up time on the report clock.
							startTime=dateInfo.egetUTCDate()-(currentTimeMills-lastModified);
							startDateStr=dateInfo.egetDate(startTime);
							
							// The cast applies to server_uptime before the multiply, so fractional
							// seconds are dropped: 120.7 s gives 120000 ms.
							long uptime=(long)server_uptime*1000;
							endTime=dateInfo.egetUTCDate()-uptime;
							endDateStr=dateInfo.egetDate(endTime);
						}else{
							startTime=lastModified;
							startDateStr=sdf.format(new Date(startTime));
						
							long uptime=(long)server_uptime*1000;
							endTime=currentTimeMills-uptime;
							endDateStr=sdf.format(new Date(endTime));
						}
						
						// The gap between the last time the server was seen up and the time it
						// came back up; it is recorded only when positive. For example, a diff of
						// 300000 ms gives 5 minutes of down time.
						diff=endTime-startTime;
						if (diff > 0){
							double downDuration=(diff/(double)1000)/60;
							String rebooted = "No";
							// The fourth detail field is "Yes" only when checkMaintenance returns
							// true.
							if (checkMaintenance()){
								rebooted = "Yes";
							}
							ddLine = startDateStr + fieldSep + endDateStr + fieldSep + round(downDuration ,4) + fieldSep + rebooted;
						}
					}
				}else{
					// With no saved value, the restart flag is 0 and the uptime change is -5,
					// since there is nothing to compare against.
					measure = new ArrayList();
	                measure.add(new Double(0));
	                measure.add(new Double(-5));
	                measure.add(new Double(server_uptime/60));
	               	addNewMeasure(measure);
				}
				isFirst=false;
			}else{
			    // Later cycles read the file every time rather than trusting prevValue, so the
			    // file is the only state carried between cycles.
			    prevValue = readDoubleFromFile();
				if(server_uptime < prevValue){
					measure = new ArrayList();
					measure.add(new Double(1));
					measure.add(new Double(server_uptime));
					measure.add(new Double(server_uptime/60));
					addNewMeasure(measure);
					
					SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
					Date date=null;
					long startTime=0;
					long endTime=0;
					long diff=0;
					String startDateStr="";
					String endDateStr="";
					
					long currentTimeMills=System.currentTimeMillis();
					
					if (isReportMgrTime){
						startTime=dateInfo.egetUTCDate()-(currentTimeMills-lastModified);
						startDateStr=dateInfo.egetDate(startTime);
						
						long uptime=(long)server_uptime*1000;
						endTime=dateInfo.egetUTCDate()-uptime;
						endDateStr=dateInfo.egetDate(endTime);
					}else{
						startTime=lastModified;
						startDateStr=sdf.format(new Date(startTime));
						
						long uptime=(long)server_uptime*1000;
						endTime=currentTimeMills-uptime;
						endDateStr=sdf.format(new Date(endTime));
					}
					
					diff=endTime-startTime;
					if (diff > 0){
						double downDuration=(diff/(double)1000)/60;
						String rebooted = "No";
						if (checkMaintenance()){
							rebooted = "Yes";
						}
						ddLine = startDateStr + fieldSep + endDateStr + fieldSep + round(downDuration ,4) + fieldSep + rebooted;
					}	
				}else{
					// No restart, so the reported change is the seconds of uptime gained since the
					// last saved reading, for example 3600 - 3300 = 300.
					diffuptime = server_uptime-prevValue;
					double diffTime = server_uptime/60;
					measure = new ArrayList();
					measure.add(new Double(0));
					measure.add(new Double(diffuptime));
					measure.add(new Double(diffTime));
					System.out.println("MongoUptimeTest reportingName::"+reportingName+"  measure::"+measure);
					addNewMeasure(measure);
				}
			}
			// Overwriting the file also updates its last-modified time, which the next restart
			// check uses as its start time.
			writeDoubleToFile(server_uptime);
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error  :",entity+" ComputeMeasures() exception while uploading targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,e.toString());						
			return ;
		}
			
    }
    
	/**
	 * Replaces the file's contents with the single 8-byte double that readDoubleFromFile reads
	 * back.
	 */
	private void writeDoubleToFile(double d) {
		try {
			dos = new DataOutputStream(new FileOutputStream(f));
			dos.writeDouble(d);
			dos.flush();
		}catch(Exception e){
			e.printStackTrace();
			return  ;
		}finally {
			try { dos.close(); } catch(Exception e) {}
			dos = null;
		}
	}
	// Returns -5 when no uptime has been stored yet, 0 when the file cannot be read
	private double readDoubleFromFile() {
		double prevValue =0;
		try
		{
			if(f.exists()){
				dis = new DataInputStream(new FileInputStream(f));
				prevValue = dis.readDouble();
			}else{
				prevValue = -5.0;
			}
		}catch(Exception e){
			e.printStackTrace();
			return 0;
			
		} finally {
			try { dis.close(); } catch (Exception e) {}
			dis = null;
		}
		return prevValue;
	}


	/**
	 * Standalone loop that measures every 5 seconds with sample connection arguments.
	 */
	public static void main(String[] args)
	{
		try
		{
			String[] mongoParams = {"-host","192.168.8.247","-port","8910","-database_name","oebps","-username","dbadmin","-password","<password>"};
			ProUptimeTest test = new ProUptimeTest(mongoParams);
			while (true)
			{
				test.computeMeasures(new Hashtable());
				Thread.sleep(5000);
			}
		}
		catch (Exception ex)
		{
		}
	}
}
