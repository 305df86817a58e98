/*
 * Turns per-service statistics into one measure row per service, filtered by the Include_Services
 * and Exclude_Services parameters. The constructor parses both comma lists into trimmed,
 * upper-cased patterns. debugComputeMeasures then fetches the "service" table through the
 * inherited getData and reports included services first, recording each reported key in
 * newIncludeList. It then walks the whole table again, skipping keys already reported or matched
 * by excludeServices. Each row holds the values for finalMetricsList in order, with NaDbl filling
 * gaps, and rows are added only when debug is true, which computeMeasures passes and main does
 * not.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ODataServStatTest extends ODataStatBase 
{
	/**
	 * Trimmed, upper-cased entries from Include_Services; an entry may carry a leading and/or
	 * trailing '*' as a pattern.
	 */
	ArrayList includedServicesList = new ArrayList();
	ArrayList excludedServicesList = new ArrayList();
	/**
	 * Table keys already given a row in the include pass, so the second pass does not report them
	 * again; this class only ever adds to it.
	 */
	ArrayList newIncludeList = new ArrayList();
	
	public ODataServStatTest(String[] args)
	{
		super(args);
		
		isDynamicInfoTest = true;
		// One measure per metric name, so every row built below has to hold exactly
		// finalMetricsList.size() values.
		setMeasureCount(finalMetricsList.size());
		// A missing parameter or the word none in any case leaves the list empty; "a, b*" yields
		// [A, B*].
		String includeService =  getValueForParam("Include_Services");
		if(includeService != null && !includeService.equalsIgnoreCase("none")){
			StringTokenizer includeServicesTok = new StringTokenizer(includeService,",");
			String temp = null;
			while (includeServicesTok.hasMoreTokens()){
				temp = includeServicesTok.nextToken().trim();
				temp = temp.toUpperCase();
				includedServicesList.add(temp);
			}
			printOut("included service list is "+includedServicesList.toString());
		}
		
		String excludeService =  getValueForParam("Exclude_Services");
		if(excludeService != null && !excludeService.equalsIgnoreCase("none")){
			StringTokenizer excludeServicesTok = new StringTokenizer(excludeService,",");
			String temp = null;
			while (excludeServicesTok.hasMoreTokens()){
				temp = excludeServicesTok.nextToken().trim();
				temp = temp.toUpperCase();
				excludedServicesList.add(temp);
			}
			printOut("excluded service list is "+excludedServicesList.toString());
		}
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable dummy){
		debugComputeMeasures(true);
	}
	
	
	public void debugComputeMeasures(boolean debug){
		try {
			Hashtable serviceTable = null;
			
			// Keys are service names and each value is a Hashtable from metric name to Double, as
			// the casts below require.
			serviceTable = getData("service");
			printOut("Hashtable : "+serviceTable);
			printOut("ODataServStatTest : Done with getdata from base");
	    	
			// With no data a single row named ALL is reported: -5 for each metric except index 3,
			// which is 0, so four metrics give [-5, -5, 0, -5].
			if (serviceTable == null || serviceTable.size() == 0)
			{
				ArrayList measureList = new ArrayList();
				
				for(int i = 0; i<finalMetricsList.size(); i++)
				{
					if(i==3)
						measureList.add(new Double(0));
					else
						measureList.add(new Double(-5));
				}
				if(debug)
					addNewMeasure("ALL", measureList);

				return;
			}			

			Hashtable perServTable = null;
			ArrayList measureList = null;

			for(int j=0; j< includedServicesList.size(); j++){
				String serviceName = (String)includedServicesList.get(j);
				// This is the shared static dummyMeasuresList itself, not a copy, so setting index
				// 3 to 0 changes it for every later user; it becomes the row for an included name
				// that has no data.
				ArrayList measureList1 = dummyMeasuresList;
				measureList1.set(3, new Double(0));
				// A pattern is tested against every upper-cased key, so one pattern can report
				// many services; the row name and newIncludeList keep the key's own case.
				if(serviceName.indexOf("*")>-1){
					Enumeration e = serviceTable.keys();
					while (e.hasMoreElements()){
						 String service_name = (String)e.nextElement();
						 if(includeServices(serviceName, service_name.toUpperCase())){
							 printOut("Got data for Service " + service_name);
							 perServTable = (Hashtable)serviceTable.get(service_name);
							 measureList = new ArrayList();
							 for(int k=0; k < finalMetricsList.size(); k++){
									Double value = (Double)perServTable.get((String) finalMetricsList.get(k));
									if (value == null)	value = NaDbl;
									measureList.add(value);
							}
							printOut("Adding measures for included service " + service_name  + " : "+measureList.toString());
							newIncludeList.add(service_name);
							if(debug)
								addNewMeasure(service_name, measureList); 

						 }
					}
				}
				else
				{
					// The lookup uses the upper-cased name while the scan below ignores case. If
					// the key exists only in another case, get returns null but flag_found is
					// true, so the continue below skips it here and the second pass reports it
					// instead.
					perServTable = (Hashtable)serviceTable.get(serviceName);
					boolean flag_found = false;
					Enumeration en = serviceTable.keys();
					while (en.hasMoreElements()){
						String service_name = (String)en.nextElement();
						if(service_name.equalsIgnoreCase(serviceName)){
							flag_found = true;
							break;
						}
					}
					
					// Only a name with no key in any case gets the dummy row.
					if(perServTable == null && flag_found == false){
						printOut("No activity from included service " + serviceName + ". Adding dummy measures");
						if(debug)
							addNewMeasure(serviceName, measureList1);
					}
					else if(perServTable != null)
					{
						measureList = new ArrayList();
						for(int k=0; k < finalMetricsList.size(); k++){
							Double value = (Double)perServTable.get((String) finalMetricsList.get(k));
							if (value == null)
								value = NaDbl;
							measureList.add(value);
						}
						printOut("Adding measures for included service " + serviceName  + " : "+measureList.toString());
						newIncludeList.add(serviceName);
						if(debug)
							addNewMeasure(serviceName, measureList);
					}
					else
						continue;
				}
			}

			// Second pass: every key neither reported above nor excluded gets a row, so with both
			// lists empty every service is reported.
			Enumeration e = serviceTable.keys();
			
			 while (e.hasMoreElements())
			 {
				 String service_name = (String)e.nextElement();
				 if(newIncludeList.size()>0 && newIncludeList.contains(service_name)){
					 printOut("Already added measure for included service"+service_name);
					 continue;
				 }
				 else if(excludedServicesList.size()>0 && excludeServices(service_name.toUpperCase())){
					 printOut("Excluded service measure "+service_name);
					 continue;
				 }
				 else
					 printOut("Got data for Service " + service_name);
				
				 perServTable = (Hashtable)serviceTable.get(service_name);

				 measureList = new ArrayList();

				 for(int i=0; i < finalMetricsList.size(); i++)
				 {
					Double value = (Double)perServTable.get((String) finalMetricsList.get(i));
					if (value == null)
						value = NaDbl;
					measureList.add(value);
				 }
				 printOut("Adding measures for user " + service_name +" : "+measureList.toString());
				 if(debug)
					 addNewMeasure(service_name, measureList);
			}
		}
		catch(Exception e)
		{
			// Any failure ends the run here; rows already added stay, and the message is printed
			// and written to the error file.
			printOut ("Exception in OdataServstat computeMeasure method " + e.getMessage());
			logToErrorFile("ERROR",this.entity + " : " + this.reportingName, "Exception in OdataServstat computeMeasure method " + e.getMessage());
		}
		
	}
	
	
	/** This method checks if *ABC or ABC* or *ABC* is given for exclusion and then
	 * makes sure the logic is implemented correctly*/
	
	
	boolean excludeServices(String service_name){
		
		// An exact match ignoring case wins first; otherwise each entry's pattern form is tried,
		// and the first matching entry returns true.
		if(excludedServicesList.size() == 0)
			return false;
		
		String excludeService = null;
		String temp = null;
		for(int i=0; i<excludedServicesList.size(); i++){
			excludeService = (String)excludedServicesList.get(i);
			if(excludeService.equalsIgnoreCase(service_name))
				return true;
			// *ABC* means contains: "*AB*" yields "AB" and matches "XABY". The length check keeps
			// a lone "*" out of this branch.
			if(excludeService.length() > 1 && excludeService.indexOf("*")==0 && excludeService.lastIndexOf("*")== (excludeService.length()-1)){
				temp = excludeService.substring(excludeService.indexOf("*")+1,excludeService.lastIndexOf("*"));
				if(service_name.indexOf(temp)>-1)
					return true;
			}
			else if(excludeService.lastIndexOf("*")== (excludeService.length()-1)){
				temp = excludeService.substring(0,excludeService.lastIndexOf("*"));
				if(service_name.startsWith(temp))
					return true;
			}
			else if(excludeService.indexOf("*")==0){
				temp = excludeService.substring(1);
				if(service_name.endsWith(temp))
					return true;
			}
		}
		return false;
	}
	
	/** This method checks if *ABC or ABC* or *ABC* is given for inclusion and then
	 * makes sure the logic is implemented correctly*/
	
	boolean includeServices(String incService, String service_name){
		
		// Same three forms as excludeServices but with no exact test, since the caller passes only
		// patterns containing '*'. A '*' only in the middle, as in A*B, matches nothing.
		if(incService.length() > 1 && incService.indexOf("*")==0 && incService.lastIndexOf("*")== (incService.length()-1)){
			String temp = incService.substring(incService.indexOf("*")+1,incService.lastIndexOf("*"));
			if(service_name.indexOf(temp)>-1)
				return true;
		}
		else if(incService.lastIndexOf("*")== (incService.length()-1)){
			String temp = incService.substring(0,incService.lastIndexOf("*"));
			if(service_name.startsWith(temp))
				return true;
		}
		else if(incService.indexOf("*")==0){
			String temp = incService.substring(1);
			if(service_name.endsWith(temp))
				return true;
		}
		return false;
	}
	
	public static void main(String a[])
	{
		// The value after -password is decrypted in place before the test reads its parameters, so
		// -password has to be followed by a value.
		for (int i = 0; i < a.length; i++)
		{
			if (a[i].equalsIgnoreCase("-password"))
			{
				a[i+1] = EgCrypt.decrypt(a[i+1]);
				break;
			}
		}
		// With debug false the fetch, filtering and logging all run but no measure is added.
		new ODataServStatTest(a).debugComputeMeasures(false);
	}	
}
