/*
 * Counts the configuration providers reported for this component and keeps their detail fields for
 * ScvmmCfgProvderTest_DD, which reads ddList back. computeMeasures calls collectMetrics, then
 * looks up the table that scvmmOutputHash holds under reportingName + ":Configuration Provider".
 * It reports one measure, the number of keys, and appends a seven-field list per entry to ddList.
 * ddList grows across calls until freeTest replaces it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScvmmCfgProvderTest extends ScvmmTestBase
{
	  public ArrayList ddList = new ArrayList();

    public ScvmmCfgProvderTest(String[] strArr)
    {
        super(strArr);

        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    public void freeTest() {
        ddList = new ArrayList();
    }

    public void computeMeasures(Hashtable p1) {

        try{

            collectMetrics();

            Hashtable cfithash = (Hashtable)scvmmOutputHash.get(reportingName + ":Configuration Provider");

            // Returns before addNewMeasure, so no value is reported for this run.
            if(cfithash == null || cfithash.size() == 0)
              return;

            double config_provider_count = 0.0;

            Enumeration enum_process_keys = cfithash.keys();

            while (enum_process_keys.hasMoreElements()) {

                // The count rises before the size check, so short entries still count: three keys,
                // one holding fewer than seven values, report 3.0 but leave only two detail lists.
                config_provider_count++;

                String keystring = (String)enum_process_keys.nextElement();

                ArrayList dd_values = (ArrayList)cfithash.get(keystring);

                if(dd_values == null || dd_values.size() < 7 )
                  continue;

                String name_str = (String)dd_values.get(0);
                String scope = (String)dd_values.get(1);
                String state = (String)dd_values.get(2);
                String  IsComputting = (String)dd_values.get(3);
                String SetupTimeStamp = (String)dd_values.get(4);
                String PreviousStatusInfoStr = (String)dd_values.get(5);
                String StatusInfoStr = (String)dd_values.get(6);



                ArrayList dd_list = new ArrayList();  //prepare list of the detail fields
                dd_list.add(name_str);
                dd_list.add(scope);
                dd_list.add(state);
                dd_list.add(IsComputting);
                dd_list.add(SetupTimeStamp);
                dd_list.add(PreviousStatusInfoStr);
                dd_list.add(StatusInfoStr);

                ddList.add(dd_list);

            }

            ArrayList al= new ArrayList();
  		 	al.add(new Double(config_provider_count));

        	addNewMeasure(al);

		}catch(Exception ex){
			System.out.println("[" + ScvmmCfgProvderTest.class.getSimpleName() + "] " + "Exception occured while calling the computeMeasures method " + ex);

			String errorString = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR","ScvmmCfgProvderTest",errorString);
			ex.printStackTrace();
		}

    }
}
