package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

//===================================================================================================================================
//Class : CMPTest
//Description : This class computes the statistics of EJB container for Oracle application server
//===================================================================================================================================
class CMPTest extends BaseClass4BESTests {
	//Variables to store the last sampled values of the measures
	private static Hashtable lastMeasures = new Hashtable();
	/**
	 * The *_last fields are scratch copies of one object's previous sample, reloaded from
	 * lastMeasures before each object is processed; -1 means no previous sample is known.
	 */
	private double entityHome_last = -1;
	private double cmp_last = -1;
	private double cmpInit_last = -1;
	private double cmpQuery_last = -1;
	private double cmpUpdate_last = -1;
	private double cmpGetConn_last = -1;
	private double cmpPrepareStmt = -1;
	private double begin_last = -1;

	//===============================================================================================================================
	// Method  : CMPTest (constructor),Input Argument is a string array
	// Description : Creates a CMPTest object and sets the measure count to 7
	//===============================================================================================================================
	public CMPTest(String[] arguments) {
		super(arguments);
		this.setMeasureCount(7);
	}

	//===============================================================================================================================
	// Method  : computeMeasures
	// Description : This method computes the statistics for EJB Container for the Oracle application server
	//===============================================================================================================================
	public void computeMeasures(Hashtable eg_data) {
		//Call the getTheMeasures() method to get the statistics
		getTheMeasures();
		//Get the port number
		String portNumLongStr = this.portNo;
		//Get the target host and add it to the port number to construct the key for the hash table
		String portNumStr = targetHost + "-" + portNumLongStr;
		// Each entry is built as "objectName,<value string>" so the parse below can split on
		// commas; the value string is expected to contain seven comma-separated numbers.
		Vector cmpStatsKeys = new Vector();
		//Iterate through the keys in the hash table to identify the
		//keys for which the statistics are required. The key should have three
		//tokens (hostname, port, name)
		Enumeration enum1 = cmpStatistics.keys();
		while (enum1.hasMoreElements()) {
			String key = (String) enum1.nextElement();
			// A key like "host-port-name" is kept when it starts with portNumStr; an object name
			// that contains a dash is skipped.
			if (!key.startsWith(portNumStr + "-"))
				continue;
			String name = key.substring(portNumStr.length() + 1);
			if (name.length() == 0 || name.indexOf('-') >= 0)
				continue;
			cmpStatsKeys.add(name + "," + cmpStatistics.get(key));
		}
		Enumeration cmpStatsKeysEnum = cmpStatsKeys.elements();
		while (cmpStatsKeysEnum.hasMoreElements()) {
			double entityHome, cmp, cmpInit, cmpQuery, cmpUpdate, cmpGetConn, cmpPrepare;
			entityHome = 0;
			cmp = 0;
			cmpInit = 0;
			cmpQuery = 0;
			cmpUpdate = 0;
			cmpGetConn = 0;
			cmpPrepare = 0;
			ArrayList data = new ArrayList();
			String cmpStats = (String) cmpStatsKeysEnum.nextElement();

			StringTokenizer stats = new StringTokenizer(cmpStats, ",");
			String objname = null;
			// One name plus seven numbers; any other count skips that object without reporting it.
			if (stats.countTokens() != 8)
				continue;
			objname = stats.nextToken();
			// This must run before the parse, so the *_last fields hold this object's own history
			// and not the previous object's.
			populateLastMeasures(portNumStr + "-" + objname);
			try {
				entityHome = Double.parseDouble(stats.nextToken());
				cmp = Double.parseDouble(stats.nextToken());
				cmpInit = Double.parseDouble(stats.nextToken());
				cmpQuery = Double.parseDouble(stats.nextToken());
				cmpUpdate = Double.parseDouble(stats.nextToken());
				cmpGetConn = Double.parseDouble(stats.nextToken());
				cmpPrepare = Double.parseDouble(stats.nextToken());

			} catch (NumberFormatException ex) {
				// If a number fails to parse, the object is skipped and its stored history is left
				// unchanged for the next run.
				continue;
			}
			// Only entityHome_last is checked, because populateLastMeasures always sets all seven
			// fields together.
			if (entityHome_last == -1) {
				data.add(new Double(-1));
				data.add(new Double(-1));
				data.add(new Double(-1));
				data.add(new Double(-1));
				data.add(new Double(-1));
				data.add(new Double(-1));
				data.add(new Double(-1));
			} else {

				// Store the collected measures for the EJB container
				data.add(new Double(entityHome < entityHome_last ? -1 : (entityHome - entityHome_last) / 1000));
				// A value lower than last time reads as a reset, so it reports -1 and not a
				// negative delta. Deltas are divided by 1000, for example 5000 then 8000 gives
				// 3.0.
				data.add(new Double(cmp < cmp_last ? -1 : (cmp - cmp_last) / 1000));
				data.add(new Double(cmpInit < cmpInit_last ? -1 : (cmpInit - cmpInit_last) / 1000));
				data.add(new Double(cmpQuery < cmpQuery_last ? -1 : (cmpQuery - cmpQuery_last) / 1000));
				data.add(new Double(cmpUpdate < cmpUpdate_last ? -1 : (cmpUpdate - cmpUpdate_last) / 1000));
				data.add(new Double(cmpGetConn < cmpGetConn_last ? -1 : (cmpGetConn - cmpGetConn_last) / 1000));
				data.add(new Double(cmpPrepare < cmpPrepareStmt ? -1 : (cmpPrepare - cmpPrepareStmt) / 1000));
			}
			// Add the collected measures to the EG object
			addNewMeasure(objname, data);
			//Update the previously stored last sampled values

			entityHome_last = entityHome;
			// These are saved even on the first sample, so the next run produces real deltas.
			cmp_last = cmp;
			cmpInit_last = cmpInit;
			cmpQuery_last = cmpQuery;
			cmpUpdate_last = cmpUpdate;
			cmpGetConn_last = cmpGetConn;
			cmpPrepareStmt = cmpPrepare;
			//Save the last sampled values to be used for next sample
			saveLastMeasures(portNumStr + "-" + objname);
		}
	}

