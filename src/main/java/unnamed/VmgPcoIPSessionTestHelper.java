/*
 * Turns one run's session statistics lines and client detail lines for a virtual guest into a list
 * of measures, which it hands back to the owning test object. parseWindowsOutput first checks the
 * guest and the output. It then parses each statistics line into a table of raw values keyed by
 * name, and compares counter values with those stored for the same descriptor on the previous run
 * to derive rates over the elapsed milliseconds. The test object holds the shared state: last-run
 * times, previous raw values and client detail strings, each keyed by descriptor. Runs build on
 * one another, so the first call for a descriptor reports -5 for every measure and stores the
 * baseline that the next call needs.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Holds a reference to the test it serves; the state that persists between runs lives in that test
 * object, apart from the most recent measure list.
 */
public class VmgPcoIPSessionTestHelper {

    /**
     * Replaced by a new list on each run that reaches reporting, so after parseWindowsOutput
     * returns it holds the list last passed to addNewMeasure.
     */
    ArrayList measureList = new ArrayList();

    /**
     * Supplies the descriptor for a guest, the shared tables of last-run times, previous raw
     * values and client details, the measure count, the error log and the addNewMeasure sink.
     */
    private VmgPcoIPSessionTest test = null;

    public VmgPcoIPSessionTestHelper(VmgPcoIPSessionTest test) {
        this.test = test;
    }
    
    /**
     * Prints a console line and returns false when the guest is null; parseWindowsOutput stops on
     * false before it touches any shared table.
     */
    public boolean validateVmGuest(VmGuest vmgObj) {
        boolean result = true;
        if (vmgObj == null) {
            System.out.println("[" + this.getClass().getName() + "][VmGuest is null.............]");
            result = false;
        }
        return result;
    }

    /**
     * Rejects output that is null or empty, or that holds a line which, once trimmed, starts with
     * one of the three error prefixes; the scan stops at the first such line. Each entry is cast
     * to String. Example: ["  Failed to open", "x=1"] returns false after the first element.
     */
    public boolean validateOutput(ArrayList out, String vmGuestName) {
        boolean result = true;
        if (out == null) {
            System.out.println("[" + this.getClass().getName() + "][out is null for " + vmGuestName + "]");
            result = false;
        } else if (out.size() == 0) {
            System.out.println("[" + this.getClass().getName() + "][size of out is 0 for " + vmGuestName + "]");
            result = false;
        } else {
            boolean finished = false;

            for (int i = 0; !finished && i < out.size(); i++) {

                String measure = (String) out.get(i);
                measure = measure.trim();
                if (measure.startsWith("Failed to") ||
                        measure.startsWith("The system cannot") ||
                        measure.startsWith("Couldn't connect")) {
                    result = false;
                    finished = true;
                }
            }
        }
        return result;
    }

