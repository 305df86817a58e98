/*
 * Reports per-servlet request statistics as changes between calls. computeMeasures gathers raw
 * counters for each servlet descriptor, from JMX attributes or from "J2EEType:" lines of a URL
 * response, using -5 for any value it cannot get, and passes them to doOperations. doOperations
 * compares them with the values kept in lastMeasure for that descriptor from the previous call. It
 * reports through addNewMeasure the change in request count, average processing time per new
 * request, max and min times, and the change in error count, then stores the current values. The
 * first call finds no previous counts, so its request, processing-time and error deltas start from
 * -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class TomcatServletTest extends EgTomcatBase {

    /**
     * Maps a descriptor to "requestCount,processingTime,errorCount,maxTime,minTime" from the
     * previous call; only doOperations reads or writes it, and it lives on the instance, so deltas
     * need repeated calls on the same object.
     */
    Hashtable lastMeasure = new Hashtable();

    public TomcatServletTest(String[] params) {
        super(params);
        // Sets the inherited isNewDynamicInfoTest flag after the base constructor has taken the
        // parameters.
        isNewDynamicInfoTest = true;
    }

    public static void main(String[] args) {
        TomcatServletTest test = new TomcatServletTest(args);
        // One call on a fresh instance only records a baseline, so any servlet found reports -5
        // deltas.
        test.computeMeasures(new Hashtable());
    }

    /**
     * The argument is unused; results leave only through doOperations, once per servlet
     * descriptor.
     */
    public void computeMeasures(Hashtable whocares) {
        if (viaJmx) {
            // Maps each matching servlet descriptor to a Hashtable of its attributes.
            Hashtable result = getResults(":j2eeType=Servlet,*");
            if (result != null && result.size() > 0) {
                Iterator iter = result.keySet().iterator();
                String curDescriptor = "";
                Object attributeValue = null;

                while (iter.hasNext()) {
                    curDescriptor = (String) iter.next();
                    // -5 marks "no value" throughout, so a descriptor lacking an attribute reports
                    // -5 for it.
                    double requestCount = -5;
                    double processingTime = -5;
                    double maxTime = -5;
                    double minTime = -5;
                    double errorCount = -5;
                    double loadOnStartup = -5;
                    double loadTime = -5;
                    double classLoadTime = -5;
                    Hashtable curDescriptorContents = (Hashtable) result.get(curDescriptor);

                    // A descriptor without attributes is skipped, so doOperations never sees it
                    // and its stored record is unchanged.
                    if (curDescriptorContents != null && curDescriptorContents.size() != 0) {
                        if (curDescriptorContents.containsKey("requestCount")) {
                            attributeValue = curDescriptorContents.get("requestCount");
                            if (attributeValue != null) {
                                requestCount = parsingOfDouble(attributeValue.toString());
                            }
                        }
                        if (curDescriptorContents.containsKey("processingTime")) {
                            attributeValue = curDescriptorContents.get("processingTime");
                            if (attributeValue != null) {
                                processingTime = parsingOfDouble(attributeValue.toString());
                            }
                        }
                        if (curDescriptorContents.containsKey("maxTime")) {
                            attributeValue = curDescriptorContents.get("maxTime");
                            if (attributeValue != null) {
                                maxTime = parsingOfDouble(attributeValue.toString());
                            }
                        }
                        if (curDescriptorContents.containsKey("minTime")) {
                            attributeValue = curDescriptorContents.get("minTime");
                            if (attributeValue != null) {
                                minTime = parsingOfDouble(attributeValue.toString());
                            }
                        }
                        if (curDescriptorContents.containsKey("errorCount")) {
                            attributeValue = curDescriptorContents.get("errorCount");
                            if (attributeValue != null) {
                                errorCount = parsingOfDouble(attributeValue.toString());
                            }
                        }
                        if (curDescriptorContents.containsKey("loadOnStartup")) {
                            attributeValue = curDescriptorContents.get("loadOnStartup");
                            if (attributeValue != null) {
                                loadOnStartup = parsingOfDouble(attributeValue.toString());
                                // A negative startup order, e.g. -1, is folded into -5 so it reads
                                // as no value.
                                if (loadOnStartup < 0) {
                                    loadOnStartup = -5;
                                }
                            }
                        }
                        if (curDescriptorContents.containsKey("loadTime")) {
                            attributeValue = curDescriptorContents.get("loadTime");
                            if (attributeValue != null) {
                                loadTime = parsingOfDouble(attributeValue.toString());
                            }
                        }
                        if (curDescriptorContents.containsKey("classLoadTime")) {
                            attributeValue = curDescriptorContents.get("classLoadTime");
                            if (attributeValue != null) {
                                classLoadTime = parsingOfDouble(attributeValue.toString());
                            }
                        }
                        // Times arrive unscaled on this path; doOperations divides positive max
                        // and min times by 1000.
                        doOperations(curDescriptor, requestCount, processingTime, maxTime, minTime, errorCount, loadOnStartup, loadTime, classLoadTime);
                    }
                }
            }
        } else {
            // Declared outside the loop, but each accepted line reassigns every value, so nothing
            // carries over between servlets.
            double requestCount = -5;
            double processingTime = -5;
            double maxTime = -5;
            double minTime = -5;
            double errorCount = -5;
            double loadOnStartup = -5;
            double loadTime = -5;
            double classLoadTime = -5;

            String curDescriptor = null;
            ArrayList jspOutput = null;
            Object attributeValue = null;

            try {
                jspOutput = getDataFromUrlConnection();
                if (jspOutput != null && jspOutput.size() > 0) {
                    for (int i = 0; i < jspOutput.size(); i++) {
                        String curLine = (String) jspOutput.get(i);

                        // Only lines with this prefix carry servlet data; all others hit the
                        // continue branches.
                        if (curLine.startsWith("J2EEType:")) {
                            StringTokenizer tokenizer = new StringTokenizer(curLine, ":");
                            int jspCount = tokenizer.countTokens();

                            // Exactly two colon-separated tokens are required, so a line with
                            // another colon, e.g. inside the servlet name, is skipped.
                            if (jspCount == 2) {
                                //ignore first value which is "J2EEType"
                                tokenizer.nextToken();

                                String tString = tokenizer.nextToken().trim();
                                StringTokenizer curTokenizer = new StringTokenizer(tString, ",");
                                int tokenCount = curTokenizer.countTokens();

                                // Fields are name, requestCount, processingTime, maxTime, minTime,
                                // errorCount, then optionally loadOnStartup, loadTime and
                                // classLoadTime; a line with fewer than six fields is ignored.
                                if (tokenCount >= 6) {
                                    curDescriptor = curTokenizer.nextToken();
                                    // Each number goes through round with 4 and back to a double;
                                    // a non-numeric field throws, and the catch below stops the
                                    // remaining lines.
                                    requestCount = Double.parseDouble(round(Double.parseDouble(curTokenizer.nextToken()), 4));
                                    processingTime = Double.parseDouble(round(Double.parseDouble(curTokenizer.nextToken()), 4));
                                    maxTime = Double.parseDouble(round(Double.parseDouble(curTokenizer.nextToken()), 4));
                                    minTime = Double.parseDouble(round(Double.parseDouble(curTokenizer.nextToken()), 4));

                                    // A minimum above the maximum, e.g. min 300 with max 250, is
                                    // discarded as -5.
                                    if (!(minTime <= maxTime)) {
                                        minTime = -5;
                                    }
                                    // Non-negative times are divided by 1000 here, so 250 becomes
                                    // 0.25 before doOperations is called.
                                    if (maxTime >= 0) {
                                    	maxTime = maxTime / 1000;
                                    }
                                    if (minTime >= 0) {
                                    	minTime = minTime / 1000;
                                    }

                                    errorCount = Double.parseDouble(round(Double.parseDouble(curTokenizer.nextToken()), 4));

                                    loadOnStartup = -5;
                                    loadTime = -5;
                                    classLoadTime = -5;
                                    // The three load values are read only when more than six
                                    // fields exist; otherwise all three stay at -5.
                                    if (tokenCount > 6) {
                                        loadOnStartup = Double.parseDouble(round(Double.parseDouble(curTokenizer.nextToken()), 4));
                                        if (loadOnStartup < 0) {
                                            loadOnStartup = -5;
                                        }
                                        loadTime = Double.parseDouble(round(Double.parseDouble(curTokenizer.nextToken()), 4));
                                        classLoadTime = Double.parseDouble(round(Double.parseDouble(curTokenizer.nextToken()), 4));
                                    }
                                    doOperations(curDescriptor, requestCount, processingTime, maxTime, minTime, errorCount, loadOnStartup, loadTime, classLoadTime);

                                }
                            } else {
                                continue;
                            }
                        } else {
                            continue;
                        }
                    }
                }
            } catch (Exception e) {
                // A parse or connection failure is printed and ends this collection; descriptors
                // already passed to doOperations keep their rows.
                System.out.println(e);
            }
        }
    }

    /**
     * does the operations that needs to
     * be done for both
     * 1) the via JMX test
     * 2) the via get test
     */
    public void doOperations(String curDescriptor, double requestCount, double processingTime, double maxTime, double minTime, double errorCount, double loadOnStartup, double loadTime, double classLoadTime) {
        // Previous values default to -5 and change only if the stored record parses into exactly
        // five tokens.
        double previousRequestCount = -5;
        double previousProcessingTime = -5;
        double previousErrorCount = -5;
        double previousMaxTime = -5;
        double previousMinTime = -5;
        String sTemp = null;

        sTemp = (String) lastMeasure.get(curDescriptor);

        // First time a descriptor is seen, a record of five -5 values ("-5.0,-5.0,-5.0,-5.0,-5.0")
        // is stored, so the parse below follows the same path as later calls.
        if (sTemp == null || sTemp.length() <= 0) {
            previousRequestCount = -5;
            previousProcessingTime = -5;
            previousErrorCount = -5;

            StringBuilder tBuilder = new StringBuilder();
            tBuilder.append(previousRequestCount);
            tBuilder.append(",");
            tBuilder.append(previousProcessingTime);
            tBuilder.append(",");
            tBuilder.append(previousErrorCount);
            tBuilder.append(",");
            tBuilder.append(previousMaxTime);
            tBuilder.append(",");
            tBuilder.append(previousMinTime);

            sTemp = tBuilder.toString();
            lastMeasure.put(curDescriptor, sTemp);
        }


        StringTokenizer tokenizer = new StringTokenizer(sTemp, ",");
        // Any other token count leaves all five previous values at -5, making this call behave
        // like a first call.
        if (tokenizer.countTokens() == 5) {
            previousRequestCount = parsingOfDouble(tokenizer.nextToken());
            previousProcessingTime = parsingOfDouble(tokenizer.nextToken());
            previousErrorCount = parsingOfDouble(tokenizer.nextToken());
            previousMaxTime = parsingOfDouble(tokenizer.nextToken());
            previousMinTime = parsingOfDouble(tokenizer.nextToken());
        }


        double deltaRequestCount = -5;
        double curRequestCount = -5;
        double previous = -5;

        // Negative inputs, including the -5 marker, become -5 so they never enter a subtraction.
        if (requestCount >= 0) {
            curRequestCount = requestCount;
        } else {
            curRequestCount = -5;
        }

        // The delta needs both counts known; a drop, e.g. 100 then 40, gives -5 this time, and
        // because 40 is stored at the end the next call compares against 40.
        if (curRequestCount >= 0 && previousRequestCount >= 0) {
            previous = curRequestCount - previousRequestCount;
            if (previous >= 0) {
                deltaRequestCount = previous;
            } else {
                deltaRequestCount = -5;
            }
        }

        deltaRequestCount = parsingOfDouble(round(deltaRequestCount, 4));

        // No new requests since the last call: report zero average time and zero new errors
        // instead of dividing, and reuse stored max and min when either is known.
        if (deltaRequestCount == 0) {
            // Both stored times at -5 means none have been kept yet, so the current pair is
            // checked, scaled and remembered.
            if (previousMaxTime == -5 && previousMinTime == -5) {
                if (minTime <= maxTime) {
                    minTime = minTime;
                } else {
                    minTime = -5;
                }
                // Only positive times are divided by 1000; zero stays zero and -5 stays the
                // marker.
                if (maxTime > 0) {
                	maxTime = maxTime / 1000;
                }
                if (minTime > 0) {
                	minTime = minTime / 1000;
                }

                // remember the converted max/min times for this descriptor
                StringBuilder tBuilder = new StringBuilder();
                tBuilder.append(previousRequestCount);
                tBuilder.append(",");
                tBuilder.append(previousProcessingTime);
                tBuilder.append(",");
                tBuilder.append(previousErrorCount);
                tBuilder.append(",");
                tBuilder.append(maxTime);
                tBuilder.append(",");
                tBuilder.append(minTime);
                tBuilder.append(",");
                // The trailing comma adds no token, so the record still parses as five values; the
                // counts written back are the previous ones, which the zero delta shows unchanged.
                sTemp = tBuilder.toString();
                lastMeasure.put(curDescriptor, sTemp);

            } else {
                maxTime = previousMaxTime;
                minTime = previousMinTime;
            }

            ArrayList measurelist = new ArrayList();
            measurelist.add(new Double(deltaRequestCount));
            measurelist.add(new Double(0));
            measurelist.add(new Double(maxTime));
            measurelist.add(new Double(minTime));
            measurelist.add(new Double(0));
            // numOutputFields comes from the base class; above five, the three load values are
            // appended, otherwise each row has five values.
            if (numOutputFields > 5) {
                measurelist.add(new Double(loadOnStartup));
                measurelist.add(new Double(loadTime));
                measurelist.add(new Double(classLoadTime));
            }
            addNewMeasure(curDescriptor, measurelist);
            // Returns before the update at the end, so lastMeasure keeps its counts and stored
            // times through zero-delta calls.
            return;
        }


        double avgProcessingTime = -5;
        double deltaProcessingTime = -5;
        double curProcessingTime = -5;

        if (processingTime >= 0) {
            curProcessingTime = processingTime;
        } else {
            curProcessingTime = -5;
        }

        // Same rule as for requests: both processing times must be known and must not have
        // dropped.
        if (curProcessingTime >= 0 && previousProcessingTime >= 0) {
            previous = curProcessingTime - previousProcessingTime;
            if (previous >= 0) {
                deltaProcessingTime = previous;
            } else {
                deltaProcessingTime = -5;
            }
        }

        // Example: processing time 10000 then 16000 with requests 100 then 103 gives 6000 over 3,
        // or 2000, which the next step scales to 2.0; when the request delta is -5, a known
        // processing delta is not divided by it.
        if (deltaProcessingTime >= 0 && deltaRequestCount > 0) {
            deltaProcessingTime = deltaProcessingTime / deltaRequestCount;
        }

        if (deltaProcessingTime >= 0) {
            deltaProcessingTime = deltaProcessingTime / 1000;
        }

        avgProcessingTime = parsingOfDouble(round(deltaProcessingTime, 4));

        // A minimum above the maximum, e.g. 300 against 250, is reported as -5.
        if (minTime <= maxTime) {
            minTime = minTime;
        } else {
            minTime = -5;
        }

        if (maxTime > 0) {
            maxTime = maxTime / 1000;
        }

        if (minTime > 0) {
            minTime = minTime / 1000;
        }

        double deltaErrorCount = -5;
        double errorCountReleased = -5;
        double curErrorCount = -5;

        if (errorCount >= 0) {
            curErrorCount = errorCount;
        } else {
            curErrorCount = -5;
        }

        // Errors follow the same rule; e.g. 4 then 6 gives 2, while a drop to fewer errors gives
        // -5.
        if (curErrorCount >= 0 && previousErrorCount >= 0) {
            previous = curErrorCount - previousErrorCount;
            if (previous >= 0) {
                deltaErrorCount = previous;
            } else {
                deltaErrorCount = -5;
            }
        }

        errorCountReleased = parsingOfDouble(round(deltaErrorCount, 4));

        // Row order: request delta, average processing time, max time, min time, error delta, then
        // the optional load values.
        ArrayList measurelist = new ArrayList();
        measurelist.add(new Double(deltaRequestCount));
        measurelist.add(new Double(avgProcessingTime));
        measurelist.add(new Double(maxTime));
        measurelist.add(new Double(minTime));
        measurelist.add(new Double(errorCountReleased));
        if (numOutputFields > 5) {
            measurelist.add(new Double(loadOnStartup));
            measurelist.add(new Double(loadTime));
            measurelist.add(new Double(classLoadTime));
        }
        addNewMeasure(curDescriptor, measurelist);

        // Stores the current counts and the scaled max and min; a negative input count is stored
        // as -5, so the next call yields -5 for that delta.
        StringBuilder tBuilder = new StringBuilder();
        tBuilder.append(curRequestCount);
        tBuilder.append(",");
        tBuilder.append(curProcessingTime);
        tBuilder.append(",");
        tBuilder.append(curErrorCount);
        tBuilder.append(",");
        tBuilder.append(maxTime);
        tBuilder.append(",");
        tBuilder.append(minTime);
        sTemp = tBuilder.toString();
        lastMeasure.put(curDescriptor, sTemp);
    }
}
