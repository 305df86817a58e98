/*
 * Counts unacknowledged VDC-level alerts by severity and keeps one text line per alert in five
 * public lists, one per severity class. debugComputeMeasures fills these lists and then adds a row
 * of five counts. EMCECSUnAcAlTest_DD reads the lists afterwards to write detail lines, so it must
 * run after this method on the same instance. An empty alert map yields a five-value default row
 * and leaves the lists as they were.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 1. vdc level unacknowledged alerts count measure 
 * 2. will generate the DD for info ,warnings ,error ,critical ,other dd's
 * 
 *
 */
public class EMCECSUnAcAlTest extends EMCECSBase{
	/**
	 * Holds the text of the warning being logged; it is cleared after each use.
	 */
	private String logMessage = "";
	/**
	 * Public so EMCECSUnAcAlTest_DD can read the lists. Each entry is one alert joined by
	 * fieldSep: key, title, description, fields, acknowledge, system, message.
	 */
	public ArrayList infoAlertsDDArrayList = new ArrayList();
	public ArrayList warningAlertsDDArrayList = new ArrayList();
	public ArrayList errorAlertsDDArrayList = new ArrayList();
	public ArrayList criticalAlertsDDArrayList = new ArrayList();
	public ArrayList otherAlertsDDArrayList = new ArrayList();
	
	/** Constructor
	 * 
	 */
	public EMCECSUnAcAlTest(String args1[])
	{
		super(args1);
		
	}
	
	/**
	 * free test
	 */
	public void freeTest()
	{
		// Swaps in new empty lists, so the detail lines of the last run are no longer reachable
		// through this object.
		infoAlertsDDArrayList = new ArrayList();
		warningAlertsDDArrayList = new ArrayList();
		errorAlertsDDArrayList = new ArrayList();
		criticalAlertsDDArrayList = new ArrayList();
		otherAlertsDDArrayList =  new ArrayList();
	}
	
	
	/**
	 * main method
	 * 
	 * 
	 * @param args
	 */
	public static void main(String args[])
	{
		
		//decrypt the value following -password
		for(int i=0;i<args.length;i++)
		{
			// Replaces the token after the first -password with its decrypted value in place; if
			// -password is the last argument, args[i+1] is out of range and main throws.
			if(args[i].equalsIgnoreCase("-password"))
			{
				//Decrypt it here
				args[(i+1)] = EgCrypt.decrypt(args[(i+1)]);
				break;
			}
		}
		
		EMCECSUnAcAlTest objECCompute = new EMCECSUnAcAlTest(args);
		// true means test mode: the counts are printed and never added as a measure.
		objECCompute.debugComputeMeasures(new Hashtable(),true);
	}
	
	/**
	 * method to compute measure
	 * 
	 * @param computeHash
	 */
	public void computeMeasures(Hashtable computeHash)
	{
		boolean isTesting = false;
		// Real runs pass false so the counts are added; computeHash is not read.
		debugComputeMeasures(computeHash,isTesting);
	}

