package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports one value for each name and address pair found in the
 * "MailTrafficSendAndReceive:<reportingName>" rows.
 */
public class Off365TrafficTest extends Office365Base {

	public Off365TrafficTest(String argv[]) {
		super(argv);
		//we have to initialize measure count here
		setMeasureCount( measureCount );
		isNewDynamicInfoTest = true;
	}
		
	/**
	* Collects the mail traffic measures
	*/ 
	public void computeMeasures(Hashtable hash) {
		
		ArrayList list = null;
		try {
			super.collectMeasures(); 
			// If the measure hash have no elements
            if ((measureHashTable == null) || (measureHashTable.size() == 0))
                return;
				
			if (!measureHashTable.containsKey("MailTrafficSendAndReceive:" + reportingName))
				return;
           
			// get the Data from the HashTable belongs to a specific machine
            list = (ArrayList) measureHashTable.get("MailTrafficSendAndReceive:" + reportingName);
			if (isDebugOn)
				System.out.println("[" + entity + "] list -->" + list);
            // If the Any list does not contain elements.
            if ((list == null) || (list.size() == 0))
                return;

            //If the Dynamic Info list have elements, get the size of the list
            int total_dd = list.size();	
			
			for(int idx=0;idx<total_dd;idx++) {
				String info = (String)list.get(idx);
				if ((info == null) || (info.length() == 0)) continue; // info is null or no string
				
				//Tokenize the string based on delimiter ;
				ArrayList strArr = myTokenizer(info, ";");
				
				if ((strArr == null) || (strArr.size() == 0)) continue;
				
				int no_of_strings = strArr.size();
				
				ArrayList measure = new ArrayList();
				// Stays -5 when the third field is empty.
				double entity_name = -5;
				
				// Only rows with exactly three fields are used; rows with any other field count
				// are silently skipped.
				if (no_of_strings == 3) {
					String info1 = (String)strArr.get(0);
					if (info1 == null || info1.length() == 0) continue;
					info1 = info1.trim();
					
					String email_id = (String)strArr.get(1);
					if (email_id == null || email_id.length() == 0) continue;
					email_id = email_id.trim();
					
					String status_name = (String)strArr.get(2);
					if (status_name != null && status_name.length() > 0)
						entity_name = EgLangInfo.getDoubleValue(status_name.trim());
					
					// The reported name is "<first field>\<address>"; a later row with the same
					// pair goes to addNewMeasure again under that name.
					String infoName = new String(info1 + "\\" + email_id);
					measure.add(new Double(entity_name));
				
					if (isDebugOn)
						System.out.println("[" + entity + "] info===>" + infoName + "   measure ===>" + measure);
					
					addNewMeasure(infoName, measure);
				}
			}
		} catch (Exception ex) {
			// One bad value stops the rest of the rows from being processed.
			String Stacktrace = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("Error", entity, Stacktrace);
		}
	}
	
	public static void main(String argv[]) throws Exception {
		Off365TrafficTest obj = new Off365TrafficTest(argv);
		Hashtable hash = new Hashtable();
		obj.computeMeasures(hash);
	}
}
