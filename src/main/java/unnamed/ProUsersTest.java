/*
 * Samples per-user lock, session and I/O activity from the database's PUB system tables on each
 * computeMeasures call, and turns it into one 16-value measure row per user found in the session
 * table, plus a Summary row. computeMeasures opens one connection and reads the lock request
 * counters itself. It then passes the same connection to getUserLockInfo, getUserSession and
 * getUserIO, in that order, before closing it. Cumulative counters become rates by diffing against
 * the previous sample kept in prevHash and prevHash2, so a user's rates only appear from its
 * second sample onward. Per-user detail strings go into ddHash and lockDDHash, with fields joined
 * by a static separator that the constructor loads once.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Several fields must survive from one computeMeasures call to the next: prevHash (the last summed
 * lock request lists per user), prevHash2 and maxUserSession. The same instance therefore has to
 * be reused across cycles for any rates to exist.
 */
public class ProUsersTest extends ProgressBase {
	/*
	 * Collects per-user lock request, user lock, session and I/O measures.
	 */
	Hashtable prevHash = new Hashtable();
	Hashtable prevHash1 = new Hashtable();
	/**
	 * Holds the last summed I/O counter lists per user name from getUserIO. It is replaced by a
	 * clone of the newest sample only when that sample is non-empty.
	 */
	Hashtable prevHash2 = new Hashtable();
	/**
	 * Maps each user to the session detail strings put by computeMeasures. A user seen again is
	 * overwritten, and entries are only dropped when freeTest swaps in a new table.
	 */
	Hashtable ddHash = new Hashtable();
	/**
	 * Shared by all instances and loaded once in the constructor; an empty value means it has not
	 * been loaded yet.
	 */
	private static String fieldSep = new String("");
	/**
	 * Serves only as the monitor object guarding the one-time load of fieldSep.
	 */
	private static String syncLock = new String("x");
	/**
	 * Only timeStampTosecond uses this pattern, so input must look like a day name, month name,
	 * day, time and four-digit year.
	 */
	SimpleDateFormat sf = new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy");
	/**
	 * Reset to zero at the start of computeMeasures, then raised by one for every lock row that
	 * getUserLockInfo counts. The total ends up in the Summary row.
	 */
	private double sumLockCount = 0;
	/**
	 * Set from the startup maximum-users value in getUserSession and kept between calls. While it
	 * is 0, every session percentage stays 0.
	 */
	private double maxUserSession = 0;
	/**
	 * Maps each user to that user's formatted lock detail strings, written by getUserLockInfo and
	 * dropped only by freeTest.
	 */
	public Hashtable lockDDHash = new Hashtable();

	public ProUsersTest(String[] arguments) {
		super(arguments);
		// Here sets the MeasureCount to super's MeasureCount
		this.setMeasureCount(measureCount);
		// Double-checked load: the outer test skips locking once the separator is set. The inner
		// test stops a thread that waited on the lock from loading it a second time.
		if (fieldSep.length() == 0) {
			synchronized(syncLock) {
				if (fieldSep.length() == 0) {
					EgTesterInfo testEnv = new EgTesterInfo("agent");
					fieldSep = testEnv.getDDSeparator1();
				}
			}
		}
	}
	
	@Override
	public void freeTest() {
		// Only the detail tables are replaced; prevHash and prevHash2 survive, so rates still
		// continue from the last sample.
		this.ddHash = new Hashtable();
		lockDDHash = new Hashtable();
	}

