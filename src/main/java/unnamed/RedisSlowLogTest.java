package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import redis.clients.jedis.Jedis;

/** 
 * RedisSlowLogTest
 */

public class RedisSlowLogTest extends RedisBase {
	/**
	 * Highest slowlog ID seen in the previous cycle; it is static, so every instance in the JVM
	 * shares it. Starts at 0, so the first cycle counts every ID up to the newest.
	 */
	public static int previousSlowLogID = 0;
	public static final int firstLine = 1;
	/**
	 * Set by getRedisSlowLogCount and read by getUniqueSlowLogCmdsList and getRedisSlowLogDd, so
	 * the count must be taken first in each cycle.
	 */
	int slowLogEntriesCount = 0;
		
	Jedis jedis = null;
	
	public RedisSlowLogTest(String[] eg_opts) {
		super(eg_opts);
		jedis = getConnection();
		try {
			needAgentlessDD = true;
			logger.info(logPrefix + " Initializing RedisSlowLogTest ...");
			setMeasureCount(measureCount);
			logger.info(logPrefix + " RedisSlowLogTest initialized successfully");

		} catch (Exception e) {
			logger.error(logPrefix + " Exception while initializing RedisSlowLogTest", e);
		}

	}

	public void computeMeasures(Hashtable targetList) {
		try {

			logger.debug(logPrefix + testStart);
			if (jedis == null || !jedis.isConnected()) {
				jedis = getConnection();
			}
			getRedisSlowLog();

		} catch (Exception e) {
			logger.error(logPrefix + "Exception occured inside [computeMeasures]" + e);
		} finally {
			logger.debug(logPrefix + testEnd);
		}
	}

	public int getRedisSlowLogCount() {
		int currentLastSlowLogID = 0;
		// Asks for just one entry, the newest, since only its ID is needed.
		List slowlogGet = jedis.slowlogGet(firstLine);
		// Get the latest ID
		/*
		  The slowlog ID is what we are checking. As the slow logs have ID in a sequential order.
		  Get(1) returns the latest log with an ID. We are checking the Difference between the current ID and previous ID.
		  The difference value are Number of slowlog performed between the last data collection cycle.
		 */
		if (slowlogGet.size() > 0) {
			String slowLogString = slowlogGet.get(0).toString().trim();
			// The entry's text starts with its ID before the first comma, e.g.
			// "3,1430124710,8,[SET,newkey,dog]" gives 3.
			currentLastSlowLogID = Integer.parseInt(slowLogString.substring(0, slowLogString.indexOf(",")));
			// If the previous ID was 10 and the newest is 17, seven entries were logged since the
			// last cycle. With an empty log the value from the last cycle is kept.
			slowLogEntriesCount = (currentLastSlowLogID - previousSlowLogID);
		}

		logger.info(logPrefix + "New slowlog ID : " + currentLastSlowLogID + ",Previous slowlog ID : " + previousSlowLogID + " Difference is : " + slowLogEntriesCount);
		// Stored even when the log is empty, so an empty log resets the baseline to 0.
		previousSlowLogID = currentLastSlowLogID;
		return slowLogEntriesCount;

	}

	/**
	 * This function is used to get a Unique list of slow log commands slowlogreturns the list of the 
	 * longest invocations Obtaining List, considering maximum data exists in a slow log queue, of commands perofrmed for each 
	 * slow logs
	 */
	public Set getUniqueSlowLogCmdsList() {
		// Variable used to get the commands List from the slow log file
		Set uniqueCmdsList = new TreeSet();

		String slowLogCmds = null;
		try {
			// Zero or a negative difference skips the query and returns an empty set.
			if (slowLogEntriesCount > 0) {
				// slowlogGet [count] Example 1 provides the most Recent 1 log, -1 provides all slow log available in the queue
				List slowlogGet = jedis.slowlogGet(slowLogEntriesCount);
				// The TreeSet keeps each command name once and in sorted order.
				for (int slowLogEntry = 0; slowLogEntry < slowlogGet.size(); slowLogEntry++) {
					slowLogCmds = slowlogGet.get(slowLogEntry).toString().trim();
					// Trimming the commands
					slowLogCmds = slowLogCmds.substring(slowLogCmds.indexOf("[") + 1, slowLogCmds.indexOf("]"));
					// we do the following if the Redis commands contains argument as well
					// String Example :  '1) 1) (integer) 3 2) (integer) 1395135650 3) (integer) 10 4)1) "SET" 2) "newkey" 3)"dog"'

					if (slowLogCmds.contains(",") == true)
						slowLogCmds = slowLogCmds.substring(0, slowLogCmds.indexOf(","));
					// Redis Commands are not case sensitive for e.g. SET,set,sEt are the same.
					uniqueCmdsList.add(slowLogCmds);

				}

				logger.info(logPrefix + " [getUniqueSlowLogCmdsList] Unique commands List = " + uniqueCmdsList);
			}
		} catch (Exception e) {
			logger.error("Error", "Exception while getting cmdList [RedisSlowLogTest][getUniqueSlowLogCmdsList]");
		}
		return uniqueCmdsList;
	}

