/*
 * Reports the parameters of one configured profile as configuration measures, one per parameter
 * name. Each run reads the profile's TPFET rows from the version last seen onward, keeps only rows
 * of the highest version, and pairs every named parameter with an old-value row that shares its
 * parameter number. Each measure carries the row's second column followed by the old-value details
 * or three "-" placeholders. The built measures are kept in previousValTbl and reported again when
 * a later query returns no rows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsAbapASCSProfTest_cf extends AsAbapTblBase {


	ArrayList valuesList = null;
	String fields = "PARNAME,PVALUE,PARNR,VERSNR";
	String fileName = null;
	/**
	 * max_versnr and orgFormVers persist across runs: orgFormVers is both the lower bound of the
	 * next query and the version rows must match, and max_versnr is its numeric form.
	 */
	double  max_versnr=0;
	String orgFormVers="00000";

	Hashtable previousValTbl = new Hashtable();
	
	public String fieldSep = "";

	public AsAbapASCSProfTest_cf(String[] argsArr) {
		super(argsArr);
		setConfigInfoTestFlag(true);
        	setMeasureCount(5);	
                fileName = getValueForParam("profile_name");
		// Upper-cased before use in the PFNAME filter; a null profile_name stays null.
		if (fileName != null)
			fileName = fileName.toUpperCase();
		// fieldSep still holds its empty initializer here, so this branch always runs and takes
		// the agent's first separator.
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
			Hashtable orgstringNewValTbl = new Hashtable();
			Hashtable orgstringOldValTbl = new Hashtable();
			whereList.add ("PFNAME = " + "'" + escapeQuotes(fileName) + "'");
			// VERSNR is filtered as text: the first run uses "00000", later runs fetch only rows
			// at or above the highest version already seen.
			whereList.add ("AND VERSNR"  + " >= "  + "'" + escapeQuotes(orgFormVers) + "'"); 
			valuesList = getTblData ("TPFET", fields, whereList);
			
			// try to get old measurement values. if we are not able to get new measurement. we will show measurement from older log
			if ((valuesList == null) || (valuesList.size() == 0)) {
				printOut ("No config measures Got from base............so try to add previous Measure.........");
				if (!previousValTbl.isEmpty()) {
					Enumeration useEnumObj = previousValTbl.keys();
					while (useEnumObj.hasMoreElements()) {
						String measureName = (String) useEnumObj.nextElement();
						ArrayList list = (ArrayList) previousValTbl.get(measureName);
						addNewMeasure(measureName, list);
					}
					return;
				} else {
					printOut ("No config measures Got from base............can't add previous measure.........");
					return;
				
				}
			}

			// Replaced only after a non-empty fetch, so an empty or failed query keeps the
			// previous measures for the fallback above.
			previousValTbl = new Hashtable();
		
			// compute the max version num
			for  (int i=0 ; i < valuesList.size();  i++  )  {
				ArrayList list = (ArrayList)  valuesList.get(i);
				String  maxVer=(String) list.get(3);
				// Versions compare numerically, and <= lets a tie overwrite orgFormVers with that
				// row's text. Example: "00003", "00005", "00004" leave max_versnr 5.0 and
				// orgFormVers "00005". A non-numeric version throws, and the catch below ends the
				// run.
				double versionChange=Double.parseDouble(maxVer);
				if (max_versnr<=versionChange)
				{
					max_versnr=versionChange;
					orgFormVers=maxVer;
				}
			}	
		
			// get the list of all parameter and  build a table
			for  (int i=0 ; i < valuesList.size();  i++  )  {
				ArrayList list = (ArrayList)  valuesList.get(i);
				String strNewval = (String) list.get(0);
				String strOldval = (String) list.get(1);
				String paramNumber = (String) list.get(2);
				String version= (String) list.get(3);

				// only take the values of the max version num, otherwise a metric gets added twice
				if  ((version==null) || (!version.equals(orgFormVers)))
					continue;

				// old value  case
				if (strNewval == null || strNewval.length() == 0) {
					// A row with an empty first column (requested as PARNAME) is kept only when
					// its second column holds "#old_value:", and is stored by parameter number for
					// the lookup below.
					if (strOldval.indexOf("#old_value:")<= -1)
						continue;
					else 
						orgstringOldValTbl.put(paramNumber,strOldval);
				}
				if (strNewval != null && strNewval.length() != 0) {
					// Named rows are keyed by name, separator and parameter number, and map to the
					// row's second column (requested as PVALUE).
					orgstringNewValTbl.put(strNewval + fieldSep + paramNumber, strOldval);
				} 
			}
			printOut("max_vers : "+max_versnr);
			printOut("max_vers : "+orgFormVers);
			
			// loop around the parameter table to extract and add measurement
			Enumeration enumObj = orgstringNewValTbl.keys();
			while (enumObj.hasMoreElements()) {
				String paramName =null;
				String paramNo = null ;
				ArrayList OldvaluesList =new  ArrayList();
				String key = (String) enumObj.nextElement();
				// StringTokenizer treats each character of fieldSep as a delimiter, so a parameter
				// name containing one of them is split there and the next token is taken as the
				// number.
				StringTokenizer st1 = new StringTokenizer(key, fieldSep);
				paramName = (String) st1.nextElement();
				paramNo = (String) st1.nextElement();
				
				ArrayList measureValuesList = new ArrayList();
				measureValuesList.add((String) orgstringNewValTbl.get(key));
					
				if (orgstringOldValTbl.containsKey(paramNo)) {
					String oldVal=(String)orgstringOldValTbl.get(paramNo);

					OldvaluesList=getOldValsDetails(oldVal);		
			 	}
				else {	 
					OldvaluesList.add("-");
					OldvaluesList.add("-");
					OldvaluesList.add("-");
					
				}
                		// Example: a parameter with no old-value row gives [second column, "-",
                		// "-", "-"].
                		measureValuesList.addAll (OldvaluesList);
			
				printOut("Param Name : " + paramName + " and it's values : " + measureValuesList);
                		// Stored whether or not printDb is set, so a run from main also fills the
                		// fallback table.
                		previousValTbl.put(paramName, measureValuesList);
				if (printDb) {
					addNewMeasure(paramName,measureValuesList);
				}
			}

		} catch (Exception ex) {
			printOut("Got Exception in " + reportingName + " " + ex.toString());
		} 	
	} 

	/**
	 * Runs one pass with printDb false, so values are printed but not added as measures.
	 */
	public static void main (String[] args) { 
 
		AsAbapASCSProfTest_cf objMain  = new AsAbapASCSProfTest_cf (args);
		objMain.debugComputeMeasures(new Hashtable(), false); 	
	} 


	/**
	 * Doubles each single quote so the name stays one SQL literal, e.g. O'B becomes O''B; null
	 * returns null.
	 */
	private static String escapeQuotes(String value)
	{
		return (value == null) ? null : value.replace("'", "''");
	}

	/**
	 * Returns the space-separated tokens of oldVal after its first three, or three "-" when oldVal
	 * is null or lacks "old_value". Example: "#old_value: a b c d" gives [c, d]; text containing
	 * "old_value" with three or fewer tokens gives an empty list.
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