	/**
	 * compute debugger method to be invoked for testing
	 * 
	 * @param computeHash
	 */
	public void debugComputeMeasures(Hashtable computeHash,boolean isTesting)
	{
		String prefix = "[debugComputeMeasures] :";
		// Every count starts at 0, so a severity with no alerts reports 0.0.
		double dInforamtionalAlerts = 0.00,dWarningAlerts=0.00,dErrorAlerts = 0.00,dCriticalAlerts=0.00,dOtherAlerts=0.00;
		try
		{
			setData();
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
			// A failed setData is only logged, and the alert query still runs.
			printOutStackTrace(prefix + " Exception occured in setData()",exception);
		}
		try
		{
			//virtual data center level informations
			Hashtable vdcHash = getVDCUnacknowledgedAlertsData();
			if(vdcHash == null || vdcHash.isEmpty() || vdcHash.size() ==0)
			{
				logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for "+targetHost+",So returning";
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				
				// Five defaults match the five counts of a normal row. The detail lists are not
				// reset on this path, so they keep the previous run's lines.
				ArrayList dataTempAL = setDefaultValue(5);

				if(!isTesting)
				{
					addNewMeasure(dataTempAL);
				}
				printOut(prefix + "No Data for this measure  ,Assinging default values ,Measure list :"+dataTempAL);
				
				return;
			}
			else
			{
				printOut(prefix + "Measure from node info : "+vdcHash);
				printOut(prefix + "Measure from node info size : "+vdcHash.size());
			}
		
			//Getting the alert keys
			Enumeration vdcEnum  = vdcHash.keys();
			
			//arrayList to hold the alerts informations in DD type
			infoAlertsDDArrayList = new ArrayList();
			// New lists on each run, so the counts and detail lines reflect only this run's
			// alerts.
			warningAlertsDDArrayList = new ArrayList();
			errorAlertsDDArrayList = new ArrayList();
			criticalAlertsDDArrayList = new ArrayList();
			otherAlertsDDArrayList = new ArrayList();
			
			if(vdcEnum !=null && vdcEnum.hasMoreElements())
			{
				while(vdcEnum.hasMoreElements())
				{
					String strAlertKey = (String)vdcEnum.nextElement();
					// Each value must be a list of at least seven strings: severity, description,
					// fields, message, acknowledge, system, title. A shorter list throws, the
					// catch logs it, and no count row is added.
					ArrayList alertValuesAL = (ArrayList) vdcHash.get(strAlertKey);
					String severity = validateString((String)alertValuesAL.get(0));
					String description = validateString((String)alertValuesAL.get(1));
					String fields = validateString((String)alertValuesAL.get(2));
					String message = validateString((String)alertValuesAL.get(3));
					String acknowledge = validateString((String)alertValuesAL.get(4));
					String system = validateString((String)alertValuesAL.get(5));
					String title = validateString((String)alertValuesAL.get(6));
					
					String alertInformation = strAlertKey+fieldSep+title+fieldSep+description+fieldSep+fields+fieldSep+acknowledge+fieldSep+system+fieldSep+message;
				
					// An alert whose severity is "-" is dropped fully: it is neither counted nor
					// written as a line.
					if( severity.equalsIgnoreCase("-")  ){
						continue;
					}
					
					// Matching ignores case, so "Warning" lands in the warning list; any other
					// value, such as "debug", goes to the other list.
					String arg = severity.toUpperCase();
					if( arg.equalsIgnoreCase("INFO"))
					{
						infoAlertsDDArrayList.add(alertInformation);
					}
					else if( arg.equalsIgnoreCase("WARNING"))
					{
						warningAlertsDDArrayList.add(alertInformation);
					}
					else if( arg.equalsIgnoreCase("ERROR"))
					{
						errorAlertsDDArrayList.add(alertInformation);
					}
					else if( arg.equalsIgnoreCase("CRITICAL"))
					{
						criticalAlertsDDArrayList.add(alertInformation);
					}
					else
					{
						otherAlertsDDArrayList.add(alertInformation);
					}
				}
			}
			
			if(infoAlertsDDArrayList != null && !infoAlertsDDArrayList.isEmpty() && infoAlertsDDArrayList.size() > 0)
			{
				// Each count is the size of its list; with 3 INFO and 1 CRITICAL alerts the row
				// becomes 3.0, 0.0, 0.0, 1.0, 0.0.
				dInforamtionalAlerts = infoAlertsDDArrayList.size();
			}
			
			if(warningAlertsDDArrayList != null && !warningAlertsDDArrayList.isEmpty() && warningAlertsDDArrayList.size() > 0)
			{
				dWarningAlerts = warningAlertsDDArrayList.size();
			}
			
			if(errorAlertsDDArrayList != null && !errorAlertsDDArrayList.isEmpty() && errorAlertsDDArrayList.size() > 0)
			{
				dErrorAlerts = errorAlertsDDArrayList.size();
			}
			
			if(criticalAlertsDDArrayList != null && !criticalAlertsDDArrayList.isEmpty() && criticalAlertsDDArrayList.size() > 0)
			{
				dCriticalAlerts = criticalAlertsDDArrayList.size();
			}

			if(otherAlertsDDArrayList != null && !otherAlertsDDArrayList.isEmpty() && otherAlertsDDArrayList.size() > 0)
			{
				dOtherAlerts = otherAlertsDDArrayList.size();
			}
			
			// The position of each count is fixed by this order: informational, warning, error,
			// critical, other.
			ArrayList dataTempAL = new ArrayList();
			dataTempAL.add(new Double(dInforamtionalAlerts));//general-informational-alerts-count
			dataTempAL.add(new Double(dWarningAlerts));//general-warnings-alerts-count
			dataTempAL.add(new Double(dErrorAlerts));//general-errors-alerts-count
			dataTempAL.add(new Double(dCriticalAlerts));	//general-critical-alerts-count
			dataTempAL.add(new Double(dOtherAlerts));	//general-other-alerts-count
			
			if(!isTesting)
			{
				addNewMeasure(dataTempAL);
			}
			printOut(prefix + "Measure list :"+dataTempAL);
			printOut(prefix + "Info Alerts DD List  :"+infoAlertsDDArrayList);
			printOut(prefix + "Warning Alerts DD List  :"+warningAlertsDDArrayList);
			printOut(prefix + "Errors Alerts DD List  :"+errorAlertsDDArrayList);
			printOut(prefix + "Critical Alerts DD List  :"+criticalAlertsDDArrayList);
			printOut(prefix + "Other Alerts DD List  :"+otherAlertsDDArrayList);
		}
		catch(Exception exception)
		{
			// On an exception no count row is added, but the lists keep the lines added before the
			// failure, and the DD methods will still write them.
			exception.printStackTrace();
			printOutStackTrace(prefix + " Exception occured ",exception);
		}
	}
}
