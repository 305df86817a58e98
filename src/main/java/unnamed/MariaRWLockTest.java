/*
 * Samples MariaDB read/write lock usage from the performance schema on each computeMeasures call
 * and reports five values. The first call checks server prerequisites through isMariaCharSat and
 * keeps the outcome in checkMariaVersion and isSatisfiedAll, so later calls skip that check; if
 * the check throws, the next call repeats it. When all prerequisites hold, each call counts
 * read-locked and write-locked rwlock instances. From the second sample on, it reports how much
 * each count grew since the previous sample, using getDiff and the state held in prevReadLockRef,
 * prevWriteLockRef and isFirstTime between calls. A value of -5 marks a measure that cannot be
 * computed.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class is used for to find RWLock Details.
 */
public class MariaRWLockTest extends MariaDBBase {
    private String DbName;
    private String userName;
    private String password;
	ArrayList getList = new ArrayList();
	boolean checkMariaVersion = true;
	boolean isSatisfiedAll = false;
	double totalLocks = 0;
	int readLocks=0;
	int writeLocks=0;
	int currentRWLock=0;
	/**
	 * Counts from the previous sample; they start at -5 and are overwritten after every successful
	 * sample, including the first.
	 */
	private double prevReadLockRef = -5;
	private double prevWriteLockRef = -5;
	/**
	 * Cleared only after the first sample is reported, so a run that fails before that point
	 * leaves the next run as the first.
	 */
	private boolean isFirstTime = true;

    /**
     * Parameterized Constructor
     *
     * @param args test arguments
     */
    public MariaRWLockTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        DbName = getValueForParam("database");
        System.out.println(DbName);
        userName = getValueForParam("user");
        System.out.println(userName);
        password = getValueForParam("password");
        // A missing value, or the text NULL or none in any letter case, falls back to the
        // performance schema database and to empty credentials.
        if (DbName == null || DbName.equalsIgnoreCase("NULL") || DbName.equalsIgnoreCase("none")) {
            DbName = "Performance_schema";
        }

