/*
 * Runs the HACheckConfig SOAP operation and turns the enqueue-replication checks into three yes/no
 * measures per instance: enabled, active and configured. Each parsed entry is split into state,
 * category, description and comment. The description decides which check an entry belongs to and,
 * through its parenthesised text, which instance it names. measTbl holds a row of three values per
 * instance, starting at NaDbl. ddTbl keeps the comment of each failed check. After all entries are
 * read, every measTbl row is emitted as one measure list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SapWasEnqRepTest extends SapControlBase
{

	private static ArrayList elemList = new ArrayList();
	private static String operation = "HACheckConfig";

	protected static String enabled = "enabled";
	protected static String active = "active";
	/**
	 * These three names are the keys of every per-instance row, in both measTbl and ddTbl.
	 */
	protected static String configured = "configured";
	  	  
	// Consts
    private static final Double yesDbl = new Double(1.0);
    private static final Double noDbl = new Double(0.0);
    /**
     * The order enabled, active, configured sets the order of each emitted measure list.
     */
    private static final ArrayList measNamesList = new ArrayList();
	
	// Set if instance-specific DD is to be provided
	Hashtable ddTbl = null;


	
	/**
	 * measTbl maps an instance name to a Hashtable from check name to Double; it is rebuilt on
	 * every call.
	 */
	Hashtable measTbl = null;
		
	static
	{
		elemList.add("state");
		elemList.add("category");
		elemList.add("description");
		elemList.add("comment");
		
		measNamesList.add(enabled);
		measNamesList.add(active);
		measNamesList.add(configured);
		
			
	}

	public SapWasEnqRepTest(String[] args)
	{
		super(args);	
		setMeasureCount(measureCount);
			
	}

	
	public void computeMeasures(Hashtable paramsTable)
	{
		debugComputeMeasures(true);

	}

	/**
	 * Both tables are recreated here, so results from an earlier run do not carry over.
	 */
	public void debugComputeMeasures(boolean addElem)
	{
		ArrayList infoList = null;
		ArrayList parsedList = null;
		
		String 
			state = "",
			category = "",
			description = "",
			comment = "",
			nextToken = "";
			
		// detailed diagnosis of monitored instances
		ddTbl = new Hashtable();
		// set of measurements of monitored instances
		measTbl = new Hashtable();
	
		Double 
			enabledDbl = noDbl,
			activeDbl = noDbl,
			configuredDbl = noDbl;
		
		String soapResponse = null;
		
		try
		{
			soapResponse = invokeOperation(getSoapRequest(operation), operation, wsdlUrl, os_user, os_pass);

			if(soapResponse == null || soapResponse.trim().length() ==0)
            {
                    printOut("Error : cannot get soap response from invokeOperation()");
        			logToErrorFile("Error ", reportingName + ":" + entity, "cannot get soap response from invokeOperation()");

                    return;
            }
            else
            {
					// A fault reply is logged with its extracted message, and no measures are
					// produced.
					if(soapResponse.indexOf("faultcode") >=0 || soapResponse.indexOf("faultstring") >=0)
					{
						errMsg = getFaultMessage(soapResponse);
						printOut("Error : " + errMsg);
                        logToErrorFile("Error ", reportingName + ":" + entity, "Error : " + errMsg);

						return;
					}
					
			}
			
			parsedList = parseXML(elemList,soapResponse, delimiter);
			if(parsedList.size() == 0)
			{
				printOut("Error : parsedList size is zero");
                logToErrorFile("Error", reportingName + ":" + entity, "Error : parsedList size is zero");
				return;
			}
			
			printOut("Output is " + parsedList.toString());
			String instanceStr = "";
			boolean found = false;
			String listEntry = null;			
			// go over each element in parsedList
			for (int i=0;i < parsedList.size();i++)
			{
				enabledDbl = noDbl;
				activeDbl = noDbl;
				configuredDbl = noDbl;
				listEntry = parsedList.get(i).toString(); 
				StringTokenizer st = new StringTokenizer(listEntry,delimiter);
				// break, not return: entries after a malformed one are skipped, but instances
				// already collected are still emitted below.
				if(!(st.countTokens() == (elemList.size())))
				{
					logToErrorFile("Error : " + entity, "No of tokens are less than elements required at : " ,listEntry );
					printOut("Error : " + entity + " No of tokens are less than elements required at : " + listEntry);
					break;
				}
				
				state = st.nextToken().trim();
				category = st.nextToken().trim();
				description = st.nextToken().trim();
				comment = st.nextToken().trim();
				
			// The "HA polling" and "state" tests come first because both texts also contain
			// "Enqueue replication". In the reverse order, those entries would be counted as
			// "enabled".
			if(description.indexOf("Enqueue replication HA polling") > -1)
			{
				instanceStr = getInstanceName(description);
				if(comment.indexOf("HA polling interface configured") > -1)
				{
					configuredDbl = yesDbl;
				}
				else
				{
					configuredDbl = noDbl;
					// Only failed checks store their comment; the other fields of a new ddTbl row
					// default to "-".
					updateTbl(ddTbl, instanceStr, configured, comment, "-");
				}
				// The row records 1.0 or 0.0 for this check; checks never reported for the
				// instance stay NaDbl.
				updateTbl(measTbl, instanceStr, configured, configuredDbl, NaDbl);
				
			}
			else if(description.indexOf("Enqueue replication state") > -1)
			{
				instanceStr = getInstanceName(description);
				if(comment.indexOf("Enqueue replication active") > -1)
				{
					activeDbl = yesDbl;
				}
				else
				{
					activeDbl = noDbl;
					updateTbl(ddTbl, instanceStr, active, comment, "-");
				}
				updateTbl(measTbl, instanceStr, active, activeDbl, NaDbl);
				
			}
			else if(description.indexOf("Enqueue replication") > -1)
			{
				instanceStr = getInstanceName(description);
				if(comment.indexOf("Enqueue replication enabled") > -1)
				{
					enabledDbl = yesDbl;
				}
				else
				{
					enabledDbl = noDbl;
					updateTbl(ddTbl, instanceStr, enabled, comment, "-");
				}
				updateTbl(measTbl, instanceStr, enabled, enabledDbl, NaDbl);
				
			}
		
						
		}
		
		// Generate Measurements
		Enumeration enum1 = measTbl.keys();
		String ky = null;
		Hashtable temp = null;
		
		// extract all measures from measure table
		ArrayList measList = null;
		while(enum1.hasMoreElements())
		{
			ky = (String)enum1.nextElement();
			temp = (Hashtable)measTbl.get(ky);
			measList = new ArrayList();
			for (int z=0;z<measNamesList.size(); z++)
			{
				measList.add((Double)temp.get((String)measNamesList.get(z)));
				
			}

			printOut("Adding measure " + measList + " for instance " + ky);
			if(addElem) addNewMeasure(ky, measList);
		}
		
		printOut("DD table = " + ddTbl.toString());

		
		}
		catch (Exception e)
		{
			printOut("ERROR : " + entity + ": Exception in computeMeasures " + e.toString());
			logToErrorFile("ERROR", entity, ": Exception in computeMeasures " + e.toString());
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Creates the instance row on first use, with all three fields set to defaultValue, then
	 * overwrites one field. Example: updateTbl(measTbl, "X", active, yesDbl, NaDbl) on an empty
	 * table gives X → {enabled=NaDbl, active=1.0, configured=NaDbl}.
	 */
	void updateTbl(Hashtable tbl, String instanceStr, String fieldName, Object fieldValue, Object defaultValue)
	{
				Hashtable temp = (Hashtable)tbl.get(instanceStr);
		
		// if not found, insert entry with default values
		if(temp == null)
		{
			temp = new Hashtable();
			temp.put(enabled, defaultValue);
			temp.put(active, defaultValue);
			temp.put(configured, defaultValue);
			
			tbl.put(instanceStr, temp);
		}
		
		temp.put(fieldName, fieldValue);
	}
	
	/**
	 * Returns the text between the first "(" and the first ")". Example: "Enqueue replication
	 * state (ABC_01)" gives "ABC_01". If ")" comes before "(", substring throws, and the exception
	 * handler in debugComputeMeasures catches it.
	 */
	String getInstanceName(String description)
	{		
		String  ret = "";
		boolean found = false;
		int index1 = -1, index2 = -1;
		
		index1 = description.indexOf("(");
		if(index1 > -1)
		{
			index2 = description.indexOf(")");
			if(index2 > -1)
			{
				ret = description.substring(index1+1, index2);
				printOut("parsed instance name " + ret + " from description " + description);
				found = true;
			}
			
		}
		if(found)
		{
			
			return ret;
		}
		else
		{
			printOut("Error : Could not parse instance name from description " + description);
			// Every description without parentheses maps to the same "UNKNOWN" row, so such
			// entries share one set of measures.
			return "UNKNOWN";
		}
	
		
	}
	

	


	/**
	 * Decrypts the password, then runs with addElem=false, so measures are only printed.
	 */
	public static void main(String[] args)
	{
		SapWasEnqRepTest testObj = new SapWasEnqRepTest(args);
		testObj.decryptPassword();
		testObj.debugComputeMeasures(false);

	}

	
}
