/*
 * Counts the work processes of one ABAP instance by type through the JCo 2 API. collectMeasures
 * takes a pooled client, runs TH_WPINFO for instanceName and tallies the WP_TYP column of the
 * returned WPLIST table. The result is seven numeric strings in fixed order: total, background,
 * dialog, enqueue, spool, update 2 and update. The constructor loads the field separator once,
 * under the sync0 lock, when it is still empty.
 */
package unnamed;

import com.sap.mw.jco.JCO;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Retrieves work process measures using JCo.
 */
public class AsAbapWPCnfJco2Test_cf extends AsAbapJco2Base 
{
	/**
	 * Monitor for thread synchronization
	 */
	private static String sync0 = new String("x");

	/**
	 * NOWP maps to Dispatcher, which collectMeasures has no counter for, so dispatcher rows count
	 * toward no type and not toward the total.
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

	public AsAbapWPCnfJco2Test_cf(String[] args) 
	{
		super(args);
		instanceName = getInstanceName();

		if(fieldSep.length()==0) {
			synchronized (sync0) {
				// Checking again after taking the lock keeps a thread that waited from loading the
				// separator a second time once another thread has set it.
				if(fieldSep.length()==0) {
					EgTesterInfo testLoader = new EgTesterInfo("agent");
					fieldSep = testLoader.getDDSeparator1();
				}
			}
		}
	}
	
	public ArrayList collectMeasures() 
	{
		JCO.Client client = null;

		try {
			client = getConnection();
		} catch (Exception e) {
			printOut("ERROR : Exception while getting connection from pool " + thisServer + " : " + e.toString());
			logToErrorFile("ERROR", entity + "  " + thisServer, "Exception while getting connection from pool " + thisServer + " : " + e.toString());
			releaseClient(client);
		}

		JCO.Function reqFunction = null;
		String functionName = "TH_WPINFO";
		reqFunction = createFunction(functionName);
		// If the function cannot be created, the client is released and an empty list is returned,
		// which the caller treats as no data for the period.
		if (reqFunction == null) {
			releaseClient(client);
			return new ArrayList();
		}

		long startTime = System.currentTimeMillis();
		JCO.ParameterList importPL = null;
		try {
			importPL = reqFunction.getImportParameterList();
			printOut("Getting work process measures for instance " + instanceName);
			// JCo 2 takes the value first and the parameter name second.
			importPL.setValue(instanceName, "SRVNAME");
			importPL.setValue("01", "WITH_CPU");
			executeFunction(reqFunction, client, false);
		} catch (Exception e) {
			printOut("Error : Exception while executing " + functionName + " : " + e.toString());
			logToErrorFile("ERROR", entity, "Error : Exception while executing " + functionName + " : " + e.toString());
			e.printStackTrace();
			releaseClient(client);
			return new ArrayList();
		}

		long endTime = System.currentTimeMillis();
		long diffTime = (endTime - startTime);
		printOut("DEBUG : " + functionName + " successfully executed in " + diffTime + " ms.");

		JCO.Table table = reqFunction.getTableParameterList().getTable("WPLIST");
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

				// Unmapped codes are logged and skipped, so they add to no count.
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
