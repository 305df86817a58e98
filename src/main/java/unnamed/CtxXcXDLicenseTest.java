/*
 * Counts, for one run, the broker service events in the application event table that
 * EventFilterBase.ignoredEventHash holds for this test's reportingName, merging eleven event-id
 * keys into five categories. computeMeasures copies each key's event list into its category list.
 * It reports the five list sizes as one measure row and stores the lists in ddHash under fixed
 * names, which the detailed-diagnosis class reads back. freeTest swaps in an empty table, so the
 * diagnosis has to read ddHash after computeMeasures and before freeTest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Counts the license related events of the Citrix Broker Service found in the
 * application event log and keeps the event details for the detailed diagnosis.
 */

public class CtxXcXDLicenseTest extends GenericTest {
	/**
    * Maps each license event category to the list of its event details,
    * used by the DD class to print details.
    */
    public Hashtable ddHash = new Hashtable();
    
    /**
     * Constructor to initialize configuration parameters with their default values.
     * @param configs - array of configuration parameters.
     */
    public CtxXcXDLicenseTest(String[] configs) {
        super(configs);
        setMeasureCount(measureCount);
    }

    /**
       * For freeing up memory etc.
       */
    @Override
    public void freeTest() {
        // Dropping the old table releases the last run's event lists. A DD read after this finds
        // no keys, so processData gets null and adds no rows.
        ddHash = new Hashtable();
    }

    /**
       * Counts the license events per category and reports them as measures.
       * @param classNames - not used
       */
    @Override
    public void computeMeasures(Hashtable classNames) 
    {
        // The counters start at zero, so when no application event table exists for this
        // reportingName a row of five zeros is still reported.
        double deliveryControllerLicenseWarning = 0;
        double brokerServLicenseCritical = 0;
        double brokerServLicenseInfo = 0;
        double brokerServLicenseWarning = 0;
        double siteLicenseError = 0;
		try
        {
            ArrayList DeliveryControllerLicenseWarningList = new ArrayList();
            ArrayList BrokerServLicenseCriticalList = new ArrayList();
            ArrayList BrokerServLicenseInfoList = new ArrayList();
            ArrayList BrokerServLicenseWarningList = new ArrayList();
            ArrayList SiteLicenseErrorList = new ArrayList();
            
            // The lookup key joins reportingName with the application log name. The inner table
            // maps source:event-id strings to lists of event details.
            Hashtable evntHash = (Hashtable)EventFilterBase.ignoredEventHash.get(reportingName + ":application");
			if(evntHash != null)
			{
				// A missing key is replaced by an empty list, so its category gains nothing. The
				// same null guard repeats for every key below.
				ArrayList eventsList = (ArrayList)evntHash.get("Citrix Broker Service:1154");
				if(eventsList == null)
				    eventsList = new ArrayList();
				DeliveryControllerLicenseWarningList.addAll(eventsList);	
				
				// Four keys (1151, 1155, 1157, 1159) feed the critical list, so its count is their
				// sum. For example, 2 events under 1151 and 3 under 1155 give a critical count of
				// 5.
				eventsList = (ArrayList)evntHash.get("Citrix Broker Service:1151");
				if(eventsList == null)
				    eventsList = new ArrayList();	
				BrokerServLicenseCriticalList.addAll(eventsList);
				
				eventsList = (ArrayList)evntHash.get("Citrix Broker Service:1155");
				if(eventsList == null)
				    eventsList = new ArrayList();	
				BrokerServLicenseCriticalList.addAll(eventsList);
				
				eventsList = (ArrayList)evntHash.get("Citrix Broker Service:1157");
				if(eventsList == null)
				    eventsList = new ArrayList();	
				BrokerServLicenseCriticalList.addAll(eventsList);
				
				eventsList = (ArrayList)evntHash.get("Citrix Broker Service:1159");
				if(eventsList == null)
				    eventsList = new ArrayList();	
				BrokerServLicenseCriticalList.addAll(eventsList);
				
				// Keys 1150 and 1156 merge into the info category.
				eventsList = (ArrayList)evntHash.get("Citrix Broker Service:1150");
				if(eventsList == null)
				    eventsList = new ArrayList();	
				BrokerServLicenseInfoList.addAll(eventsList);
				
				eventsList = (ArrayList)evntHash.get("Citrix Broker Service:1156");
				if(eventsList == null)
				    eventsList = new ArrayList();	
				BrokerServLicenseInfoList.addAll(eventsList);
				
				// Keys 1153, 1158 and 1160 merge into the warning category, while 1152 alone feeds
				// the site error category and 1154 alone the controller warning category.
				eventsList = (ArrayList)evntHash.get("Citrix Broker Service:1153");
				if(eventsList == null)
				    eventsList = new ArrayList();	
				BrokerServLicenseWarningList.addAll(eventsList);
				
				eventsList = (ArrayList)evntHash.get("Citrix Broker Service:1158");
				if(eventsList == null)
				    eventsList = new ArrayList();	
				BrokerServLicenseWarningList.addAll(eventsList);
				
				eventsList = (ArrayList)evntHash.get("Citrix Broker Service:1160");
				if(eventsList == null)
				    eventsList = new ArrayList();	
				BrokerServLicenseWarningList.addAll(eventsList);
				
				eventsList = (ArrayList)evntHash.get("Citrix Broker Service:1152");
				if(eventsList == null)
				    eventsList = new ArrayList();	
				SiteLicenseErrorList.addAll(eventsList);
				
				// Each count comes from the same list stored in ddHash below, so the number
				// reported and the number of detail rows agree for the run.
				deliveryControllerLicenseWarning = DeliveryControllerLicenseWarningList.size();
				brokerServLicenseCritical = BrokerServLicenseCriticalList.size();
				brokerServLicenseInfo = BrokerServLicenseInfoList.size();
				brokerServLicenseWarning = BrokerServLicenseWarningList.size();
				siteLicenseError = SiteLicenseErrorList.size();
				
				// These key strings must match the ones the DD class looks up. On a mismatch that
				// DD method finds null and prints no rows.
				ddHash.put("DeliveryControllerLicenseWarning", DeliveryControllerLicenseWarningList);
				ddHash.put("BrokerServiceLicenseCritical", BrokerServLicenseCriticalList);
				ddHash.put("BrokerServiceLicenseInfo", BrokerServLicenseInfoList);
				ddHash.put("BrokerServiceLicenseWarning", BrokerServLicenseWarningList);
				ddHash.put("SiteLicenseError", SiteLicenseErrorList);
			}
            // The values go into one list in a fixed order: controller warning, critical, info,
            // warning, site error. Reordering these lines reorders the row passed to
            // addNewMeasure.
            ArrayList aList  = new ArrayList();
            aList.add(new Double(deliveryControllerLicenseWarning));
			aList.add(new Double(brokerServLicenseCritical));
			aList.add(new Double(brokerServLicenseInfo));
			aList.add(new Double(brokerServLicenseWarning));
			aList.add(new Double(siteLicenseError));
            addNewMeasure(aList);
        }
		catch(Exception e)
        {
        	// Any exception, such as a ClassCastException when a table value has an unexpected
        	// type, is logged with its stack trace under entity, and the row above is not added
        	// for the run.
        	String exMsgString = EgInstallInfo.getStackTraceAsString(e);	
    		logToErrorFile("ERROR", entity, exMsgString);
        }
    }

}
