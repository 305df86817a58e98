/*
 * Reports configured ABAP profile parameters: getParamValues is asked for every name in the
 * comma-separated parameters string, and each name becomes a measure holding a display value (with
 * a unit suffix, or "Disabled") and a fixed description from paramNameMappingTbl. Each successful
 * run also caches its lists in previousMeasTbl; when a later fetch returns nothing, the cached
 * lists are reported again, so the last known configuration keeps appearing. Nothing is reported
 * when neither a fetch result nor a cache exists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsAbapProfTest_cf extends AsAbapTblBase
{

	/**
	 * Measure order follows this string; a name with no entry in paramNameMappingTbl gets "-" as
	 * its description.
	 */
	String  parameters = "abap/aab_log_field_size_limit,abap/buffersize,abap/cache_area,abap/dumponerror,abap/heaplimit,abap/heap_area_total,abap/hostname_for_sapgui,abap/ext_debugging_possible,abap/objmgr/disable_gc,abap/objmgr/gcspeed,abap/objmgr/tracelevel,abap/shared_objects_size_MB,abap/swap_reserve,abap/time,abap/timeout,abap/unicode_check,abap/heap_area_nondia,abap/message_output,abap/table_sharing,abap/warnings";
	Hashtable paramNameMappingTbl = null;
	Hashtable previousMeasTbl = new Hashtable();

	public AsAbapProfTest_cf( String[] args )
	{
		super( args );
		setMeasureCount( 3 );
		setConfigInfoTestFlag(true);
		
		
		//Initialize the Mapping Table for all profile parameters with their description.
		
		paramNameMappingTbl = new Hashtable();
		paramNameMappingTbl.put("abap/aab_log_field_size_limit", "Maximum log size for individual field in (Bytes)");
	
		paramNameMappingTbl.put("abap/buffersize", "Program buffer size");
		
		paramNameMappingTbl.put("abap/cache_area", "Size of cache buffer");
		                      		                      		 
		paramNameMappingTbl.put("abap/dumponerror", "Generates an operating system dump (core) if the SAP System issues the ABAP/4 error message whose name or number is specified as the parameter value");
	
		paramNameMappingTbl.put("abap/heaplimit", "ABAP heap size limit");
		
		paramNameMappingTbl.put("abap/heap_area_total", "Limit of heap area on application server");
		                      		                      		 	
		paramNameMappingTbl.put("abap/hostname_for_sapgui", "Host name of an application server for SAPGUI-Logon");
	
		paramNameMappingTbl.put("abap/objmgr/disable_gc", "Object manager: Disable Garbage Collection");
		
		paramNameMappingTbl.put("abap/objmgr/gcspeed", "ABAP objects garbage collector speed ");
		
		paramNameMappingTbl.put("abap/objmgr/tracelevel", "ABAP objects: Object manager trace level");                      		 
		
		paramNameMappingTbl.put("abap/shared_objects_size_MB", "Size of shared objects memory in MB");
	
		paramNameMappingTbl.put("abap/swap_reserve", "Reserve on application server");
                      		                      		 		
		paramNameMappingTbl.put("abap/time", "Specifies whether the SAP System uses the time known to the data base or no time synchronization");
	
		paramNameMappingTbl.put("abap/timeout", "ABAP Timeout");                      		                      		 
		
		paramNameMappingTbl.put("abap/unicode_check", "Unicode check for ABAP programs");
	
		paramNameMappingTbl.put("abap/ext_debugging_possible", "To restrict the usage of extern/HTTP debugging");                      		                      		 
		
		paramNameMappingTbl.put("abap/heap_area_nondia", "Limit of heap memory per non dialog work process");                      		                      		 
		paramNameMappingTbl.put("abap/message_output", "Developer traces");   
		
		paramNameMappingTbl.put("abap/table_sharing", "Enables sharing of internal tables"); 
		paramNameMappingTbl.put("abap/warnings", "Reaction to runtime warnings"); 
		
		
	}

	public void computeMeasures( Hashtable resultTbl )
	{		
		debugComputeMeasures(resultTbl,true );
	}
	
	public void debugComputeMeasures( Hashtable resultTbl,boolean addMeasures )
	{

		Hashtable paramTable= null;
		ArrayList measList = null;
	
		paramTable= getParamValues(parameters);
	
		String value = "";
		String defaultVal = null;
			
		// A null or empty result switches to the cache instead of reporting "Disabled" for every
		// parameter.
		if (paramTable == null || paramTable.isEmpty())
		{
			printOut("No config measures Got from base............so looking for previous measure..........");
			// Only reached on a failed fetch before any successful one; no measure is added at
			// all.
			if(previousMeasTbl == null || previousMeasTbl.isEmpty())
			{
						printOut("No previous measures exist for this component "+ reportingName+" ......... so not calling addNewMeasure()......returning........");
						
			}
			else
			{		
				for( Enumeration paramNames = previousMeasTbl.keys(); paramNames.hasMoreElements(); )
				{   
					measList = new ArrayList();
					String paramName = (String) paramNames.nextElement(); 
					// Re-emits the exact list cached on the last successful run.
					measList = (ArrayList) previousMeasTbl.get(paramName);
					printOut("Logon Profile name : "+ paramName+ " And it's configuration : "+measList);
					if(addMeasures)
					{
						addNewMeasure(paramName,measList);		
					}
				}
								
			}
		}
		
		else
		{
			// Cleared before refilling, so only names from the current run are cached.
			previousMeasTbl = new Hashtable();
		
			// tokenize the parameter string
			String name = "";
			StringTokenizer paramTokens = new StringTokenizer( parameters , "," );
			while( paramTokens.hasMoreElements() )
			{
				measList = new ArrayList();
				name = (String) paramTokens.nextElement();
				
				value  = (String)paramTable.get(name);  
				defaultVal = null;
			
				// A missing or empty value becomes "Disabled" before units are added.
				if(value == null || value.equals("") )
				{
					value = "Disabled";	
				}
			
				// Unit suffixes are appended to the raw value, e.g. "4000" for abap/buffersize
				// becomes "4000 (KB)".
				if(name.equals("abap/buffersize"))
				{
					value += " (KB)";
				}
				else if(name.equals("abap/cache_area"))
				{
					value += " (Byte)";
				}
				else if(name.equals("abap/heap_area_total"))
				{
					value += " (Byte)";
				}
				else if(name.equals("abap/heaplimit"))
				{
					value += " (Byte)";
				}
				
				// A separate chain, but the names differ from those above, so at most one suffix
				// is added.
				if(name.equals("abap/swap_reserve"))
				{
					value += " (Byte)";
				}
				else if(name.equals("abap/timeout"))
				{
					value += " (Seconds)";
				}
			
				if(paramNameMappingTbl.containsKey(name))
				{
					defaultVal = (String)paramNameMappingTbl.get(name);
				}
				else
				{
					defaultVal = "-";
				}
			
				
				
				// Undoes the suffix on disabled values, e.g. "Disabled (Byte)" becomes "Disabled";
				// any value containing that word collapses the same way.
				if(value.indexOf("Disabled") > -1){
					value = "Disabled";}
					
			
				measList.add(value);
				measList.add(defaultVal);
				printOut("Profile parameter is : "+ name+" and it's config is >>>>>> "+ measList);
			
				// Cached before reporting so the fallback path can replay this list.
				previousMeasTbl.put(name,measList);
			
				if(addMeasures)
				{
					addNewMeasure(name,measList);		
				}
			}
		}
	} 

	public static void main( String[] args )
	{
		// Runs one pass with addMeasures false, so results are only printed and cached.
		new AsAbapProfTest_cf( args ).debugComputeMeasures( new Hashtable(),false );
	}	
		
}
