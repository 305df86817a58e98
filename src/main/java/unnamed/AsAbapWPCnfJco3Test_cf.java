/*
 * Counts an ABAP instance's work processes by type through the JCo 3 API. collectMeasures looks up
 * the destination named destName, fetches TH_WPINFO from its repository, runs it for instanceName
 * between setSessID and endSession, and tallies the WP_TYP column of the returned WPLIST table. It
 * returns seven numeric strings in fixed order (total, background, dialog, enqueue, spool, update
 * 2, update), or an empty list when the destination, function or call fails. The constructor loads
 * the field separator once, under the sync0 lock, while it is empty.
 */
package unnamed;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoTable;

import java.util.ArrayList;
import java.util.Hashtable;

public class AsAbapWPCnfJco3Test_cf extends AsAbapJco3Base {

	private static String sync0 = new String("x");
	/**
	 * NOWP maps to Dispatcher, which has no counter below, so dispatcher rows count toward no type
	 * and not toward the total.
	 */
	public static final Hashtable WPTypExpansionTbl = new Hashtable();
	static {
		WPTypExpansionTbl.put("BGD", "Background");
		WPTypExpansionTbl.put("DIA", "Dialog");
		WPTypExpansionTbl.put("ENQ", "Enqueue");
		WPTypExpansionTbl.put("NOWP", "Dispatcher");
		WPTypExpansionTbl.put("SPO", "Spool");
		WPTypExpansionTbl.put("UP2", "Update 2");
		WPTypExpansionTbl.put("UPD", "Update");
	}

	public AsAbapWPCnfJco3Test_cf(String[] args) {
		super(args);
		instanceName = getInstanceName();

		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				// Checking again after taking the lock keeps a thread that waited from loading the
				// separator again once another has set it.
				if (fieldSep.length() == 0) {
					EgTesterInfo testLoader = new EgTesterInfo("agent");
					fieldSep = testLoader.getDDSeparator1();
				}
			}
		}
	}

	public ArrayList collectMeasures() {
		JCoDestination destination = null;

		try {
			destination = JCoDestinationManager.getDestination(destName);
		} catch (Exception e) {
			printOut("ERROR : Exception while getting destination with name " + destName + " : " + e.toString());
			logToErrorFile("ERROR", entity, "Exception while getting destination with name " + destName + " : " + e.toString());
			ArrayList s = new ArrayList();
			return s;
		}

		printOut("DEBUG : Got destination " + destName);

		JCoFunction reqFunction = null;
		String functionName = "TH_WPINFO";
		try {
			reqFunction = destination.getRepository().getFunction(functionName);
		} catch (Exception ex) {
			printOut("ERROR : Exception while getting " + functionName + " function for destination name " + destName + " : " + ex.toString());
			ArrayList s = new ArrayList();
			return s;
		}

		// The repository lookup gives null for an unknown function name, which is handled like a
		// failure.
		if (reqFunction == null) {
			ArrayList s = new ArrayList();
			return s;
		}
		long startTime = System.currentTimeMillis();

		JCoParameterList importPL = null;

		try {
			setSessID();
			importPL = reqFunction.getImportParameterList();
			printOut("Getting work process measures for instance " + instanceName);
			// JCo 3 takes the parameter name first and the value second.
			importPL.setValue("SRVNAME", instanceName);
			importPL.setValue("WITH_CPU", "01");
			executeFunction(reqFunction, false);
		} catch (Exception e) {
			printOut("Error : Exception while executing " + functionName + " : " + e.toString());
			logToErrorFile("ERROR", entity, "Error : Exception while executing " + functionName + " : " + e.toString());
			e.printStackTrace();
			// The session is ended on the failure path as well as after success, so each setSessID
			// is matched by endSession.
			endSession();
			ArrayList s = new ArrayList();
			return s;
		}
		endSession();
		long endTime = System.currentTimeMillis();
		long diffTime = (endTime - startTime);
		printOut("DEBUG : " + functionName + " successfully executed in " + diffTime + " ms.");

		// The results stay on reqFunction after endSession, which is why the table can be read
		// after the session is closed.
		JCoParameterList pl = reqFunction.getTableParameterList();
		JCoTable table = pl.getTable("WPLIST");

		int tableRowCount = table.getNumRows();

		int dialog = 0;
		int bgd = 0;
		int update = 0;
		int update2 = 0;
		int spool = 0;
		int enqueue = 0;

		printOut("DEBUG   :  number of work processes is " + tableRowCount);

		ArrayList wpList = new ArrayList();
		for (int j = 0; j < tableRowCount; j++) {
			table.setRow(j);
			String WPType = table.getString("WP_TYP");

			if (WPType != null && WPType.trim().length() != 0) {
				String WPTypeName = (String) WPTypExpansionTbl.get(WPType);

				if (WPTypeName == null || WPTypeName.trim().length() == 0) {
					printOut("Error : work process type not mapped, type name is :" + WPType);
					logToErrorFile("Error", entity, "work process type not mapped, type name is :" + WPType);
					continue;
				} else {
					if (WPTypeName.equals("Background"))
						bgd++;
					else if (WPTypeName.equals("Dialog"))
						dialog++;
					else if (WPTypeName.equals("Enqueue"))
						enqueue++;
					else if (WPTypeName.equals("Spool"))
						spool++;
					else if (WPTypeName.equals("Update 2")) {
						update2++;
					} else if (WPTypeName.equals("Update"))
						update++;
				}
			} else {
				printOut("Error : work process type is null or empty!");
				logToErrorFile("Error", entity, "work process type is null or empty!");
			}
		}

		// Example: rows DIA, DIA, BGD and NOWP give total 3 and the list 3, 1, 2, 0, 0, 0, 0.
		int total = bgd + dialog + enqueue + spool + update + update2;

		wpList.add(Integer.toString(total));
		wpList.add(Integer.toString(bgd));
		wpList.add(Integer.toString(dialog));
		wpList.add(Integer.toString(enqueue));
		wpList.add(Integer.toString(spool));
		wpList.add(Integer.toString(update2));
		wpList.add(Integer.toString(update));

		return wpList;
	}
}
