/*
 * Reads the TPFET rows of the profile named by the profile_name parameter, keeps only rows of the
 * highest VERSNR found, and adds one measure per parameter with its current value followed by
 * old-value details. Rows whose first column is empty and whose value holds "#old_value:" are kept
 * aside by their third column and matched to parameter rows with the same third column.
 * orgFormVers and max_versnr persist between runs, so each query asks only for versions at or
 * above the newest one already seen. When a query returns nothing, the measures stored by the last
 * successful run are added again.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * For profile parameters from SAP System master data
 * 	 
 */
public class AsAbapSCSProfTest_cf extends AsAbapTblBase{

	ArrayList valuesList=null;
	String fields ="PARNAME,PVALUE,PARNR,VERSNR";
	String fileName = null;
	/**
	 * Highest VERSNR seen as a number, kept across runs; orgFormVers holds its text form for the
	 * query filter and the exact-match test.
	 */
	double max_versnr =0d;
	String orgFormVers="00000";
	Hashtable previousValTbl = new Hashtable();
	
	/**
	 * Constructor
	 * 
	 */
	public AsAbapSCSProfTest_cf(String args[]){
		super(args);
		setConfigInfoTestFlag(true);
		setMeasureCount(5);
		fileName = getValueForParam("profile_name");
		if(fileName != null)	fileName = fileName.toUpperCase();
		// An empty separator is replaced by getDDSeparator1 of an EgTesterInfo built for "agent".
		if(fieldSep.length()==0)
			fieldSep = new EgTesterInfo("agent").getDDSeparator1();
	}
	/**
	 * 
	 * Computes the measures and adds them.
	 */
	@Override
	public void computeMeasures(Hashtable measures){
		debugComputeMeasures(measures,true);
	}

	/**
	 * Computes the measures; they are added only when addMeasures is true.
	 */
	public void debugComputeMeasures(Hashtable measures,boolean addMeasures){
		try{
			Hashtable paramAndValuesTbl = new Hashtable();
			Hashtable paramAndOldValuesTbl = new Hashtable();
			ArrayList filters = new ArrayList();
			filters.add("PFNAME = '"+fileName+"'");
			// orgFormVers starts at "00000", so the first run reads every version.
			filters.add("AND VERSNR >= '"+orgFormVers+"'");
			String unwantedParams[]=null;
			valuesList = getTblData("TPFET",fields,filters);
			if(valuesList == null || valuesList.size() == 0){
				printOut("No config measures Got from base............so try to add previous Measure.........");
				if(!previousValTbl.isEmpty()){
					Enumeration previousValTblKeys = previousValTbl.keys();
					while(previousValTblKeys.hasMoreElements()){
						String paramName = (String)previousValTblKeys.nextElement();				
						addNewMeasure(paramName,(ArrayList)previousValTbl.get(paramName));
					}
				} else printOut("No config measures Got from base............can't add previous measure.........");
				return;
			}
			// Emptied before the rows are parsed, so an exception from here on leaves no fallback
			// rows for the next run.
			previousValTbl = new Hashtable();
			for(int k=0;k<valuesList.size();k++){
				String vd = (String)((ArrayList)valuesList.get(k)).get(3);
				// A VERSNR that is not a number throws NumberFormatException and ends the run in
				// the catch. Example: versions "00003" and "00007" leave max_versnr 7.0 and
				// orgFormVers "00007"; the <= test also lets an equal version set orgFormVers to
				// its own text.
				double vd_value = Double.parseDouble(vd);
				if(max_versnr <= vd_value){
					 max_versnr = vd_value;
					 orgFormVers = vd;
				}
			}
		for(int i =0;i<valuesList.size();i++){
			ArrayList rowObj = (ArrayList)valuesList.get(i);
			// Index 0 is the first listed field, PARNAME, and index 2 is PARNR, whatever the local
			// names say.
			String parnr = (String)rowObj.get(0);
			String pvalue =(String)rowObj.get(1);
			String parname= (String)rowObj.get(2);
			String versnr = (String)rowObj.get(3);
			// Exact text match, so only rows carrying the newest version text pass.
			if(versnr.equals(orgFormVers)){					
			if(parnr == null || parnr.length()==0){
				if(pvalue.indexOf("#old_value:") >-1){
					paramAndOldValuesTbl.put(parname,pvalue);
				}
				}
			if(parnr != null && parnr.length() != 0){
				// The key joins column 0 and column 2 with fieldSep; a later row with the same
				// pair overwrites the value.
				paramAndValuesTbl.put(parnr+fieldSep+parname,pvalue);
			}
			}
		}
		printOut("max_vers : " + max_versnr);
		printOut("max_vers : " + orgFormVers);
		Enumeration paramAndValuesTblEnum = paramAndValuesTbl.keys();
		while(paramAndValuesTblEnum.hasMoreElements()){
			ArrayList oldValuesDetails = new ArrayList();
			String paramNameAndInstance = (String)paramAndValuesTblEnum.nextElement();
			// StringTokenizer treats every character of fieldSep as a delimiter, so the tokens are
			// column 0 and column 2 only when neither contains one of those characters.
			StringTokenizer st = new StringTokenizer(paramNameAndInstance,fieldSep);
			String paramName = (String)st.nextElement();
			String ParamInstance = (String)st.nextElement();				
				ArrayList ParamValues = new ArrayList();
				ParamValues.add((String)paramAndValuesTbl.get(paramNameAndInstance));
				// Old values are matched by column 2; without a match three "-" take their place.
				if(paramAndOldValuesTbl.containsKey(ParamInstance)){
					oldValuesDetails = getOldValsDetails((String)paramAndOldValuesTbl.get(ParamInstance));
				}else{
					oldValuesDetails.add("-");
					oldValuesDetails.add("-");
					oldValuesDetails.add("-");
				}
				ParamValues.addAll(oldValuesDetails);
				printOut("Param Name : "+paramName+" and it's values : "+ParamValues);
				// Stored by column 0 alone, so parameters sharing it leave only the last one here,
				// while each still gets its own measure.
				previousValTbl.put(paramName,ParamValues);
				if(addMeasures) addNewMeasure(paramName,ParamValues);
			}
		}catch(Exception e){
			printOut("Got Exception in "+reportingName+" "+e.toString());
		}
	}

	public static void main(String args[]){
			new AsAbapSCSProfTest_cf(args).debugComputeMeasures(new Hashtable(),false);
	}

	/**
	 * Splits on spaces and drops the first three tokens; every later token becomes one value.
	 * Example: "t1 old_value t3 v1 v2" gives [v1, v2], and three or fewer tokens give an empty
	 * list. Text without "old_value", or null, gives three "-".
	 */
	public ArrayList getOldValsDetails(String oldValuesInfo){
			StringTokenizer st=null;
			int k=1;
			ArrayList vals = new ArrayList();
			if(oldValuesInfo != null){
				if(oldValuesInfo.indexOf("old_value") > -1){
					st = new StringTokenizer(oldValuesInfo," ");
					while(st.hasMoreElements()){
						if(k == 1 || k==2 || k ==3){
							st.nextElement();
						}else{
							String val = (String)st.nextElement();
							if(val == null) val= "-";
							vals.add(val);
						}
						k++;
					}
				}else{
					vals.add("-");
					vals.add("-");
					vals.add("-");
				}
			}else{
					vals.add("-");
					vals.add("-");
					vals.add("-");
			}
		return vals;
	}
}