	/**
	 * Method used to compute stats gather at regular intervals
	 *
	 * @param - hashtable
	 * @return - void
	 */
	@Override
	public void computeMeasures(Hashtable instances) {
		// Maps each user to the six lock request rates from getDiffMeasureList.
		Hashtable measureHash = new Hashtable();
		Hashtable currHash1 = new Hashtable();
		Hashtable currHash2 = new Hashtable();
		Hashtable currHashtm = new Hashtable();
		// Must be reset before getUserLockInfo runs, otherwise the Summary lock total would add up
		// across cycles.
		sumLockCount = 0.0;
		Connection connection = null;
		Statement statement = null;
		ResultSet rs = null;
		try {

			String fetchLockReqnamesQry = "selec _LockReq from PUB._LockReq";
			
			String fetchLockReqQry = "select \"_LockReq-Name\" user_name, \"_LockReq-Num\" user_number,  \"_LockReq-ExclFind\" exclusive_lock, \"_LockReq-RecLock\" record_lock, \"_LockReq-RecWait\" record_lock_wait, \"_LockReq-SchLock\" schema_lock,  \"_LockReq-SchWait\" schema_lock_wait, \"_LockReq-ShrFind\" shared_lock, \"_LockReq-TrnLock\" trans_lock,  \"_LockReq-TrnWait\" trans_lock_wait, \"_LockReq-TenantId\" tenant_id from PUB.\"_LockReq\" WHERE \"_LockReq-Name\" IS NOT NULL ";
			connection = this.getConnection();
			// Returning here still runs the finally block, so the entity is removed from
			// connMonitoring on this path too.
			if (connection == null) {
				this.logToErrorFile("Error  :", this.entity,
						"Connection is null " + "targetHost:" + this.targetHost + " reportingName :" + this.reportingName
								+ " Port :" + this.portNo);
				return;
			}
			try {
				statement = connection.createStatement();
			} catch (Exception e) {
				this.logToErrorFile("Error : ", this.entity, " Failed to create Statment " + "targetHost:"
						+ this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo);
				e.printStackTrace();
				this.closeStatement(statement);
				this.closeConnnection(connection);
				return;
			}
			rs = statement.executeQuery(fetchLockReqQry);

			String nameStr = "";
			double init = 5.0;
			double init1= -5.0;double init2= -5.0;
			double init3= -5.0;
			double init4= -5.0;double init5= -5.0;
			double init6= -5.0;double init7= -5.0;
			// Sums all rows that share a user name into one list before any rate is taken.
			Hashtable lockReqLocal = new Hashtable();

			while (rs.next()) {
	
				nameStr = rs.getString("user_name");				
				init1 = rs.getDouble("exclusive_lock");
				init2 = rs.getDouble("record_lock");
				init3 = rs.getDouble("record_lock_wait");
				init4 = rs.getDouble("schema_lock");
				init5 = rs.getDouble("schema_lock_wait");
				init6 = rs.getDouble("shared_lock");
				init7 = rs.getDouble("trans_lock");
				double init8 = rs.getDouble("trans_lock_wait");
				// Order is exclusive, record lock, record wait, shared, transaction lock,
				// transaction wait: six values, matching the defaultMeasures(6.0) fallback below.
				ArrayList initList = new ArrayList();
				initList.add(new Double(init1));
				initList.add(new Double(init2));
				initList.add(new Double(init3));
				initList.add(new Double(init6));
				initList.add(new Double(init7));
				initList.add(new Double(init8));

				// For two rows of the same user with record locks 3 and 5, the stored record lock
				// value becomes 8.
				if (lockReqLocal.containsKey(nameStr)) {
					lockReqLocal.put(nameStr, getAddedList(initList, (ArrayList) lockReqLocal.get(nameStr)));
				} else {
					lockReqLocal.put(nameStr, initList);
				}
			}

			if (lockReqLocal != null && lockReqLocal.size() > 0) {
				Enumeration enumKeys = lockReqLocal.keys();
				while (enumKeys.hasMoreElements()) {
					String key = (String) enumKeys.nextElement();
					ArrayList prevList = (ArrayList) prevHash.get(key);
					ArrayList currList = (ArrayList) lockReqLocal.get(key);
					// A user with no previous sample yields no rate this cycle and is filled with
					// zeros later.
					if (prevList == null) {
						continue;
					}
					ArrayList measList = getDiffMeasureList(currList, prevList);
					measureHash.put(key, measList);
				}
				// When this read is empty, the old sample stays, so the next non-empty read is
				// diffed against it.
				prevHash = (Hashtable) lockReqLocal.clone();
			}
			this.closeResultSet(rs);
			this.closeStatement(statement);

			// The three helpers share the still-open connection. getUserLockInfo fills
			// sumLockCount and getUserSession sets maxUserSession; both are read below, so these
			// calls must come first.
			Hashtable lockInfoHT = getUserLockInfo(connection);

			Hashtable userSessionHT = getUserSession(connection);

			Hashtable userIOHT = getUserIO(connection);
			this.closeConnnection(connection);
			System.out.println(this.reportingName + ":" + this.entity + " LockRequests  HT :" + measureHash);
			System.out.println(this.reportingName + ":" + this.entity + " UserLocks  HT :" + lockInfoHT);

			System.out.println(this.reportingName + ":" + this.entity + " getUserSession  HT :" + userSessionHT);
			System.out.println(this.reportingName + ":" + this.entity + " getUserIO  HT :" + userIOHT);

			// Rows come only from users in the session table; a user with locks or I/O but no
			// session gets no row. If getUserSession returned null, keys() throws, the catch logs
			// it and no rows are added.
			Enumeration keys = userSessionHT.keys();
			double sessionSummary = 0;
			while (keys != null && keys.hasMoreElements()) {

				String name = (String) keys.nextElement();

				// makes measure array for each userName
				ArrayList mList = new ArrayList();

				ArrayList measList = new ArrayList();
				double countPercentConvertion = 0;
				if (measureHash.containsKey(name)) {
					measList = (ArrayList) measureHash.get(name);
				} else {
					measList = defaultMeasures(6.0);
				}

				// The row is built in a fixed order: 6 lock request rates, 1 lock count, session
				// count, session percentage, then 7 I/O rates, for 16 values.
				mList.addAll(measList);

				ArrayList locksList = new ArrayList();
				if (lockInfoHT.containsKey(name)) {
					locksList = (ArrayList) lockInfoHT.get(name);
				} else {
					// Here the list from getUserLockInfo holds a single lock count, so the
					// fallback is one zero.
					locksList = defaultMeasures(1.0);
				}
				mList.addAll(locksList);

				ArrayList lockList = new ArrayList();
				ArrayList userlocksList = new ArrayList();
				if (userSessionHT.containsKey(name)) {
					userlocksList = (ArrayList) userSessionHT.get(name);
					double countSession = userlocksList.size();
					// With 3 sessions and a maximum of 50 users, the percentage is (3 / 50) * 100
					// = 6.0.
					if (this.maxUserSession > 0 && countSession > 0) {
						countPercentConvertion = (countSession / this.maxUserSession) * 100;
					}
					lockList.add(new Double(countSession));
					lockList.add(new Double(countPercentConvertion));
					sessionSummary += countSession;
					// The list size read above is the session count, so the stored detail strings
					// match the counted sessions one to one.
					this.ddHash.put(name, userlocksList);
				} else {
					lockList = defaultMeasures(2.0);
				}
				mList.addAll(lockList);

				ArrayList transList = new ArrayList();
				if (userIOHT.containsKey(name)) {
					transList = (ArrayList) userIOHT.get(name);
				} else {
					transList = defaultMeasures(7.0);
				}
				mList.addAll(transList);

				System.out.println(this.reportingName + ":" + this.entity + " Key  :" + name + "   ,Measure ArrayList :"
						+ mList);
				addNewMeasure(name, mList);
			}

			// The Summary row holds six -5.0 values, then the total lock count and the total
			// session count, then eight more -5.0 values (i runs from 8 to 15).
			ArrayList sumList = new ArrayList();
			for (int i = 0; i < 6; i++) {
				sumList.add(new Double(-5.0));
			}
			sumList.add(new Double(this.sumLockCount));
			sumList.add(new Double(sessionSummary));
			double ds = -5.0;
			for (int i = 8; i < 16; i++) {
				sumList.add(new Double(ds));
			}
			this.addNewMeasure("Summary", sumList);

		} catch (Exception ex) {
			ex.printStackTrace();
			this.logToErrorFile("Error  :",
					this.entity + " ComputeMeasures() exception while uploading " + "targetHost:" + this.targetHost
							+ " reportingName :" + this.reportingName + " Port :" + this.portNo,
					ex.toString());
			return;
		} finally {
			this.closeResultSet(rs);
			this.closeStatement(statement);
			this.closeConnnection(connection);
			// Runs on every exit, including the early returns, so the entity is always taken out
			// of connMonitoring.
			this.connMonitoring.remove(this.entity);
		}
	}