	//=================================================================================================================================
	// Method  : populateLastMeasures
	//Input Argument is a string variable (key) which is used to search the last sampled values of the measures
	// from the variable (lastMeasures) which is a hash table
	//=================================================================================================================================
	private void populateLastMeasures(String key) {
		// The stored string holds seven comma-separated values written by saveLastMeasures, and
		// the first six are each cut off at the next comma.
		if (!lastMeasures.isEmpty() && lastMeasures.containsKey(key)) {
			String previousMsr = (String) lastMeasures.get(key);
			int index = previousMsr.indexOf(",");
			entityHome_last = Double.parseDouble(previousMsr.substring(0, index));
			previousMsr = previousMsr.substring(index + 1);
			index = previousMsr.indexOf(",");
			cmp_last = Double.parseDouble(previousMsr.substring(0, index));
			previousMsr = previousMsr.substring(index + 1);

			index = previousMsr.indexOf(",");
			cmpInit_last = Double.parseDouble(previousMsr.substring(0, index));
			previousMsr = previousMsr.substring(index + 1);

			index = previousMsr.indexOf(",");
			cmpQuery_last = Double.parseDouble(previousMsr.substring(0, index));
			previousMsr = previousMsr.substring(index + 1);

			index = previousMsr.indexOf(",");
			cmpUpdate_last = Double.parseDouble(previousMsr.substring(0, index));
			previousMsr = previousMsr.substring(index + 1);

			index = previousMsr.indexOf(",");
			cmpGetConn_last = Double.parseDouble(previousMsr.substring(0, index));
			previousMsr = previousMsr.substring(index + 1);

			// The remainder after the sixth comma is the seventh value.
			cmpPrepareStmt = Double.parseDouble(previousMsr);
		} else {
			// A key with no history resets every field, so values left from another object never
			// leak into this one.
			entityHome_last = -1;
			cmp_last = -1;
			cmpInit_last = -1;
			cmpQuery_last = -1;
			cmpUpdate_last = -1;
			cmpGetConn_last = -1;
			cmpPrepareStmt = -1;
		}
	}

	//=================================================================================================================================
	// Method  : saveLastMeasures
	//Input Argument is a string variable (key) which is used to store the last sampled values of the measures
	// to the variable (lastMeasures) which is a hash table
	//=================================================================================================================================
	private void saveLastMeasures(String key) {
		// The order of the seven values here must match the order in which populateLastMeasures
		// parses them back.
		lastMeasures.put(key,
				entityHome_last + "," + cmp_last + "," + cmpInit_last + "," + cmpQuery_last + "," + cmpUpdate_last
						+ "," + cmpGetConn_last + "," + cmpPrepareStmt);
	}
}
