/*
 * Reports the configuration of seven enqueue profile parameters. Each run fetches their values
 * with getParamValues, turns each into a [value, description] pair and registers that pair as a
 * measure named after the parameter. The pairs are cached in previousMeasTbl, so when a later
 * fetch returns nothing the last known pairs are reported again. If there is no cache either, the
 * run adds nothing. main runs the computation with measure registration turned off, so it only
 * prints.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsAbapEnqTest_cf extends AsAbapTblBase{

	/**
	 * Order here sets the order in which measures are added; a name without an entry in
	 * paramNameMappingTbl gets "-" as its description.
	 */
	String parameters = "enque/server/replication,enque/server/codepage,enque/server/max_requests,enque/encni/port,enque/encni/repl_port,enque/server/threadcount,enque/server/max_clients";
	Hashtable paramNameMappingTbl = null;
	Hashtable previousMeasTbl = new Hashtable();
    public AsAbapEnqTest_cf(String argv[]) {
        super(argv);
		setMeasureCount(3);
		setConfigInfoTestFlag(true);
		paramNameMappingTbl = new Hashtable();
		paramNameMappingTbl.put("enque/server/replication","Enqueue replication enabled");
		paramNameMappingTbl.put("enque/server/codepage","Code page used by non-Unicode version of the enqueue server");
		paramNameMappingTbl.put("enque/server/max_requests","Maximum number of enqueue request that can be processed simultaneously in the enqueue server");
		paramNameMappingTbl.put("enque/encni/port","TCP port used by the enqueue server to accept requests from enqueue clients");
		paramNameMappingTbl.put("enque/encni/repl_port","TCP port used by the enqueue server to accept requests from the enqueue replication server");
		paramNameMappingTbl.put("enque/server/threadcount","Number of I/O threads used in the enqueue server");
		paramNameMappingTbl.put("enque/server/max_clients","Maximum number of clients that can be connected to the enqueue server");
		
    }

    public void computeMeasures(Hashtable tableDataHash)
    {
    	// tableDataHash is not used; the values come from getParamValues.
    	debugComputeMeasures(tableDataHash,true);
    }

    public void debugComputeMeasures(Hashtable tableDataHash, boolean addmeasures)
    {
	Hashtable tbl=getParamValues(parameters);
	String configStatus = null;
	
	if (tbl != null && !tbl.isEmpty()) {
		// A new table on each successful fetch, so the cache only holds pairs from the latest
		// fetch.
		previousMeasTbl = new Hashtable();
		StringTokenizer st = new StringTokenizer(parameters,",");
		while( st.hasMoreElements()){
			ArrayList configValuesList = new ArrayList();
			String prflparamname = (String)st.nextElement();
			String value = (String)tbl.get(prflparamname);
			configStatus = null;
			// For replication, "TRUE" or "true" becomes "Yes", "false" becomes "No", and anything
			// else, null included, becomes "Disabled".
			if(prflparamname.equals("enque/server/replication")){
				if ("true".equalsIgnoreCase(value))
					value="Yes";
				else
					if("false".equalsIgnoreCase(value))
						value = "No";
					else
						value = "Disabled";
			}
			// A missing or empty value for any other parameter is also reported as "Disabled".
			if(value == null || value.equals(""))
				value = "Disabled";
			if(paramNameMappingTbl.containsKey(prflparamname))
				configStatus = (String)paramNameMappingTbl.get(prflparamname);
			else
				configStatus = "-";
			configValuesList.add(value);
			configValuesList.add(configStatus);
			printOut("Profile parameter is : "+prflparamname+" and it's config is >>>>>> "+configValuesList);
			// The pair is cached even when addmeasures is false, so a debug run also fills the
			// fallback.
			previousMeasTbl.put(prflparamname,configValuesList);
			if(addmeasures)
				addNewMeasure(prflparamname,configValuesList);
			
		}
	}else{
		printOut("No config measures Got from base............so looking for previous measure..........");
		if(previousMeasTbl != null && !(previousMeasTbl.isEmpty())){
			// Cached pairs are replayed in Hashtable order, which need not match the order of the
			// parameters string.
			Enumeration enMeas = previousMeasTbl.keys();
			while (enMeas.hasMoreElements()){
				ArrayList measValue = new ArrayList();
				String measName = (String)enMeas.nextElement();
				measValue = (ArrayList)previousMeasTbl.get(measName);
				printOut("Logon Profile name : " + measName +" And it's configuration : "+measValue);
				if(addmeasures)
					addNewMeasure(measName,measValue);
			}
		}else{
			printOut("No previous measures exist for this component "+reportingName+" ......... so not calling addNewMeasure()......returning........");
			return;
		}
	}

	
    }

    public static void main(String args[])
    {
	AsAbapEnqTest_cf tst = new AsAbapEnqTest_cf(args);
	// Passing false prints each pair without registering measures; the empty table is fine because
	// it is never read.
	tst.debugComputeMeasures(new Hashtable(),false);
    }
}