	/**
	 * The count comes in as a double and the loop runs while i is below it, so 6.0 yields six
	 * zeros. Missing data is shown as zeros, not -5.0.
	 */
	private ArrayList defaultMeasures(double totalMeasures) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < totalMeasures; i++) {
			list.add(new Double(0.0));
		}
		return list;
	}

	/**
	 * Adds two lists element by element into a new list. When the sum would fall below the
	 * existing value, that is when the new value is negative, the existing value is kept. For
	 * example, 10 plus 4 gives 14, but 10 plus -3 stays 10. Index i is read from both lists, so
	 * lockList1 must be at least as long as initLockList.
	 */
	private ArrayList getAddedList(ArrayList initLockList, ArrayList lockList1) {
		ArrayList addedlockList = new ArrayList();
		double sum = 0.0;
		for (int i = 0; i < initLockList.size(); i++) {
			double lockReqValue = (Double) initLockList.get(i);
			double lockReqValue1 = (Double) lockList1.get(i);

			if ((lockReqValue1 + lockReqValue) >= lockReqValue1) {
				sum = (lockReqValue1 + lockReqValue);
			} else {
				sum = lockReqValue1;
			}
			addedlockList.add(new Double(sum));
		}
		return addedlockList;
	}

	/**
	 * Lists are index-aligned. With previous 100, current 160 and timeSinceLastTest 30, the entry
	 * is (160 - 100) / 30 = 2.0. When the current value is negative or below the previous one,
	 * diff is not updated from that pair.
	 */
	private ArrayList getDiffMeasureList(ArrayList currLockList, ArrayList prevLockList) {
		double diff = -5.0;
		ArrayList measureList = new ArrayList();
		for (int i = 0; i < currLockList.size(); i++) {
			double currLockReqValue = (Double) currLockList.get(i);
			double prevLockReqValue = (Double) prevLockList.get(i);

			if (currLockReqValue >= 0) {
				if (currLockReqValue >= prevLockReqValue) {
					diff = (currLockReqValue - prevLockReqValue);
				}
			}
			// Without a positive interval, the raw difference is kept rather than divided.
			if (timeSinceLastTest > 0)
				diff = (diff / timeSinceLastTest);
			measureList.add(new Double(diff));
		}

		return measureList;
	}

	/**
	 * Runs a single cycle. With no prior sample, every lock request and I/O rate comes out as
	 * zeros.
	 */
	public static void main(String args[]) throws InterruptedException {
		new ProUsersTest(args).computeMeasures(new Hashtable());
	}

	/**
	 * Returns each user mapped to a one-element list holding that user's lock count. It also adds
	 * to sumLockCount and writes lockDDHash. It returns null for a null connection or a failed
	 * statement, and the partial table if a later step throws. The connection is left open for the
	 * caller.
	 */
	public Hashtable getUserLockInfo(Connection connection) {
		Hashtable userLockHash = new Hashtable();
		ResultSet tRs = null;
		Statement statement = null;
		try {
			// A lock is joined to its transaction and connection by user number, and to its table
			// by comparing the table number as text with the file number.
			String query = "select a.\"_UserLock-Name\",REPLACE (a.\"_UserLock-Type\",';?','' ) Userlock_type,a.\"_UserLock-Usr\",REPLACE (a.\"_UserLock-Flags\",';?','' ) Userlock_flag,REPLACE (a.\"_UserLock-Recid\",';?','' ) Userlock_recid,b.\"_File-Name\",c.\"_Trans-State\",c.\"_Trans-Num\",c.\"_Trans-Txtime\",c.\"_Trans-Duration\",c.\"_Trans-Flags\",d.\"_Connect-CacheInfoType\",REPLACE (d.\"_Connect-CacheInfo\",';?','' ) ,d.\"_Connect-IPAddress\" from pub.\"_UserLock\" a,pub.\"_File\" b,pub.\"_Trans\" c,pub.\"_Connect\" d where a.\"_UserLock-Name\" IS NOT NULL and a.\"_UserLock-Recid\" IS NOT NULL and  a.\"_UserLock-Usr\"=c.\"_Trans-Usrnum\" and b.\"_Tbl-Type\" = 'T' and c.\"_Trans-Txtime\" IS NOT NULL and d.\"_Connect-Usr\"=a.\"_UserLock-Usr\" and d.\"_Connect-Usr\"=c.\"_Trans-Usrnum\" and REPLACE (CONVERT('CHAR', a.\"_UserLock-Table\"),';?','' )=CONVERT('CHAR', b.\"_File-Number\")";

			if (connection == null) {
				this.logToErrorFile("Error  :", this.entity,
						"Connection is null " + "targetHost:" + this.targetHost + " reportingName :" + this.reportingName
								+ " Port :" + this.portNo);
				return null;
			}
			try {
				statement = connection.createStatement();
			} catch (Exception e) {
				this.logToErrorFile("Error : ", this.entity, " Failed to create Statment " + "targetHost:"
						+ this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo);
				e.printStackTrace();
				this.closeStatement(statement);
				return null;
			}
			System.out.println(this.entity + ":lockQuery:" + query);
			tRs = statement.executeQuery(query);

			String UserLockType = "";
			String UserName = "";
			String FileName = "";
			String RecId = "";
			String WaitType = "";
			String UserTrx = "";
			String TrxName = "";
			String TrxState = "";
			double TrxDuration = 0;
			String TrxTime = "";
			String TrxPID = "";
			String TrxCacheInfo = "";
			String myLocks = "";
			String ipAddress = "";

			Hashtable myLocksHT = new Hashtable();

			while (tRs.next()) {
				String userId = tRs.getString(1);

				// The user name is trimmed before use as a key, so names with trailing blanks
				// merge with the plain name.
				if (userId == null || userId.trim().length() == 0)
					continue;
				userId = userId.trim();

				UserLockType = tRs.getString(2);
				WaitType = tRs.getString(4);
				RecId = tRs.getString(5);
				FileName = tRs.getString(6);
				TrxState = tRs.getString(7);
				UserTrx = tRs.getString(8);
				TrxTime = tRs.getString(9);
				TrxDuration = tRs.getDouble(10);
				TrxPID = tRs.getString(11);
				TrxName = tRs.getString(12);
				TrxCacheInfo = tRs.getString(13);
				ipAddress = tRs.getString(14);

				// Twelve entries, read back by position below. Only index 8, the transaction
				// duration, is a Double; every other entry comes from getValue.
				ArrayList list = new ArrayList();
				list.add(getValue(FileName));
				list.add(getValue(UserLockType));
				list.add(getValue(WaitType));
				list.add(getValue(RecId));
				list.add(getValue(UserTrx));
				list.add(getValue(TrxPID));
				list.add(getValue(TrxState));
				list.add(getValue(TrxTime));
				list.add(new Double(TrxDuration));
				list.add(getValue(ipAddress));
				list.add(getValue(TrxName));
				list.add(getValue(TrxCacheInfo));

				double lockCount = 0;
				// The first-row branch and the new-user branch do the same thing. For a user with
				// three lock rows, the count becomes 3.0, three detail lists are kept, and
				// sumLockCount grows by 3.
				if (userLockHash != null && userLockHash.size() > 0) {
					if (userLockHash.containsKey(userId)) {
						ArrayList llist = (ArrayList) userLockHash.get(userId);

						double lcount = (Double) llist.get(0);
						lcount = lcount + 1;
						this.sumLockCount += 1;
						llist.set(0, new Double(lcount));
						userLockHash.put(userId, llist);
						ArrayList list1 = (ArrayList) myLocksHT.get(userId);
						list1.add(list);
						myLocksHT.put(userId, list1);
					} else {
						lockCount = 1;
						this.sumLockCount += lockCount;
						ArrayList emptyList = new ArrayList();
						emptyList.add(new Double(lockCount));
						userLockHash.put(userId, emptyList);
						ArrayList list1 = new ArrayList();
						list1.add(list);
						myLocksHT.put(userId, list1);
					}
				} else {
					lockCount = 1;
					this.sumLockCount += lockCount;
					ArrayList emptyList = new ArrayList();
					emptyList.add(new Double(lockCount));
					userLockHash.put(userId, emptyList);
					ArrayList list1 = new ArrayList();
					list1.add(list);
					myLocksHT.put(userId, list1);
				}
			}
			this.closeResultSet(tRs);
			this.closeStatement(statement);

			// A second pass turns each user's collected detail lists into formatted strings, once
			// all rows have been read.
			if (myLocksHT != null && myLocksHT.size() > 0) {
				Enumeration enums = myLocksHT.keys();
				while (enums.hasMoreElements()) {
					try {
						String user = (String) enums.nextElement();
						ArrayList lockList = (ArrayList) myLocksHT.get(user);

						// sort the user's locks by transaction duration, longest first
						ArrayList sortedList = (ArrayList) new EgSorter(lockList, 12).sort(9, "Double", "desc");
						System.out.println(this.entity + ":sortList:" + sortedList);
						if (sortedList != null && sortedList.size() > 0) {
							UserLockType = "";
							UserName = "";
							FileName = "";
							RecId = "";
							WaitType = "";
							UserTrx = "";
							TrxState = "";
							TrxTime = "";
							TrxDuration = 0.0;
							TrxPID = "";
							String dcacheType = "";
							String dkses = "";
							ipAddress = "";
							ArrayList valLst = new ArrayList();
							for (int i = 0; i < sortedList.size(); i++) {
								ArrayList ddValList = (ArrayList) sortedList.get(i);
								System.out.println("ddValList::" + ddValList);
								FileName = (String) ddValList.get(0);
								UserLockType = (String) ddValList.get(1);
								WaitType = (String) ddValList.get(2);
								RecId = (String) ddValList.get(3);
								UserTrx = (String) ddValList.get(4);
								TrxPID = (String) ddValList.get(5);
								TrxState = (String) ddValList.get(6);
								TrxTime = (String) ddValList.get(7);
								TrxDuration = (Double) ddValList.get(8);
								ipAddress = (String) ddValList.get(9);
								dcacheType = (String) ddValList.get(10);
								dkses = (String) ddValList.get(11);
								System.out.println("conIpAdrrDD::" + ipAddress);

								String no = "-";
								// Sixteen fields, sharing column positions with the session
								// strings from getUserSession: nine lock and transaction values,
								// "-", IP address, three "-", cache type and cache text.
								myLocks = FileName + this.fieldSep + UserLockType + this.fieldSep + WaitType
										+ this.fieldSep + RecId + this.fieldSep + UserTrx + this.fieldSep + TrxPID
										+ this.fieldSep + TrxState + this.fieldSep + TrxTime + this.fieldSep
										+ TrxDuration + this.fieldSep + no + this.fieldSep + ipAddress + this.fieldSep
										+ no + this.fieldSep + no + this.fieldSep + no
										+ this.fieldSep + dcacheType + this.fieldSep + dkses;
								valLst.add(myLocks);
							}
							// Overwrites only users that hold locks now; a user with no locks this
							// cycle keeps the old strings until freeTest.
							this.lockDDHash.put(user, valLst);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			System.out.println(reportingName + ":" + this.entity + "[getUserLockInfo]  : userLockHash :" + userLockHash);
			System.out.println(reportingName + ":" + this.entity + "[getUserLockInfo]  : lockDDHash :" + this.lockDDHash);

		} catch (Exception ex) {
			ex.printStackTrace();
			this.logToErrorFile("Error  :",
					this.entity + " ComputeMeasures() exception while uploading " + "targetHost:" + this.targetHost
							+ " reportingName :" + this.reportingName + " Port :" + this.portNo,
					ex.toString());
			return userLockHash;
		} finally {
			this.closeResultSet(tRs);
			this.closeStatement(statement);
		}
		return userLockHash;

	}
	
	/**
	 * Returns each user mapped to one detail string per connection, so the list size is the user's
	 * session count. It first refreshes maxUserSession, and returns null for a null connection or
	 * a failed statement.
	 */
	public Hashtable getUserSession(Connection con) {
		Hashtable ht = new Hashtable();
		Statement stmt = null;
		ResultSet tRs = null;
		double result = 0.0;
		try {
			String sesquery = "select \"_Connect-Id\" connection_id,\"_Connect-IPAddress\" conn_ip_address,\"_Connect-Name\" user_name, \"_Connect-Pid\" conn_pid ,\"_Connect-ClientType\" conns_client_type, \"_Connect-Type\" conn_type,\"_Connect-Time\" conn_time,\"_Connect-CacheInfoType\" stmt_type,REPLACE (\"_Connect-CacheInfo\",';?','' ) sql_text  from PUB.\"_Connect\" where \"_Connect-IPAddress\" IS NOT NULL ";
			
			String configQry="Select  \"_Startup-MaxUsers\" from PUB.\"_Startup\"";
					

			if (con == null) {
				this.logToErrorFile("Error  :", this.entity,
						"Connection is null " + "targetHost:" + this.targetHost + " reportingName :" + this.reportingName
								+ " Port :" + this.portNo);
				return null;
			}
			try {
				stmt = con.createStatement();
			} catch (Exception e) {
				this.logToErrorFile("Error : ", this.entity, " Failed to create Statment " + "targetHost:"
						+ this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo);
				e.printStackTrace();
				this.closeStatement(stmt);
				return null;
			}

			// If several rows come back, the last one wins; if none come back, the previous
			// maximum stays.
			tRs = stmt.executeQuery(configQry);
			while (tRs.next()) {
				this.maxUserSession=tRs.getDouble(1);
			}

			// The result set is closed before the same statement runs the session query.
			this.closeResultSet(tRs);

			System.out.println(this.entity + ":sessionQuery:" + sesquery);
			tRs = stmt.executeQuery(sesquery);
			Hashtable uSesHT = new Hashtable();
			ht = new Hashtable();

			ArrayList valLst = new ArrayList();
			ArrayList addedLst = new ArrayList();
			String connId = "";
			String connIp = "";
			String userNM = "";
			String connPid = "";
			String connsType = "";
			String connType = "";
			String connTime = "";
			String stmtType = "";
			String sqlTxt = "";
			String myLocks = "";

			while (tRs.next()) {

				connId = tRs.getString("connection_id");
				connIp = tRs.getString("conn_ip_address");
				userNM = tRs.getString("user_name");
				connPid = tRs.getString("conn_pid");
				connsType = tRs.getString("conns_client_type");
				connType = tRs.getString("conn_type");
				connTime = tRs.getString("conn_time");
				stmtType = tRs.getString("stmt_type");
				sqlTxt = tRs.getString("sql_text");

				// Unlike in getUserLockInfo, the name is not trimmed here, so it is used as the
				// key exactly as read.
				if (userNM == null || userNM.trim().length() == 0)
					continue;
				connId = getValue(connId);
				connIp = getValue(connIp);
				connPid = getValue(connPid);
				connsType = getValue(connsType);
				connType = getValue(connType);
				connTime = getValue(connTime);
				stmtType = getValue(stmtType);
				sqlTxt = getValue(sqlTxt);
				System.out.println(reportingName + ":" + this.entity + " getUserSession :User name " + userNM);
				// Sixteen fields: nine "-" placeholders, then PID, IP address, client type,
				// connection type, connect time, statement type and SQL text.
				myLocks = "-" + this.fieldSep + "-" + this.fieldSep + "-" + this.fieldSep + "-" + this.fieldSep + "-"
						+ this.fieldSep + "-" + this.fieldSep + "-" + this.fieldSep + "-" + this.fieldSep + "-"
						+ this.fieldSep + connPid + this.fieldSep + connIp + this.fieldSep
						+ connsType + this.fieldSep + connType + this.fieldSep + connTime + this.fieldSep + stmtType
						+ this.fieldSep + sqlTxt;

				ArrayList emptyList = new ArrayList();
				// Each further connection of the same user is appended, so three connections give
				// a list of three strings.
				if (ht.containsKey(userNM)) {
					emptyList = (ArrayList) ht.get(userNM);
					emptyList.add(myLocks);
				} else {
					emptyList = new ArrayList();
					emptyList.add(myLocks);
				}
				ht.put(userNM, emptyList);
			}
			System.out.println(reportingName + ":" + this.entity + " getUserSession :clientConnHash   ht :" + ht);

			System.out.println(reportingName + ":" + this.entity + ", ht  :" + ht);

		} catch (Exception ex) {
			ex.printStackTrace();
			this.logToErrorFile("Error  :",
					this.entity + " ComputeMeasures() exception while uploading " + "targetHost:" + this.targetHost
							+ " reportingName :" + this.reportingName + " Port :" + this.portNo,
					ex.toString());
			return ht;
		} finally {
			this.closeResultSet(tRs);
			this.closeStatement(stmt);
		}
		return ht;

	}
	
	/**
	 * Parses with sf and divides the epoch milliseconds by 1000 to get whole seconds. Any parse
	 * failure is logged and 0 is returned.
	 */
	private long timeStampTosecond(String timestamp) {
		long tims=0;

		try {

			java.util.Date date = sf.parse(timestamp);
			tims = date.getTime() / 1000;

		}

		catch (Exception e) {

			System.out.println(reportingName  +"    Error  in timeStampToMillsecond()  :" + e.getMessage().toString());
			this.logToErrorFile("Error  ", reportingName, "Error  in timeStampToMillsecond()  :" + e.getMessage().toString());
		}

		return tims;
	}

	/**
	 * Returns each user mapped to seven I/O rates, diffed against prevHash2. Users seen for the
	 * first time are left out, so computeMeasures fills them with seven zeros. It returns null for
	 * a null connection or a failed statement.
	 */
	public Hashtable getUserIO(Connection connection) {
		Hashtable userLocksHT = new Hashtable();
		Statement statement = null;
		ResultSet tRs = null;
		try {
			// define query for per-user I/O counters
			String query = "select \"_UserIO-Name\" user_name, \"_UserIO-TenantId\" user_tenant_id,\"_UserIO-DbAccess\" db_access ,\"_UserIO-DbRead\" db_read_operation,\"_UserIO-DbWrite\" db_write_operation,\"_UserIO-BiRead\" bi_read_operation,\"_UserIO-BiWrite\" bi_write_operation,\"_UserIO-AiRead\" ai_read_operation,\"_UserIO-AiWrite\"ai_write_operation from PUB.\"_UserIO\" where \"_UserIO-Name\" IS NOT NULL";
			if (connection == null) {
				this.logToErrorFile("Error  :", this.entity,
						"Connection is null " + "targetHost:" + this.targetHost + " reportingName :" + this.reportingName
								+ " Port :" + this.portNo);
				return null;
			}
			try {
				statement = connection.createStatement();
			} catch (Exception e) {
				this.logToErrorFile("Error : ", this.entity, " Failed to create Statment " + "targetHost:"
						+ this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo);
				e.printStackTrace();
				this.closeStatement(statement);
				return null;
			}
			tRs = statement.executeQuery(query);
			String nameStr = "";
			double init = 5.0;
			double init1= -5.0;double init2= -5.0;
			double init3= -5.0;
			double init4= -5.0;double init5= -5.0;
			double init6= -5.0;double init7= -5.0;
			Hashtable userIOHT = new Hashtable();

			while (tRs.next()) {
	
				nameStr = tRs.getString("user_name");
				init = tRs.getDouble("user_tenant_id");				
				init1 = tRs.getDouble("db_access");
				init2 = tRs.getDouble("db_read_operation");
				init3 = tRs.getDouble("db_write_operation");
				init4 = tRs.getDouble("bi_read_operation");
				init5 = tRs.getDouble("bi_write_operation");
				init6 = tRs.getDouble("ai_read_operation");
				init7 = tRs.getDouble("ai_write_operation");
			
				// Order is database access, database read, database write, then before-image read
				// and write, then after-image read and write.
				ArrayList initList = new ArrayList();
				initList.add(new Double(init1));
				initList.add(new Double(init2));
				initList.add(new Double(init3));
				initList.add(new Double(init4));
				initList.add(new Double(init5));
				initList.add(new Double(init6));
				initList.add(new Double(init7));

				// Rows sharing a user name are summed with getAddedList before any rate is taken.
				if (userIOHT.containsKey(nameStr)) {
					userIOHT.put(nameStr, getAddedList(initList, (ArrayList) userIOHT.get(nameStr)));
				} else {
					userIOHT.put(nameStr, initList);
				}
			}

			if (userIOHT != null && userIOHT.size() > 0) {

				Enumeration enumKeys = userIOHT.keys();
				while (enumKeys.hasMoreElements()) {
					String key = (String) enumKeys.nextElement();
					ArrayList prevList = (ArrayList) prevHash2.get(key);
					ArrayList currList = (ArrayList) userIOHT.get(key);
					// With no earlier sample for this user, no rate can be formed until the next
					// call.
					if (prevList == null) {
						continue;
					}
					ArrayList measList = getDiffMeasureList(currList, prevList);

					System.out.println(key + " : " + measList);
					userLocksHT.put(key, measList);
				}
				// Only a non-empty read replaces the stored sample, so an empty cycle leaves the
				// previous one as the baseline.
				prevHash2 = (Hashtable) userIOHT.clone();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			this.logToErrorFile("Error  :",
					this.entity + " ComputeMeasures() exception while uploading " + "targetHost:" + this.targetHost
							+ " reportingName :" + this.reportingName + " Port :" + this.portNo,
					ex.toString());
			return userLocksHT;
		} finally {
			this.closeResultSet(tRs);
			this.closeStatement(statement);
		}
		return userLocksHT;

	}
}
