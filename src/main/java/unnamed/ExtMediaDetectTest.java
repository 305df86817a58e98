/*
 * Counts event-log records with event id 400 from the device-configuration log and reports the
 * count as a single measure. Each matching record is also saved in ddList as time, category,
 * source and message joined by "~*~". ExtMediaDetectTest_DD later reads ddList to upload the
 * detail rows. ddList is only reset by freeTest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class  ExtMediaDetectTest extends EventLogRecordBase
{
    public ArrayList ddList = new ArrayList();

    public ExtMediaDetectTest(String argv[]){
        super(argv);
        setMeasureCount(measureCount);
    }

    public void  computeMeasures(Hashtable hint)
    {
        try
        {
        	
        	// Event logs are read only when an agent runs on the host, so agentless runs report
        	// nothing.
        	if (meAgentless) return;
        	String event = "Kernel-PnP/Device Configuration";

            ArrayList records = readLogs(event);
            if(records == null) return;

            //collect only required event parameter values
            int size = records.size();
            for(int eloop=0; eloop<size; eloop++)
            {
                ArrayList record = (ArrayList)records.get(eloop);
                // Only records with exactly eight fields are used. Index 4 holds the event id, 1
                // the time, 5 the category, 6 the source and 7 the message.
                if(record != null && record.size()==8)
                {

                    String evid = ((String)record.get(4));
                    if(evid != null){
                        evid = evid.trim();
                        String evTime= (String)record.get(1);
                        String eventType= (String)record.get(2);
                        String eCategory= (String)record.get(5);
                        String evSource= (String)record.get(6);
                        String evMessage= (String)record.get(7);

                        // The id match ignores case and surrounding spaces, so " 400 " counts.
                        if(evid.equalsIgnoreCase("400"))
                            ddList.add(new String(evTime+"~*~"+eCategory+"~*~"+evSource+"~*~"+evMessage)); 
                    }
                }
            }
            // computeMeasures does not clear ddList, so the count includes entries kept from
            // earlier calls until freeTest runs.
            int count = ddList.size();
            ArrayList<Double> measureList= new ArrayList<Double>();
            measureList.add(new Double(count));
            addNewMeasure(measureList);
        }
        catch (Exception e)
        {
			String errorMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error",entity,errorMsg);
        }
    }

    public static void  main(String argv[])
    {
        ExtMediaDetectTest rt= new ExtMediaDetectTest(argv);
        rt.computeMeasures(new Hashtable());      
    }
    /**
     * Replacing the list drops the detail rows gathered so far.
     */
    public void freeTest(){
        ddList = new ArrayList();
    }
}