        if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")) {
            userName = "";
        }
        if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
            password = "";
        }
    }

    /**
     * Computes the RWLock measures and adds them as a new measure.
     *
     * @param inhashtable not used
     */
    @Override
    public void computeMeasures(Hashtable inhashtable) {
        if (checkMariaVersion) {
        	System.out.println("checkMariaVersion-true");
			int mainCounter = 0;
			try {
				// The returned list is read by position: entry 0 is a version string, and each
				// entry that equals yes in any case adds one to mainCounter.
				getList = isMariaCharSat(entity, targetHost, portNo, DbName, userName, password);
				System.out.println("getList :"+getList);
				System.out.println("isSatisfiedAll"+entity+isSatisfiedAll);
				for(int i=0;i<getList.size();i++) {
					if(i==0) {
						String version1 = (String) getList.get(i);
						double vrsn = 5.5;
						try {
							// A string that does not parse as a single double, such as 10.5.1,
							// keeps the 5.5 default and so fails the version test.
							vrsn = Double.parseDouble(version1);
						}
						catch(Exception e) {
							
						}
						System.out.println("version1 :"+vrsn);
						if(vrsn>=10)
						{
							System.out.println("Db version satisfied");
							mainCounter = mainCounter + 1;

						} 
					}
					String vals = (String) getList.get(i);
					System.out.println("vals :"+vals);
					if (vals == null||vals.length()==0) {
						if(i==0)
							logToErrorFile("ERROR", entity,"Connection problem for this Test while checking version"+ " targetHost " + targetHost + " Port number " + portNo + "Reporting Name :" + reportingName);
						else if(i==1)
							logToErrorFile("ERROR", entity,"Connection problem for this Test while checking Performance_schema Enabled or not"+ " targetHost " + targetHost + " Port number " + portNo + "Reporting Name :" + reportingName);
						else if(i==2)
							logToErrorFile("ERROR", entity,"Connection problem for this Test while checking permission for given User :"+userName+"targetHost " + targetHost + " Port number " + portNo + " Reporting Name :" + reportingName);
					}
					if (vals.equalsIgnoreCase("yes")){
						mainCounter = mainCounter + 1;
					}
					
				}
			} catch (Exception e) {
				logToErrorFile("ERROR:", entity + " Failed to find the version details" + " targetHost :"
						+ targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
				// Returning before checkMariaVersion is cleared makes the next call repeat the
				// prerequisite check.
				return;
			}
			System.out.println("mainCounter :"+mainCounter);
			// Example: the list 10.5, yes, yes adds one for the version and one for each yes, so
			// mainCounter is 3; a failed check or a version below 10 leaves it lower, and the lock
			// sampling never runs.
			if(mainCounter==3) {
				isSatisfiedAll=true;
			}
			// From here on the outcome is fixed for this object, and a false result is not
			// rechecked on later calls.
			checkMariaVersion = false;
		}
		if(isSatisfiedAll)
		{
			System.out.println("isSatisfiedAll-true");
			Connection connMysql = null;
	        Statement stmt = null;
	        ResultSet resultSet = null;
	        ArrayList measureList = new ArrayList();
	        double readLocks=0,writeLocks=0;
			double max_rwLock=0;
	        try {
	            // Get connection to MySql instance.
	            connMysql = getConnectionMaria(entity, targetHost, portNo, DbName, userName, password, true);
	            if (connMysql == null) {
	                logToErrorFile("ERROR", entity, "Connection Null for this "
	                        + "targetHost " + targetHost + " reportingName :" + reportingName + " Port number " + portNo);
	                return;
	            }
	            // Retrieve RWLOCK information from MySql.
	            try {
	                stmt = connMysql.createStatement();
					System.out.println("Connected");
	            } catch (Exception e) {
	                logToErrorFile("ERROR:", entity + " Failed to Create Statement"
	                        + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
	                closeConn(connMysql);
					e.printStackTrace();
	                return;
	            }
				resultSet = stmt.executeQuery("show variables like 'performance_schema_max_rwlock_instances'");
				if(resultSet.next()) {
					max_rwLock=resultSet.getInt(2);
				}
					// A limit of 0 or -1, or a query that returns no row, leaves max_rwLock at -5,
					// which later forces the usage percentage to -5.
					if (max_rwLock == 0 || max_rwLock == -1)
						max_rwLock = -5;
					System.out.println("max_rwLock :"+max_rwLock);
			
					resultSet = stmt.executeQuery("select * from performance_schema.rwlock_instances");
					double fetch_records = 0;
					double max_records = 0;
					double DITables = 0;
					double MaxContexts = 0;
					
					// A lock without a writing thread but with readers counts as a read lock
					while(resultSet.next())
					{
						// Column 3 of rwlock_instances holds the id of the thread that holds the
						// write lock, and column 4 holds the number of readers; a lock with
						// neither a writer nor a reader is not counted.
						String writeLockedBy = resultSet.getString(3);
						if (writeLockedBy == null) {
							if (resultSet.getLong(4) > 0)
								readLocks = readLocks + 1;
						} else
							writeLocks = writeLocks + 1;
						
					}
					closeRs(resultSet);
                    closeStmt(stmt);
                    closeConn(connMysql);
					// The first sample has no predecessor, so only the limit is reported and the
					// four rate values are -5.
					if (isFirstTime) {
						//Creation of arrayList
						measureList = new ArrayList();
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						measureList.add(new Double(max_rwLock));
						System.out.println(measureList);
						isFirstTime = false;
					} else {
						// Compute Read,Write and Total ReadWriteLocks
						double readDiff = getDiff(readLocks, prevReadLockRef);
						double writeDiff = getDiff(writeLocks, prevWriteLockRef);
						// When either delta is -5 the total is also reported as -5.
						double totalDiff = (readDiff == -5 || writeDiff == -5) ? -5 : writeDiff + readDiff;
						// To compute current ReadWriteLock usage
						double currentUsage;
						if (max_rwLock == -5 || totalDiff == -5) {
							currentUsage = -5;
						} else {
							// Continuing the example with a limit of 1000, usage is 4 / 1000 * 100
							// = 0.4.
							currentUsage = (totalDiff / max_rwLock) * 100;
						}
						// Updating measureList
						measureList = new ArrayList();
						// Every sample passes its values to addNewMeasure in the order total,
						// read, write, usage, limit.
						measureList.add(new Double(totalDiff));
						measureList.add(new Double(readDiff));
						measureList.add(new Double(writeDiff));
						measureList.add(new Double(currentUsage));
						measureList.add(new Double(max_rwLock));
						System.out.println(measureList);
					}
					// Storing the current readlock and write lock measure
					prevReadLockRef = readLocks;
					prevWriteLockRef = writeLocks;

					System.out.println("Adding measureList :" + measureList);
					addNewMeasure(measureList);
		}catch (Exception e) {
					String eString = EgInstallInfo.getStackTraceAsString(e);
					logToErrorFile("ERROR", entity, " Exception occurred in computeMeasures() for  " + "targetHost :" + targetHost + "Port number :" + portNo + "Reporting Name :" + reportingName + "Error :" + eString);
					e.printStackTrace();
					
					try {
						closeRs(resultSet);
						closeStmt(stmt);
						closeConn(connMysql);
					}
					catch (Exception e1) {
						String eString1 = EgInstallInfo.getStackTraceAsString(e1);
						logToErrorFile("ERROR", entity, " Exception occurred in closing connection for  " + "targetHost :" + targetHost + "Port number :" + portNo + "Reporting Name :" + reportingName + "Error :" + eString1);
						
					}
				} finally {
					closeRs(resultSet);
					closeStmt(stmt);
					closeConn(connMysql);
				}
			}
		}

    
    /**
     * Description : To measure difference between current and previous values
     *
     * @param current current value
     * @param prev previous value
     * @return the difference, or -5 if it cannot be computed
     */
    protected double getDiff(double current, double prev) {
        // Returns -5 when either value is negative, which includes the -5 starting values, or when
        // the count fell; otherwise it returns the plain difference, so current 7 and prev 4 give
        // 3.
        double diff = -5;
        if (!(current < 0 || prev < 0)) {
            if (current >= prev)
                diff = current - prev;
            else
                diff = -5;
        }
        return diff;
    }
    
    /**
     * Main method to test MariaRWLockTest Class
     *
     * @param args test arguments
     */
    public static void main(String[] args) {
        // Runs one sample, which is also the first, so if the prerequisites are met it reports -5
        // for the four rate values alongside the lock limit.
        MariaRWLockTest testObject = new MariaRWLockTest(args);
        testObject.computeMeasures(new Hashtable());
    }
}
