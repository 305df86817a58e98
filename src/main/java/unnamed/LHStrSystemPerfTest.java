/*
 * Reports twelve system performance values for the reporting name, taken from nsmHashTable after
 * the inherited collectMetrics runs. The first three values are reported as read, and the rest as
 * differences from the previous cycle's list, kept in prevList. On the first cycle there is no
 * previous list, so those nine slots are sent as -5. prevList is replaced only after a cycle has
 * reported its measures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * Reports the system performance metrics collected by LHStorageBase.
 */

class LHStrSystemPerfTest extends LHStorageBase {

    /**
     * Copy of the last list reported, empty until the first cycle that reports. It stays unchanged
     * when the list is missing or an exception occurs, so the next differences span the skipped
     * cycles.
     */
    public java.util.ArrayList prevList = new java.util.ArrayList();

    /**
     * Twelve measures: three as read plus nine differences.
     */
    public LHStrSystemPerfTest(String[] args) {

        super(args);

        int metricCounnt = 12;

        setMeasureCount(metricCounnt);

        isNewDynamicInfoTest = true;

    }

    public void computeMeasures(Hashtable TestLMstHash) {

        try {

            ArrayList metricList = new ArrayList();

            // Fills nsmHashTable before the lookup below reads it.
            collectMetrics();

            // A missing or empty list for this reporting name returns before prevList is touched.
            ArrayList nsmMetricsList = (ArrayList) nsmHashTable.get(reportingName);

            System.err.println(" [LHStrSystemPerfTest]reporting name:" + reportingName + " targetHost:::" + targetHost + "Current Time::" + (new Date()).toString() + "nsmMetricsList::" + nsmMetricsList);

            if (nsmMetricsList == null || nsmMetricsList.size() == 0) {

                return;

            }

            if (nsmMetricsList != null && nsmMetricsList.size() > 0) {

                // If the Prev. List is not Null then !

                if (prevList != null && prevList.size() > 0) {

                    for (int i = 0; i < nsmMetricsList.size(); i++) {

                        double val = ((Double) nsmMetricsList.get(i)).doubleValue();

                        double delta = -5;

                        // The first three values are reported as they are, the rest as deltas

                        if (i >= 3) {

                            // prevList must be at least as long as the current list. A shorter one
                            // throws, is caught below and leaves prevList unchanged.
                            double prevVal = ((Double) prevList.get(i)).doubleValue();

                            // A delta is computed only when both values are non-negative. A negative
                            // result, such as from a counter reset, is reported as -5.
                            if (val >= 0 && prevVal >= 0) {

                                // Example: previous 1200, current 1350 gives 150; current 1100
                                // gives -100, which is sent as -5.
                                delta = val - prevVal;

                            }

                            if (delta < 0) {

                                delta = -5;

                            }

                            metricList.add(new Double(delta));

                        } else {

                            metricList.add(new Double(val));

                        }

                    }

                    // Add the values to Hash !

                    addNewMeasure(metricList);

                } else {

                    // Needs at least three values. A shorter list throws, and nothing is reported
                    // or saved for this cycle.
                    double requested_ops_cum = ((Double) nsmMetricsList.get(0)).doubleValue();

                    double acknowledged_ops_cum = ((Double) nsmMetricsList.get(1)).doubleValue();

                    double reqested_mb_sec = ((Double) nsmMetricsList.get(2)).doubleValue();

                    metricList.add(new Double(requested_ops_cum));

                    metricList.add(new Double(acknowledged_ops_cum));

                    metricList.add(new Double(reqested_mb_sec));

                    metricList.add(new Double(-5));

                    metricList.add(new Double(-5));

                    metricList.add(new Double(-5));

                    metricList.add(new Double(-5));

                    metricList.add(new Double(-5));

                    metricList.add(new Double(-5));

                    metricList.add(new Double(-5));

                    metricList.add(new Double(-5));

                    metricList.add(new Double(-5));

                    addNewMeasure(metricList);

                }

            }

            // A shallow clone is enough because the elements are Double objects, which cannot
            // change.
            prevList = (ArrayList) nsmMetricsList.clone();

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Returns the parsed value, or -5 for null or for text that is not a number.
     */
    private double getValue(String valData) {

        if (valData == null) {

            return -5.0;

        }

        double val = -5;

        try {

            double metricVal = Double.parseDouble(valData);

            return metricVal;

        } catch (Exception e) {

            return -5;

        }

    }

}