    /**
     * This method parseWindowsOutput is used to
     * a.) validate the data set.
     * b.) digest the data into small chunks.
     * 
     * @param out the PCoIP statistics lines
     * @param input_HT input values; "vmg" holds the VmGuest
     * @param clientDetailsList the Horizon client detail lines
     */
    public void parseWindowsOutput(ArrayList out, Hashtable input_HT, ArrayList clientDetailsList) {
        // Collects this run's raw values by measure name and becomes the previous data for the
        // next run, so the key strings used here and in the rate loop below must stay identical.
        Hashtable rawResult_HT = new Hashtable();
        // Taken once before parsing; it is the end of the interval used for rates and is also
        // stored as the start time for the next run, so both use the same instant.
        long endTimeInMillis = System.currentTimeMillis();

        VmGuest vmGuestObj = (VmGuest) input_HT.get("vmg");
        // An invalid guest or invalid output ends the method without reporting measures or
        // updating the shared tables, so the previous baseline is kept.
        if (!validateVmGuest(vmGuestObj)) {
            return;
        }
        String vmGuestName = vmGuestObj.getVmName();

        if (!validateOutput(out, vmGuestName)) {
            return;
        }

        // All shared tables below are keyed by this descriptor, not by the guest name.
        String descriptorToReport = this.test.getDescriptorToReport(vmGuestObj);

        int size_tmp = out.size();

        if (size_tmp <= 0) {
            return;
        }

        String dataReceived = "";
        String dataSent = "";

        // Raw values from the current output; they default to 0, but only the entries actually put
        // into rawResult_HT feed the rate loop.
        double dataReceivedValue = 0;
        double dataSentValue = 0;
        double audioDataReceivedValue = 0;
        double audioDataSentValue = 0;
        double imagingDataReceivedValue = 0;
        double imagingDataSentValue = 0;
        double imagingDecoderCapabilityValue = 0;
        double imagingFramesValue = 0;
        double roundTripTimeValue = 0;
        double incomingBandwidthValue = 0;
        double outgoingBandwidthValue = 0;
        double receivedPacketsLostValue = 0;
        double transmittedPacketsLostValue = 0;
        double usbDataReceivedValue = 0;
        double usbDataSentValue = 0;

        // Reported values start at -5, the unavailable marker, and stay at -5 for any measure
        // whose key was not seen in this run's output.
        double dataReceivedRate = -5;
        double dataSentRate = -5;
        double audioDataReceivedRate = -5;
        double audioDataSentRate = -5;
        double imagingDataReceivedRate = -5;
        double imagingDataSentRate = -5;
        double imagingDecoderCapabilityRate = -5;
        double imagingFramesRate = -5;
        double roundTripTimeRate = -5;
        double incomingBandwidthRate = -5;
        double outgoingBandwidthRate = -5;
        double receivedPacketsLostRate = -5;
        double transmittedPacketsLostRate = -5;
        double usbDataReceivedRate = -5;
        double usbDataSentRate = -5;

        for (int n_tmp = 0; n_tmp < size_tmp; n_tmp++) {
            // Each line: <statistics name>#<session>... = <value>#<value>...
            String linestr = ((String) out.get(n_tmp)).trim();
            if (linestr == null || linestr.length() == 0) {
                continue;
            }
            // Lines are matched by a substring anywhere in the line, and the first matching branch
            // wins; a line that matches none of the five section names is ignored.
            if (linestr.indexOf("PCoIP Session General Statistics") > -1) {
                if (linestr.indexOf("=") > 0) {
                    // Only this branch reads the text to the left of '='; it uses that text to
                    // find the session, while the other branches read only the values to the
                    // right.
                    String linehdr_tmp = linestr.substring(0, linestr.indexOf("="));
                    String linecont_tmp = linestr.substring(linestr.indexOf("=") + 1);

                    StringTokenizer lineTki = new StringTokenizer(linehdr_tmp, "#");
                    if (lineTki.countTokens() >= 2) {
                        lineTki.nextToken();
                        String pcoipSessStr_tmp = lineTki.nextToken();
                        // check if its a valid pcoip session; a session id of -1 means there is none
                        if (pcoipSessStr_tmp != null && pcoipSessStr_tmp.length() > 0) {
                            String sessionStr = pcoipSessStr_tmp.trim();
                            if (sessionStr.startsWith("#")) {
                                sessionStr = sessionStr.substring(1);
                            }
                            sessionStr = sessionStr.toLowerCase();
                            // The session is the second '#' token of the header, and -1 anywhere
                            // in its text matches. Example: a header ending in "#PCoIP Session -1"
                            // returns here. No measures, previous data or run time are then stored
                            // for this run.
                            if (sessionStr.equalsIgnoreCase("pcoip session -1") || sessionStr.indexOf("-1") > -1) {
                                return;
                            }
                        }
                    }

                    // The first two '#' tokens are data received and data sent, and any further
                    // tokens are ignored. With fewer than two tokens, neither key is stored.
                    // Example: "=100#200" stores 100.0 and 200.0.
                    lineTki = new StringTokenizer(linecont_tmp, "#");

                    if (lineTki.countTokens() >= 2) {
                        dataReceived = lineTki.nextToken().trim();
                        dataReceivedValue = EgLangInfo.getDoubleValue(dataReceived);
                        rawResult_HT.put("Data Received", new Double(dataReceivedValue));

                        dataSent = lineTki.nextToken().trim();
                        dataSentValue = EgLangInfo.getDoubleValue(dataSent);
                        rawResult_HT.put("Data Sent", new Double(dataSentValue));
                    }
                }
            } else if (linestr.indexOf("PCoIP Session Audio Statistics") > -1) {
                if (linestr.indexOf("=") > 0) {
                    String linecont_tmp = linestr.substring(linestr.indexOf("=") + 1);

                    StringTokenizer lineTki = new StringTokenizer(linecont_tmp, "#");

                    // Each pass takes two tokens, received then sent; a line with several pairs
                    // overwrites the same keys, so the last pair wins.
                    while (lineTki.hasMoreTokens()) {
                        String pcoip_audio_data_received = lineTki.nextToken().trim();
                        audioDataReceivedValue = EgLangInfo.getDoubleValue(pcoip_audio_data_received);
                        rawResult_HT.put("Audio Data Received", new Double(audioDataReceivedValue));
                        String pcoip_audio_data_sent = lineTki.nextToken().trim();
                        audioDataSentValue = EgLangInfo.getDoubleValue(pcoip_audio_data_sent);
                        rawResult_HT.put("Audio Data Sent", new Double(audioDataSentValue));
                    }
                }

            } else if (linestr.indexOf("PCoIP Session Imaging Statistics") > -1) {
                if (linestr.indexOf("=") > 0) {
                    String linecont_tmp = linestr.substring(linestr.indexOf("=") + 1);

                    StringTokenizer lineTki = new StringTokenizer(linecont_tmp, "#");

                    // Counted once for the whole value text, so the frames token is read on every
                    // pass whenever the line holds more than three tokens. Example: "1#2#3" stores
                    // three keys, while "1#2#3#4" also stores Imaging Frames = 4.
                    int noOfTokens = lineTki.countTokens();

                    while (lineTki.hasMoreTokens()) {
                        String pcoip_imaging_data_received = lineTki.nextToken().trim();
                        imagingDataReceivedValue = EgLangInfo.getDoubleValue(pcoip_imaging_data_received);
                        rawResult_HT.put("Imaging Data Received", new Double(imagingDataReceivedValue));
                        String pcoip_imaging_data_sent = lineTki.nextToken().trim();
                        imagingDataSentValue = EgLangInfo.getDoubleValue(pcoip_imaging_data_sent);
                        rawResult_HT.put("Imaging Data Sent", new Double(imagingDataSentValue));
                        String pcoip_imaging_decoder_cap = lineTki.nextToken().trim();
                        imagingDecoderCapabilityValue = EgLangInfo.getDoubleValue(pcoip_imaging_decoder_cap);
                        rawResult_HT.put("Imaging Decoder Capability", new Double(imagingDecoderCapabilityValue));
                        if (noOfTokens > 3) {
                            String pcoip_imaging_frames = lineTki.nextToken().trim();
                            imagingFramesValue = EgLangInfo.getDoubleValue(pcoip_imaging_frames);
                            rawResult_HT.put("Imaging Frames", new Double(imagingFramesValue));
                        }
                    }
                }

            } else if (linestr.indexOf("PCoIP Session Network Statistics") > -1) {
                if (linestr.indexOf("=") > 0) {
                    String linecont_tmp = linestr.substring(linestr.indexOf("=") + 1);

                    StringTokenizer lineTki = new StringTokenizer(linecont_tmp, "#");

                    // Each pass reads five tokens in a fixed order: round trip time, incoming
                    // bandwidth, received packets lost, outgoing bandwidth, then transmitted
                    // packets lost. The column order in the output must follow this order.
                    while (lineTki.hasMoreTokens()) {
                        String pcoip_network_round_trip_time = lineTki.nextToken().trim();
                        roundTripTimeValue = EgLangInfo.getDoubleValue(pcoip_network_round_trip_time);
                        rawResult_HT.put("Round Trip Time", new Double(roundTripTimeValue));
                        String pcoip_network_incoming_bandwidth = lineTki.nextToken().trim();
                        incomingBandwidthValue = EgLangInfo.getDoubleValue(pcoip_network_incoming_bandwidth);
                        rawResult_HT.put("Incoming Bandwidth", new Double(incomingBandwidthValue));
                        String pcoip_network_received_packets_lost = lineTki.nextToken().trim();
                        receivedPacketsLostValue = EgLangInfo.getDoubleValue(pcoip_network_received_packets_lost);
                        rawResult_HT.put("Received Packets Lost", new Double(receivedPacketsLostValue));
                        String pcoip_network_outgoing_bandwidth = lineTki.nextToken().trim();
                        outgoingBandwidthValue = EgLangInfo.getDoubleValue(pcoip_network_outgoing_bandwidth);
                        rawResult_HT.put("Outgoing Bandwidth", new Double(outgoingBandwidthValue));
                        String pcoip_network_transmitted_packets_lost = lineTki.nextToken().trim();
                        transmittedPacketsLostValue = EgLangInfo.getDoubleValue(pcoip_network_transmitted_packets_lost);
                        rawResult_HT.put("Transmitted Packets Lost", new Double(transmittedPacketsLostValue));
                    }
                }
            } else if (linestr.indexOf("PCoIP Session USB Statistics") > -1) {
                if (linestr.indexOf("=") > 0) {
                    String linecont_tmp = linestr.substring(linestr.indexOf("=") + 1);

                    StringTokenizer lineTki = new StringTokenizer(linecont_tmp, "#");

                    // Same two-token pattern as the audio section, received then sent, with the
                    // last pair winning.
                    while (lineTki.hasMoreTokens()) {
                        String pcoip_usb_data_received = lineTki.nextToken().trim();
                        usbDataReceivedValue = EgLangInfo.getDoubleValue(pcoip_usb_data_received);
                        rawResult_HT.put("USB Data Received", new Double(usbDataReceivedValue));
                        String pcoip_usb_data_sent = lineTki.nextToken().trim();
                        usbDataSentValue = EgLangInfo.getDoubleValue(pcoip_usb_data_sent);
                        rawResult_HT.put("USB Data Sent", new Double(usbDataSentValue));
                    }
                }
            }//end else
        }//end for loop

        String stringLastTestRunTime = null;
        long lastTestRunTime = -5;
        Long val1 = null;

        // The read of the shared last-run table happens under a lock on the guest name object, and
        // the update near the end of the method takes the same lock.
        synchronized (vmGuestName) {
            if (this.test.ht_lastTestRuntimeHash.containsKey(descriptorToReport)) {
                stringLastTestRunTime = null;
                // The stored Long was written near the end of the previous call for the same
                // descriptor.
                val1 = (Long) this.test.ht_lastTestRuntimeHash.get(descriptorToReport);
                if (val1 != null) {
                    stringLastTestRunTime = val1.toString();
                }
                // lastTestRunTime stays -5 unless a time is stored for this descriptor, and -5
                // sends the method to the first-run branch.
                if (stringLastTestRunTime != null) {
                    lastTestRunTime = val1.longValue();
                }
            }
        }

        long durationTime = -5;

        if (lastTestRunTime > 0) {
            // durationTime stays -5 unless the clock has moved past the stored time, and
            // getDiffValue then returns -5 for every counter; so the value passed on is never
            // zero. Example: stored 10000, now 70000 gives 60000 ms.
            if (endTimeInMillis > 0 && lastTestRunTime > 0 && endTimeInMillis > lastTestRunTime) {
                durationTime = endTimeInMillis - lastTestRunTime;
            }

            double dbValue_Current = -5;
            double dbValue_Previous = -5;
            String key = "";

            Hashtable tmp_diff_HT = null;
            // Previous raw values for this descriptor, as stored at the end of the last run that
            // got that far. When they are absent, each counter's previous value stays -5 and
            // getDiffValue returns -5.
            if (this.test.ht_PreviousData != null && this.test.ht_PreviousData.containsKey(descriptorToReport)) {
                tmp_diff_HT = (Hashtable) this.test.ht_PreviousData.get(descriptorToReport);
            }


            // Only keys parsed in this run are visited, in the hashtable's own order; the order
            // does not matter because each key sets its own variable.
            for (Enumeration dbKey_EL = rawResult_HT.keys(); dbKey_EL.hasMoreElements();) {
                key = (String) dbKey_EL.nextElement();


                if (key == null) {
                    continue;
                }

                // round trip time is reported as a value, not as a rate; it is only scaled down by 1000
                if (key.equalsIgnoreCase("Round Trip Time")) {
                    Double val_obj_curr = (Double) rawResult_HT.get(key);
                    if (val_obj_curr != null) {
                        roundTripTimeRate = val_obj_curr.doubleValue();
                    }

                    // Values of zero or below are kept unchanged. Example: 250 becomes 0.25.
                    if (roundTripTimeRate > 0) {
                        roundTripTimeRate = roundTripTimeRate / 1000;
                    }


                } else if (key.equalsIgnoreCase("Data Received")) {
                    // Counter measure: getDiffValue turns the current and previous raw values into
                    // a rate, and a missing entry keeps the -5 marker so that it reaches
                    // getDiffValue.
                    Double val_obj_curr = (Double) rawResult_HT.get(key);

                    Double val_obj_prev = null;
                    if (tmp_diff_HT != null && tmp_diff_HT.containsKey(key)) {
                        val_obj_prev = (Double) tmp_diff_HT.get(key);
                    }

                    // Reset for every counter key because these two variables are shared across
                    // loop passes; without the reset, a value left from an earlier key could be
                    // used here.
                    dbValue_Current = -5;
                    dbValue_Previous = -5;

                    if (val_obj_curr != null) {
                        dbValue_Current = val_obj_curr.doubleValue();
                    }
                    if (val_obj_prev != null) {
                        dbValue_Previous = val_obj_prev.doubleValue();
                    }
                    dataReceivedRate = getDiffValue(dbValue_Current, dbValue_Previous, durationTime);

                } else if (key.equalsIgnoreCase("Data Sent")) {
                    Double val_obj_curr = (Double) rawResult_HT.get(key);

                    Double val_obj_prev = null;
                    if (tmp_diff_HT != null && tmp_diff_HT.containsKey(key)) {
                        val_obj_prev = (Double) tmp_diff_HT.get(key);
                    }

                    dbValue_Current = -5;
                    dbValue_Previous = -5;

                    if (val_obj_curr != null) {
                        dbValue_Current = val_obj_curr.doubleValue();
                    }
                    if (val_obj_prev != null) {
                        dbValue_Previous = val_obj_prev.doubleValue();
                    }
                    dataSentRate = getDiffValue(dbValue_Current, dbValue_Previous, durationTime);

                } else if (key.equalsIgnoreCase("Audio Data Received")) {
                    Double val_obj_curr = (Double) rawResult_HT.get(key);

                    Double val_obj_prev = null;
                    if (tmp_diff_HT != null && tmp_diff_HT.containsKey(key)) {
                        val_obj_prev = (Double) tmp_diff_HT.get(key);
                    }

                    dbValue_Current = -5;
                    dbValue_Previous = -5;

                    if (val_obj_curr != null) {
                        dbValue_Current = val_obj_curr.doubleValue();
                    }
                    if (val_obj_prev != null) {
                        dbValue_Previous = val_obj_prev.doubleValue();
                    }
                    audioDataReceivedRate = getDiffValue(dbValue_Current, dbValue_Previous, durationTime);

                } else if (key.equalsIgnoreCase("Audio Data Sent")) {
                    Double val_obj_curr = (Double) rawResult_HT.get(key);

                    Double val_obj_prev = null;
                    if (tmp_diff_HT != null && tmp_diff_HT.containsKey(key)) {
                        val_obj_prev = (Double) tmp_diff_HT.get(key);
                    }

                    dbValue_Current = -5;
                    dbValue_Previous = -5;

                    if (val_obj_curr != null) {
                        dbValue_Current = val_obj_curr.doubleValue();
                    }
                    if (val_obj_prev != null) {
                        dbValue_Previous = val_obj_prev.doubleValue();
                    }
                    audioDataSentRate = getDiffValue(dbValue_Current, dbValue_Previous, durationTime);

                } else if (key.equalsIgnoreCase("Imaging Data Received")) {
                    Double val_obj_curr = (Double) rawResult_HT.get(key);

                    Double val_obj_prev = null;
                    if (tmp_diff_HT != null && tmp_diff_HT.containsKey(key)) {
                        val_obj_prev = (Double) tmp_diff_HT.get(key);
                    }

                    dbValue_Current = -5;
                    dbValue_Previous = -5;

                    if (val_obj_curr != null) {
                        dbValue_Current = val_obj_curr.doubleValue();
                    }
                    if (val_obj_prev != null) {
                        dbValue_Previous = val_obj_prev.doubleValue();
                    }
                    imagingDataReceivedRate = getDiffValue(dbValue_Current, dbValue_Previous, durationTime);

                } else if (key.equalsIgnoreCase("Imaging Data Sent")) {
                    Double val_obj_curr = (Double) rawResult_HT.get(key);

                    Double val_obj_prev = null;
                    if (tmp_diff_HT != null && tmp_diff_HT.containsKey(key)) {
                        val_obj_prev = (Double) tmp_diff_HT.get(key);
                    }

                    dbValue_Current = -5;
                    dbValue_Previous = -5;

                    if (val_obj_curr != null) {
                        dbValue_Current = val_obj_curr.doubleValue();
                    }
                    if (val_obj_prev != null) {
                        dbValue_Previous = val_obj_prev.doubleValue();
                    }
                    imagingDataSentRate = getDiffValue(dbValue_Current, dbValue_Previous, durationTime);

                } else if (key.equalsIgnoreCase("Imaging Decoder Capability")) {
                    // Gauge measures (decoder capability, frames, bandwidth and packets lost)
                    // report the current raw value with no comparison to the previous run.
                    Double val_obj_curr = (Double) rawResult_HT.get(key);
                    if (val_obj_curr != null) {
                        imagingDecoderCapabilityRate = val_obj_curr.doubleValue();
                    }

                } else if (key.equalsIgnoreCase("Imaging Frames")) {
                    Double val_obj_curr = (Double) rawResult_HT.get(key);
                    if (val_obj_curr != null) {
                        imagingFramesRate = val_obj_curr.doubleValue();
                    }

                } else if (key.equalsIgnoreCase("Incoming Bandwidth")) {
                    Double val_obj_curr = (Double) rawResult_HT.get(key);
                    if (val_obj_curr != null) {
                        incomingBandwidthRate = val_obj_curr.doubleValue();
                    }

                } else if (key.equalsIgnoreCase("Outgoing Bandwidth")) {
                    Double val_obj_curr = (Double) rawResult_HT.get(key);
                    if (val_obj_curr != null) {
                        outgoingBandwidthRate = val_obj_curr.doubleValue();
                    }

                } else if (key.equalsIgnoreCase("USB Data Received")) {
                    Double val_obj_curr = (Double) rawResult_HT.get(key);

                    Double val_obj_prev = null;
                    if (tmp_diff_HT != null && tmp_diff_HT.containsKey(key)) {
                        val_obj_prev = (Double) tmp_diff_HT.get(key);
                    }

                    dbValue_Current = -5;
                    dbValue_Previous = -5;

                    if (val_obj_curr != null) {
                        dbValue_Current = val_obj_curr.doubleValue();
                    }
                    if (val_obj_prev != null) {
                        dbValue_Previous = val_obj_prev.doubleValue();
                    }
                    usbDataReceivedRate = getDiffValue(dbValue_Current, dbValue_Previous, durationTime);

                } else if (key.equalsIgnoreCase("USB Data Sent")) {
                    Double val_obj_curr = (Double) rawResult_HT.get(key);

                    Double val_obj_prev = null;
                    if (tmp_diff_HT != null && tmp_diff_HT.containsKey(key)) {
                        val_obj_prev = (Double) tmp_diff_HT.get(key);
                    }

                    dbValue_Current = -5;
                    dbValue_Previous = -5;

                    if (val_obj_curr != null) {
                        dbValue_Current = val_obj_curr.doubleValue();
                    }
                    if (val_obj_prev != null) {
                        dbValue_Previous = val_obj_prev.doubleValue();
                    }
                    usbDataSentRate = getDiffValue(dbValue_Current, dbValue_Previous, durationTime);

                } else if (key.equalsIgnoreCase("Received Packets Lost")) {
                    Double val_obj_curr = (Double) rawResult_HT.get(key);
                    if (val_obj_curr != null) {
                        receivedPacketsLostRate = val_obj_curr.doubleValue();
                    }

                } else if (key.equalsIgnoreCase("Transmitted Packets Lost")) {
                    Double val_obj_curr = (Double) rawResult_HT.get(key);
                    if (val_obj_curr != null) {
                        transmittedPacketsLostRate = val_obj_curr.doubleValue();
                    }
                }
            }//end for
            
            // Positions in this list follow the order in which values are added; reordering these
            // lines changes which value lands at which position for addNewMeasure.
            measureList = new ArrayList();
            measureList.add(new Double(roundTripTimeRate));
            measureList.add(new Double(dataReceivedRate));
            measureList.add(new Double(dataSentRate));
            measureList.add(new Double(audioDataReceivedRate));
            measureList.add(new Double(audioDataSentRate));
            measureList.add(new Double(imagingDataReceivedRate));
            measureList.add(new Double(imagingDataSentRate));
            measureList.add(new Double(imagingDecoderCapabilityRate));
            measureList.add(new Double(incomingBandwidthRate));
            measureList.add(new Double(outgoingBandwidthRate));
            measureList.add(new Double(usbDataReceivedRate));
            measureList.add(new Double(usbDataSentRate));
            measureList.add(new Double(receivedPacketsLostRate));
            measureList.add(new Double(transmittedPacketsLostRate));
            // imaging frames is reported only when the test defines more than 14 measures
            if(this.test.measureCount > 14) {
                measureList.add(new Double(imagingFramesRate));
            }            
            // Hands the finished list to the test under this run's descriptor.
            this.test.addNewMeasure(descriptorToReport, measureList);

        } else {

            /**
             * first run: no previous data, so report unavailable values
             */
            measureList = new ArrayList();
            // Always 14 entries of -5, whatever measureCount is; the current raw values are still
            // stored below, so the next run has a baseline.
            for(int i=0;i<14;i++) {
                measureList.add(new Double(-5));
            }
            this.test.addNewMeasure(descriptorToReport, measureList);
            
        }
        
        // The same instant used as this run's end time becomes the start of the next run's
        // interval.
        long startTimeLong = endTimeInMillis;
        synchronized (vmGuestName) {

            // remember the current values and run time for the next run
            if (rawResult_HT != null) {
                // Stores this table keyed by descriptor, replacing the previous run's entry; the
                // next run reads it back as tmp_diff_HT.
                this.test.ht_PreviousData.put(descriptorToReport, rawResult_HT);
            }

            if (this.test.ht_lastTestRuntimeHash != null) {
                this.test.ht_lastTestRuntimeHash.put(descriptorToReport, new Long(startTimeLong));
            }
        }
        
        // Client details are stored for the descriptor on every run that gets this far, first runs
        // included.
        String detailsDD_Val = getHorizonClientDetailsDDValues(clientDetailsList);
        this.test.hrznClientDet_DDHash.put(descriptorToReport, detailsDD_Val);
        
    }

