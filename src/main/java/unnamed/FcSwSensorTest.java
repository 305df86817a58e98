/*
 * Reads a sensor table over SNMP and turns each sensor into one status measure plus five public
 * detail tables. The constructor reads a debug flag and the manager version from the agent's
 * eg_tests.ini. That version decides in computeMeasures which of two scales the status measure
 * uses. Each run walks five columns in a fixed order (name, type, status, message,
 * characteristic), copies each result into its own table keyed by the lhs entry, and then joins
 * the tables on that key. The dd tables are rebuilt on every run and read by FcSwSensorTest_DD to
 * build detail lines.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FcSwSensorTest extends EgSnmpGenericTest 
{
	/**
	 * The five OIDs are walked as columns of one table, and rows are joined on their lhs entries,
	 * so those entries must match across the walks.
	 */
	private static String  sensorNameOid   	 = "."+"1.3.6.1.3.94.1.8.1.3";
	private static String  sensorStatusOid 	 = "."+"1.3.6.1.3.94.1.8.1.4";
	private static String  sensorMessageOid  = "."+"1.3.6.1.3.94.1.8.1.6";
	private static String  sensorCharOid   	 = "."+"1.3.6.1.3.94.1.8.1.8";
	private static String  sensorTypeOid   	 = "."+"1.3.6.1.3.94.1.8.1.7";
	/**
	 * Detail tables keyed by the cleaned sensor name; freeTest replaces them on each run, and
	 * FcSwSensorTest_DD reads them through the test object.
	 */
	public   Hashtable     ddSenMsg 		 = new Hashtable();
	public   Hashtable     ddType   		 = new Hashtable();
	public   Hashtable     ddChar   		 = new Hashtable();
	public   Hashtable     ddStatus 		 = new Hashtable();
	public   Hashtable     ddStateId 		 = new Hashtable();
	/**
	 * Stays 5.6, which selects the newer status scale, when no usable manager version is
	 * configured.
	 */
	private  double        version_d         = 5.6;
	boolean debug = false;


	public FcSwSensorTest(String[] testParams)
	{
		super(testParams);
		setMeasureCount(1);
		isDynamicInfoTest = true;
		// Debug is on only for "true" or "yes" in any letter case; any other value or no value
		// leaves it off.
		String debug1 = getValueForParam("debug");
		if(debug1 == null)
		debug = false;
		if(debug1 != null && (debug1.equalsIgnoreCase("true") || debug1.equalsIgnoreCase("yes")))
		debug = true;

		IniFile inFile = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
		// A null or empty ManagerVersion skips parsing and leaves version_d at its 5.6 default.
		String managerVersion = inFile.getValue("MANAGER_SETTINGS","ManagerVersion");

		if(debug)System.out.println("[FcSwSensorTest] version :"+managerVersion);
		if(managerVersion != null && !managerVersion.equals(""))
		{
			// Keeps the major and minor parts so the remainder parses as a double, e.g. "5.6.2"
			// becomes "5.6", while "5.2" and a value with no dot are kept whole.
			int firstDot = managerVersion.indexOf(".");
			int secondDot = firstDot < 0 ? -1 : managerVersion.indexOf(".", firstDot + 1);
			String managerVersion_1 = secondDot < 0 ? managerVersion : managerVersion.substring(0, secondDot);
			if(debug)System.out.println("[FcSwConnUnitTest] Manager Version After substring :"+managerVersion_1);
			try
			{
				version_d    =  Double.parseDouble(managerVersion_1);
			}
			catch(Exception e)
			{
				// An unparseable version such as "5.x" falls back to 5.6, so the newer branch
				// still runs.
				version_d    =  5.6;
				System.out.println("[FcSwSensorTest] Exception e:"+e);
			}
		}
    }

	 
	/**
	 * Returns -5 for null, empty or non-numeric input; -5 matches no case in the lookup methods
	 * below, so they yield "-". Callers trim type and characteristic values first, but status
	 * values are passed as received.
	 */
	private int getInteger(String val)
	{
		int i = -5;
		if(val == null || val.length() == 0)
		return i;
		try
		{
			i = Integer.parseInt(val);
		}
		catch(Exception e)
		{
			return -5;
		}
		return i;
	}

	/**
	 * Maps status codes 1 to 5 to words; any other code, including -5, gives "-".
	 */
	private String getStatusMsg(int inState)
	{
		String outState = "-";
	    switch (inState)
		{
			case 1:
				outState = "unknown";
			break;
			case 2:
				outState = "other";
			break;
			case 3:
				outState = "ok";
			break;
			case 4:
				outState = "warning";
			break;
			case 5:
				outState = "failed";
			break;
		}
		return outState;
	}

	/**
	 * Maps characteristic codes 1 to 10 to labels, e.g. 3 gives "temperature"; other codes give
	 * "-".
	 */
	private String getCharacteristic(int inState)
	{
		String outState = "-";
		switch (inState)
		{
			case 1:
				outState = "unknown";
			break;
			case 2:
				outState = "other";
			break;
			case 3:
				outState = "temperature";
			break;
			case 4:
				outState = "Pressure";
			break;
			case 5:
				outState = "EMF";
			break;
			case 6:
				outState = "Current value";
			break;
			case 7:
				outState = "Air flow";
			break;
			case 8:
				outState = "Frequency";
			break;
			case 9:
				outState = "Power";
			break;
			case 10:
				outState = "Door";
			break;
		}
		return outState;
	}

	/**
	 * Maps type codes 1 to 9 to labels, e.g. 4 gives "Fan"; other codes give "-".
	 */
	private String getSensorType(int inState)
	{
		String outState = "-";
		switch (inState)
		{
			case 1:
				outState = "unknown";
			break;
			case 2:
				outState = "other";
			break;
			case 3:
				outState = "Battery";
			break;
			case 4:
				outState = "Fan";
			break;
			case 5:
				outState = "Power Supply";
			break;
			case 6:
				outState = "Transmitter";
			break;
			case 7:
				outState = "Enclosure";
			break;
			case 8:
				outState = "Board";
			break;
			case 9:
				outState = "Receiver";
			break;
		}
		return outState;
	}

	
	/**
	 * Swaps in new empty detail tables so names from an earlier run are not served.
	 * computeMeasures calls it before its first walk, so a run that returns early leaves the
	 * tables empty.
	 */
	public void freeTest()
	{
		ddSenMsg = new Hashtable();
		ddType   = new Hashtable();
		ddChar   = new Hashtable();
		ddStatus = new Hashtable();
		ddStateId= new Hashtable();
	}
	
	/**
	 * Both branches work the same way except for the status scale. A failed or empty walk returns
	 * at once with no measures added, and exceptions are logged rather than thrown.
	 */
	public void computeMeasures(Hashtable values)
	{
		// Only versions above 5.2 use the scale in this branch. For example, "5.6.2" parses to 5.6
		// and lands here, while exactly 5.2 takes the else branch.
		if(version_d > 5.2)
		{
			Hashtable   nameStateTable 		= new Hashtable();
			Hashtable   statusStateTable 	= new Hashtable();
			Hashtable   messageStateTable	= new Hashtable();
			Hashtable   typeStateTable		= new Hashtable();
			Hashtable   charStateTable		= new Hashtable();
			
			freeTest();
			if(debug)
			System.out.println("Manager Version : "+version_d+" from FcSwSensorTest Agent side ");
			try
			{   
				//Table for Sensor Names
				boolean result = runSnmpCmdForOid(sensorNameOid);
				// lhs and rhs are read as parallel arrays right after each runSnmpCmdForOid call,
				// and each walk is copied into a local table before the next call.
				if(!result) return;
				if( lhs == null || lhs.length == 0 )
					return;
				for(int i = 0;i < lhs.length;i++)
					nameStateTable.put(lhs[i],rhs[i]);
			
				if(debug)System.out.println("[FcSwSensorTest] Sensor Name ===> "+nameStateTable.size());
				
				//Table for Sensor Type
				String sensorType = "";
				result = runSnmpCmdForOid(sensorTypeOid);
				if(!result) return;
				if( lhs == null || lhs.length == 0 )
					return;
				for(int i = 0;i < lhs.length;i++)
				{
					// Type codes are trimmed and turned into labels here, so typeStateTable holds
					// text, e.g. "4" becomes "Fan".
					int val = getInteger(rhs[i].trim());
					sensorType = getSensorType(val);
					typeStateTable.put(lhs[i],sensorType);
				}
				if(debug)System.out.println("[FcSwSensorTest] Sensor Type ===> "+typeStateTable.size());
				
				//Table for Sensor Status
				result = runSnmpCmdForOid(sensorStatusOid);
				if(!result) return;
				if( lhs == null || lhs.length == 0 )
					return;
				// Status values stay raw here because they are converted per sensor in the loop
				// below.
				for(int i = 0;i < lhs.length;i++)
					statusStateTable.put(lhs[i],rhs[i]);
				if(debug)System.out.println("[FcSwSensorTest] Sensor Type ===> "+statusStateTable.size());
				
				//Table for Sensor Message
				result = runSnmpCmdForOid(sensorMessageOid);
				if(!result) return;
				if( lhs == null || lhs.length == 0 )
					return;
				for(int i = 0;i < lhs.length;i++)
					messageStateTable.put(lhs[i],rhs[i]);
				if(debug)System.out.println("[FcSwSensorTest] Sensor Type ===> "+messageStateTable.size());
				
				//Table for Sensor Characteristic
				result = runSnmpCmdForOid(sensorCharOid);
				if(!result) return;
				if( lhs == null || lhs.length == 0 )
					return;
				for(int i = 0;i < lhs.length;i++)
				{
					sensorType = getCharacteristic(getInteger(rhs[i].trim()));
					charStateTable.put(lhs[i],sensorType);
				}
				if(debug)System.out.println("[FcSwSensorTest] Sensor Characteristic ===> "+charStateTable.size());

				//collecting Data
				for(Enumeration e = nameStateTable.keys(); e.hasMoreElements();)
				{
					String key = (String)e.nextElement();
					
					String sen_name   = (String)nameStateTable.get(key);
					String sen_state  = (String)statusStateTable.get(key);
					String sen_type   = (String)typeStateTable.get(key);
					String sen_msg    = (String)messageStateTable.get(key);
					String sen_char   = (String)charStateTable.get(key);
				
					if((sen_name == null || sen_name.trim().length() == 0))continue;
					if(sen_state == null)continue;
					if(sen_type == null)continue;
					if(sen_msg == null)continue;
					if(sen_char == null)continue;
					
					// The cleaned name is both the measure's info and the key of every dd table,
					// so the detail lookup must use this same form.
					String ddName = replace(replace(sen_name, "#", "_"), " ", "");
					//getting State for Bar Chart
					int temp  = getInteger(sen_state);
					String temp2 = getStatusMsg(temp);
					  
					// Newer scale: ok 3→100, unknown 1→2, other 2→3, warning 4→1, failed 5→0. A
					// state that cannot be parsed stays -5, and its label is "-".
					if(temp == 1)
						temp = 2;//Unknown
					else if(temp == 2)
						temp = 3;//Other
					else if(temp == 3)
						temp = 100;//OK
					else if(temp == 4)
						temp = 1;//Warning
					else if(temp == 5)
						temp = 0; //FAILED	
					
					ArrayList rowMeasures = new ArrayList();
                    rowMeasures.add(new Double( temp));
                    addNewMeasure(ddName,rowMeasures);
					//putting data into hash table for DD
					ddSenMsg.put(ddName,sen_msg);
					ddType.put(ddName,sen_type);
					ddChar.put(ddName,sen_char);
					ddStatus.put(ddName,temp2);
					ddStateId.put(ddName,sen_state);
				
					if(debug)
					{
						System.out.println("[FcSwSensorTest] ===> "+ddName +" ===> "+rowMeasures);
						System.out.println("[FcSwSensorTest] DD Results ===> "+ddName +" ===> "+sen_msg);
						System.out.println("[FcSwSensorTest] DD Results ===> "+ddName +" ===> "+sen_type);
						System.out.println("[FcSwSensorTest] DD Results ===> "+ddName +" ===> "+sen_char);
					}
				}
			}
			catch(Exception ex)
			{
				// Any exception ends the run here; rows and detail entries added before it stay.
				logToErrorFile("[FcSwSensorTest].computeMeasures()","Exception ",ex.toString());
			}		
		}
		else
		{
			
			// Branch for manager versions of 5.2 and below.
			if(debug)System.out.println("[FcSwSensorTest]Else block Inside 5.2 Agent code segment");
			Hashtable   nameStateTable  = new Hashtable();
			Hashtable   statusStateTable    = new Hashtable();
				Hashtable   messageStateTable    = new Hashtable();
				Hashtable   typeStateTable    = new Hashtable();
				Hashtable   charStateTable    = new Hashtable();

			freeTest();
			
			try
			{   
				//Table for Sensor Names
				boolean result = runSnmpCmdForOid(sensorNameOid);
						if(!result) return;
				if( lhs == null || lhs.length == 0 )
					return;
				for(int i = 0;i < lhs.length;i++)
					nameStateTable.put(lhs[i],rhs[i]);
				if(debug)System.out.println("[FcSwSensorTest] Sensor Name ===> "+nameStateTable.size());
				
				//Table for Sensor Type
				String sensorType = "";
				result = runSnmpCmdForOid(sensorTypeOid);
				if(!result) return;
				if( lhs == null || lhs.length == 0 )
					return;
				for(int i = 0;i < lhs.length;i++)
				{
					int val = getInteger(rhs[i].trim());
					sensorType = getSensorType(val);
					typeStateTable.put(lhs[i],sensorType);
				}
				if(debug)System.out.println("[FcSwSensorTest] Sensor Type ===> "+typeStateTable.size());
				
				//Table for Sensor Status
				result = runSnmpCmdForOid(sensorStatusOid);
				if(!result) return;
				if( lhs == null || lhs.length == 0 )
					return;
				for(int i = 0;i < lhs.length;i++)
					statusStateTable.put(lhs[i],rhs[i]);
				if(debug)System.out.println("[FcSwSensorTest] Sensor Type ===> "+statusStateTable.size());
				
				//Table for Sensor Message
				result = runSnmpCmdForOid(sensorMessageOid);
				if(!result) return;
				if( lhs == null || lhs.length == 0 )
					return;
				for(int i = 0;i < lhs.length;i++)
					messageStateTable.put(lhs[i],rhs[i]);
				if(debug)System.out.println("[FcSwSensorTest] Sensor Type ===> "+messageStateTable.size());
				
				//Table for Sensor Characteristic
				result = runSnmpCmdForOid(sensorCharOid);
				if(!result) return;
				if( lhs == null || lhs.length == 0 )
					return;
				for(int i = 0;i < lhs.length;i++)
				{
					sensorType = getCharacteristic(getInteger(rhs[i].trim()));
					charStateTable.put(lhs[i],sensorType);
				}
				if(debug)System.out.println("[FcSwSensorTest] Sensor Characteristic ===> "+charStateTable.size());

				//collecting Data
				for(Enumeration e = nameStateTable.keys(); e.hasMoreElements();)
				{
					String key = (String)e.nextElement();
					
					String sen_name   = (String)nameStateTable.get(key);
					String sen_state  = (String)statusStateTable.get(key);
					String sen_type   = (String)typeStateTable.get(key);
					String sen_msg    = (String)messageStateTable.get(key);
					String sen_char   = (String)charStateTable.get(key);
				
					if((sen_name == null || sen_name.trim().length() == 0))continue;
					if(sen_state == null)continue;
					if(sen_type == null)continue;
					if(sen_msg == null)continue;
					if(sen_char == null)continue;
					
					String ddName = replace(replace(sen_name, "#", "_"), " ", "");
					//getting State for Bar Chart
					int temp  = getInteger(sen_state);
					String temp2 = getStatusMsg(temp);
					  
					// Older scale: ok 3→1, warning or failed (4 or 5)→0, and every other code,
					// including an unparsed -5, →2.
					int val = 0;
					if(temp == 3)  
						val = 1;
					else if (temp == 4 || temp == 5)  
						val = 0;
					else
						val = 2;  
					
					ArrayList rowMeasures = new ArrayList();
					rowMeasures.add(new Double( val));
					addNewMeasure(ddName,rowMeasures);
				
					ddSenMsg.put(ddName,sen_msg);
					ddType.put(ddName,sen_type);
					ddChar.put(ddName,sen_char);
					ddStatus.put(ddName,temp2);
					ddStateId.put(ddName,sen_state);
				
					if(debug)
					{
						System.out.println("[FcSwSensorTest] ===> "+ddName +" ===> "+rowMeasures);
						System.out.println("[FcSwSensorTest] DD Results ===> "+ddName +" ===> "+sen_msg);
						System.out.println("[FcSwSensorTest] DD Results ===> "+ddName +" ===> "+sen_type);
						System.out.println("[FcSwSensorTest] DD Results ===> "+ddName +" ===> "+sen_char);
					}
				}
			}
			catch(Exception ex)
			{
				logToErrorFile("[FcSwSensorTest].computeMeasures()","Exception ",ex.toString());
			}		
		}	
	}

    /**
     * Runs one collection with the command-line arguments as test parameters and an empty values
     * table.
     */
    public static void main(String[] x)
    {
		FcSwSensorTest obj = new FcSwSensorTest(x);
		obj.computeMeasures(new Hashtable());
    }

    
}
