/*
 * Reports the parameters of the configured profile file as configuration measures, one per
 * parameter name. Each run reads TPFET rows for the profile from the version last seen onward,
 * keeps only those of the highest version, and attaches to every named parameter the details of an
 * old-value row sharing its parameter number. Measures built while printDb is set are kept in
 * previousValTbl and reported again whenever a later query returns no rows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsAbapAppProfTest_cf extends AsAbapTblBase {


	ArrayList valuesList = null;
	String fields = "PARNAME,PVALUE,PARNR,VERSNR";
	String fileName = null;
	Hashtable previousValTbl = new Hashtable();
	double  max_versnr= 0;
	/**
	 * Carries the highest version text between runs and bounds the next query; max_versnr is its
	 * numeric form and is never lowered.
	 */
	String orgFormVers = "00000";
	/**
	 * Starts empty, so the constructor always fills it with the agent's first separator.
	 */
	String fieldSep = "";

	public AsAbapAppProfTest_cf(String[] argsArr) {
		super(argsArr);
		setConfigInfoTestFlag(true);
        	setMeasureCount(5);
                // Used as given in the PFNAME filter, with no change of case.
                fileName = getValueForParam("profile_name");
                if (fieldSep.length() == 0) {
                        EgTesterInfo egAgentTestInfo = new EgTesterInfo("agent");
                        fieldSep = egAgentTestInfo.getDDSeparator1();
                }
	}

	public void computeMeasures(Hashtable configHandlerTbl) { 
		debugComputeMeasures(configHandlerTbl, true);
	}

	public void debugComputeMeasures(Hashtable configHandlerTbl, boolean printDb) {
		
		try { 	
			ArrayList whereList = new ArrayList();
			Hashtable strNewvalTbl = new Hashtable();
			Hashtable strOldvalTbl = new Hashtable();
			String versionStr = "VERSNR";
			whereList.add("PFNAME = " + "'" + escapeQuotes(fileName)   + "'");
			// VERSNR is filtered as text against the last seen version, "00000" on the first run.
			whereList.add ("AND " + versionStr + " >= "  + "'" + escapeQuotes(orgFormVers) + "'"); 
			valuesList = getTblData ("TPFET", fields, whereList);

			// try to get old measurement values. if we are not able to get new measurement. we will 
			// show measurement from older log
			if ((valuesList == null) || (valuesList.size() == 0)) {
				printOut ("No config measures Got from base............so try to add previous Measure.........");
				// previousValTbl is filled only when printDb is set, so a run started from main
				// has nothing to fall back on.
				if (!previousValTbl.isEmpty()) {
					Enumeration useEnumObj = previousValTbl.keys();
					printOut("previousValTbl is " + previousValTbl);
					while (useEnumObj.hasMoreElements()) {
						String measureName = (String) useEnumObj.nextElement();
						ArrayList list = (ArrayList) previousValTbl.get(measureName);
						addNewMeasure(measureName, list);
						}
						return;
				}
				else {
					printOut ("No config measures Got from base............can't add previous measure.........");
					return;
				
				}
			}
	
			// compute the max vers number to get the changed value
			for  (int i=0 ; i < valuesList.size();  i++  )  {
			
				ArrayList list = (ArrayList)  valuesList.get(i);
				String  maxVer= (String) list.get(3);
				// Example: versions "00002" and "00007" give max_versnr 7.0 and orgFormVers
				// "00007"; a version text that is not a number throws, and the catch ends the run.
				double versionChange=Double.parseDouble(maxVer);
				if (max_versnr<=versionChange)
				{
					max_versnr=versionChange;
					orgFormVers=maxVer;
				}
			}
		
			for  (int i=0 ; i < valuesList.size();  i++  )  {
			
				ArrayList list = (ArrayList)  valuesList.get(i);
				String strNewval = (String) list.get(0);
				String strOldval = (String) list.get(1);
				String paramNo = (String) list.get(2);
				String version= (String) list.get(3);
				
				// only take the values of the max version num, otherwise a metric gets added twice
                        	if ((version == null) || (!version.equals(orgFormVers)))
                       	 		continue;

				// old value case
				if (strNewval == null || strNewval.length() == 0) {
					// An unnamed row is kept only when its second column contains "#old_value:",
					// and is stored by parameter number.
					if (strOldval.indexOf("#old_value:") <= -1)
						continue;
					else
						strOldvalTbl.put(paramNo,strOldval);
				}
				if (strNewval != null && strNewval.length() != 0) {
					// The key is name, fieldSep, number; the value is the row's second column,
					// which becomes the first measure value.
					strNewvalTbl.put(strNewval + fieldSep + paramNo, strOldval);
				}
			}
			printOut("max_vers : "+max_versnr);
			printOut("max_vers : "+orgFormVers);
		
			// loop around the parameter table to extract and add to  measure
			previousValTbl.clear();
			Enumeration enumObj = strNewvalTbl.keys();
			while (enumObj.hasMoreElements()) {
				String paramName =null;
				ArrayList OldvaluesList =new  ArrayList();
				String key = (String) enumObj.nextElement();
				// Each character of fieldSep splits the key, so a separator character inside the
				// name shifts which token is read as the number.
				StringTokenizer st1 = new StringTokenizer(key ,fieldSep);
				paramName = (String) st1.nextElement();
				String paramNo = (String) st1.nextElement();
				ArrayList measureValuesList = new ArrayList();
				measureValuesList.add((String) strNewvalTbl.get(key));
			
		
				if (strOldvalTbl.containsKey(paramNo)) {
					String oldVal=(String)strOldvalTbl.get(paramNo);

					OldvaluesList=getOldValsDetails(oldVal);
				}

				else {	 
					OldvaluesList.add("-");
					OldvaluesList.add("-");
					OldvaluesList.add("-");
				}
	
		        	// Example: old value "#old_value: a b c d" gives details [c, d], so the
		        	// measure is [second column, c, d]; without an old-value row it ends with
		        	// three "-".
		        	measureValuesList.addAll (OldvaluesList);	
				
				printOut("Param Name : " + paramName + " and it's values : " + measureValuesList);
				if (printDb) {
					addNewMeasure(paramName,measureValuesList);
					// Saved only together with addNewMeasure, so the fallback holds what was last
					// reported.
					previousValTbl.put(paramName, measureValuesList);
				}
			}
		} catch (Exception ex) {
			// Any failure, including a bad version number, stops the run; measures already added
			// stay added.
			printOut("Got exeception :::: " + ex.toString());	
			ex.printStackTrace();	
		} 	
	} 

	/**
	 * One pass with printDb false: values are printed only, and previousValTbl stays empty.
	 */
	public static void main (String[] args) { 
 
		AsAbapAppProfTest_cf objMain  = new AsAbapAppProfTest_cf (args);
		objMain.debugComputeMeasures(new Hashtable(), false); 	
	} 


	/**
	 * Doubles each single quote so the name stays one SQL literal; null returns null.
	 */
	private static String escapeQuotes(String value)
	{
		return (value == null) ? null : value.replace("'", "''");
	}

	/**
	 * Returns the space-separated tokens of oldVal after its first three, or three "-" for null or
	 * text without "old_value"; text containing it with three or fewer tokens gives an empty list.
	 */
	public ArrayList getOldValsDetails(String oldVal)
	{

		ArrayList OldvaluesList =new  ArrayList();
		int j = 1;
		if (oldVal != null)
		{
			if(oldVal.indexOf("old_value")> -1)
			{
				// skip the first three tokens, keep the rest
				StringTokenizer st = new StringTokenizer(oldVal," ");
		 		while (st.hasMoreElements()) 
	     			{
					Object obj =null;
					if (j == 1 || j == 2 || j == 3)
					{
						obj = st.nextElement();
						j++;
						continue;
					}
					else {

					  obj = st.nextElement();
					  if(obj == null)
					  {
						obj = "-";
					 
					  }               
					  OldvaluesList.add( (String) obj);
					}
					j++;	
	     			}		
			}
			else{
				OldvaluesList.add("-");
				OldvaluesList.add("-");
				OldvaluesList.add("-");
			}
		}
		else {
			OldvaluesList.add("-");
			OldvaluesList.add("-");
			OldvaluesList.add("-");
		}
	return OldvaluesList;
	}
}