	/**
	 * Reads slowlog-max-len. Element 0 of the reply is the parameter name and element 1 is its
	 * value. Returns -5 if the value cannot be parsed.
	 */
	public double getMaxLength() {
		// Get List
		List<String> maxLen = jedis.configGet("slowlog-max-len");
		// Argument Count is 2.
		double value = -5;
		if (maxLen.get(1) != null) {
			try {
				value = Double.parseDouble(maxLen.get(1));
			} catch (NumberFormatException ne) {
				logger.error(logPrefix + " Exception occurred in getRedisSlowLog", ne);
			}
		}
		logger.debug(logPrefix + "[getMaxLength] Slowlog maximum length : " + maxLen);
		return value;

	}

	/**
	 * Returns the slowlog-log-slower-than value as text, or "" when the reply is empty.
	 */
	public String getSlowLogTreshold() {
		// Get List
		List<String> slowThreshold = jedis.configGet("slowlog-log-slower-than");
		String slowThresholdValue = "";
		if (slowThreshold.size() > 0) {
			slowThresholdValue = slowThreshold.get(1);
		}

		logger.debug(logPrefix + " Slowlog threshold(Microseconds) : " + slowThresholdValue);
		return slowThresholdValue;

	}

	/**
	 * Builds one measure per unique command (count, mean duration, -5, -5) and a "Summary" measure
	 * (total count, l, max length, threshold). It must run after getRedisSlowLogCount, which moves
	 * the stored ID forward.
	 */
	public void getRedisSlowLog() {
		int totalArgsValue = -5;
		int next = -5;
		int count = 0;
		int i = 0;
		int l = -5;
		int total_count = 0;
		int totalDuration = 0;
		// Called once per cycle. A second call in the same cycle would return 0, because the
		// baseline has already moved.
		int slowLogCount = getRedisSlowLogCount();
		String slowLog = null;
		ArrayList measure = new ArrayList();
		ArrayList summary = new ArrayList();

		Set uniqueCmdsList = getUniqueSlowLogCmdsList();
		double maxSlowLogLength = getMaxLength();
		String slowThreshold = getSlowLogTreshold();
		try {
			// slowlogGet [count] Example 1 provides the most Recent 1 log, -1 provides all slow log available in the queue
			List slowlogget = jedis.slowlogGet(slowLogCount);
			if (slowLogCount > 0) {
				logger.debug(logPrefix + " Result for REDIS Command [Slowlog get] : " + slowlogget);
				Iterator list = uniqueCmdsList.iterator();
				while (list.hasNext()) {
					measure = new ArrayList();
					count = 0;
					next = 0;
					String slowLogCmd = list.next().toString();
					for (i = 0; i < slowlogget.size(); i++) {
						slowLog = slowlogget.get(i).toString().trim();
						// Matching compares the entry's command name exactly; field 2 of an entry is
						// its execution duration in microseconds.
						if (slowLogCommand(slowLog).equals(slowLogCmd)) {
							next = next + Integer.parseInt(slowLog.split(",")[2]);
							count++;

						}

					}
					total_count = total_count + count;
					// Adds this command's durations to the total over all matching entries.
					totalDuration = totalDuration + next;
					// run computation only if count is > 0
					if (count > 0) {
						// Integer division: durations 3, 4 and 4 give 11 / 3 = 3.
						next = next / count;
						measure.add(new Double(count));
						measure.add(new Double(next));
						measure.add(new Double(-5));
						measure.add(new Double(-5));

						logger.info(logPrefix + "[getRedisSlowLog] " + slowLogCmd + ",The ArrayList  measure contains = " + measure);
						addNewMeasure(slowLogCmd, measure);
					}

				}
			} else {
				logger.debug(logPrefix + "[getRedisSlowLog] No slowlog commands... ");
				addNewMeasure(finalMeasures(measureCount));
			}
			if(total_count > 0){
				// l is the mean duration over all matching entries. With no matches it is set to
				// 0, so the -5 start value never reaches the summary.
				l = totalDuration / total_count;
			} else {
				l = 0;
			}
			summary.add(new Double(total_count));
			summary.add(new Double(l));
			summary.add(new Double(maxSlowLogLength));
			if (slowThreshold.isEmpty() == false) {
				slowThreshold = slowThreshold.replace(slowThreshold, slowThreshold);
			} else {
				// An empty threshold is reported as 0 so that new Double does not fail.
				slowThreshold = "0";
			}
			summary.add(new Double(slowThreshold));
			logger.info(logPrefix + "[getRedisSlowLog] Summary,The ArrayList  measure contains = " + summary);
			addNewMeasure("Summary", summary);
			// The connection is closed only on success; an exception leaves it open.
			closeConnection(jedis);
		} catch (Exception e) {
			logger.error(logPrefix + " Exception occurred in getRedisMeasure", e);
		}

	}

