/*
 * Turns one entity's records into 40-column rows of strings and passes each row to addNewMeasure
 * under its table key. computeMeasures calls collectMetrics() first, then reads the inner table
 * stored under reportingName in the tcpProfilesHash field. Long elements at indexes 1 to 13, 18 to
 * 20 and 25 are converted by getLongAsString while reading; every other index is cast to String,
 * and most columns are then normalized so that null or empty reads "-". Unlike the other steps,
 * neither the empty-table exit nor the catch block logs anything; failures only show through
 * configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsTcpProfiles_cf extends CtxNsConfigTestBase {
    /**
     * super(args) must run first; the inherited measureCount is then registered and the
     * configuration-info flag set.
     */
    public CtxNsTcpProfiles_cf(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }

    @Override
    public void computeMeasures(Hashtable previousMetrics) {
        try {
            collectMetrics();
            Hashtable tcpProfilesHash = null;
            // The local variable shadows the field, so this selects the field for the lookup;
            // without it the check would read the local, which is still null.
            if (this.tcpProfilesHash  != null && this.tcpProfilesHash.containsKey(reportingName)) {
                tcpProfilesHash = (Hashtable) this.tcpProfilesHash.get(reportingName);
            }
            // A missing or empty table returns silently: no log line, no rows, and configError
            // stays unset.
            if (tcpProfilesHash == null || tcpProfilesHash.size() == 0) {
                return;
            }
            Enumeration enumTcpProfilesHash = tcpProfilesHash.keys();
            // Hashtable key order is unspecified, so rows are added in arbitrary order.
            while (enumTcpProfilesHash.hasMoreElements()) {
                String profileName = (String) enumTcpProfilesHash.nextElement();
                ArrayList arrayList = (ArrayList) tcpProfilesHash.get(profileName);
                // The reads go up to index 39, so a record needs at least 40 elements; shorter
                // ones are skipped without a message and the loop continues.
                if (arrayList == null || arrayList.size() < 40) continue;

//                "cmp-enabled",
                String name = (String) arrayList.get(0);
//                "bandwidth-control",
                String bandwidthControl = getLongAsString((Long) arrayList.get(1));
//                "close-wait-timeout",
                String closeWaitTimeoutStr = getLongAsString((Long) arrayList.get(2));
//                "congestion-control",
                String congestionControlStr = getLongAsString((Long) arrayList.get(3));
//                "deferred-accept",
                String deferredAcceptStr = getLongAsString((Long) arrayList.get(4));
//                "delay-window-control",
                String delayWindowControl = getLongAsString((Long) arrayList.get(5));
//                "delayed-acks",
                String delayedAcksStr = getLongAsString((Long) arrayList.get(6));
//                "description",
                String descriptionStr = getLongAsString((Long) arrayList.get(7));
//                "dsack#",
                String dsacksStr = getLongAsString((Long) arrayList.get(8));
//                "explicit-congestion-notification",
                String ecnStr = getLongAsString((Long) arrayList.get(9));
//                "fin-wait-timeout",
                String finWaitTimeoutStr = getLongAsString((Long) arrayList.get(10));
//                "idle-timeout",
                String idleTimeoutStr = getLongAsString((Long) arrayList.get(11));
//                "limited-transmit",
                String limitedTransmitStr = getLongAsString((Long) arrayList.get(12));
//                "duplicate-ack-threshold",
                String duplicateAckThreshold = getLongAsString((Long) arrayList.get(13));
//                "keepalive-interval",
                String keepaliveInterval = (String) arrayList.get(14);
//                "md5-signature",
                String md5Signature = (String) arrayList.get(15);
//                "md5-signature-passphrase",
                String md5SignaturePassPhrase = (String) arrayList.get(16);
//                "diffserv-policy",
                String diffservPolicy = (String) arrayList.get(17);
//                "rate-pace-max-rate",
                String ratePaceMaxRateStr = getLongAsString((Long) arrayList.get(18));
//                "rate-pace-initial-burst-size",
                String ratePaceInitialStr = getLongAsString((Long) arrayList.get(19));
//                "rate-pace-probe-interval",
                String ratePaceProbeInterval = getLongAsString((Long) arrayList.get(20));
//                "rate-pace",
                String ratePace = (String) arrayList.get(21);
//                "rate-pace-burst-size",
                String ratePaceBurstSize = (String) arrayList.get(22);
//                "renegotiate",
                String renegotiate = (String) arrayList.get(23);
//                "reordering-response",
                String reorderingResponseStr = (String) arrayList.get(24);
//                "rst-cwnd-on-pkt-loss",
                String rstCwndOnPktLoss = getLongAsString((Long) arrayList.get(25));
//                "slow-start-control",
                String slowStartControl = (String) arrayList.get(26);
//                "zero-window-timeout",
                String zeroWindowTimeout = (String) arrayList.get(27);
//                "pushflush-timeout",
                String pushflushTimeout = (String) arrayList.get(28);
//                "pushflush-timeout-policy",
                String pushflushTimeoutPolicy = (String) arrayList.get(29);
//                "pushflush-timeout-recover",
                String pushflushTimeoutRecover= (String) arrayList.get(30);
//                "selective-acks",
                String selectiveAcks= (String) arrayList.get(31);
//                "selective-nack",
                String selectiveNack= (String) arrayList.get(32);
//                "idle-timeout-override",
                String idleTimeoutOverride= (String) arrayList.get(33);
//                "keep-alive-interval-override",
                String keepAliveIntervalOverride= (String) arrayList.get(34);
//                "deferred-close",
                String deferredClose= (String) arrayList.get(35);
//                "defer-proxy-close",
                String deferredProxyClose= (String) arrayList.get(36);
//                "fast-open",
                String fastOpen= (String) arrayList.get(37);
//                "fast-open-pacing-offset",
                String fastOpenPacingOffset= (String) arrayList.get(38);
//                "ack-rcv-buf-thresh"
                String ackRecvBufferThresh= (String) arrayList.get(39);

                // Every variable is a String by now: those read from Long indexes 1 to 13, 18 to
                // 20 and 25 came out of getLongAsString, and the rest were cast directly. A record
                // with an Integer or String where a Long is expected never reaches this point,
                // because the cast throws first.
                name = (name != null && name.length() > 0) ? name : "-";
                // getLongAsString always returns "-" or a digit string, so for these Long-derived
                // columns this check keeps the value as is; it applies the same null-or-empty rule
                // to all columns.
                bandwidthControl = (bandwidthControl != null && bandwidthControl.length() > 0) ? bandwidthControl : "-";
                closeWaitTimeoutStr = (closeWaitTimeoutStr != null && closeWaitTimeoutStr.length() > 0) ? closeWaitTimeoutStr : "-";
                congestionControlStr = (congestionControlStr != null && congestionControlStr.length() > 0) ? congestionControlStr : "-";
                deferredAcceptStr = (deferredAcceptStr != null && deferredAcceptStr.length() > 0) ? deferredAcceptStr : "-";
                delayWindowControl = (delayWindowControl != null && delayWindowControl.length() > 0) ? delayWindowControl : "-";
                delayedAcksStr = (delayedAcksStr != null && delayedAcksStr.length() > 0) ? delayedAcksStr : "-";
                descriptionStr = (descriptionStr != null && descriptionStr.length() > 0) ? descriptionStr : "-";
                dsacksStr = (dsacksStr != null && dsacksStr.length() > 0) ? dsacksStr : "-";
                ecnStr = (ecnStr != null && ecnStr.length() > 0) ? ecnStr : "-";
                finWaitTimeoutStr = (finWaitTimeoutStr != null && finWaitTimeoutStr.length() > 0) ? finWaitTimeoutStr : "-";
                idleTimeoutStr = (idleTimeoutStr != null && idleTimeoutStr.length() > 0) ? idleTimeoutStr : "-";
                limitedTransmitStr = (limitedTransmitStr != null && limitedTransmitStr.length() > 0) ? limitedTransmitStr : "-";
                duplicateAckThreshold = (duplicateAckThreshold != null && duplicateAckThreshold.length() > 0) ? duplicateAckThreshold : "-";

                // Indexes 14 to 17 are raw strings from the record, so here a null or empty value
                // turns into "-".
                keepaliveInterval = (keepaliveInterval != null && keepaliveInterval.length() > 0) ? keepaliveInterval : "-";
                md5Signature = (md5Signature != null && md5Signature.length() > 0) ? md5Signature : "-";
                md5SignaturePassPhrase = (md5SignaturePassPhrase != null && md5SignaturePassPhrase.length() > 0) ? md5SignaturePassPhrase : "-";
                diffservPolicy = (diffservPolicy != null && diffservPolicy.length() > 0) ? diffservPolicy : "-";
                // Indexes 18 to 20 came from getLongAsString, so they already read "-" for null or
                // negative values; 21 to 23 are raw strings.
                ratePaceMaxRateStr = (ratePaceMaxRateStr != null && ratePaceMaxRateStr.length() > 0) ? ratePaceMaxRateStr : "-";
                ratePaceInitialStr = (ratePaceInitialStr != null && ratePaceInitialStr.length() > 0) ? ratePaceInitialStr : "-";
                ratePaceProbeInterval = (ratePaceProbeInterval != null && ratePaceProbeInterval.length() > 0) ? ratePaceProbeInterval : "-";
                ratePace = (ratePace != null && ratePace.length() > 0) ? ratePace : "-";
                ratePaceBurstSize = (ratePaceBurstSize != null && ratePaceBurstSize.length() > 0) ? ratePaceBurstSize : "-";
                renegotiate = (renegotiate != null && renegotiate.length() > 0) ? renegotiate : "-";

                // Index 24 is a raw string, while index 25 came from getLongAsString.
                reorderingResponseStr = (reorderingResponseStr != null && reorderingResponseStr.length() > 0) ? reorderingResponseStr : "-";
                rstCwndOnPktLoss = (rstCwndOnPktLoss != null && rstCwndOnPktLoss.length() > 0) ? rstCwndOnPktLoss : "-";
                zeroWindowTimeout = (zeroWindowTimeout != null && zeroWindowTimeout.length() > 0) ? zeroWindowTimeout : "-";
                pushflushTimeout = (pushflushTimeout != null && pushflushTimeout.length() > 0) ? pushflushTimeout : "-";
                pushflushTimeoutPolicy = (pushflushTimeoutPolicy != null && pushflushTimeoutPolicy.length() > 0) ? pushflushTimeoutPolicy : "-";
                pushflushTimeoutRecover = (pushflushTimeoutRecover != null && pushflushTimeoutRecover.length() > 0) ? pushflushTimeoutRecover : "-";

                // Indexes 31 to 39 are raw strings and get the same placeholder rule.
                selectiveAcks = (selectiveAcks != null && selectiveAcks.length() > 0) ? selectiveAcks : "-";
                selectiveNack = (selectiveNack != null && selectiveNack.length() > 0) ? selectiveNack : "-";
                idleTimeoutOverride = (idleTimeoutOverride != null && idleTimeoutOverride.length() > 0) ? idleTimeoutOverride : "-";
                keepAliveIntervalOverride = (keepAliveIntervalOverride != null && keepAliveIntervalOverride.length() > 0) ? keepAliveIntervalOverride : "-";
                deferredClose = (deferredClose != null && deferredClose.length() > 0) ? deferredClose : "-";
                deferredProxyClose = (deferredProxyClose != null && deferredProxyClose.length() > 0) ? deferredProxyClose : "-";
                fastOpen = (fastOpen != null && fastOpen.length() > 0) ? fastOpen : "-";
                fastOpenPacingOffset = (fastOpenPacingOffset != null && fastOpenPacingOffset.length() > 0) ? fastOpenPacingOffset : "-";
                ackRecvBufferThresh = (ackRecvBufferThresh != null && ackRecvBufferThresh.length() > 0) ? ackRecvBufferThresh : "-";


                // The row is built in record index order 0 to 39, 40 columns, with the position
                // numbers noted above each add; inserting or moving a column shifts every later
                // index.
                ArrayList oneRowOfDataList = new ArrayList();
//               "0. cmp-enabled",
                oneRowOfDataList.add(name);

//               "1. bandwidth-control",
                oneRowOfDataList.add(bandwidthControl);

//                "2. close-wait-timeout",
                oneRowOfDataList.add(closeWaitTimeoutStr);

//                "3. congestion-control",
                oneRowOfDataList.add(congestionControlStr);

//                "4. deferred-accept",
                oneRowOfDataList.add(deferredAcceptStr);

//                "5. delay-window-control",
                oneRowOfDataList.add(delayWindowControl);

//                "6. delayed-acks",
                oneRowOfDataList.add(delayedAcksStr);

//                "7. description",
                oneRowOfDataList.add(descriptionStr);

//                "8. dsack#",
                oneRowOfDataList.add(dsacksStr);

//                "9. explicit-congestion-notification",
                oneRowOfDataList.add(ecnStr);

//                "10. fin-wait-timeout",
                oneRowOfDataList.add(finWaitTimeoutStr);

//                "11. idle-timeout",
                oneRowOfDataList.add(idleTimeoutStr);

//                "12. limited-transmit",
                oneRowOfDataList.add(limitedTransmitStr);

//                "13. duplicate-ack-threshold",
                oneRowOfDataList.add(duplicateAckThreshold);

//                "14. keepalive-interval",
                oneRowOfDataList.add(keepaliveInterval);

//                "15. md5-signature",
                oneRowOfDataList.add(md5Signature);

//                "16. md5-signature-passphrase",
                oneRowOfDataList.add(md5SignaturePassPhrase);

//                "17. diffserv-policy",
                oneRowOfDataList.add(diffservPolicy);

//                "18. rate-pace-max-rate",
                oneRowOfDataList.add(ratePaceMaxRateStr);

//                "19. rate-pace-initial-burst-size",
                oneRowOfDataList.add(ratePaceInitialStr);

//                "20. rate-pace-probe-interval",
                oneRowOfDataList.add(ratePaceProbeInterval);

//                "21. rate-pace",
                oneRowOfDataList.add(ratePace);

//                "22. rate-pace-burst-size",
                oneRowOfDataList.add(ratePaceBurstSize);

//                "23. renegotiate",
                oneRowOfDataList.add(renegotiate);

//                "24. reordering-response",
                oneRowOfDataList.add(reorderingResponseStr);

//                "25. rst-cwnd-on-pkt-loss",
                oneRowOfDataList.add(rstCwndOnPktLoss);

//                "26. slow-start-control",
                oneRowOfDataList.add(slowStartControl);

//                "27. zero-window-timeout",
                oneRowOfDataList.add(zeroWindowTimeout);

//                "28. pushflush-timeout",
                oneRowOfDataList.add(pushflushTimeout);

//                "29. pushflush-timeout-policy",
                oneRowOfDataList.add(pushflushTimeoutPolicy);

//                "30. pushflush-timeout-recover",
                oneRowOfDataList.add(pushflushTimeoutRecover);

//                "31. selective-acks",
                oneRowOfDataList.add(selectiveAcks);

//                "32. selective-nack",
                oneRowOfDataList.add(selectiveNack);

//                "33. idle-timeout-override",
                oneRowOfDataList.add(idleTimeoutOverride);

//                "34. keep-alive-interval-override",
                oneRowOfDataList.add(keepAliveIntervalOverride);

//                "35. deferred-close",
                oneRowOfDataList.add(deferredClose);

//                "36. defer-proxy-close",
                oneRowOfDataList.add(deferredProxyClose);

//                "37. fast-open",
                oneRowOfDataList.add(fastOpen);

//                "38. fast-open-pacing-offset",
                oneRowOfDataList.add(fastOpenPacingOffset);

//                "39. ack-rcv-buf-thresh"
                oneRowOfDataList.add(ackRecvBufferThresh);
                // The row is keyed by the table key profileName, not by the value at index 0.
                addNewMeasure(profileName, oneRowOfDataList);
            }

        } catch (Exception ex) {
            // Any exception, for example a ClassCastException when index 1 holds a String instead
            // of a Long, lands here: the remaining records are abandoned and only configError
            // records the failure, with no log line; rows added earlier are not undone here.
            configError = true;
        }
    }

    //This method retrieve a value stored as Long Object and return as a String
    private String getLongAsString(Long l) {
        // Starts from "-" and replaces it only for a non-null, non-negative value; null is mapped
        // to -5 so it fails the same test. Examples: null gives "-", -1 gives "-", 0 gives "0", 60
        // gives "60". The result is never null or empty.
        String returnString = "-";
        try {
            long longValue = -5;
            if (l != null) longValue = l.longValue();
            // Zero counts as a real value and prints as "0"; only negatives fall back to "-".
            if (longValue >= 0) returnString = longValue + "";
        } catch (Exception ex) {
            returnString = "-";
            // The log line carries the entity prefix so the failing entity can be told apart.
            System.out.println("[" + entity + "] Exception occur will running getLongAsString() method. \n" + ex);
        }
        return returnString;
    }

    public static void main(String[] args) {
        // Runs one pass from the command line with an empty previousMetrics table.
        CtxNsTcpProfiles_cf obj = new CtxNsTcpProfiles_cf(args);
        obj.computeMeasures(new Hashtable());
    }
}
