package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**Drill down for the event counts, get the event details and display those in DD page
*/
public class RHEVMEventsTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	/**
     * Contructs a RHEVMEventsTest_DD object.
     */
    public RHEVMEventsTest_DD(String command)
    {
    	super(command);
    }

    /**
     * RHEVM Events Drill Down Page related
     *
     */
    public void Normal_count_dd(String dataEntity, String period, String label, String monGroup, String host, String opType, String dynaMeasures, String test, String timeRange, String tool, EgTest eTest)
    {
	    //collect the all events details and display those on dd page
	    Hashtable ddResults = null;
	    String measureName = null;
	    try
            {
		    	measureName = dynaMeasures;
			// The measure name may come with a leading "+", which is removed before the table
			// lookup.
			if(measureName.startsWith("+")){
				measureName = measureName.substring(1);
			}
			ddResults = ((RHEVMEventsTest) eTest).eventsTable_DD;
			if( (ddResults == null) || (ddResults.size() == 0) ){
				return;
			}
			ArrayList eventsList = null;
			// Only rows filed under "<measure>:normal" are shown here, as stored by
			// RHEVMEventsTest.
			eventsList = (ArrayList)ddResults.get(measureName + ":normal");
			if( (eventsList == null) || (eventsList.size() == 0) ){
				return;
			}

			int eventSize = eventsList.size();
			for(int i=0; i<eventSize; i++){
				ArrayList list = (ArrayList)eventsList.get(i);
				if( (list == null) || (list.size() == 0) ){ continue; }
				// Each row is read as time, description, code; a row with a missing field is
				// shorter and makes list.get throw, which ends the loop.
				String time= (String)list.get(0);
				String description = (String)list.get(1);
				String code = (String)list.get(2);
				addLine(time+fieldSep+description+fieldSep+code);
			}
	    } catch(Exception e) {
		 e.printStackTrace();
	    }

	    try {
	             // The upload still runs when no lines were added or an exception stopped the
	             // loop.
	             uploadStatus = uploadResults(dataEntity, period, monGroup, host, opType, dynaMeasures, test, timeRange, tool);
    	   } catch (Exception ex) {
		     logToErrorFile("Error", "Exception while uploading");
    	   }
    }
}