    /**
     * This method getDiffValue calculates the rate by processing the data received
     * and data sent values.
     * 
     * @param dbValue_Current current counter value
     * @param dbValue_Previous counter value of the previous run
     * @param time time between the runs in milliseconds
     * @return the rate, or -5 if it cannot be computed
     */
    private double getDiffValue(double dbValue_Current, double dbValue_Previous, long time) {
        // Stays 0 when the counter did not grow, so a counter that went down, for example after a
        // restart, reports 0 rather than a negative rate.
        double resultant_value = 0;
        try {
            double diff = 0;
            /**
             * in erroneous condition, dbValue_Previous will be -5
             * here we need to send the error value to be -5 itself only.
             */
            if (dbValue_Previous < 0 || time < 0) {
                // time is -5 when no interval could be measured, and a negative previous value
                // means there is no stored baseline.
                return -5;
            }
            if (dbValue_Current >= dbValue_Previous) {
                diff = dbValue_Current - dbValue_Previous;
            }
            if (diff > 0) {
                // Example: current 2048000, previous 1024000 and time 1000 give 1024000 * 8 /
                // (1024.0 * 1000) = 8.0.
                resultant_value = (diff * 8) / (1024.0 * time);
            }
        } catch (Exception e) {
            // The failure goes to the test's error file, and the method then returns the value
            // resultant_value held at that point.
            String catmalina_out_msg = EgInstallInfo.getStackTraceAsString(e);
            this.test.logToErrorFile("Error", this.test.entity, catmalina_out_msg);
        }
        return resultant_value;
    }

