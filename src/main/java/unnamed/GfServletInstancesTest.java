/*
 * Turns per-servlet cumulative counters into per-interval measures. computeMeasures runs one
 * getResults query, choosing the pattern and the attribute list by serverVersionFlag. For each
 * returned entry it reads the counters and subtracts the values lastMeasure kept from the previous
 * call. It then reports five values through addNewMeasure and stores the new raw counters back.
 * The deltas depend on calls arriving in sequence: the first call for an instance, or any call
 * while timeSinceLastTest is negative, reports -1 for the request and error deltas and 0 for the
 * average and the error rate.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

public class GfServletInstancesTest extends GlassFishBase_F {

    /**
     * Attribute names requested when serverVersionFlag is false; index 0 is the key whose value
     * becomes the instance name.
     */
    String[] measureList2 = {"Name", "requestcount:count", "servicetime:count", "maxtime:count", "errorcount:count"};
    /**
     * The same five readings under the attribute names requested when serverVersionFlag is true,
     * in the same order as measureList2.
     */
    String[] measureList1 = {"Name", "RequestCount_Count", "ServiceTime_Count", "MaxTime_Count", "ErrorCount_Count"};

    /**
     * Maps an instance name to an ArrayList of three Doubles: the raw request count, service time
     * and error count seen on the previous call, in that order. Nothing here removes entries, so
     * names that stop appearing stay in the table.
     */
    Hashtable lastMeasure = new Hashtable();

    public GfServletInstancesTest(String[] args) {
        super(args);
        this.needAgentlessDD = true;
        this.isNewDynamicInfoTest = true;
        // Only a case-insensitive "true" for autoDiscovery sets isAuto; a missing or different
        // value leaves it untouched.
        String at = getValueForParam("autoDiscovery");
        if (at != null && at.equalsIgnoreCase("true"))
            this.isAuto = true;
        // Five matches the number of values computeMeasures adds for each instance.
        setMeasureCount(5);
    }

    @Override
    public void computeMeasures(Hashtable obj) {
        // Name, requestcount:count, servicetime:count, maxtime:count, errorcount:count
        Object obj1 = null;
        Hashtable tmpTable = null;


        if (serverVersionFlag) {
            tmpTable = getResults("amx:j2eeType=X-ServletMonitor,*", Arrays.asList(measureList1));
        } else {
            tmpTable = getResults("amx:type=servlet-instance-mon,*", Arrays.asList(measureList2));
        }


        // A null or empty result ends the call without touching lastMeasure, so the next call
        // still differences against the older counters.
        if (tmpTable == null || tmpTable.size() <= 0)
            return;

        for (Object nameObj : tmpTable.keySet()) {
            Hashtable measureTable = (Hashtable) tmpTable.get(nameObj);
            // Each entry has its own try, so a failure such as a null name, which Hashtable
            // rejects as a key, skips only that entry.
            try {
                if (measureTable == null || measureTable.size() <= 0)
                    continue;
                String instanceName = "";
                if (serverVersionFlag) {
                    instanceName = (String) measureTable.get(measureList1[0]);
                } else {
                    instanceName = (String) measureTable.get(measureList2[0]);
                }

                // -1 means there is no previous sample; it stays if the instance is new or its
                // stored list has fewer than three elements.
                double requestCountLast = -1;
                double serviceTimeLast = -1;
                double errorCountLast = -1;

                if (lastMeasure != null && lastMeasure.containsKey(instanceName)) {
                    ArrayList lastArray = (ArrayList) lastMeasure.get(instanceName);
                    if (lastArray != null && lastArray.size() >= 3) {
                        requestCountLast = ((Double) lastArray.get(0)).doubleValue();
                        serviceTimeLast = ((Double) lastArray.get(1)).doubleValue();
                        errorCountLast = ((Double) lastArray.get(2)).doubleValue();
                    }
                }

                // -5 survives only when the key is absent; once the key exists, a null or negative
                // converted value is clamped to 0.
                double requestCount = -5l;
                double serviceTime = -5l;
                double maxTime = -5l;
                double errorCount = -5l;

                Object valueObj = null;

                if (serverVersionFlag) {
                    if (measureTable.containsKey("RequestCount_Count")) {
                        valueObj = measureTable.get("RequestCount_Count");
                        if (valueObj != null) {
                            requestCount = convertToDouble(valueObj.toString());
                        }
                        if (requestCount < 0) {
                            requestCount = 0;
                        }
                    }

                    valueObj = null;

                    if (measureTable.containsKey("ServiceTime_Count")) {
                        valueObj = measureTable.get("ServiceTime_Count");
                        if (valueObj != null) {
                            serviceTime = convertToDouble(valueObj.toString());
                        }
                        if (serviceTime < 0) {
                            serviceTime = 0;
                        }
                    }

                    valueObj = null;

                    if (measureTable.containsKey("MaxTime_Count")) {
                        valueObj = measureTable.get("MaxTime_Count");
                        if (valueObj != null) {
                            maxTime = convertToDouble(valueObj.toString());
                        }
                        if (maxTime < 0) {
                            maxTime = 0;
                        }
                    }

                    valueObj = null;

                    if (measureTable.containsKey("ErrorCount_Count")) {
                        valueObj = measureTable.get("ErrorCount_Count");
                        if (valueObj != null) {
                            errorCount = convertToDouble(valueObj.toString());
                        }
                        if (errorCount < 0) {
                            errorCount = 0;
                        }
                    }
                } else {
                    if (measureTable.containsKey("requestcount:count")) {
                        valueObj = measureTable.get("requestcount:count");
                        if (valueObj != null) {
                            requestCount = convertToDouble(valueObj.toString());
                        }
                        if (requestCount < 0) {
                            requestCount = 0;
                        }
                    }

                    valueObj = null;

                    if (measureTable.containsKey("servicetime:count")) {
                        valueObj = measureTable.get("servicetime:count");
                        if (valueObj != null) {
                            serviceTime = convertToDouble(valueObj.toString());
                        }
                        if (serviceTime < 0) {
                            serviceTime = 0;
                        }
                    }

                    valueObj = null;

                    if (measureTable.containsKey("maxtime:count")) {
                        valueObj = measureTable.get("maxtime:count");
                        if (valueObj != null) {
                            maxTime = convertToDouble(valueObj.toString());
                        }
                        if (maxTime < 0) {
                            maxTime = 0;
                        }
                    }

                    valueObj = null;

                    if (measureTable.containsKey("errorcount:count")) {
                        valueObj = measureTable.get("errorcount:count");
                        if (valueObj != null) {
                            errorCount = convertToDouble(valueObj.toString());
                        }
                        if (errorCount < 0) {
                            errorCount = 0;
                        }
                    }
                }
                double requestCountAdd = -5l;
                double serviceTimeAdd = -5l;
                double errorCountAdd = -5l;

                // A reading stored as -5 on the last call makes the previous value negative here,
                // so that counter reports -1 instead of a difference. A counter that went down
                // yields a negative difference.
                if (timeSinceLastTest < 0 || requestCountLast < 0) {
                    requestCountAdd = -1;
                } else {
                    requestCountAdd = requestCount - requestCountLast;
                }

                if (timeSinceLastTest < 0 || serviceTimeLast < 0) {
                    serviceTimeAdd = -1;
                } else {
                    serviceTimeAdd = serviceTime - serviceTimeLast;
                }

                if (timeSinceLastTest < 0 || errorCountLast < 0) {
                    errorCountAdd = -1;
                } else {
                    errorCountAdd = errorCount - errorCountLast;
                }

                // average service time per request, converted to seconds
                double average = 0;
                // Only a positive request delta gives an average. For example, requests going from
                // 100 to 150 and service time from 2000 to 4500 give 2500 / 50 = 50, which becomes
                // 0.05 after the division below.
                if (requestCountAdd > 0 && serviceTimeAdd >= 0) {
                    average = serviceTimeAdd / requestCountAdd;
                }
                if (average > 0) {
                    average = average / 1000;
                }

                // maxTime is a reading, not a delta, and is scaled the same way: 1200 becomes 1.2.
                if (maxTime > 0) {
                    maxTime = maxTime / 1000;
                }

                double errorRate = 0;
                // Errors going from 3 to 5 over the same 50 requests give 2 / 50 * 100 = 4
                // percent; with no new requests the rate stays 0.
                if (requestCountAdd > 0 && errorCountAdd >= 0) {
                    errorRate = errorCountAdd / requestCountAdd * 100;
                }

                // The order must match the measure order: request delta, average time, max time,
                // error delta, error rate.
                ArrayList valueList = new ArrayList();
                valueList.add(new Double(requestCountAdd));
                valueList.add(new Double(average));
                valueList.add(new Double(maxTime));
                valueList.add(new Double(errorCountAdd));
                valueList.add(new Double(errorRate));

                addNewMeasure(instanceName, valueList);
                // Raw counters, not deltas, are stored, and only after addNewMeasure returns, so
                // an exception before this point leaves the previous sample in place for the next
                // call.
                ArrayList tmpMeasure = new ArrayList();
                tmpMeasure.add(new Double(requestCount));
                tmpMeasure.add(new Double(serviceTime));
                tmpMeasure.add(new Double(errorCount));
                lastMeasure.put(instanceName, tmpMeasure);
            } catch (Exception e) {
                System.err.println("Exception occur in GfServletTest : " + e.getMessage());
            }
        }
    }
}