	/**
	 * The command name of one slowlog entry: the text after its first "[" up to the next "," or
	 * "]".
	 */
	private String slowLogCommand(String slowLog) {
		return slowLog.substring(slowLog.indexOf("[") + 1).split("[,\\]]")[0];
	}

	//Agentless Code Implementation
	/**
	 * Gets the slowlog entries of the current cycle and groups them by their unique command,
	 * each command key mapping to the list of its slowlog entries.
	 * @return Hashtable
	 */
	public Hashtable getRedisSlowLogDd() {
		Hashtable cmdsTest = new Hashtable();
		Hashtable finalTable = null;
		Set slowLogCmdsList = null;
		// Variables used to get each slow log entry in the queue
		List slowLogGet = null;
		try {
			// Uses the count from the last getRedisSlowLogCount call and does not move the stored
			// ID forward.
			slowLogGet = jedis.slowlogGet(slowLogEntriesCount);
			slowLogCmdsList = getUniqueSlowLogCmdsList();

			if (slowLogEntriesCount > 0) {
				// Putting a Unique Key Name as Array List of its duplicates, of its slow logs
				for (String slowCmdsTest : (Set<String>) slowLogCmdsList) {
					ArrayList<String> arrayListSlowLog = new ArrayList<String>();
					for (int slowLogEntry = 0; slowLogEntry < slowLogGet.size(); slowLogEntry++) {
						String slowLog = slowLogGet.get(slowLogEntry).toString().trim();
						if (slowLogCommand(slowLog).equals(slowCmdsTest)) {
							// Adding each slow log that matches with same unique command to an array List 		
							arrayListSlowLog.add(slowLog);
						}
					}
					if (arrayListSlowLog != null) {
						// Adding final hash table
						cmdsTest.put(slowCmdsTest, arrayListSlowLog);
					}
				}
			}

		} catch (Exception e) {
			logger.error(logPrefix + " Exception occered in getRedisSlowLogDd", e);
		}
		// Runs even after an exception, so this object's connection is closed whatever the
		// outcome.
		closeConnection(jedis);
		// cmdsTest HashTable after putting each command key and its array list
		logger.info(logPrefix + " [getRedisSlowLogDd] [getRedisSlowLogDd] cmdsTest = " + cmdsTest);

		return cmdsTest;
	} // End of getRedisSlowLogDd	

	public static void main(String[] args) throws InterruptedException {
		RedisSlowLogTest sT = new RedisSlowLogTest(args);
		//Testing main method
		sT.computeMeasures(new Hashtable());
		while (true) {
			sT.computeMeasures(new Hashtable());
			Thread.sleep(100000);
		}
	}

}
