/*
 * Reads a fixed set of GUI-related profile parameters through getParamValues and reports each one
 * as its own measure named after the parameter. The value list holds the parameter's display value
 * and then its readable label. Each successful read replaces previousMeasTbl. When a later read
 * returns nothing, the stored entries are reported again, so the last known settings keep being
 * reported.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsAbapGUITest_cf extends AsAbapTblBase
{
	/**
	 * Comma-separated names, passed whole to getParamValues and split again below, so the measures
	 * follow this order.
	 */
	String parameters = "sapgui/user_scripting,saptemu/ArchiveLogfile,saptemu/ArchiveProfile,saptemu/BigFixFont,saptemu/BigPropFont,saptemu/CharSet,saptemu/Codepage,saptemu/ConnectTimeout,saptemu/FixFontMask,saptemu/IPCTimeout,saptemu/MenuTimeout,saptemu/PropFontMask,term/tm_class";
	Hashtable paramNameMappingTbl = null;
	/**
	 * Parameter name mapped to its last [value, label] list; it starts empty, so an empty first
	 * read reports nothing.
	 */
	Hashtable previousMeasTbl = new Hashtable();
	
	public AsAbapGUITest_cf(String args[]){
		super(args);
		
		setMeasureCount(3);
		setConfigInfoTestFlag(true);
		
		paramNameMappingTbl = new Hashtable();
		
		paramNameMappingTbl.put("sapgui/user_scripting","SAP GUI scripting");
		paramNameMappingTbl.put("saptemu/ArchiveLogfile","Log file archiving");
		paramNameMappingTbl.put("saptemu/ArchiveProfile","Profile archiving");
		paramNameMappingTbl.put("saptemu/CharSet","GUI charset");
		paramNameMappingTbl.put("saptemu/Codepage","GUI codepage");
		paramNameMappingTbl.put("saptemu/ConnectTimeout","Connect time out");
		paramNameMappingTbl.put("saptemu/IPCTimeout","IPC time out");
		paramNameMappingTbl.put("saptemu/MenuTimeout","Menu time out");
	}

	public void computeMeasures(Hashtable ht)
	{
		debugComputeMeasures(ht,true);
	}
	public void debugComputeMeasures(Hashtable ht,boolean f)
	{
		Hashtable paramConfigTbl = getParamValues(parameters);
		
		// A null or empty result falls back to the previous run's values instead of reporting
		// blanks.
		if(paramConfigTbl == null || paramConfigTbl.isEmpty()){
			printOut("No config measures Got from base............so looking for previous measure..........");
			if(previousMeasTbl == null || previousMeasTbl.isEmpty()){
				printOut("No previous measures exist for this component "+reportingName+" ......... so not calling addNewMeasure()......returning........");
				return;	
			}
			Enumeration enu = previousMeasTbl.keys();
		    while(enu.hasMoreElements())
		    {
		    	ArrayList profData = new ArrayList();	
			  	String profName = (String)enu.nextElement();
			  	profData = (ArrayList)previousMeasTbl.get(profName);
			  	
			  	printOut("Logon Profile name : "+profName+ " And it's configuration : "+profData);
			  	if(f){
			  		addNewMeasure(profName,profData);
			  	}
			}
	    } else {
			// The table is rebuilt from scratch, so a parameter missing from this read also drops
			// out of the fallback.
			previousMeasTbl = new Hashtable();
				
			StringTokenizer st = new StringTokenizer(parameters,",");
			while(st.hasMoreElements())
			{
				ArrayList valuesArray = new ArrayList();
				String param = (String)st.nextElement();	
				String paramValue = (String)paramConfigTbl.get(param);
				String paramName = null;
				// These three are shown as switches: "0" becomes "No", an empty value "Disabled",
				// and anything else "Yes" (for example "1").
				if(param!=null  && paramValue!=null && (param.equals("sapgui/user_scripting")||param.equals("saptemu/ArchiveLogfile")||param.equals("saptemu/ArchiveProfile")))
				{
					if(paramValue.equals("0")){
						paramValue = "No";	
					}
					else if(paramValue.equals("")){
						paramValue = "Disabled";
					}
					else{
						paramValue = "Yes";
					}
				}	
				// A parameter absent from paramConfigTbl, or still empty, is reported as
				// "Disabled".
				if(paramValue == null || paramValue.equals("")){
					paramValue = "Disabled";	
				}
				// Only eight of the thirteen parameters have a label; the others, such as
				// saptemu/BigFixFont, get "-".
				if(paramNameMappingTbl.containsKey(param)){
					paramName = (String)paramNameMappingTbl.get(param);	
				}
				else{
					paramName = "-";	
				}
				// The order is value first, then label, and the fallback path reuses these same
				// lists.
				valuesArray.add(paramValue);
				valuesArray.add(paramName);
					
				printOut("Profile parameter is : "+param+" and it's measure value is >>>>>> "+paramValue);
				previousMeasTbl.put(param,valuesArray);
				
				if(f){
					addNewMeasure(param,valuesArray);
				}
			}
		}	    
	}
	
	public static void main(String args[])		
	{
		AsAbapGUITest_cf si=new AsAbapGUITest_cf(args);
		// With f false, values are only printed and nothing is added.
		si.debugComputeMeasures(new Hashtable(),false);
	}
}
