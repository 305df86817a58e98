package unnamed;

import org.slf4j.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class RedisSlowLogTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	/**
	 * Shares the same logger as RedisBase.
	 */
	protected static final Logger logger = 	RedisBase.logger;
	public static int lineCount = 0;
	public RedisSlowLogTest_DD(String args){
		super(args);
	}
	
	//Agentless Code Implementation
	public void Slow_log_command_execution_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
		try {
			logger.debug("[" + reportingName + ":" + portNo + "]  RedisSlowLogTest_DD - Test cycle START");

			//getting the parent test use the object
			RedisSlowLogTest RedisSlowLogTestObj = (RedisSlowLogTest) egTest;
			// info is used as the key into the table from getRedisSlowLogDd.
			String cmd = info;

			// Strip a leading '+' from the command key
			if (info.startsWith("+")) {
				cmd = info.substring(1);
			}

			logger.debug("[" + reportingName + ":" + portNo + "][RedisSlowLogTest_DD][Slow_log_command_execution_dd] DD for  - " + cmd + " command");
			// Each call fetches the slowlog entries again instead of reusing the ones from
			// computeMeasures.
			Hashtable finalTable = RedisSlowLogTestObj.getRedisSlowLogDd();
			logger.debug("[" + reportingName + ":" + portNo + "][RedisSlowLogTest_DD][Slow_log_command_execution_dd] slowLogTable : " + finalTable);
			
			if (finalTable != null && finalTable.size() > 0) {
				ArrayList slowLogArray = (ArrayList) finalTable.get(cmd);
				
				if (slowLogArray != null && slowLogArray.size() > 0) {
					for (int cyc = 0; cyc < slowLogArray.size(); cyc++) {
						String slowLog = (String) slowLogArray.get(cyc);
						// Takes the text between the brackets: "[SET,newkey,dog]" gives
						// "SET,newkey,dog".
						String arguments = slowLog.substring(slowLog.indexOf('[') + 1, slowLog.indexOf(']'));
						
						//removing the Command name from the object to display Arguments only
						if (arguments.contains(",") == true) {
							// Drops the command name: "SET,newkey,dog" becomes "newkey,dog". A
							// command with no arguments stays unchanged.
							arguments = arguments.substring(arguments.indexOf(',') + 1);
						}
						// Redis Commands can have no argument check for null and assign the empty string
						if (arguments == null || arguments.length() <= 0) {
							// A dash stands in for an empty argument list so the row keeps its
							// column count.
							arguments = "-";
						}
						
						// String_Example : '3,1430124710,8,[SET,newkey,dog]' Content should be of Unique ID, Timestamp , Execution duration, and commands
						String[] timeStamp = slowLog.split(",");
						if (timeStamp != null) {
							
							// extracting timeStamp value
							String timeStamp_value = timeStamp[1];
							//String_Example : '3,1430124710,8,[SET,newkey,dog]' i.e timeStamp_value = 1430124710 which is in seconds needs to be converted to milliseconds
							long timeStamp_in_secs = Long.parseLong(timeStamp_value);
							// The slowlog timestamp is in Unix seconds, e.g. 1430124710 becomes
							// 1430124710000 ms.
							Date time = new Date(timeStamp_in_secs * 1000L); 
							// Formatted in the JVM's default time zone and locale.
							SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss");
							String date = sdf.format(time);
							if (timeStamp_value == null || timeStamp_value.length() <= 0) {
								timeStamp_value = "-";
							}
							
							// extracting Execution value
							String execution_duration = timeStamp[2];
							//String_Example : '3,1430124710,8,[SET,newkey,dog]' it can also be 0 microseconds as well; 
							if (execution_duration == null || execution_duration.length() <= 0) {
								execution_duration = "-";
							}
							
							// Each row is date, duration and arguments, each followed by fieldSep.
							String comp = date + fieldSep + execution_duration + fieldSep + arguments+fieldSep;
							
							this.addLine(comp);
							logger.debug("[" + reportingName + ":" + portNo + "][RedisSlowLogTest_DD] [Slow_log_command_execution_dd] comp :" + comp);
						} //*** timeStamp. end ***
					} // *** for each cycle. end ***
				}
			}
		} catch (Exception e) {
			logger.error("[" + reportingName + ":" + portNo + "][RedisSlowLogTest_DD][Slow_log_command_execution_dd] Exception while fetching the values" + e);
		} finally {
			logger.debug("[" + reportingName + ":" + portNo + "]  RedisSlowLogTest_DD - Test cycle END ");
		}
		
		try {
			// Called even when the lookup above failed, so whatever rows were added so far are
			// uploaded.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logger.error("Error", "Exception while uploading RedisSlowLogTest_DD" + e);
		} // End of Exception
	}


	public static void main(String[] args) {
		RedisSlowLogTest slowLogTest = new RedisSlowLogTest(args);
		RedisSlowLogTest_DD slowLog_DD = new RedisSlowLogTest_DD(null);
		slowLogTest.computeMeasures(new Hashtable());
		slowLog_DD.Slow_log_command_execution_dd("methodName", "measureName", "targetHost", "reportingName", "portNo", "siteName", "info", "msmtHost", "msmtTime", "state", slowLogTest);

	}

}