    /**
     * Returns -5 for blank text or for text that Double.parseDouble rejects. Example: "12.5" gives
     * 12.5, and "abc" gives -5.
     */
    private double parseDoubleValue(String value_str) {
        double return_val = -5;
        value_str = value_str.trim();
        if (value_str == null || value_str.length() == 0) {
            return return_val;
        }


        try {
            return_val = Double.parseDouble(value_str);
        } catch (Exception e) {
        }

        return return_val;

    }

    /**
     * Builds one string of 15 fields in a fixed order, joined by "~!~", from lines that start with
     * known key names. A field with no matching line stays empty, and a null or empty list yields
     * "".
     */
    private String getHorizonClientDetailsDDValues(ArrayList clientDetailsList) {
        String resultStr = "";
        try {
            if (clientDetailsList == null || clientDetailsList.size() == 0) {
                return resultStr;
            }

            String ClntType = "";
            String ClntPrtcol = "";
            String ClntID = "";
            String ClntIPADD = "";
            String ClntMachine = "";
            String ClntTimeZone = "";
            String ClntVrsn = "";
            String ClntLunchType = "";
            String BrokFarmID = "";
            String BrokRmtIP = "";
            String BrokerDNS = "";
            String GatewyIP = "";
            String GatewyHost = "";
            String GatewyLcn = "";
            String BrokerURL = "";

            int size = clientDetailsList.size();

            // When a key appears on several lines the last one wins, because each match overwrites
            // its field.
            for (int i = 0; i < size; i++) {
                String temp = (String) clientDetailsList.get(i);
                if (temp == null || temp.trim().length() == 0) {
                    continue;
                }
                temp = temp.trim();

                // Each line is split on exactly three spaces and the third piece is taken as the
                // value. Example: "ViewClient_Type   x   y" gives y. With fewer than three pieces,
                // the field keeps its earlier content.
                if (temp.startsWith("ViewClient_Type")) {
                    ArrayList tokenList = myTokenizer(temp, "   ");
                    System.out.println("ViewClient_Type toke list =>"+tokenList);
                    if (tokenList != null && tokenList.size() >= 3) {
                        ClntType = (String) tokenList.get(2);
                        System.out.println("ClntType => "+ClntType);
                    }

                } else if (temp.startsWith("ViewClient_Protocol")) {
                    ArrayList tokenList = myTokenizer(temp, "   ");
                    System.out.println("ViewClient_Protocol toke list =>"+tokenList);
                    if (tokenList != null && tokenList.size() >= 3) {
                        ClntPrtcol = (String) tokenList.get(2);
                        System.out.println("ClntPrtcol => "+ClntPrtcol);
                    }

                } else if (temp.startsWith("ViewClient_Client_ID")) {
                    ArrayList tokenList = myTokenizer(temp, "   ");
                    System.out.println("ViewClient_Client_ID toke list =>"+tokenList);

                    if (tokenList != null && tokenList.size() >= 3) {
                        ClntID = (String) tokenList.get(2);
                        System.out.println("ClntID => "+ClntID);
                    }

                } else if (temp.startsWith("ViewClient_IP_Address")) {
                    ArrayList tokenList = myTokenizer(temp, "   ");
                    System.out.println("ViewClient_IP_Address toke list =>"+tokenList);
                    if (tokenList != null && tokenList.size() >= 3) {
                        ClntIPADD = (String) tokenList.get(2);
                        System.out.println("ClntIPADD => "+ClntIPADD);
                    }

                } else if (temp.startsWith("ViewClient_Machine_Name")) {
                    ArrayList tokenList = myTokenizer(temp, "   ");
                    System.out.println("ViewClient_Machine_Name toke list =>"+tokenList);
                    if (tokenList != null && tokenList.size() >= 3) {
                        ClntMachine = (String) tokenList.get(2);
                        System.out.println("ClntMachine => "+ClntMachine);
                    }

                } else if (temp.startsWith("ViewClient_Windows_Timezone")) {
                    ArrayList tokenList = myTokenizer(temp, "   ");
                    System.out.println("ViewClient_Windows_Timezone toke list =>"+tokenList);
                    if (tokenList != null && tokenList.size() >= 3) {
                        ClntTimeZone = (String) tokenList.get(2);
                        System.out.println("ClntTimeZone => "+ClntTimeZone);
                    }

                } else if (temp.startsWith("ViewClient_Client_Version")) {
                    ArrayList tokenList = myTokenizer(temp, "   ");
                    System.out.println("ViewClient_Client_Version toke list =>"+tokenList);

                    if (tokenList != null && tokenList.size() >= 3) {
                        ClntVrsn = (String) tokenList.get(2);
                        System.out.println("ClntVrsn => "+ClntVrsn);
                    }

                } else if (temp.startsWith("ViewClient_Launch_SessionType")) {
                    ArrayList tokenList = myTokenizer(temp, "   ");
                    System.out.println("ViewClient_Launch_SessionType toke list =>"+tokenList);
                    if (tokenList != null && tokenList.size() >= 3) {
                        ClntLunchType = (String) tokenList.get(2);
                        System.out.println("ClntLunchType => "+ClntLunchType);
                    }

                } else if (temp.startsWith("ViewClient_Broker_Farm_ID")) {
                    ArrayList tokenList = myTokenizer(temp, "   ");
                    System.out.println("ViewClient_Broker_Farm_ID toke list =>"+tokenList);
                    if (tokenList != null && tokenList.size() >= 3) {
                        BrokFarmID = (String) tokenList.get(2);
                        System.out.println("BrokFarmID => "+BrokFarmID);
                    }

                } else if (temp.startsWith("ViewClient_Broker_Remote_IP_Address")) {
                    ArrayList tokenList = myTokenizer(temp, "   ");
                    System.out.println("ViewClient_Broker_Remote_IP_Address toke list =>"+tokenList);
                    if (tokenList != null && tokenList.size() >= 3) {
                        BrokRmtIP = (String) tokenList.get(2);
                        System.out.println("BrokRmtIP => "+BrokRmtIP);
                    }

                } else if (temp.startsWith("ViewClient_Broker_DNS_Name")) {
                    ArrayList tokenList = myTokenizer(temp, "   ");
                    System.out.println("ViewClient_Broker_DNS_Name toke list =>"+tokenList);
                    if (tokenList != null && tokenList.size() >= 3) {
                        BrokerDNS = (String) tokenList.get(2);
                        System.out.println("BrokerDNS => "+BrokerDNS);
                    }

                } else if (temp.startsWith("ViewClient_Broker_Gateway_IP_Address")) {
                    ArrayList tokenList = myTokenizer(temp, "   ");
                    System.out.println("ViewClient_Broker_Gateway_IP_Address toke list =>"+tokenList);
                    if (tokenList != null && tokenList.size() >= 3) {
                        GatewyIP = (String) tokenList.get(2);
                        System.out.println("GatewyIP => "+GatewyIP);
                    }

                } else if (temp.startsWith("ViewClient_Broker_GatewayHost")) {
                    ArrayList tokenList = myTokenizer(temp, "   ");
                    System.out.println("ViewClient_Broker_GatewayHost toke list =>"+tokenList);
                    if (tokenList != null && tokenList.size() >= 3) {
                        GatewyHost = (String) tokenList.get(2);
                        System.out.println("GatewyHost => "+GatewyHost);
                    }

                } else if (temp.startsWith("ViewClient_Broker_GatewayLocation")) {
                    ArrayList tokenList = myTokenizer(temp, "   ");
                    System.out.println("ViewClient_Broker_GatewayLocation toke list =>"+tokenList);
                    if (tokenList != null && tokenList.size() >= 3) {
                        GatewyLcn = (String) tokenList.get(2);
                        System.out.println("GatewyLcn => "+GatewyLcn);
                    }

                } else if (temp.startsWith("ViewClient_Broker_URL")) {
                    ArrayList tokenList = myTokenizer(temp, "   ");
                    System.out.println("ViewClient_Broker_URL toke list =>"+tokenList);
                    if (tokenList != null && tokenList.size() >= 3) {
                        BrokerURL = (String) tokenList.get(2);
                        System.out.println("BrokerURL => "+BrokerURL);
                    }

                }
            }
            // When the gateway location is External, the client address field takes the broker
            // remote address, so both fields carry the same value in the result.
            if (GatewyLcn != null && GatewyLcn.trim().length() > 0) {
                GatewyLcn = GatewyLcn.trim();
                if (GatewyLcn.equalsIgnoreCase("External")) {
                    System.out.println("  ClntIPADD =>"+ClntIPADD+" BrokRmtIP =>"+BrokRmtIP);
                    ClntIPADD = BrokRmtIP;
                }

            }

            // Positions are fixed, so adding or moving a field shifts every later one. Example:
            // with only ViewClient_Type set to y, the result is y followed by 14 empty fields,
            // each preceded by "~!~".
            resultStr = ClntType + "~!~" + ClntPrtcol + "~!~" + ClntID + "~!~" + ClntIPADD + "~!~"
                    + ClntMachine + "~!~" + ClntTimeZone + "~!~" + ClntVrsn + "~!~" + ClntLunchType +
                    "~!~" + BrokFarmID + "~!~" + BrokRmtIP + "~!~" + BrokerDNS + "~!~" + GatewyIP + "~!~"
                    + GatewyHost + "~!~" + GatewyLcn + "~!~" + BrokerURL;


        } catch (Exception e) {
            // Any exception leaves resultStr as "", since it is assigned only after every line has
            // been read.
            e.printStackTrace();
        }
        return resultStr;
    }

