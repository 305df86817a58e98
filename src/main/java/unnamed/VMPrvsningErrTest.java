package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Counts provisioning errors from VM view events, one measure per pool plus a "Total".
 */
public class VMPrvsningErrTest extends VMViewEventTestBase {

    public Hashtable errorTable = new Hashtable();
    public boolean isDebugOn = false;

    public VMPrvsningErrTest(String[] argumentArray) {
        super(argumentArray);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    public void freeTest() {
        errorTable = new Hashtable();
    }

    public void computeMeasures(Hashtable CTable) {
        // The table is rebuilt on every run so the detailed-diagnosis class sees only this run's
        // errors.
        errorTable = new Hashtable();
        int numOfErrors = 0;
        try {
            computeValues();
            if (vmViewEventTableHash == null || vmViewEventTableHash.size() == 0) {
                System.out.println("[VMPrvsningErrTest] vmViewEventTableHash is empty. There is no events !!!");
                return;
            }

            // Get all the Total List from the vmViewEventTableHash 
            // corresponding to the reportingName info
            String key = "Total:" + reportingName;
            // Events for this component are stored under "Total:" plus the reporting name.
            ArrayList totalList = (ArrayList) vmViewEventTableHash.get(key);

            // If there are no events, report 0 errors for Total and return
            if (totalList == null || totalList.size() == 0) {
                System.out.println("[VMPrvsningErrTest] totalList is empty. There is no events !!!");
                ArrayList list = new ArrayList();
                list.add(new Double(0));
                addNewMeasure("Total", list);
                return;
            }

            // Process the get the errorList for the corresponding info and
            // Add the events to the errorList accordingly
            int size = totalList.size();
            for (int i = 0; i < size; i++) {
                ArrayList errorList = null;
                String event = (String) totalList.get(i);
                if (event == null || event.trim().length() == 0) {
                    continue;
                }
                event = event.trim();
                // Parse each row
                String[] st1 = event.split("~!~", -1);
                if (st1.length < 11) {
                    continue;
                }
                String errorName = st1[3];
                String desc = st1[4];

                // Take the pool name between "Pool" and "because" in the description
                // as info and then add it to the hashtable
                int startIndex1 = desc.indexOf("Pool", 1);
                int startIndex2 = desc.indexOf("because", 1);
                if (startIndex1 > -1 && startIndex2 > startIndex1 + 5) {
                    // For example "In Pool p1 because x" gives "p1"; descriptions where "because"
                    // does not follow "Pool" are skipped.
                    String newinfo = desc.substring(startIndex1 + 5, startIndex2 - 1);

                    // Ensure it is only for the BrokerOperationException
                    if (errorName != null && (errorName.equalsIgnoreCase("BROKER_PROVISIONING_ERROR_CONFIG_SET") ||
                            errorName.equalsIgnoreCase("BROKER_PROVISIONING_ERROR_DISK_LC_RESERVATION_SET") ||
                            errorName.equalsIgnoreCase("BROKER_PROVISIONING_ERROR_DISK_SET") ||
                            errorName.equalsIgnoreCase("BROKER_PROVISIONING_ERROR_LICENCE_SET") ||
                            errorName.equalsIgnoreCase("BROKER_PROVISIONING_ERROR_NETWORKING_SET") ||
                            errorName.equalsIgnoreCase("BROKER_PROVISIONING_ERROR_RESOURCE_SET") ||
                            errorName.equalsIgnoreCase("BROKER_PROVISIONING_ERROR_TIMEOUT_CUSTOMIZATION_SET") ||
                            errorName.equalsIgnoreCase("BROKER_PROVISIONING_VERIFICATION_FAILED_VMNAME_IN_USE"))) {

                        // Sets the inherited info field as well; the last matching pool is left
                        // there.
                        info = newinfo;

                        // Add rows for different info
                        if (errorTable != null && errorTable.containsKey(info)) {
                            // Get the errorList corresponding to this info and add values
                            errorList = (ArrayList) errorTable.get(info);
                            if (errorList == null) {
                                errorList = new ArrayList();
                            }
                            errorList.add(event);
                            errorTable.put(info, errorList);
                        } else    // Add a new ArrayList with this info
                        {
                            // Create a new ArrayList and add the values corresponding to the new info
                            errorList = new ArrayList();
                            errorList.add(event);
                            errorTable.put(info, errorList);
                        }
                    }
                }
            }

            // Collect Events stats for each HostList corresponding to each info
            Enumeration enum1 = errorTable.keys();
            // Each pool reports its error count, and Total adds the counts of all pools.
            while (enum1.hasMoreElements()) {
                String vm = (String) enum1.nextElement();
                if (vm == null || vm.trim().length() == 0) {
                    continue;
                }
                vm = vm.trim();
                ArrayList errorList = (ArrayList) errorTable.get(vm);
                if (errorList == null) {
                    continue;
                }

                int eSize = errorList.size();
                numOfErrors += eSize;
                ArrayList list = new ArrayList();
                list.add(new Double(eSize));
                addNewMeasure(vm, list);
            }

            // Add stats for the Total
            ArrayList list = new ArrayList();
            list.add(new Double(numOfErrors));
            addNewMeasure("Total", list);

        } catch (Exception e) {
            // Log Error
            String error = com.eg.EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", entity, error);
        }
    }

}// End of class
