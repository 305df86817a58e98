/*
 * Serves as a base for storage monitoring tests that read a storage array over CIM/WBEM. The
 * constructor turns command-line parameters into connection settings: protocol, port, credentials,
 * namespace and serial number. Helper methods turn CIM instance properties into strings, doubles,
 * longs and vectors, and map status codes to text or index values. findStorageSystem locates the
 * array instance in a namespace, and setArrayInstanceName caches it in static tables keyed by
 * reporting name, so tests sharing a JVM do one lookup per measure period. getData reads that
 * cache under the same lock, while a per-host lock object serialises refreshes for one host. main
 * prints the usage text and runs one connection and lookup through smisBaseConstructor.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt64;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

public class SANRAIDBase extends GenericTest
{
	/*******************************************************************************
	 * Parameters
	 ******************************************************************************/

	protected String userName = "";
	/**
	 * Credentials default to empty; the constructor also maps null or the literal text NULL or
	 * none, in any case, to empty.
	 */
	protected String password = "";
	/**
	 * Kept as text because it is spliced into the connection URL; the constructor only stores a
	 * value that Integer.parseInt accepts, otherwise 5988.
	 */
	protected String port = "5988";
	/**
	 * Starts as https and is switched to http only when the ssl parameter is absent, blank, false
	 * or disabled; any other ssl text keeps https.
	 */
	protected String protocol = "https";
	protected String namespace = "";
	protected String ssl = "";
	/**
	 * Matched as a substring of each storage system's Name property in findStorageSystem; when
	 * blank, smisBaseConstructor skips the connection entirely.
	 */
	protected String storageUniqueName = "";
	/**
	 * When true, findStorageSystem returns the first enumerated instance without comparing its
	 * Name.
	 */
	protected boolean isEmbedded = false;

	/**
	 * Printed by main before arguments are parsed; its option names match the getValueForParam
	 * keys read by the constructor, except deepDebug, which is read but not listed.
	 */
	public static final String USAGE = "Usage :"
			+ "<Test_name> -host <SMIS_agent_IP> -user <SMIS_agent_CIM_Server_username> -password <SMIS_agent_CIM_Server_password> -ssl <ssl> "
			+ "-CIM_Server_Port <CIM_Server_Port> -isEmbedded <SMIS_agent_embeded> -serialNumber <Storage_System_SerialNumber> -nameSpace <Namespace>\n "
			+ "e.g :<Test_name> -host 192.168.8.55 -user admin -password admin -ssl false -CIM_Server_Port 5988 -isEmbedded no -serialNumber FCNMM094900059 -nameSpace /root/emc ";

	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	/**
	 * Shared by every instance to timestamp printOut lines with day/month/two-digit year and
	 * 12-hour time with AM/PM.
	 */
	private static java.text.SimpleDateFormat mySDF = new java.text.SimpleDateFormat(myDatePattern);

	/**
	 * Fourteen characters long; timeStampToMillsecond uses this length to cut the leading
	 * date-time digits from a longer timestamp.
	 */
	protected static final String timeFormat = "yyyyMMddHHmmss";
	protected SimpleDateFormat format = new SimpleDateFormat(timeFormat);
	
	/**
	 * Element type map
	 */
	public static final Hashtable elementTypeHashtable = new Hashtable();


	/**
	 * Boxed form of the -5 used throughout this class for missing or unmapped values.
	 */
	protected static final Double DEFAULT_MINUS_FIVE = new Double(-5.0);
	
	
	/**
	 * Set from the deepDebug parameter; when true the constructor also turns on debug.
	 */
	protected boolean deepDebug = false;

	/**
	 * Last refresh time per reporting name, in System.currentTimeMillis units; read and written by
	 * setArrayInstanceName.
	 */
	private static Hashtable ht_lastTime = new Hashtable();
	/**
	 * Per reporting name, a Hashtable of categories such as GENERAL, each holding a Hashtable of
	 * values; written by setArrayInstanceName and read by getData while holding syncString2.
	 */
	protected static Hashtable ht_ht_monValues = new Hashtable();

	/**
	 * Maps a target host to the String object used as that host's lock, so refreshes for one host
	 * run one at a time while other hosts proceed.
	 */
	private static Hashtable syncHash = new Hashtable();
	/**
	 * Built with new String so the lock object is not the interned literal; guards creation of
	 * entries in syncHash.
	 */
	private final static String syncString  = new String ("SMIs_Array_Instance");
	/**
	 * Guards ht_ht_monValues and the ht_lastTime updates made while swapping cached data.
	 */
	private final static String syncString2  = new String("SMIs_Array_Instance_1");

	
	// Array Instance related constants
	//  general category (hash-table) constants
	protected static final String GENERAL = "GENERAL";
	
	/**
	 * Fills elementTypeHashtable once at class load; keys are the numeric codes as strings, plus
	 * the range labels .. and 32768..65535 stored as literal keys.
	 */
	static 
	{
		// DMTF element type values
		elementTypeHashtable.put("0", "Unknown");
		elementTypeHashtable.put("1", "Reserved");
		elementTypeHashtable.put("2", "Computer System");
		elementTypeHashtable.put("3", "Front-end Computer System");
		elementTypeHashtable.put("4", "Peer Computer System");
		elementTypeHashtable.put("5", "Back-end Computer System");
		elementTypeHashtable.put("6", "Front-end Port");
		elementTypeHashtable.put("7", "Back-end Port");
		elementTypeHashtable.put("8", "Volume");
		elementTypeHashtable.put("9", "Extent");
		elementTypeHashtable.put("10", "Disk Drive");
		elementTypeHashtable.put("11", "Arbitrary LUs");
		elementTypeHashtable.put("12", "Remote Replica Group");
		elementTypeHashtable.put("..", "DMTF Reserved");
		elementTypeHashtable.put("32768..65535", "Vendor Specific");
	}
	
	/**
	 * Reads every parameter through getValueForParam and normalises it, so later code can rely on
	 * non-null targetHost, userName, password, storageUniqueName and namespace.
	 */
	public SANRAIDBase(String[] args)
	{
		super(args);
		// for tests it is "true"
		needAgentlessDD = true;
		isDynamicInfoTest = true;
		fixedTestPeriod = true;

		userName = getValueForParam("user");
		password = getValueForParam("password");
		ssl    = getValueForParam("ssl");
		String CIMserverPort = getValueForParam("CIM_Server_Port");
		String embedded = getValueForParam("isEmbedded");
		storageUniqueName = getValueForParam("serialNumber");
		namespace = getValueForParam("nameSpace");
		String debugFlag = getValueForParam("deepDebug");

		// Null or the literal NULL or none, in any case, means not given and becomes empty.
		if(targetHost == null || targetHost.equalsIgnoreCase("NULL") 
				|| targetHost.equalsIgnoreCase("none") )
		{
			targetHost = "";
		}
		if(userName == null || userName.equalsIgnoreCase("NULL") 
				|| userName.equalsIgnoreCase("none") )
		{
			userName = "";
		}
		if(password == null || password.equalsIgnoreCase("NULL")
				|| password.equalsIgnoreCase("none")  )
		{
			password = "";
		}
		
		// Only absent, blank, false or disabled turn SSL off; any other text, including unknown
		// words, leaves https.
		if(ssl == null || ssl.trim().length() == 0 || ssl.trim().equalsIgnoreCase("false") || ssl.trim().equalsIgnoreCase("disabled"))
		{
			protocol = "http";
		}
		// Blank, 5988 or default keeps 5988; otherwise the value must parse as an int, e.g. 5989
		// is stored while abc falls back to 5988.
		if (CIMserverPort == null || CIMserverPort.trim().length() == 0 || CIMserverPort.equalsIgnoreCase("5988") || CIMserverPort.equalsIgnoreCase("default"))
		{
			port = "5988";
			if(debug)
			{
				System.out.println("From parameter CimserverPort :" + CIMserverPort + "  port  :"  + port );
			}	
		}
		else
		{
			try
			{
				//valida port, if it is not a number then set defauthod port as 5988
				Integer.parseInt(CIMserverPort);
				port = CIMserverPort.trim();
				if(debug)
				{
					System.out.println("From user input -- CimserverPort :" + CIMserverPort);
				}
				
			}
			catch(Exception e)
			{
				port = "5988";
				if(debug)
				{
					System.out.println("Invalid port.So assinged default port value as 5988");
				}				
				
			}
	
		}
		// Any value other than blank, false or no, e.g. yes or true, marks the provider as
		// embedded.
		if(embedded == null || embedded.trim().length() == 0 || embedded.trim().equalsIgnoreCase("false") || embedded.trim().equalsIgnoreCase("no"))
		{
			isEmbedded = false;
		}
		else
		{
			isEmbedded = true;
		}
		if(storageUniqueName == null || storageUniqueName.trim().length() == 0 )
		{
			storageUniqueName = "";
		}
		if(namespace == null || namespace.trim().length() == 0 )
		{
			namespace = "";
		}
		// deepDebug accepts the same off words as ssl plus no; any other text turns it on.
		if(debugFlag == null || debugFlag.trim().length() == 0 || debugFlag.trim().equalsIgnoreCase("false") || debugFlag.trim().equalsIgnoreCase("disabled") ||
				debugFlag.trim().equalsIgnoreCase("no"))
		{
			deepDebug = false;
		}
		else
		{
			deepDebug = true;
		}
		

		//deepDebug flag should help  to increase verbosity.
		if(deepDebug)
		{
			// deepDebug implies debug so the extra printOut lines guarded by debug in the helpers
			// also appear.
			debug = true;
		}
	}

	/**
	 * Reads each property named in pList, in order, and returns one entry per name: a Double from
	 * getDoubleValue when shouldHaveDouble is set, otherwise the value text with double quotes
	 * removed. An exception from one property lookup is printed and does not stop the loop.
	 */
	protected ArrayList getPropertyValueArrayList(CIMInstance cimInstance, ArrayList pList , boolean shouldHaveDouble) throws Exception 
	{
		ArrayList<Object> returnArrayList = new ArrayList<Object>();
		CIMProperty cimProperty = null;
		CIMValue cimValue = null;
		String tmpValue = null;
		// Starts at -5, the marker this class uses for a missing value.
		double tmpDouble = -5;


		for (int i = 0; i < pList.size(); i++) 
		{
			String sProperty = (String) pList.get(i);

			try
			{
				cimProperty = cimInstance.getProperty(sProperty);
				if (cimProperty != null)
				{
					cimValue = cimProperty.getValue();
					if (cimValue != null && !cimValue.toString().equals(""))
					{
						// Double-quote characters are stripped from the value text, so a value
						// printed as "ABC" becomes ABC.
						tmpValue = replaceAll(cimValue.toString(), "\"", "");
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			if (shouldHaveDouble)
			{
				if (tmpValue != null)
				{
					if (tmpValue.trim().length() > 0)
					{
						tmpDouble = getDoubleValue( tmpValue );
					}
				}
				else
				{
					// A null value text records -5 rather than a parsed number.
					tmpDouble = -5;
				}
				returnArrayList.add(new Double (tmpDouble));
			}
			else
			{
				returnArrayList.add(tmpValue);
			}
		}  // for loop

		return returnArrayList;

	} // getPropertyValueArrayList(3)

	/**
	 * Get the value of the given property from a cim instance
	 * @param cimInstance
	 * @param param
	 * @return
	 * @throws Exception
	 */
	protected String getPropertyValue(CIMInstance cimInstance, String param ) throws Exception 
	{
		CIMProperty cimProperty = null;
		CIMValue cimValue = null;
		String tmpValue = null;

		// Returns null when the property is absent, has no value, or its text is empty; a lookup
		// exception is printed and also gives null.
		try
		{
			cimProperty = cimInstance.getProperty(param);
			if (cimProperty != null)
			{
				cimValue = cimProperty.getValue();
				if (cimValue != null && !cimValue.toString().equals(""))
				{
					tmpValue = replaceAll(cimValue.toString(), "\"", "");
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return tmpValue;

	} // getPropertyValue(2)

	
	/**
	 * Get the value of the given property from a cim instance
	 * @param cimInstance
	 * @param param
	 * @return
	 * @throws Exception
	 *
	 * This method deals with Double values only. A subclass test needing String
	 * value can use the getPropertyValue(2) to get the String value.
	 */
	protected double getPropertyValue(CIMInstance cimInstance, String param, boolean shouhasDouble ) throws Exception 
	{
		// -5 stays when the property has no value or when shouhasDouble is false; unparsable text
		// gives 0 through getDoubleValue.
		double returnValue = -5;
		String tmpValue = null;
		

		tmpValue = getPropertyValue(cimInstance, param);
			
		if (shouhasDouble)
		{
			if (tmpValue != null)
			{
				// Whitespace-only text is not parsed and leaves -5.
				if (tmpValue.trim().length() > 0)
				{
					returnValue = getDoubleValue( tmpValue );
				}
			}
			else
			{
				returnValue = -5;
			}
		}
		
		
		return returnValue;

	} // getPropertyValue(3)

	
	
	/**
	 * processPathNode
	 *   Fetches the associated instances described by the given parameter list.
	 */
	protected Enumeration processPathNode (CIMClient myCimClient, CIMObjectPath cop, ArrayList lkp_arrIntr_params) throws Exception 
	{
		// The list is positional: 0 association class, 1 result class, 2 role, 3 result role, 4
		// includeQualifiers as Boolean, 5 classOrg as Boolean, 6 property-name array; a list with
		// fewer than seven entries throws before any query is made.
		String associationClass = (String) lkp_arrIntr_params.get(0);
		String resultClass = (String) lkp_arrIntr_params.get(1);
		String role = (String) lkp_arrIntr_params.get(2);
		String resultRole = (String) lkp_arrIntr_params.get(3);
		boolean includeQualifiers = ((Boolean) lkp_arrIntr_params.get(4)).booleanValue();
		boolean classOrg = ((Boolean) lkp_arrIntr_params.get(5)).booleanValue();
		String[] propertyList = (String[]) lkp_arrIntr_params.get(6);
		
		Enumeration cimEnum = null;
		try 
		{
			// Failures are logged here and null is returned, so callers must check for null;
			// getAssociatedInstances also returns null on its own errors.
			cimEnum = getAssociatedInstances(myCimClient, cop, associationClass, resultClass, role, resultRole,includeQualifiers,classOrg,propertyList);
		} 
		catch (Exception e) 
		{
			printOut("  Exception while trying to fetch array statistics instance : " + e);
			logToErrorFile("[ERROR]", reportingName, entity + "  Exception while trying to fetch array statistics instance : " + e);
			e.printStackTrace();
		}
		return cimEnum;
	}

	/**
	 *  To Enum the association Properties of the given CIMObject Path
	 *  Called from processPathNode.
	 */
	protected Enumeration getAssociatedInstances(CIMClient clientConnection, CIMObjectPath cop,
	                                          String aClass,String resultClass,String role,String resultRole,
	                                          boolean includeQualifiers,boolean classOrg,String[] propList) throws Exception
	{
		Enumeration cimEnum = null;
		
		try
		{
			// A null client yields null rather than an exception.
			if(clientConnection != null)
			{
				cimEnum = clientConnection.associators( cop, aClass, resultClass, role, resultRole, includeQualifiers, classOrg,propList);
			}
			else
			{
				printOut("CIMClient is null");
			}
				
		}
		catch(Exception e)
		{
			printOut("Exception while trying to associated instances "+e);
			// wbemExceptions prints a message only when the whole exception text equals one of its
			// CIM error names.
			wbemExceptions(e.toString());
			logToErrorFile("[ERROR]", reportingName, entity + " Exception while trying to associated instances "+e);
		}	
		return cimEnum;
	}
	
	/**
	 * Gets array of all the property values. These properties must be a subset
	 * of the property list used to retrieve the associated instances of cim instance.
	 *
	 * @param cimInstance
	 * @param propertyArray
	 * @return
	 * @throws Exception
	 */
	protected String[] getPropertyValues(CIMInstance cimInstance, String[] propertyArray) throws Exception
	{
		// initialize values to "Not Available"
		String[] values = new String[propertyArray.length];
		for (int i = 0; i < propertyArray.length; i++) 
		{
			// Each slot defaults to Not Available, so the result always has one entry per
			// requested name even when a property is missing or its value is empty.
			values[i] = "Not Available";
			
			if (cimInstance.getProperty(propertyArray[i]) != null && cimInstance.getProperty(propertyArray[i]).toString() != "") 
			{
				
				CIMValue cv = null;
				try 
				{
					cv = cimInstance.getProperty(propertyArray[i]).getValue();
					
					if (cv != null && !cv.toString().equals(""))
					{
						values[i] = replaceAll(cv.toString(), "\"", "");
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}
		return values;
	}

	
	
	/**
	 * findStorageSystem
	 *   Enumerates the storage system instances in the namespace and returns
	 *   the one whose Name contains the given unique name (or the first one
	 *   when the provider is embedded).
	 */
	protected CIMInstance findStorageSystem(CIMClient myCimClient, String nameSapce, boolean isEmbedded, String storageUniqueName2) 
	{
		Enumeration arrayInstances = null;
		String strStorageNameInstance = "";
		CIMInstance cimInstance = null;
		CIMInstance arrayInstance = null;

		// CIM_System path in the given namespace, used only by the generic search below.
		CIMObjectPath CreateObjectpath = new CIMObjectPath("CIM_System",nameSapce);
		
		if(debug)
		{
			printOut("CIMObjectPath   " +CreateObjectpath);
			printOut("Is SMI-s provider Embeded ?  :   "+isEmbedded);		
		}

		printOut("Name Space in findStorageSystem :"+nameSapce);
		
		// Known vendor namespaces have a fixed storage system class name.
		if(nameSapce.indexOf("compellent") > -1 || nameSapce.indexOf("root/emc") > -1 || nameSapce.indexOf("root/tpd") > -1)
		{
			printOut("Inside the known CIM instance");

			try
			{
				if(nameSapce.indexOf("compellent") > -1)
				{
					arrayInstances = myCimClient.enumerateInstances(new CIMObjectPath("CMPL_ComputerSystem"),true,false);
					printOut("[findStorageSystem]  :Inside the known CIM instance  and CIM Instance name  : CMPL_ComputerSystem");
				}
				else if(nameSapce.indexOf("root/emc") > -1)
				{
					arrayInstances = myCimClient.enumerateInstances(new CIMObjectPath("Clar_StorageSystem"),true,false);
					printOut("[findStorageSystem]  :Inside the known CIM instance  and CIM Instance name  : Clar_StorageSystem");
				}
				else if(nameSapce.indexOf("root/tpd") > -1)
				{
					arrayInstances = myCimClient.enumerateInstances(new CIMObjectPath("TPD_StorageSystem"),true,false);
					printOut("[findStorageSystem]  :Inside the known CIM instance  and CIM Instance name  : TPD_StorageSystem");
				}
			}
			catch(CIMException e)
			{
				printOut("[findStorageSystem]  : CIMException raised while enumarate the instance "+e);
				e.printStackTrace();
			}
			catch(Exception e)
			{
				printOut("[findStorageSystem]  : Exception raised while enumarate the instance "+e);
				e.printStackTrace();
			}
			
		}
		else
		{
			// Unknown vendor: find the storage system class among the CIM_System instances.
			try
			{
				// Enumerates CIM_System instances and stops at the first whose CreationClassName
				// ends in _StorageSystem or _ComputerSystem, as decided by checkStorageInstance.
				Enumeration systemInstances = myCimClient.enumerateInstances(CreateObjectpath, true, true, true, true, null);
				try
				{
					while (systemInstances != null && systemInstances.hasMoreElements())
					{
						CIMInstance systemInstance = (CIMInstance) systemInstances.nextElement();
						printOut("_________________*******");
						printOut("cimInstance  value before check instance :" + systemInstance + " **********");
						strStorageNameInstance = checkStorageInstance(systemInstance);
						printOut("strStorageNameInstance  value after check instance :" + strStorageNameInstance);
						printOut("_________________");
						if (strStorageNameInstance != null && strStorageNameInstance.trim().length() > 0)
						{
							printOut("StorageName Instance    :" + strStorageNameInstance);
							break;
						}
					}
				}
				catch(Exception e)
				{
					printOut("While Loop Exception  :" + e);
					logToErrorFile("[ERROR]", reportingName, entity + " While Loop Exception  :" + e);
					e.printStackTrace();
				}
			}
			catch(Exception e)
			{
				printOut("Iteration execption : " + e.toString());
				logToErrorFile("[ERROR]", reportingName, entity + " Iteration execption : " + e.toString());
				e.printStackTrace();
			}
			
			try
			{
				printOut("In SMIs base class Flow entered enumarate instance  try block");
				// Enumerates instances of the class name found above; a CIMException is printed
				// and leaves arrayInstances null.
				arrayInstances = myCimClient.enumerateInstances(new CIMObjectPath(strStorageNameInstance),true,false);
			}
			catch(CIMException e)
			{
				e.printStackTrace();
			}
		}
		
		// Embedded mode takes the first instance without checking the serial number, and returns
		// null when nothing was enumerated.
		if(isEmbedded )
		{
			printOut("In SMIs base class flow entered in isEmbeded block");
			if( arrayInstances!= null && arrayInstances.hasMoreElements())
			{
				cimInstance = (CIMInstance) arrayInstances.nextElement();

				if(debug)
				{
					printOut("Inside SMIs base class Array Instance :" +cimInstance);
				}
			}
			if(cimInstance == null)
			{
				printOut("In SMIs base class Array Instance value  is null ,Child Test will through  null pointer exception");
			}
			
			return cimInstance;
		}
		// Otherwise returns the first instance whose quote-stripped Name contains
		// storageUniqueName2 as a substring, e.g. Name XY123456Z matches 123456; null when none
		// does.
		while(arrayInstances != null && arrayInstances.hasMoreElements())
		{
			arrayInstance= (CIMInstance) arrayInstances.nextElement();
			printOut("arrayInstance in findStorageSystem ==============>" + arrayInstance);
			CIMProperty systemNameProp = (arrayInstance .getProperty("Name"));
			printOut("systemNameProp ==============>" + systemNameProp);
			String systemNameValue= null;
			
            // A missing Name property or null value skips that instance rather than failing the
            // search.
            if(systemNameProp == null || systemNameProp.getValue() == null || systemNameProp.getValue().isNull())
            {
            	printOut("System Name property is null");
            }
            else
            {
            	systemNameValue = replaceAll(systemNameProp.getValue().toString(), "\"", "");
            	printOut("systemNameValue in findStorageSystem " + systemNameValue);
            }
            
            printOut("systemNameValue and storageUniqueName  findStorageSystem " + systemNameValue + "   ---  " + storageUniqueName2);
			if(systemNameValue != null && (systemNameValue.indexOf(storageUniqueName2) != -1))
			{
				System.out.println("Finally returned arrayInstance name ==============> " + arrayInstance);
				return arrayInstance;
			}
		}
		return null;
	}
	
	/**
	 * getDoubleValue
	 *   Convert a number represented as a String to a double
	 *   @param myVal String value of the number
	 *   @return double value of string input
	 * 
	 * This method is to be used if the double conversion is done in more than
	 * one place. If it is done only in one place, convert in that place itself.
	 */
	protected double getDoubleValue(String myVal)
	{
		// Null, blank or unparsable text all give 0, so a result of 0 cannot be told apart from a
		// failed parse; parsing of the trimmed text is delegated to EgLangInfo.getDoubleValue.
		double returnValue = 0;
		if (myVal != null) 
		{
			if (myVal.trim().length() != 0) 
			{
				try 
				{
					returnValue = EgLangInfo.getDoubleValue( myVal.trim() );
				} 
				catch (Exception e) 
				{
					returnValue = 0;
				}
			}
		} 
		else 
		{
			returnValue = 0;
		}
		
		return returnValue;
    }
    
    /**
     * Parses the leading fourteen characters of a timestamp with the supplied format and returns
     * epoch milliseconds as a double; null, blank or unparsable input gives 0.
     */
    protected double timeStampToMillsecond(String aDate,SimpleDateFormat myObj_SDF)
	{
    	Date myDate = null;
    	double returnMilliSeconds = 0;
	    String myDate1 = null;
	    
	    if(aDate == null || aDate.trim().length() <= 0 )
	    {
	    	return returnMilliSeconds ;
	    }
	    
		// Cuts to timeFormat's length so trailing fractions and offsets are ignored; the input
		// must be at least fourteen characters, as this substring runs before the try.
		myDate1 = aDate.substring(0,timeFormat.length());
		
		try 
		{
			// The cut length assumes the caller's pattern is also fourteen characters, as the
			// format field is.
			myDate=myObj_SDF.parse(myDate1);
			returnMilliSeconds = myDate.getTime();
			myDate =null;
			myDate1 =null;
		} 
		catch (Exception e)
		{
			logToErrorFile("[ERROR]", reportingName, entity +"   Error  in timeStampToMillsecond()  :"+e.getMessage().toString());
			printOut("  Error  in timeStampToMillsecond()  :"+e.getMessage().toString());
			returnMilliSeconds = 0;
			myDate =null;
			myDate1 =null;
		}
		
		return returnMilliSeconds;
	}
	
	/**
	 * Every diagnostic line carries reportingName, entity and the current time from mySDF, in the
	 * form [ name ]:[ entity ] : [ time ] : >> message.
	 */
	protected void printOut(String aString)
	{
		System.out.println("[ " + reportingName + " ]:[ " + entity + " ] : [ " + mySDF.format(new java.util.Date()) + " ] : >> " + aString);
	}
	
	/**
	 * Returns the property's raw Vector for array-valued properties; a missing property, a null
	 * value or a non-Vector value gives null. OperationalStatus values are also printed.
	 */
	protected Vector getVectorValue(CIMInstance cimInstance, String propertyName ) throws Exception
	{

		CIMProperty cimProperty = null;
		CIMValue cimValue = null;
		Vector tmpValue = null;
		
		cimProperty = cimInstance.getProperty(propertyName );
		if(cimProperty != null)
		{
			cimValue = cimProperty.getValue();
			if(cimValue != null )
			{
				Object vectorElement = cimValue.getValue();
				if(vectorElement != null )
				{
					if(vectorElement instanceof Vector  )
					{
						if(propertyName.equalsIgnoreCase("OperationalStatus"))
						{
							printOut(" OperationalStatus ===>  value  :"+cimValue+" object :"+vectorElement);
						}
				        tmpValue = (Vector)vectorElement;
					}
				}
			}
		}
		return tmpValue;
	}
	
	/**
	 * Joins elements with delm in order using their toString, e.g. [2, 32769] with a comma gives
	 * 2,32769; an empty Vector gives an empty string, and a null vector throws.
	 */
	protected String convertVectorToString(Vector vectors , String delm ) throws Exception
	{
		StringBuffer vectorValuesBuffer = new StringBuffer();

		if (vectors.size() > 0)
		{
			vectorValuesBuffer.append(vectors.get(0));
			for (int i = 1; i < vectors.size(); i++)
			{
				vectorValuesBuffer.append(delm);
				vectorValuesBuffer.append(vectors.get(i));
			}
		}
		
		return vectorValuesBuffer.toString();
	}
	
	/**
	 * Reorders OperationalStatus codes 0 to 18 onto a separate index scale, e.g. 2 (OK) gives 0, 3
	 * (Degraded) gives 12 and 6 (Error) gives 17; codes outside 0 to 18, including the 32768 and
	 * up values, give -5.
	 */
	protected int getOperationalStatusIndex(int i)
	{
		int  OperationalStatusIndex= -5;
		
		switch(i)
		{
			case 2 : OperationalStatusIndex = 0;
			         break;
			         
			case 11: OperationalStatusIndex = 1;
			         break;
			
			case 3 : OperationalStatusIndex = 12;
			         break;
			
			case 5 : OperationalStatusIndex = 13;
			         break;
			
			case 16: OperationalStatusIndex = 11;
			         break;
			
			case 4 : OperationalStatusIndex = 9;
			         break;
			
			case 8 : OperationalStatusIndex  = 4;
			         break;
			
			case 9 : OperationalStatusIndex = 8;
			         break;
			
			case 15: OperationalStatusIndex  = 5;
			         break;
			
			case 12: OperationalStatusIndex = 15;
			         break;
			
			case 13: OperationalStatusIndex = 14;
			         break;
			
			case 14: OperationalStatusIndex = 16;
			         break;
			
			case 10: OperationalStatusIndex = 10;
			         break;
			
			case 17: OperationalStatusIndex = 3;
			         break;
			
			case 18: OperationalStatusIndex = 2;
			         break;
			
			case 7 : OperationalStatusIndex  = 18;
			         break;
			
			case 6 : OperationalStatusIndex = 17;
			         break;
			
			case 0 : OperationalStatusIndex  = 7;
			         break;
			
			case 1 : OperationalStatusIndex  = 6;
			         break;
		}
		
		return OperationalStatusIndex;
	}
	
	/**
	 * Maps the extended status codes 32768 to 32777 onto indexes 0 to 9, e.g. 32769 (Online) gives
	 * 0 and 32773 (Failure) gives 9; any other code gives -5.
	 */
	protected int getDetailedOperationalStatusIndex(int i)
	{
		int  DetailedindexValue= -5;
		
		switch(i)
		{
			case 32772: DetailedindexValue  = 1;   //Success
			         break;
			
			case 32768 : DetailedindexValue = 6;    //Removed
			         break;
			         
			case 32769 : DetailedindexValue = 0;    //Online
	         break;
	
			case 32770 : DetailedindexValue = 8;    //Offline
	         break;

			case 32771 : DetailedindexValue = 7;    //Rebooting
	         break;
	
			case 32773 : DetailedindexValue = 9;    //Failure
	         break;

			case 32774 : DetailedindexValue = 4;    //Write Disabled
	         break;

			case 32775 : DetailedindexValue = 3;    //Write Protected
	         break;

			case 32776 : DetailedindexValue = 5;    //Not Ready
	         break;

			case 32777 : DetailedindexValue = 2;    //Power Saving Mode
	         break;				         
			
			default :
				
				DetailedindexValue  = -5;
			
			         break;
	
		}
		return DetailedindexValue;
	}
	
	/**
	 * Maps health codes in steps of five onto 0 to 6: 5 gives 0, 0 gives 1, then 10, 15, 20, 25
	 * and 30 give 2 through 6, so 20 gives 4; other codes give -5.
	 */
	protected int getHealthStatusIndex(int i)
	{
		// unknown values map to -5
		int  OperationalStatusIndex= -5;
		
		switch(i)
		{
			case 5 : OperationalStatusIndex = 0;
			         break;
			         
			case 0 : OperationalStatusIndex  = 1;
			         break;

			case 20 : OperationalStatusIndex = 4;
			         break;
			         
			case 10: OperationalStatusIndex = 2;
			         break;
			
			case 15: OperationalStatusIndex = 3;
			         break;
			
			case 25: OperationalStatusIndex = 5;
			         break;
			
			case 30: OperationalStatusIndex = 6;
			         break;
			
		}
		
		return OperationalStatusIndex;
	}
	
	/**
	 * Maps codes 1 to 13 onto 1 to 13 in a different order: 1 to 3 keep their value, 11 gives 4, 6
	 * to 9 give 5 to 8, 13 gives 9, 4 and 5 give 10 and 11, 10 gives 12, 12 gives 13; anything
	 * else gives -5.
	 */
	protected int getbatteryStatusIndex(int i)
	{
		switch(i)
		{
			case 1 : return 1;
			case 2 : return 2;
			case 3 : return 3;
			case 11: return 4;
			case 6 : return 5;
			case 7 : return 6;
			case 8 : return 7;
			case 9 : return 8;
			case 13: return 9;
			case 4 : return 10;
			case 5 : return 11;
			case 10 : return 12;
			case 12 : return 13;
		}
		
		
		return -5;
	}
	

	/**
	 * Returns the label for a status code, covering 0 to 18 and 32768 to 32777; any other code
	 * gives Not Available, so the result is never null.
	 */
	protected String getOperationalStatus(int i) throws Exception
	{
		String str = null;
		
		switch(i)
		{
			case 0 : str = "Unknown" ;              
				     break;
				     
			case 1:  str ="Other";                 
		             break;
		             
			case 2:  str ="OK";
		             break;
		             
			case 3:  str ="Degraded or Predicted Failure";
		             break;
		             
			case 4:  str ="Stressed";
		             break;
		             
			case 5:  str ="Predictive Failure";
		             break;
		             
			case 6:  str ="Error";
		             break;
		             
			case 7:  str ="Non-Recoverable Error";
		             break;
		             
			case 8:  str ="Starting";
		             break;
		             
			case 9:  str ="Stopping";
		             break;
		             
			case 10: str ="Stopped";
		             break;
		             
			case 11: str ="In Service";
		             break;
		             
			case 12: str ="No Contact";
		             break;
		             
			case 13: str ="Lost Communication";
		             break;
		             
			case 14: str ="Aborted";
		             break;
		             
			case 15: str ="Dormant";
		             break;
		             
			case 16: str ="Supporting Entity In Error";
		             break;
		             
			case 17: str ="Completed";
		             break;
		             
			case 18: str ="Power Mode";
		             break;
		             
			case 32768: str ="Removed";             
			             break;
			             
			case 32769: str ="Online";             
			             break;
			             
			case 32770: str ="Offline";             
			             break;
			             
			case 32771: str ="Rebooting";             
			             break;
			             
			case 32772: str ="Success";             
			             break;
			             
			case 32773: str ="Failure";             
			             break;
			             
			case 32774: str ="Write Disabled";             
			             break;
			             
			case 32775: str ="Write Protected";             
			             break;
			             
			case 32776: str ="Not Ready";             
			             break;
			             
			case 32777: str ="Power Saving Mode";             
			             break;
			             
			default :    str ="Not Available";
		}
				     
		return (str) ;
	}
	
	/**
	 * Rounds half up to len decimals by building the digits as text, e.g. 3.14159 with len 2 gives
	 * 3.14 and 2.5 with len 0 gives 3.0; negative input returns -5.0.
	 */
	protected double roundDouble(double dbl, int len)
	{
		// return -5 if, dbl negative
		if(dbl < 0)
        {
			return -5.0;
        }
		double value = 0.0;
		String newValue = "";
		Double newValueDouble;
		if(len<=0)
		{
			// len of 0 or less rounds to a whole number by adding 0.5 and truncating.
			dbl += (dbl>0)?0.5:-0.5;
			newValue = "" + (int) dbl;
		}
		else
		{
			String decimal="";
			double newDbl;
			if(dbl<0)
			{
				decimal+="-";
				dbl=-dbl;
			}
			// Adding half a unit in the last kept place turns the later truncation into rounding,
			// e.g. 3.14159 becomes 3.14659.
			dbl+=0.5*Math.pow(10, -len);
			// The whole part is written first and then removed, leaving only the fraction, e.g. 3
			// and 0.14659.
			if(dbl>=1)
			{
				newValue = "" + (int) dbl;
				decimal+=newValue;
				dbl -= (int)dbl;
			}
			else
			{
				decimal+="0";
			}
			if(dbl>0)
			{
				// Adding 1 before scaling keeps leading zeros: 0.05 with len 2 becomes 1.055 times
				// 100, truncated to 105, and dropping the first digit leaves 05, so the text is
				// 0.05.
				newDbl = (dbl + 1)*Math.pow(10, len);
				newValue = "" + (int) newDbl;
				decimal += "." + newValue.substring(1);
			}
             newValue = EgDbInfo.formatValue ( decimal);
                    // fall back to the unformatted value if formatting yields nothing
                    if(newValue==null||newValue.trim().length()==0)
                    {
                    	newValue=decimal;
                    }   
		}
			// A parsed NaN is reported as 0.0.
			newValueDouble = new Double(newValue);
			if(newValueDouble.isNaN()){
		      value = 0.0;
		      newValueDouble = null;
		}else{
			  value = newValueDouble.doubleValue();
		}
		return value;
	}
	
	/**
	 * Returns the CreationClassName text when it ends in _StorageSystem or _ComputerSystem,
	 * otherwise null; a missing property is logged and also gives null.
	 */
	protected String checkStorageInstance(CIMInstance csInstance)
	{
		String cimInstance = null;
		String CIMCreationClassValue = null;
		CIMProperty  CIMCreationClass = null;
		String exact = "_StorageSystem"; //Instance Name.
		String exact1 = "_ComputerSystem";
		
		try 
		{
			CIMCreationClass = csInstance.getProperty("CreationClassName");
			CIMCreationClassValue = CIMCreationClass.getValue().toString();
			CIMCreationClassValue = replaceAll(CIMCreationClassValue, "\"", "");
			printOut(" CreationClassName = " + CIMCreationClassValue);
		} 
		catch (Exception e) 
		{
			printOut(" Exception while trying to fetch CreationClassName property");
			logToErrorFile("[ERROR]", reportingName, entity + " Exception while trying to fetch CreationClassName property");
		}			

		if(CIMCreationClassValue != null && (CIMCreationClassValue.endsWith(exact)||CIMCreationClassValue.endsWith(exact1)))
		{
			cimInstance = CIMCreationClassValue;
		}
		printOut("Inside checkStorageInstance returned value ===========>" + cimInstance);
		return cimInstance;
	}
	
	/**
	 * Reads only UnsignedInt64 values; any other type, a missing property or a null value gives
	 * -1.
	 */
	protected long getlongValue(CIMInstance cimInstance, String propertyName )
	{

		CIMProperty cimProperty = null;
		CIMValue cimValue = null;
		long tmpValue = -1;
		
		try
		{
			cimProperty = cimInstance.getProperty(propertyName );
			if(cimProperty != null)
			{
				cimValue = cimProperty.getValue();
				if(cimValue != null )
				{
					Object vectorElement = cimValue.getValue();
					if(vectorElement != null )
					{
						if(vectorElement instanceof UnsignedInt64  )
						{
							// The decimal text is parsed as a Long; an unsigned value above
							// Long.MAX_VALUE throws NumberFormatException and ends as -1 through
							// the catch below.
							tmpValue = (new Long(vectorElement.toString())).longValue();
						}
					}
				}
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			tmpValue = -1;
		}
		
		return tmpValue;
	}
	
	/**
	 * Looks the code up by exact string in elementTypeHashtable; null or blank gives Unknown, and
	 * an unlisted code such as 40000 gives null because the range keys match only their literal
	 * text.
	 */
	protected String getElementType(String propertyValue)
	{
		String eturnValue = null ;
		if(propertyValue != null && propertyValue.trim().length() > 0)
		{
			eturnValue = (String) elementTypeHashtable.get(propertyValue);
		}
		else
		{
			eturnValue = (String) elementTypeHashtable.get("0") ;
		}
		
		return eturnValue;
	}
	
	/**
	 * Maps codes 0 to 7 and the two literal range labels to text; other values return null, and a
	 * null argument throws NullPointerException from equalsIgnoreCase.
	 */
	protected String getIndicatedConditions(String propertyValue)  throws Exception
	{
		String eturnValue = null ;
		
		if(propertyValue.equalsIgnoreCase("0"))
		{
		  eturnValue	= "Unknown";
		}
		else if(propertyValue.equalsIgnoreCase("1"))
		{
		  eturnValue	= "Other";
		}
		else if(propertyValue.equalsIgnoreCase("2"))
		{
		  eturnValue	= "Not Applicable";
		}
		else if(propertyValue.equalsIgnoreCase("3"))
		{
		  eturnValue	= "Location";
		}
		else if(propertyValue.equalsIgnoreCase("4"))
		{
		  eturnValue	= "Attention";
		}
		else if(propertyValue.equalsIgnoreCase("5"))
		{
		  eturnValue	= "Activity";
		}
		else if(propertyValue.equalsIgnoreCase("6"))
		{
		  eturnValue	= "Powered On";
		}
		else if(propertyValue.equalsIgnoreCase("7"))
		{
		  eturnValue	= "Fault";
		}
		else if(propertyValue.equalsIgnoreCase(".."))
		{
		  eturnValue	= "DMTF Reserved";
		}
		else if(propertyValue.equalsIgnoreCase("32768..65535"))
		{
		  eturnValue	= "Vendor Reserved";
		}
		
		
		return eturnValue;
	}

	/**
	 * Runs one standalone lookup: builds the namespace URL, connects with the stored credentials,
	 * finds the storage system and prints its Name; called only from main.
	 */
	private void smisBaseConstructor()
	{
		CIMClient myCimClient = null;
		String cimServerdeatils = null;

		
		cimServerdeatils = protocol + "://" + targetHost + ":" + port + "/" + namespace;
				
		CIMNameSpace cimNamespace = new CIMNameSpace(cimServerdeatils);
		printOut("Host - " + cimNamespace.getHost() + "  || Port - "
				 + cimNamespace.getPort() + " || Scheme - "
				 + cimNamespace.getScheme() + " || NameSpace - "
				 + cimNamespace.getNameSpace());

		UserPrincipal up = new UserPrincipal(userName);
		PasswordCredential pc = new PasswordCredential(password);

		// A blank serial number skips both the connection and the lookup and prints a prompt
		// instead.
		if(storageUniqueName != null && storageUniqueName.trim().length() != 0)
		{
			try
			{
				myCimClient = new CIMClient(cimNamespace, up, pc);
				
			} 
			catch (CIMException e)
			{
				e.printStackTrace();
			}
			CIMInstance arrayInstance = findStorageSystem(myCimClient, namespace,isEmbedded, storageUniqueName);
			
			if(arrayInstance != null )
			{
				printOut("Storage System Unique name  : " + replaceAll(arrayInstance.getProperty("Name").getValue().toString(), "\"", ""));
				CIMObjectPath cop = arrayInstance.getObjectPath();
				if(debug)
				{
					printOut("CIM Objectpath :"+cop);
				}
			}
		}
		else
		{
			printOut("Storage name does not match,please re-enter ");
		}

	}
	/**
	 * Prints a readable message only when str, compared case-insensitively as a whole, is one of
	 * the listed CIM error names; any other text prints nothing.
	 */
	protected void wbemExceptions(String str)
	{
		
		if(str.toString().equalsIgnoreCase("CIM_ERR_FAILED"))
		{
			printOut("Profiles  not found");
		}
		else if (str.toString().equalsIgnoreCase("CIM_ERR_ACCESS_DENIED"))
		{
			printOut("Access Denied");
		}
		else if (str.toString().equalsIgnoreCase("CIM_ERR_ALREADY_EXISTS"))
		{
			printOut("Element already exists.");
		}
		else if (str.toString().equalsIgnoreCase("CIM_ERR_CLASS_HAS_CHILDREN"))
		{
			printOut("Class has subclasses.");
		}
		else if (str.toString().equalsIgnoreCase("CIM_ERR_CLASS_HAS_INSTANCES"))
		{
			printOut("Class has instances.");
		}
		else if (str.toString().equalsIgnoreCase("CIM_ERR_INVALID_CLASS"))
		{
			printOut("Invalid class specified.");
		}
		else if (str.toString().equalsIgnoreCase("CIM_ERR_INVALID_NAMESPACE"))
		{
			printOut("Invalid namespace Exception Thrown whem the specified namespace does not exist.");
		}
		else if (str.toString().equalsIgnoreCase("CIM_ERR_INVALID_PARAMETER"))
		{
			printOut("Invalid parameter is passed to a method.");
		}
		else if (str.toString().equalsIgnoreCase("CIM_ERR_INVALID_QUERY"))
		{
			printOut("Invalid query.");
		}
		else if (str.toString().equalsIgnoreCase("CIM_ERR_INVALID_RESPONSE_DESTINATION"))
		{
			printOut("The destination is invalid.");
		}
		else if (str.toString().equalsIgnoreCase("CIM_ERR_INVALID_SUPERCLASS"))
		{
			printOut("The super class does not exist.");
		}
		else if (str.toString().equalsIgnoreCase("CIM_ERR_METHOD_NOT_AVAILABLE"))
		{
			printOut("The method is not available");
		}
		else if (str.toString().equalsIgnoreCase("CIM_ERR_METHOD_NOT_FOUND"))
		{
			printOut("The method is not found");
		}
		else if (str.toString().equalsIgnoreCase("CIM_ERR_NAMESPACE_NOT_EMPTY"))
		{
			printOut("The namespace is not empty.");
		}
		else if (str.toString().equalsIgnoreCase("CIM_ERR_NO_SUCH_PROPERTY"))
		{
			printOut("The property does not exist in the class/instance being manipulated.");
		}
		else if (str.toString().equalsIgnoreCase("CIM_ERR_NOT_FOUND"))
		{
			printOut("Element cannot be found.");
		}
		else if (str.toString().equalsIgnoreCase("CIM_ERR_NOT_SUPPORTED"))
		{
			printOut("The action is not supported.");
		}
		else if (str.toString().equalsIgnoreCase("CIM_ERR_QUERY_LANGUAGE_NOT_SUPPORTED"))
		{
			printOut("The requested query language is not recognized.");
		}
		
	}

	/**
	 * Prints the usage text first, then parses arguments in the constructor and runs the single
	 * lookup in smisBaseConstructor.
	 */
	public static void main(String[] args) 
	{
		System.out.println(USAGE);
		SANRAIDBase test = new SANRAIDBase (args);
		
		
		test.smisBaseConstructor();
	}
	/**
	 * Replaces the given delimiter characters in a string, using a StringTokenizer
	 * @param originalString
	 * @param strToBeReplaced
	 * @param substStr
	 * @return
	 */
	public String replaceAll(String originalString, String strToBeReplaced,
			String substStr) {
		// StringTokenizer treats strToBeReplaced as a set of single delimiter characters and drops
		// empty tokens, so runs of delimiters collapse and leading or trailing ones vanish: x||y
		// with | and - gives x-y, and a quoted ab with the quote character and nothing gives ab.
		String returnedString = "";
		StringTokenizer stringTokenizer = new StringTokenizer(originalString, strToBeReplaced);

		try {
			returnedString = stringTokenizer.nextToken();
		} catch (NoSuchElementException e) {
			// No token means the text holds only delimiter characters, e.g. two quotes, and it is
			// returned unchanged.
			return originalString;
		}
		
		while (stringTokenizer.hasMoreTokens()) {
			returnedString += substStr + stringTokenizer.nextToken();

		}

		return returnedString;
	}
	/**
	 * 
	 * setArrayInstanceName
	 *   Looks up the storage system instance and caches it per reporting name
	 *   for one measure period.
	 * 
	 * */
		public void setArrayInstanceName(CIMClient myCimClient, String nameSapce,boolean isEmbedded,String storageUniqueName2)
		{
			Hashtable mainHash = new Hashtable();
			String methodName = "[setArrayInstanceName ]:";
			long exeStartTime =0;
			exeStartTime = System.currentTimeMillis();
			// Without a reporting name there is no cache key, so the method returns before any
			// lookup.
			if(reportingName == null || reportingName.trim().length() ==  0)
			{
				printOut(methodName +"Reporting name value is empty or null ,so test returning  ");
				return;
			}
	    	if(debug)
			{
	    		printOut(methodName+"Entered in setArrayInstanceName() block");
			}
	    	
			String mySync = "";
			// Fetches this host's lock; the first caller for a host creates it under syncString
			// and checks again inside, so two threads cannot install different lock objects for
			// one host.
			mySync = (String) syncHash.get(targetHost);
			
			if(mySync == null || mySync.trim().length() == 0 )
			{
				synchronized(syncString)
				{
					mySync = (String) syncHash.get(targetHost);
					if(mySync == null )
					{
						// new String gives each host its own lock object, distinct from the
						// targetHost string itself.
						syncHash.put(targetHost, new String(targetHost));
						mySync = (String)  syncHash.get(targetHost);
						printOut(methodName+"mySync value is :"+mySync);
					}
				}
			}
			
			
			// All refreshes for one target host run under this lock, so one thread queries the
			// array while the others wait and then find the stamped time and skip the query.
			synchronized(mySync)
			{
				long ct = System.currentTimeMillis();
				Long bleh = null;
				try
				{
					bleh = (Long) ht_lastTime.get(reportingName);
				}
				catch(Exception e1)
				{
					//empty
				}
				long lt = 0;
				
				// No recorded time leaves lt at 0, so the first call for a reporting name always
				// refreshes.
				if(bleh != null) 
				{
					lt = bleh.longValue(); 
				}
				boolean isdatavalid = true; //Assume that data is valid and process further logic
	
				// Check to see of the data has expired!
				if ((ct - lt) >= 0.9*measurePeriod)
				{
					isdatavalid = false;
					long time = ct;
					synchronized(syncString2)
					{
						try 
						{
							// The table is recreated if null so the later put cannot hit a null
							// table.
							if(ht_ht_monValues != null)
							{
								mainHash =(Hashtable) ht_ht_monValues.get(reportingName);
								if(mainHash  != null)
								{
									// The stale entry is removed and the new time stamped before
									// the slow lookup, so getData meanwhile returns no data rather
									// than old data.
									ht_ht_monValues.remove(reportingName);
								}
							}
							else
							{
								ht_ht_monValues = new Hashtable();
							}
							
							ht_lastTime.put(reportingName, new Long(time));
						}
						catch(Exception e1)
						{
							return;
						}
					}
				}
	
				// debug symbol ...
				printOut( methodName+ " data status :"+isdatavalid );
				
				if(!isdatavalid)
				{
					// The CIM query runs outside syncString2, so getData callers for other
					// reporting names are not blocked while it runs.
					CIMInstance arrayInstance = findStorageSystem(myCimClient, nameSapce,isEmbedded, storageUniqueName2);
	
					if (arrayInstance != null)
					{
						mainHash = new Hashtable();
						Hashtable myHash_GENERAL = new Hashtable();
						// Stored as GENERAL holding ArrayInstance mapped to the instance, which
						// callers read back through getData(GENERAL).
						myHash_GENERAL.put("ArrayInstance",arrayInstance);
						mainHash.put(GENERAL,myHash_GENERAL);
					}
					
				
					synchronized(syncString2)
					{
						try 
						{
							if(ht_ht_monValues == null)
							{
								ht_ht_monValues = new Hashtable();
							}
							ht_ht_monValues.put(reportingName,mainHash);
							// The time is stamped again after the lookup, so the next period is
							// measured from when the data became available.
							ht_lastTime.put(reportingName, new Long(System.currentTimeMillis()));
						}
						catch(Exception e1)
						{
							printOut( methodName+ "[In setArrayInstanceName block] Exception while setting data values  : "+ e1.toString());
						}
					}
				}						
				// debug symbol ...
				printOut( methodName+ "setArrayInstanceName took " + (System.currentTimeMillis()-exeStartTime)  +"ms.");
				
	        } 		
		} 	
		
		protected Hashtable getData(String category)
		{
			String methodName = "[getData] :";
			// Reads under the same lock the writer uses, so it sees either the old or the new
			// table; returns the category table for the current reportingName, or null when the
			// cache, the entry or the category is missing or an exception occurs.
			synchronized(syncString2)
			{
				try 
				{
					if(ht_ht_monValues == null)
					{
						return null;
					}
					
					Hashtable mainHash = (Hashtable) ht_ht_monValues.get(reportingName);
					if ((mainHash == null) || (mainHash.size() == 0))
					{
						printOut( methodName+ "No data for " + entity);
						return null;
					}
					Hashtable myHash = new Hashtable();
					myHash = (Hashtable)mainHash.get(category);
					if(myHash != null)
					{
						return myHash;
					}
					else
					{
						return null;
					}
				}
				catch(Exception e)
				{
					printOutStackTrace(methodName+ "Exception in getData : ", e);
				}
			}
			return null;
			
		}

		/**
		 * The three log helpers differ only in the level prefix; each tags the message with
		 * reportingName and entity.
		 */
		public void putErrorMessageToLogfile(String aMsg) 
		{
			logToErrorFile("ERROR :", (reportingName + " : " + entity), aMsg);
		}
		
		
		public void putInfoMessageToLogfile(String aMsg) 
		{
			logToErrorFile("INFO :", (reportingName + " : " + entity), aMsg);
		}
		
		public void putWarningMessageToLogfile(String aMsg) 
		{
			logToErrorFile("WARNING :", (reportingName + " : " + entity), aMsg);
		}
		
		/**
		 * Formats a method name as a message prefix, e.g. getData gives [getData] :.
		 */
		protected String methodNameTemplate(String aMethodName)
		{
			
			return "[" + aMethodName + "] :";
		}
		
		/**
		 * Renders the full stack trace into one string so it can go to both the console and the
		 * error log as a single message; if that fails, only the exception text is used.
		 */
		public void printOutStackTrace(String methodName, Exception exMes) 
		{
			String actualMethodName = "[StackTrace] :"+ methodName +" :";
			String stackTraceString = null;
			try
			{
				java.io.StringWriter swStForWriting = new java.io.StringWriter();
				java.io.PrintWriter pwForWriting = new java.io.PrintWriter(swStForWriting);
				exMes.printStackTrace(pwForWriting);
				stackTraceString = swStForWriting.toString();
				pwForWriting.close();
			}
			catch (Exception ex)
			{
				stackTraceString = exMes.toString();
			}
			// Printed and logged with the same [StackTrace] prefix so the two records can be
			// matched.
			printOut( actualMethodName + stackTraceString );
			putErrorMessageToLogfile(actualMethodName + stackTraceString);
		}

}