    /**
     * Splits on the whole delimiter string, unlike StringTokenizer, which treats each character as
     * a separator, and trims every piece; empty pieces between adjacent delimiters are kept.
     * Example with three spaces: "a   b      c" gives [a, b, , c], so wider spacing moves a value
     * off index 2.
     */
    public static ArrayList myTokenizer(String line1, String delim) {
        if (line1 == null || line1.length() == 0) {
            return new ArrayList();
        }
        String out = null;
        ArrayList tokenList_tmp = new ArrayList();
        int lastValue = 0, currentValue = 0;
        try {
            currentValue = line1.indexOf(delim);
            while (currentValue >= 0) {
                out = line1.substring(lastValue, currentValue);
                tokenList_tmp.add(out.trim());
                // Skipping the full delimiter length makes the next search start after the
                // delimiter just consumed.
                lastValue = currentValue + delim.length();
                currentValue = (line1.indexOf(delim, lastValue));
            }
            // The text after the last delimiter, or the whole line when no delimiter was found, is
            // added as the final piece.
            tokenList_tmp.add((line1.substring(lastValue)).trim());
        } catch (Exception e) {
            String catmalina_out_msg = EgInstallInfo.getStackTraceAsString(e);
            System.err.println(catmalina_out_msg);
        }
        return tokenList_tmp;
    }
}
