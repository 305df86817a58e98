/*
 * Collects statistics from one MongoDB server on a timed schedule and publishes them, keyed by
 * reporting name, in the shared static metricHash table. collectMetrics decides whether enough of
 * the measure period has passed, clears the previous results and calls execute, which connects
 * with the configured authentication mechanism. execute then runs serverStatus, hostInfo,
 * getCmdLineOpts, top, dbStats and per-collection stats in turn, each in its own try so one
 * failure does not stop the rest. The parsing helpers walk the returned documents and write value
 * lists into serverHash, topMongoOperationHash and mongoLockHash, sharing the instance field
 * measureList as a scratch list between calls. Every collection and every read through getData
 * holds the single static lock sync, so runs of different instances never overlap.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MongoDbBaseTest extends GenericTest {
	/**
	 * Maps each reporting name to the serverHash object its instance last published, or to an
	 * empty table after a failed connection; getData reads from here.
	 */
	public static Hashtable metricHash = new Hashtable();
	/**
	 * Static, so instances with the same reportingName share one last-run timestamp, in
	 * milliseconds since the epoch.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	/**
	 * Copy of this instance's entry in lastTimeHash, reloaded at the start of each collectMetrics
	 * call.
	 */
	private long lastTime;
	/**
	 * Static, so it serialises collection and getData across all instances, not just within one.
	 */
	private static final Object sync = new Object();
	/**
	 * Scratch list reassigned by the parsing helpers; the list a helper stores or returns is
	 * whatever this field refers to at that moment.
	 */
	private ArrayList measureList = new ArrayList();
	/**
	 * Metric table built during one execute run; its keys are section names such as "connections",
	 * "DbSpace", "Collections", "Top" or raw field names such as "uptime".
	 */
	private Hashtable serverHash = new Hashtable();
	/**
	 * Maps a key from the "top" output to its list of timing values; published in serverHash under
	 * "Top".
	 */
	private Hashtable topMongoOperationHash = new Hashtable();
	/**
	 * Each instance writes its lock values into its own table, and serverHash entries point at
	 * it.
	 */
	private Hashtable mongoLockHash = new Hashtable();
	/**
	 * Database used to open dbRef; the constructor falls back to "admin" when the parameter is
	 * blank, and a PLAIN run leaves it set to "admin".
	 */
	String dbName = "admin";
	int portNumber = 27017;
	String userName = "";
	String passWord = "";
	String authMechanism = "";
	/**
	 * The Constructor
	 */
	public MongoDbBaseTest(String[] args) {
		// The superclass handles args; targetHost, portNo, reportingName, measurePeriod and
		// getValueForParam all come from it.
		super(args);
		lastTime = 0;
		// Each of these parameters may be null; the checks below normalise them before any
		// connection is attempted.
		dbName = this.getValueForParam("Database_name");
		userName = this.getValueForParam("username");
		passWord = this.getValueForParam("password");
		if (this.dbName == null || this.dbName.trim().length() == 0) {
			this.dbName = "admin";
		}
		// "NULL" and "none", in any letter case, count as no user name, so the unauthenticated
		// branch in execute can be chosen.
		if (this.userName == null
				|| this.userName.equalsIgnoreCase("NULL")
				|| this.userName.equalsIgnoreCase("none")) {
			this.userName = "";
		}
		if (this.passWord == null
				|| this.passWord.equalsIgnoreCase("NULL")
				|| this.passWord.equalsIgnoreCase("none")) {
			this.passWord = "";
		}
		try {
			// If portNo is null or not numeric, parseInt throws and the 27017 default from the
			// field initialiser stays.
			this.portNumber = Integer.parseInt(this.portNo);
		} catch (Exception e) {
			logToErrorFile(
					"WARN : ",
					"MongoDbBaseTest ",
					" Port Number is null or empty. So assiging 27017 (default port) for targetHost : "
							+ targetHost);
		}
		// Normalised to "NONE" when absent; execute compares it case-insensitively against the
		// supported mechanism names.
		authMechanism = this.getValueForParam("Authentication_mechanism");
		if (authMechanism == null
				|| authMechanism.equalsIgnoreCase("NULL")
				|| authMechanism.equalsIgnoreCase("none")) {
			authMechanism = "NONE";
		}
		// Seeds lastTimeHash with 0 for this reporting name, which getLastExectionTime needs
		// before it can unbox a value; it also makes the first collectMetrics call always run.
		setLastExectionTime();

	}
	
	/**
	 * Called repeatedly by the scheduler; does nothing unless enough time has passed since the
	 * last run for this reporting name.
	 */
	public void collectMetrics() {
		// Held for the whole run, so getData never sees serverHash while it is cleared and only
		// partly refilled.
		synchronized (sync) {
			getLastExectionTime();
			boolean executeSample = false;
	
			// With measurePeriod 60000, the threshold is 54000, so a call 55000 ms after the last
			// run collects and a call 50000 ms after it returns at once.
			long currentTime = System.currentTimeMillis();
			// If at least 90% of the measure period has passed since last collection.
			if ((currentTime - lastTime) >= (long) (0.9 * measurePeriod)) {
				executeSample = true;
				// Stamping the start time before execute makes another instance sharing this
				// reporting name skip its run.
				lastTime = currentTime;
				setLastExectionTime();
			}
			// If we need to collect metrics.
	
			if (executeSample) {
				// To ensure that older values are cleared
				clearObjects();
				// Runs the whole collection synchronously inside the lock.
				execute();
				// The stamp is taken again after execute, so the next period counts from the end
				// of collection rather than its start.
				lastTime = System.currentTimeMillis();
				setLastExectionTime();
			}
		}// synchronized
	}
	
	/**
	 * Stores this instance's lastTime under its reporting name so other instances and the next
	 * call see it.
	 */
	private void setLastExectionTime() {
		lastTimeHash.put(reportingName, new Long(lastTime));
	}
	
	private void getLastExectionTime() {
		// Throws a NullPointerException if no entry exists, which the constructor prevents by
		// calling setLastExectionTime.
		lastTime = ((Long) lastTimeHash.get(reportingName)).longValue();
	}
	
	/**
	 * Empties the per-run tables before execute refills them.
	 */
	private void clearObjects() {
		// Because metricHash holds this same serverHash object, clearing it also empties the
		// previously published metrics until execute finishes.
		if (this.serverHash != null) {
			this.serverHash.clear();
		}
		if (this.topMongoOperationHash != null) {
			this.topMongoOperationHash.clear();
		}
		if (this.serverHash.isEmpty() != true) {
			this.serverHash = new Hashtable();
		}
		if (this.topMongoOperationHash.isEmpty() != true) {
			this.topMongoOperationHash = new Hashtable();
		}
		// mongoLockHash belongs to this instance, so only its own lock values are cleared.
		if (mongoLockHash != null) {
			mongoLockHash.clear();
		}
		if (this.mongoLockHash.isEmpty() != true) {
			mongoLockHash = new Hashtable();
		}
	}

	/**
	 * Connects to the MongoDB server, collects the statistics and updates metric data.
	 */

	public void execute() {

		// Results end up in metricHash under reportingName: an empty table when the connection
		// fails, otherwise serverHash with whatever sections succeeded.
		DB dbRef = null;
		MongoClient mongoClient = null;
		// Map each database name to the list from getDbSpaceDetails and to the list of
		// per-collection lists from getDbCollectionStats.
		Hashtable dbSpaceDetailHashTable = new Hashtable();
		Hashtable dbCollectionStatsHashTable = new Hashtable();
		try {
			// Connect to Mongodb server.
			try {
				// A value of authMechanism not listed in the branches leaves mongoClient null, so
				// the getDB call below throws and the catch publishes an empty table.
				System.out.println(this.entity+" authMechanism::"+authMechanism);
				// "NONE" sends the user name and password, when a user name is set, using the
				// credential type that lets the driver pick the mechanism.
				if(authMechanism.equalsIgnoreCase("NONE") && userName.length() == 0){
					// No user name with "NONE" means no credentials at all.
					mongoClient = new MongoClient(new ServerAddress(this.targetHost, this.portNumber));
				}else if(authMechanism.equalsIgnoreCase("NONE")){
					final MongoCredential credential = MongoCredential.createCredential(userName, dbName,
							passWord.toCharArray());
					mongoClient = new MongoClient(new ServerAddress(
							this.targetHost, this.portNumber),
							new ArrayList<MongoCredential>() {
								{
									add(credential);
								}
							});
				}else if(authMechanism.equalsIgnoreCase("SCRAM-SHA-1")){
					// Authenticates against dbName with SCRAM-SHA-1 using the user name and
					// password.
					final MongoCredential scramsha1Credential = MongoCredential.createScramSha1Credential(userName, dbName, passWord.toCharArray());
					mongoClient = new MongoClient(new ServerAddress(this.targetHost, this.portNumber),new ArrayList<MongoCredential>() {
						{
							add(scramsha1Credential);
						}});
				} else if(authMechanism.equalsIgnoreCase("PLAIN")){
					// PLAIN credentials are created against "$external"; dbName is reset to
					// "admin" straight after, so dbRef and later runs use "admin" regardless of
					// the configured database.
					dbName = "$external";
					final MongoCredential plainCredential = MongoCredential.createPlainCredential(userName, dbName, passWord.toCharArray());
					mongoClient = new MongoClient(new ServerAddress(this.targetHost,this.portNumber),new ArrayList<MongoCredential>() {
						{
							add(plainCredential);
						}});
					dbName = "admin";
				} else if(authMechanism.equalsIgnoreCase("GSSAPI")) {
					// GSSAPI and MONGODB-X509 credentials carry only the user name; the password
					// is not sent.
					final MongoCredential gssCredential = MongoCredential.createGSSAPICredential(userName);
					mongoClient = new MongoClient(new ServerAddress(this.targetHost,this.portNumber),new ArrayList<MongoCredential>() {
						{
							add(gssCredential);
						}});
				} else if(authMechanism.equalsIgnoreCase("MONGODB-X509")) {
					final MongoCredential mongoCredential = MongoCredential.createMongoX509Credential(userName);
					mongoClient = new MongoClient(new ServerAddress(this.targetHost,this.portNumber),new ArrayList<MongoCredential>() {
						{
							add(mongoCredential);
						}});
				}
				
				// All server-level commands below run against this one database handle.
				dbRef = mongoClient.getDB(this.dbName);
			} catch (Exception ex) {
				// An empty table is published so getData returns an empty result rather than last
				// run's data.
				Hashtable emptyHash = new Hashtable();
				metricHash.put(reportingName, emptyHash);
				logToErrorFile(
						"ERROR : ",
						"MongoDbBaseTest Could not connect to the database server for targetHost="
								+ targetHost + "  Exception is :", ex.toString());
				ex.printStackTrace();
				if (dbRef != null) {
					dbRef = null;
				}
				
				if (mongoClient != null) {
					mongoClient.close();
				}
				// The outer finally also runs on this return and closes the client again.
				return;
			}
			// Both this call and getServerStats catch exceptions, so the outer catch here only
			// sees errors thrown outside that method's own try.
			try {
				/**
				 * This method returns the Statistics of this server.
				 */
				getServerStats(dbRef);
			} catch (Throwable e) {
				logToErrorFile(
						"ERROR : ",
						"MongoDbBaseTest Exception while getting server statistics for targetHost :"
								+ targetHost + " Exception is : ", e.toString());
				System.out
						.println("ERROR : MongoDbBaseTest Exception while getting server statistics for targetHost :"
								+ targetHost + " Exception is :" + e.toString());
				e.printStackTrace();
			}

			try {
				/**
				 * This method returns information about the system
				 */
				getHostInfo(dbRef);
			} catch (Throwable e) {
				logToErrorFile(
						"ERROR : ",
						"MongoDbBaseTest Exception while getting HOSTINFO for targetHost :"
								+ targetHost + " Exception is : ", e.toString());
				System.out
						.println("ERROR : MongoDbBaseTest Exception while getting HOSTINFO for targetHost :"
								+ targetHost + " Exception is :" + e.toString());
				e.printStackTrace();
			}

			try {
				// Reads the command-line options, from which only the system log path is kept.
				getLogInfo(dbRef);
			} catch (Throwable e) {
				logToErrorFile(
						"ERROR : ",
						"MongoDbBaseTest Exception while getting LOGINFO for targetHost :"
								+ targetHost + " Exception is : ", e.toString());
				System.out
						.println("ERROR : MongoDbBaseTest Exception while getting LOGINFO for targetHost :"
								+ targetHost + " Exception is :" + e.toString());
				e.printStackTrace();
			}

			// Fills topMongoOperationHash and publishes it in serverHash under "Top".
			try {
				/**
				 * This method returns Top Mongo Operations used.
				 */
				topMongoOperations(dbRef);
			} catch (Throwable e) {
				logToErrorFile(
						"ERROR : ",
						"MongoDbBaseTest Exception while getting top mongo operations for targetHost :"
								+ targetHost + " Exception is : ", e.toString());
				System.out
						.println("ERROR : MongoDbBaseTest Exception while getting top mongo operations for targetHost :"
								+ targetHost + " Exception is :" + e.toString());
				e.printStackTrace();
			}

			try {
				/**
				 * This method returns Database Statistics.
				 * db.stats()
				 */
				List<String> dbNames = mongoClient.getDatabaseNames();
				// Both "DbSpace" and "Collections" are added only when the server lists at least
				// one database.
				if (dbNames != null && dbNames.size() > 0) {
					for (int i = 0; i < dbNames.size(); i++) {
						String currentDbName = null;
						currentDbName = dbNames.get(i);
						if (currentDbName != null && currentDbName.length() != 0) {
							// A failure in one database is logged and the loop moves on to the
							// next name.
							DB db = mongoClient.getDB(currentDbName);
							try {
								dbSpaceDetailHashTable.put(currentDbName,
										getDbSpaceDetails(db));
							} catch (Exception e) {
								logToErrorFile(
										"ERROR :",
										"MongoDbBaseTest Exception while getting DB space details for the Database :"
												+ currentDbName
												+ " at targetHost :" + targetHost
												+ " Exception is :", e.toString());
								System.out
										.println("ERROR : MongoDbBaseTest Exception while getting DB space details for the Database :"
												+ currentDbName
												+ " at targetHost :"
												+ targetHost
												+ " Exception is :"
												+ e.toString());
								e.printStackTrace();
							}

							try {
								/**
								 * This method returns the collection statistics.
								 */
								ArrayList measureList = getDbCollectionStats(db);
								// Databases with no qualifying collections get no entry in the
								// Collections table.
								if(measureList != null && measureList.size() > 0)
								dbCollectionStatsHashTable.put(currentDbName,
										measureList);
							} catch (Exception e) {
								logToErrorFile(
										"ERROR : ",
										"MongoDbBaseTest Exception while getting collection statistics for the Database :"
												+ currentDbName
												+ " at targetHost :" + targetHost
												+ " Exception is : ", e.toString());
								System.out
										.println("ERROR : MongoDbBaseTest Exception while getting collection statistics for the Database :"
												+ currentDbName
												+ " at targetHost :"
												+ targetHost
												+ " Exception is : "
												+ e.toString());
								e.printStackTrace();
							} finally {
								if (db != null) {
									db = null;
								}
							}
						}
					}
					// The tables are stored even if some or all entries failed, so a database may
					// be missing from one table but present in the other.
					serverHash.put("DbSpace", dbSpaceDetailHashTable);
					serverHash.put("Collections", dbCollectionStatsHashTable);
				}
			} catch (Exception e) {
				logToErrorFile(
						"ERROR : ",
						"MongoDbBaseTest Exception while getting and iterating database :"
								+ this.dbName + " at targetHost :" + targetHost
								+ " Exception is : ", e.toString());
				System.out
						.println("ERROR : MongoDbBaseTest Exception while getting and iterating database :"
								+ this.dbName
								+ " at targetHost :"
								+ targetHost
								+ " Exception is : " + e.toString());
				e.printStackTrace();
			}

			// Insert the resulting metric hash table into the metrics repository.
			metricHash.put(reportingName, serverHash);
			// Logs the whole shared metricHash, including other instances' entries.
			System.out
					.println(" OUTPUT : MongoDbBaseTest reportingName::" + reportingName + "  metricHash::" + metricHash);
		} catch (Throwable e) {
			e.printStackTrace();
			return;
		} finally {
			// Runs on success, on the early return and on any Throwable, so the client is released
			// on every path.
			if (mongoClient != null) {
				mongoClient.close();
			}
		}
	}
	
	/**
	 * Runs the "top" command and hands each result field except "serverUsed" and "ok" to
	 * getMongoTopOperation.
	 */
	private void topMongoOperations(DB dbRef) {
		try{
			CommandResult commandResult = dbRef.command("top");
			Set entrySet = commandResult.entrySet();
			Iterator iterSet = entrySet.iterator();
			while (iterSet.hasNext()) {
				Map.Entry mapEntry = (Map.Entry) iterSet.next();
				String entryKey = (String) mapEntry.getKey();
				// Fields named "serverUsed" or "ok" are ignored; every other field with a non-null
				// value is parsed.
				if (entryKey != null && entryKey.equalsIgnoreCase("serverUsed")
						|| entryKey.equalsIgnoreCase("ok")) {
					
				} else {
					Object entryValue = mapEntry.getValue();
					if (entryKey != null && entryValue != null) {
						getMongoTopOperation(entryKey, entryValue);
					}
				}
			}
			commandResult.clear();
		} catch (Exception e) {
			logToErrorFile(
					"ERROR : ",
					"MongoDbBaseTest Exception while getting top mongo operations for targetHost :"
							+ targetHost + " Exception is : ", e.toString());
			System.out
					.println("ERROR : MongoDbBaseTest Exception while getting top mongo operations for targetHost :"
							+ targetHost + " Exception is :" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Collects the sub-entries of one "top" result field into a table, skipping "note", then
	 * parses each with parseEntrySetValue under its own key.
	 */
	public void getMongoTopOperation(String key, Object object) {
		try {
			boolean firstTime = true;
			String prefix = "";
			BasicDBObject collectionInfos = (BasicDBObject) object;
			Set sEntrySet = collectionInfos.entrySet();
			Hashtable hashTable = new Hashtable();
			Iterator colIter = sEntrySet.iterator();
			// Whatever the prefix comparison decides, each non-"note" entry is put into hashTable
			// under its own key.
			while (colIter.hasNext()) {
				Map.Entry subIterEntry = (Map.Entry) colIter.next();
				String subEntryKey = (String) subIterEntry.getKey();
				Object subEntryValue = subIterEntry.getValue();
				if (subEntryKey != null
						&& subEntryKey.equalsIgnoreCase("note")) {

				} else {
					if (firstTime) {
						prefix = subEntryKey;
					}
					firstTime = false;
					if (subEntryKey != null && subEntryKey.indexOf(prefix) >= 0) {
						hashTable.put(subEntryKey, subEntryValue);
					} else {
						hashTable.put(subEntryKey, subEntryValue);
						prefix = subEntryKey;
					}
				}
			}
			// Hashtable enumeration order is unspecified, so the order of these parseEntrySetValue
			// calls is not that of the server's output.
			if (hashTable != null && hashTable.size() > 0) {
				Enumeration enumeration = hashTable.keys();
				while (enumeration.hasMoreElements()) {
					String key1 = (String) enumeration.nextElement();
					parseEntrySetValue(key1, hashTable.get(key1));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method returns the statistics for each collection.
	 */
	private ArrayList getDbCollectionStats(DB db) {
		// Returns one list per qualifying collection; returns an empty list if the database has no
		// collections or listing them fails.
		ArrayList listCollectionStats = new ArrayList();
		try {
			Set collectionNames = db.getCollectionNames();
			System.out.println("collectionNames" + collectionNames + " ::"
					+ this.reportingName);
			if (collectionNames != null && collectionNames.size() > 0) {
				Iterator iterator = collectionNames.iterator();
				while (iterator.hasNext()) {
					String collectionName = (String) iterator.next();
					// Collections named "me", in any case, are skipped.
					if (collectionName.equalsIgnoreCase("me"))
						continue;

					DBCollection dbCollection = db
							.getCollection(collectionName);
					CommandResult commandResult = dbCollection.getStats();
					// A fresh list per collection; a copy is stored below, so reusing the field
					// does not alias earlier results.
					measureList = new ArrayList();
					Set collSet = commandResult.entrySet();
					Iterator iterColl = collSet.iterator();
					while (iterColl.hasNext()) {
						Map.Entry collEntry = (Map.Entry) iterColl.next();
						String key = (String) collEntry.getKey();
						// Stays "-5" if the value is null and toString throws.
						String value = "-5";
						try {
							value = collEntry.getValue().toString();
						} catch (Exception e) {

						}
						// A "count" of "0" stops reading this collection's stats, leaving a short
						// list that the size check below drops.
						if (key != null && key.equalsIgnoreCase("count"))
							if (value.equalsIgnoreCase("0")) {
								break;
							}
						if (key != null && key.equalsIgnoreCase("ns")
								|| (key != null && key.equalsIgnoreCase("size"))
								|| key.equalsIgnoreCase("count")
								|| key.equalsIgnoreCase("storageSize")
								|| key.equalsIgnoreCase("totalIndexSize")
								|| key.equalsIgnoreCase("nindexes")
								|| key.equalsIgnoreCase("lastExtentSize")
								|| key.equalsIgnoreCase("avgObjSize")) {
							measureList.add(new String(value));
						}
					}
					// Only lists with 7 or 8 of the selected fields are kept; values appear in the
					// order the stats document lists them, not the order named in the filter.
					if (measureList != null
							&& (measureList.size() == 8 || measureList.size() == 7)) {
						listCollectionStats.add(new ArrayList(measureList));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listCollectionStats;
	}

	/**
	 * Runs dbStats on one database and returns the selected fields as Doubles.
	 */
	private ArrayList getDbSpaceDetails(DB dbRef) {
		try {
			// Returned as the result; later helpers assign a new list to the field, so this list
			// stays unchanged once stored.
			measureList = new ArrayList();
			// The list length depends on which of the selected keys the server returns.
			CommandResult result = dbRef.command("dbStats");
			Set dbSet = result.entrySet();
			Iterator dbIter = dbSet.iterator();
			while (dbIter.hasNext()) {
				Map.Entry dbEntry = (Map.Entry) dbIter.next();
				String currentEntryKey = (String) dbEntry.getKey();
				String currentEntryValue = dbEntry.getValue().toString();
				// Non-numeric values become -5, the same fallback getDoubleValue uses.
				double currentEntryDoubleValue = -5;
				try {
					currentEntryDoubleValue = Double
							.parseDouble(currentEntryValue);
				} catch (Exception e) {

				}

				// Values follow the order of the dbStats document; a key missing from the response
				// simply shortens the list.
				if (currentEntryKey != null
						&& currentEntryKey.equalsIgnoreCase("fileSize")
						|| currentEntryKey.equalsIgnoreCase("storageSize")
						|| currentEntryKey.equalsIgnoreCase("dataSize")
						|| currentEntryKey.equalsIgnoreCase("avgObjSize")
						|| currentEntryKey.equalsIgnoreCase("indexSize")
						|| currentEntryKey.equalsIgnoreCase("ok")
						|| currentEntryKey.equalsIgnoreCase("indexes")
						|| currentEntryKey.equalsIgnoreCase("nsSizeMB")
						|| currentEntryKey.equalsIgnoreCase("numExtents")) {
					measureList.add(new Double(currentEntryDoubleValue));
				}
			}
			// On an exception the list built so far is still returned.
			result.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return measureList;
	}

	private void getServerStats(DB dbRef) {
		try {
			// Each top-level serverStatus field goes to getServerMeasures, which picks the
			// sections it knows.
			CommandResult result = dbRef.command("serverStatus");
			Set mongoOutputSet = result.entrySet();
			Iterator mongoOutputIter = mongoOutputSet.iterator();
			while (mongoOutputIter.hasNext()) {
				Map.Entry mongoOutputEntry = (Map.Entry) mongoOutputIter.next();
				String mongoOutputEntryKey = (String) mongoOutputEntry.getKey();
				Object mongoOutputEntryObject = mongoOutputEntry.getValue();
				/**
				 * Assign server statistics values to metric value.
				 */

				if (mongoOutputEntryKey != null
						&& (mongoOutputEntryKey.equalsIgnoreCase("uptime")
						|| mongoOutputEntryKey.equalsIgnoreCase("version"))) {
					String uptimeOrVersiion = mongoOutputEntryObject.toString();
					serverHash.put(mongoOutputEntryKey, mongoOutputEntryObject);
				}

				if (mongoOutputEntryKey != null
						&& mongoOutputEntryObject != null) {
					// "uptime" and "version" are also forwarded here, but getServerMeasures
					// ignores them.
					getServerMeasures(mongoOutputEntryKey,
							mongoOutputEntryObject);
				}
			}
			result.clear();
		} catch (Exception e) {
			logToErrorFile(
					"ERROR : ",
					"MongoDbBaseTest Exception while getting server statistics for targetHost :"
							+ targetHost + " Exception is : ", e.toString());
			System.out
					.println("ERROR : MongoDbBaseTest Exception while getting server statistics for targetHost :"
							+ targetHost + " Exception is :" + e.toString());
			e.printStackTrace();
		}
	}

	private void getHostInfo(DB dbRef) {
		try {
			// hostInfo output uses the same section filter as serverStatus, so only sections such
			// as "extra" produce entries.
			CommandResult result = dbRef.command("hostInfo");
			Set mongoOutputSet = result.entrySet();
			Iterator mongoOutputIter = mongoOutputSet.iterator();
			while (mongoOutputIter.hasNext()) {
				Map.Entry mongoOutputEntry = (Map.Entry) mongoOutputIter.next();
				String mongoOutputEntryKey = (String) mongoOutputEntry.getKey();
				Object mongoOutputEntryObject = mongoOutputEntry.getValue();

				if (mongoOutputEntryKey != null
						&& mongoOutputEntryObject != null) {
					getServerMeasures(mongoOutputEntryKey,
							mongoOutputEntryObject);
				}
			}
			result.clear();
		} catch (Exception e) {
			logToErrorFile(
					"ERROR : ",
					"MongoDbBaseTest Exception while getting HOSTINFO for targetHost :"
							+ targetHost + " Exception is : ", e.toString());
			System.out
					.println("ERROR : MongoDbBaseTest Exception while getting HOSTINFO for targetHost :"
							+ targetHost + " Exception is :" + e.toString());
			e.printStackTrace();
		}

	}

	private void getLogInfo(DB dbRef) {
		try {
			// Only the "parsed" field is used; parseEntrySetValue then finds its "systemLog"
			// section and getEntrySetValues records the log path.
			CommandResult result = dbRef.command("getCmdLineOpts");
			Set dbSet = result.entrySet();
			Iterator dbIter = dbSet.iterator();
			while (dbIter.hasNext()) {
				Map.Entry dbEntry = (Map.Entry) dbIter.next();
				String currentEntryKey = (String) dbEntry.getKey();
				Object currentEntryValueObject = dbEntry.getValue();

				if (currentEntryKey != null && currentEntryValueObject != null
						&& currentEntryKey.equalsIgnoreCase("parsed")) {
					parseEntrySetValue(currentEntryKey,
							currentEntryValueObject);
				}
			}
			result.clear();
		} catch (Exception e) {
			logToErrorFile(
					"ERROR : ",
					"MongoDbBaseTest Exception while getting LOGINFO for targetHost :"
							+ targetHost + " Exception is : ", e.toString());
			System.out
					.println("ERROR : MongoDbBaseTest Exception while getting LOGINFO for targetHost :"
							+ targetHost + " Exception is :" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * This method extracts only the used metric values based on metric key
	 */
	public void getServerMeasures(String sysStatsKey, Object sysStatsObj) {
		// Flat sections such as "connections" become one value list each; nested sections
		// ("globalLock", "metrics", "wiredTiger", "locks") go one level deeper through
		// parseEntrySetValue.
		try {
			if ((sysStatsKey != null)
					&& (sysStatsKey.equalsIgnoreCase("asserts")
							|| sysStatsKey.equalsIgnoreCase("connections")
							|| sysStatsKey.equalsIgnoreCase("cursors")
							|| sysStatsKey.equalsIgnoreCase("indexCounters")
							|| sysStatsKey.equalsIgnoreCase("network") || sysStatsKey
								.equalsIgnoreCase("opcounters"))
					|| sysStatsKey.equalsIgnoreCase("opcountersRepl")
					|| sysStatsKey.equalsIgnoreCase("mem")
					|| sysStatsKey.equalsIgnoreCase("backgroundFlushing")
					|| sysStatsKey.equalsIgnoreCase("dur")
					|| sysStatsKey.equalsIgnoreCase("extra_info")
					|| sysStatsKey.equalsIgnoreCase("storageEngine")
					|| sysStatsKey.equalsIgnoreCase("extra")) {
				// For example "connections" with current 5, available 795, totalCreated 10 becomes
				// the list "5", "795", "10" under "connections".
				getEntrySetValues(sysStatsKey, sysStatsObj);
			} else if ((sysStatsKey != null)
					&& (sysStatsKey.equalsIgnoreCase("globalLock")
							|| sysStatsKey.equalsIgnoreCase("metrics")
							|| sysStatsKey.equalsIgnoreCase("wiredTiger")
							|| sysStatsKey.equalsIgnoreCase("locks"))) {
				// These sections hold sub-documents, which parseEntrySetValue routes by their
				// names.
				parseEntrySetValue(sysStatsKey, sysStatsObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void parseEntrySetValue(String key, Object object) {
		try {
			// New list for this section; the three-argument getEntrySetValues appends to it, but
			// any two-argument getEntrySetValues call made in this loop replaces it with a new
			// one.
			measureList = new ArrayList();
			BasicDBObject collectionInfos = (BasicDBObject) object;
			Set sEntrySet = collectionInfos.entrySet();
			Iterator colIter = sEntrySet.iterator();
			while (colIter.hasNext()) {
				Map.Entry subIterEntry = (Map.Entry) colIter.next();
				String subEntryKey = (String) subIterEntry.getKey();
				Object subEntryValue = subIterEntry.getValue();
				// "totalTime" and "lockTime" are skipped.
				if (subEntryKey != null
						&& subEntryKey.equalsIgnoreCase("totalTime")
						|| subEntryKey.equalsIgnoreCase("lockTime")) {
					;
				} else if (subEntryKey != null
						&& subEntryKey.equalsIgnoreCase("currentQueue")
						|| subEntryKey.equalsIgnoreCase("activeClients")
						|| subEntryKey.equalsIgnoreCase("cursor")
						|| subEntryKey.equalsIgnoreCase("cache")
						|| subEntryKey.equalsIgnoreCase("transaction")
						|| subEntryKey
								.equalsIgnoreCase("concurrentTransactions")
						|| subEntryKey.equalsIgnoreCase("systemLog")) {
					// Sub-sections such as globalLock's "currentQueue" or wiredTiger's "cache" are
					// stored in serverHash under their own name, not under key.
					getEntrySetValues(subEntryKey, subEntryValue);
				}
				if (subEntryKey != null && subEntryKey.equalsIgnoreCase("total")
						|| subEntryKey.equalsIgnoreCase("readLock")
						|| subEntryKey.equalsIgnoreCase("writeLock")
						|| subEntryKey.equalsIgnoreCase("queries")
						|| subEntryKey.equalsIgnoreCase("getmore")
						|| subEntryKey.equalsIgnoreCase("insert")
						|| subEntryKey.equalsIgnoreCase("update")
						|| subEntryKey.equalsIgnoreCase("remove")
						|| subEntryKey.equalsIgnoreCase("commands")) {

					// For example, when "total" holds time 10 and count 2 and "readLock" holds
					// time 4 and count 1, the list under key becomes "10", "2", "4", "1".
					getEntrySetValues(key, subEntryKey, subEntryValue);
				}
				// All lock sections share the single mongoLockHash, kept apart only by the subKey
				// suffix in each entry's key.
				if (subEntryKey != null && subEntryKey.equalsIgnoreCase("Global")
						|| subEntryKey.equalsIgnoreCase("MMAPV1Journal")
						|| subEntryKey.equalsIgnoreCase("Database")
						|| subEntryKey.equalsIgnoreCase("Collection")
						|| subEntryKey.equalsIgnoreCase("Metadata")
						|| subEntryKey.equalsIgnoreCase("oplog")) {
					// Lock-mode subsections are flattened into mongoLockHash.
					getLockEntrySetValues(key, subEntryKey, subEntryValue);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getEntrySetValues(String key, Object object) {
		try {
			// A value that is not a document causes a ClassCastException, which is caught and
			// printed, so nothing is stored for this key.
			BasicDBObject collectionInfos = (BasicDBObject) object;
			Set sEntrySet = collectionInfos.entrySet();
			Iterator colIter = sEntrySet.iterator();
			// Reassigns the shared field, so a list started by parseEntrySetValue is replaced from
			// here on.
			measureList = new ArrayList();
			while (colIter.hasNext()) {
				Map.Entry subIterEntry = (Map.Entry) colIter.next();
				String subEntryKey = (String) subIterEntry.getKey();
				Object subEntryValue = subIterEntry.getValue();
				// These four keys hold nested documents whose inner values are added to the list
				// directly.
				if (subEntryKey != null && subEntryKey.equalsIgnoreCase("timeMs")
						|| subEntryKey.equalsIgnoreCase("open")
						|| subEntryKey.equalsIgnoreCase("read")
						|| subEntryKey.equalsIgnoreCase("write")) {
					BasicDBObject timeMSInfos = (BasicDBObject) subEntryValue;
					Set sTimeMSEntrySet = timeMSInfos.entrySet();
					Iterator timeMSIter = sTimeMSEntrySet.iterator();
					while (timeMSIter.hasNext()) {
						Map.Entry timeMSIterEntry = (Map.Entry) timeMSIter
								.next();
						String timeMSIterEntryKey = (String) timeMSIterEntry.getKey();
						String timeMSIterEntryValue = timeMSIterEntry
								.getValue().toString();
						// For "open" only "noTimeout" and "total" are kept, so open with noTimeout
						// 0, pinned 1 and total 3 adds "0" and "3".
						if (subEntryKey.equalsIgnoreCase("open")) {
							if (timeMSIterEntryKey != null
									&& timeMSIterEntryKey
											.equalsIgnoreCase("noTimeout")
									|| timeMSIterEntryKey
											.equalsIgnoreCase("total")) {
								measureList.add(timeMSIterEntryValue);
							}
						} else {
							measureList.add(timeMSIterEntryValue);
						}
					}
				} else if (subEntryValue != null) {
					// Values that are not one of the four nested keys are stored as their string
					// form, so nested documents appear as text.
					String subEntryValueString = subEntryValue.toString();
					// For "storageEngine" only the first value reached is stored, under
					// "storageEngine", and the method returns without storing the list.
					if (key.equalsIgnoreCase("storageEngine")) {
						serverHash.put(key, subEntryValueString);
						return;
					} else if (key.equalsIgnoreCase("extra")) {
						// For "extra" only the first value reached is stored, under its own field
						// name, then the method returns.
						serverHash.put(subEntryKey, subEntryValueString);
						return;
					} else if (key.equalsIgnoreCase("systemlog")
							&& subEntryKey.equalsIgnoreCase("path")) {
						// Fields read before "path" only fill the list, which is not stored after
						// this return; without a "path" the list is stored under the section name.
						serverHash.put(subEntryKey, subEntryValueString);
						return;
					} else if (key.equalsIgnoreCase("transaction")) {
						// Only the listed WiredTiger transaction counters are kept; other fields
						// are dropped.
						if (subEntryKey != null && subEntryKey
								.equalsIgnoreCase("transaction begins")
								|| subEntryKey
										.equalsIgnoreCase("transaction checkpoint max time (msecs)")
								|| subEntryKey
										.equalsIgnoreCase("transaction checkpoint min time (msecs)")
								|| subEntryKey
										.equalsIgnoreCase("transaction checkpoint most recent time (msecs)")
								|| subEntryKey
										.equalsIgnoreCase("transactions committed")
								|| subEntryKey
										.equalsIgnoreCase("transactions rolled back")) {
							measureList.add(subEntryValueString);
						}
					} else if (key.equalsIgnoreCase("cache")) {
						// Only the listed WiredTiger cache counters are kept; other fields are
						// dropped.
						if (subEntryKey != null && subEntryKey
								.equalsIgnoreCase("tracked dirty bytes in the cache")
								|| subEntryKey
										.equalsIgnoreCase("bytes currently in the cache")
								|| subEntryKey
										.equalsIgnoreCase("maximum bytes configured")
								|| subEntryKey
										.equalsIgnoreCase("unmodified pages evicted")
								|| subEntryKey
										.equalsIgnoreCase("modified pages evicted")
								|| subEntryKey
										.equalsIgnoreCase("tracked dirty pages in the cache")
								|| subEntryKey
										.equalsIgnoreCase("pages read into cache")
								|| subEntryKey
										.equalsIgnoreCase("pages written from cache")) {
							measureList.add(subEntryValueString);
						}
					} else {
						// Any other section keeps every non-null field in document order.
						measureList.add(subEntryValueString);

					}
				}
			}
			// Replaces any list stored under the same key earlier in this run.
			serverHash.put(key, measureList);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores each value under "field:innerField:subKey", for example "acquireCount:r:Global", in
	 * the lock table. That table is then stored under key.
	 */
	public void getLockEntrySetValues(String key, String subKey,
			Object subEntryValue) {
		// Each field of subEntryValue must itself be a document; a plain value ends the loop
		// through the catch, leaving the entries added so far.
		try {
			BasicDBObject collectionLockInfos = (BasicDBObject) subEntryValue;
			Set sLockEntrySet = collectionLockInfos.entrySet();
			Hashtable lockHash = new Hashtable();
			Iterator lockColIter = sLockEntrySet.iterator();
			while (lockColIter.hasNext()) {
				Map.Entry subLockIterEntry = (Map.Entry) lockColIter.next();
				String subLockEntryKey = (String) subLockIterEntry.getKey();
				Object subLockEntryValue = subLockIterEntry.getValue();
				BasicDBObject collectionLockInfos1 = (BasicDBObject) subLockEntryValue;
				Set sLockEntrySet1 = collectionLockInfos1.entrySet();
				Hashtable ht = new Hashtable();
				Iterator lockColIter1 = sLockEntrySet1.iterator();
				while (lockColIter1.hasNext()) {
					Map.Entry subLockIterEntry1 = (Map.Entry) lockColIter1
							.next();
					String subLockEntryKey1 = (String) subLockIterEntry1
							.getKey();
					String subLockEntryValue1 = subLockIterEntry1
							.getValue().toString();
					// toString never returns null for these values, so every inner entry is
					// stored; a later entry with the same combined key overwrites the earlier one.
					if (subLockEntryValue1 != null)
						mongoLockHash.put(subLockEntryKey + ":"
								+ subLockEntryKey1 + ":"
								+ subKey,
								subLockEntryValue1);
				}
			}
			// Puts the same table again for every lock section, so serverHash holds one combined
			// table under key.
			serverHash.put(key, mongoLockHash);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends every value of one top-operation field to measureList and files that list under key.
	 */
	public void getEntrySetValues(String key, String subKey, Object object) {
		try {
			BasicDBObject treopInfos = (BasicDBObject) object;
			Set treopEntrySet = treopInfos.entrySet();
			Iterator treopIter = treopEntrySet.iterator();
			while (treopIter.hasNext()) {
				Map.Entry subtIterEntry = (Map.Entry) treopIter.next();
				String subEntryKey1 = (String) subtIterEntry.getKey();
				// A null value throws here and ends the loop through the catch, with values added
				// so far already in the list.
				String subEntryValue1 = subtIterEntry.getValue().toString();
				if (subEntryValue1 != null)
					measureList.add(subEntryValue1);
			}
			// Repeated calls for the same key store the same list object, so all of one key's
			// fields accumulate in one list.
			topMongoOperationHash.put(key, measureList);
			// Re-putting the same table under "Top" on each call is harmless; it ensures the
			// section exists after the first call.
			serverHash.put("Top", topMongoOperationHash);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String dateFormat(String date) {
		String formatdate = null;
		try {
			// Accepts text in the Date.toString layout and rewrites it as day/month/year with a
			// 24-hour time; parsing uses the default locale for day and month names.
			SimpleDateFormat sdf = new SimpleDateFormat(
					"EEE MMM d HH:mm:ss z yyyy");
			Date date1 = sdf.parse(date);
			SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			// Returns null if parsing fails, because formatdate is only set after a successful
			// parse.
			formatdate = sdf1.format(date1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formatdate;
	}

	/**
	 * Returns the collected metrics for this reporting name.
	 */

	protected Hashtable getData() {
		// Returns null when this reporting name has never been collected.
		Hashtable h3 = null;
		/*
		 * synchronized to avoid any collision
		 */
		synchronized (sync) {
			// Blocks while any instance is inside collectMetrics, since sync is static.
			h3 = (Hashtable) metricHash.get(reportingName);
		}
		// The caller receives the live table, which the next collection clears and refills in
		// place.
		return h3;
	}

	/*
	 * Parses the value as a double, returning -5.0 on failure.
	 */
	private double getDoubleValue(String value) {

		double valueDouble = -5.0;

		try {
			// A null value makes parseDouble throw a NullPointerException, which is caught, so
			// null also yields -5.0.
			valueDouble = Double.parseDouble(value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return valueDouble;
	}

	public static void main(String[] args) {
		try {
			// Only the constructor runs: parameters are read and the timestamp is seeded, but no
			// metrics are collected.
			MongoDbBaseTest dbs = new MongoDbBaseTest(args);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
