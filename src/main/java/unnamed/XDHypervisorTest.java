/*
 * Turns hypervisor rows gathered by collectMetrics into one connection-state measure per
 * hypervisor, and keeps each hypervisor's alert text in ddHash for XDHypervisorTest_DD to read.
 * computeMeasures rebuilds ddHash, reads the rows stored in outputHash under reportingName +
 * ":Hypervisor", and maps the second column through getHypervisorConnectionState.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XDHypervisorTest extends XDTestBase
{

    public XDHypervisorTest(String[] testObj)
    {
        super(testObj);
        setMeasureCount(measureCount);
        this.isNewDynamicInfoTest = true;

    }

    public void freeTest()
    {
        ddHash = new Hashtable();
    }

    /**
     * Maps hypervisor name to alert text and is refilled on each computeMeasures call; a later row
     * with the same name overwrites an earlier one.
     */
    public Hashtable ddHash = new Hashtable();

    public void computeMeasures(Hashtable hash)
    {

        Object value = null;
        try
        {

            // Cleared first, so an early return below leaves no alerts from the previous run.
            ddHash = new Hashtable();

            collectMetrics();

            if ((outputHash == null) || (outputHash.size() == 0))
            {
                return;
            }

            ArrayList temp_array = null;

            temp_array = (ArrayList) outputHash.get(this.reportingName + ":Hypervisor");

            if ((temp_array == null) || (temp_array.size() == 0))
            {
                return;
            }

            int num_rows = temp_array.size();
            if (num_rows > 0)
            {

                for (int i = 0; i < num_rows; i++)
                {

                    ArrayList row = (ArrayList) temp_array.get(i);

                    // Null rows and rows with fewer than three columns give neither a measure nor
                    // an alert.
                    if ((row != null) && (row.size() >= 3))
                    {

                        String hypName = (String) row.get(0);
                        String connectionStateStr = (String) row.get(1);
                        String hypAlert = (String) row.get(2);

                        double connectionStateInt = getHypervisorConnectionState(connectionStateStr);

                        // A "-" in any case means no alert, so nothing is stored for that name.
                        if ((hypAlert != null) && (!hypAlert.equalsIgnoreCase("-")))
                        {
                            ddHash.put(hypName, hypAlert);
                        }

                        ArrayList tempMeas = new ArrayList();
                        tempMeas.add(new Double(connectionStateInt));

                        addNewMeasure(hypName, tempMeas);
                    }
                }
            }

        }
        catch (Exception e)
        {
            // Anything thrown, such as a ClassCastException from a non-string cell, is only
            // printed; measures already added for earlier rows stay.
            System.out.println("[XDHypervisorTest] Exception occured while calling computeMeasures : " + e);

        }

    }

    /**
     * Trims the text and matches it ignoring case: On gives 1, InMaintenanceMode gives 2 and
     * Unavailable gives 3, while null, empty or other text gives -5. For example, " on " gives 1
     * and "Off" gives -5.
     */
    private int getHypervisorConnectionState(String stateStr)
    {
        int state = -5;

        if ((stateStr != null) && (stateStr.length() > 0))
        {
            stateStr = stateStr.trim();

            if (stateStr.equalsIgnoreCase("On"))
            {
                state = 1;
            }
            else if (stateStr.equalsIgnoreCase("InMaintenanceMode"))
            {
                state = 2;
            }
            else if (stateStr.equalsIgnoreCase("Unavailable"))
            {
                state = 3;
            }
        }

        return state;

    }

}
