/*
 * Turns the host Ethernet interface records and vNIC statistics found for the current
 * reportingName into two outputs: a detail row of nine descriptive strings per interface, kept in
 * vNicsDDHash for UCSCsSrvNicsTest_DD, and a measure row of five mapped state values plus eight
 * counter deltas, passed to addNewMeasure. Each delta compares this run's raw counter with the one
 * saved under the same key in prevValueHash on the previous call. computeMeasures therefore keeps
 * state across calls, and the first call for a key yields only marker values instead of deltas.
 * freeTest empties the detail table between runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UCSCsSrvNicsTest extends UCSTestBase{

    /**
     * Keyed by the interface key with everything up to and including its first "/" removed. Each
     * value is a nine-string row in the order id, vendor, vnicDn, pciAddr, mac, originalMac,
     * purpose, name, ifType, with "-" for any missing or empty field. The table is rebuilt from
     * scratch on each computeMeasures call that finds interface data.
     */
    public Hashtable  vNicsDDHash = new Hashtable();
    /**
     * Raw counters from the previous computeMeasures call, keyed like vNicsDDHash. Each value
     * holds eight Doubles: bytesRx, bytesTx, packetsRx, packetsTx, droppedRx, droppedTx, errorsRx,
     * errorsTx. The whole table is replaced at the end of each completed pass, so interfaces that
     * disappear also drop out of it.
     */
    private Hashtable prevValueHash= new Hashtable();

    public  UCSCsSrvNicsTest(String[] args)
    {
        super(args);
        this.setMeasureCount(measureCount);
        super.isNewDynamicInfoTest = true;
    }

    @Override
    public void  freeTest()
    {
        // After this, Overall_status_dd finds an empty table and returns before adding a line or
        // uploading.
        vNicsDDHash  = new  Hashtable();
    }

    @Override
    public  void  computeMeasures(Hashtable  nidBasedIBData)
    {
        try
        {
            // Runs the base class collection before the inherited adaptor hashes are read below.
            // Both lookups are keyed by reportingName, so only data stored under this server's
            // name is processed.
            super.collectMetrics();
            ArrayList  adaptorEthIf   = null;
            ArrayList  adaptorVnicStat= null;
            if (super.equipmentChassisServersAdaptorHostEthIfHash.containsKey(reportingName))
            {
                adaptorEthIf  = (ArrayList)equipmentChassisServersAdaptorHostEthIfHash.get(reportingName);
            }

            if (super.equipmentChassisServersAdaptorVnicStatsHash.containsKey(reportingName))
            {
                adaptorVnicStat  = (ArrayList)equipmentChassisServersAdaptorVnicStatsHash.get(reportingName);
            }
            Hashtable  ethIfHash        = null;
            Hashtable  vnicStatHash     = null;
            // A list is converted through getValueAsHashtable only when it is non-empty. A missing
            // or empty stats list leaves vnicStatHash null, and every interface then falls back to
            // empty counter text.
            if ((adaptorEthIf  != null) && (adaptorEthIf.size() > 0))
            {
                ethIfHash = super.getValueAsHashtable(adaptorEthIf);
            }
            if ((adaptorVnicStat != null) && (adaptorVnicStat.size() > 0))
            {
                vnicStatHash = super.getValueAsHashtable(adaptorVnicStat);
            }

            // With no interface data, the saved counters are discarded as well. The next pass that
            // does find interfaces has no baseline and reports markers instead of deltas.
            // vNicsDDHash is left as it was.
            if ((ethIfHash == null) || (ethIfHash.size() == 0))
            {
                prevValueHash = new Hashtable();
                return ;
            }
            // The new snapshot is built separately so prevValueHash stays the baseline for the
            // whole loop, and it is swapped in only after every interface is handled. If an
            // exception escapes mid-loop, the old baseline survives while vNicsDDHash holds only
            // the rows built so far.
            Hashtable  currentPrevValueHash = new  Hashtable();
            vNicsDDHash                     = new  Hashtable();

            String    adminState            = null;
            String    operState             = null;
            String    operability           = null;
            String    discovery             = null;
            String    presence              = null;
            String    id                    = null;
            String    vendor                = null;
            String    vnicDn                = null;
            String    pciAddr               = null;
            String    mac                   = null;
            String    originalMac           = null;
            String    purpose               = null;
            String    name                  = null;
            String    ifType                = null;
            double    adminStateDouble      = 0;
            double    operStateDouble       = 0;
            double    operabbilityDouble    = 0;
            double    discoveryDouble       = 0;
            double    presenceDouble        = 0;

            Enumeration  entryKeys          = ethIfHash.keys();

            String    bytesRx               = null;
            String    bytesTx               = null;
            String    packetsRx             = null;
            String    packetsTx             = null;
            String    droppedRx             = null;
            String    droppedTx             = null;
            String    errorsRx              = null;
            String    errorsTx              = null;
            double    bytesRxDouble         = 0;
            double    bytesTxDouble         = 0;
            double    packetsRxDouble       = 0;
            double    packetsTxDouble       = 0;
            double    droppedRxDouble       = 0;
            double    droppedTxDouble       = 0;
            double    errorsRxDouble        = 0;
            double    errorsTxDouble        = 0;

            double    prevBytesRx           = -1;
            double    prevBytesTx           = -1;
            double    prevPacketsRx         = -1;
            double    prevPacketsTx         = -1;
            double    prevDroppedRx         = -1;
            double    prevDroppedTx         = -1;
            double    prevErrorsRx          = -1;
            double    prevErrorsTx          = -1;

            double    bytesRxDiff           = -1;
            double    bytesTxDiff           = -1;
            double    packetsRxDiff         = -1;
            double    packetsTxDiff         = -1;
            double    droppedRxDiff         = -1;
            double    droppedTxDiff         = -1;
            double    errorsRxDiff          = -1;
            double    errorsTxDiff          = -1;

            Hashtable  entryHash            = null;
            Hashtable  statHash             = null;
            ArrayList  keyValues            = null;
            ArrayList  oneRow               = null;
            while (entryKeys.hasMoreElements())
            {
                String  oneKey  = (String)entryKeys.nextElement();
                // Empty keys are skipped, and so are entries whose attribute table is null or
                // empty.
                if ((oneKey  == null) || (oneKey.length() == 0))
                {
                    continue;
                }
                entryHash  = (Hashtable)ethIfHash.get(oneKey);
                if ((entryHash != null)  &&  (entryHash.size() != 0))
                {
                    adminState         = (String)entryHash.get("adminState");
                    operState          = (String)entryHash.get("operState");
                    operability        = (String)entryHash.get("operability");
                    discovery          = (String)entryHash.get("discovery");
                    presence           = (String)entryHash.get("presence");
                    id                 = (String)entryHash.get("id");
                    vendor             = (String)entryHash.get("vendor");
                    vnicDn             = (String)entryHash.get("vnicDn");
                    pciAddr            = (String)entryHash.get("pciAddr");
                    mac                = (String)entryHash.get("mac");
                    originalMac        = (String)entryHash.get("originalMac");
                    purpose            = (String)entryHash.get("purpose");
                    name               = (String)entryHash.get("name");
                    ifType             = (String)entryHash.get("ifType");
                    // Counter text defaults to empty so an interface with no matching stats entry
                    // still gets a measure row; getDoubleValue decides what that empty text
                    // becomes.
                    bytesRx            = "";
                    bytesTx            = "";
                    packetsRx          = "";
                    packetsTx          = "";
                    droppedRx          = "";
                    droppedTx          = "";
                    errorsRx           = "";
                    errorsTx           = "";

                    // The stats entry is found by the full, untrimmed interface key plus
                    // "/vnic-stats", so this lookup must stay ahead of the key trimming below.
                    if ((vnicStatHash != null) && (vnicStatHash.containsKey(oneKey + "/vnic-stats")))
                    {
                        statHash  = (Hashtable)vnicStatHash.get(oneKey + "/vnic-stats");
                        if ((statHash != null) && (statHash.size() > 0))
                        {
                            bytesRx    = (String)statHash.get("bytesRx");
                            bytesTx    = (String)statHash.get("bytesTx");
                            packetsRx  = (String)statHash.get("packetsRx");
                            packetsTx  = (String)statHash.get("packetsTx");
                            droppedRx  = (String)statHash.get("droppedRx");
                            droppedTx  = (String)statHash.get("droppedTx");
                            errorsRx   = (String)statHash.get("errorsRx");
                            errorsTx   = (String)statHash.get("errorsTx");
                        }
                    }
                    // State strings go through the base class mappers; operState and operability
                    // both use getEquipmentOperabilityState.
                    adminStateDouble   = super.getAdapterAdminState(adminState);
                    operStateDouble    = super.getEquipmentOperabilityState(operState);
                    operabbilityDouble = super.getEquipmentOperabilityState(operability);
                    discoveryDouble    = super.getEtherSatelliteConnDiscoveryState(discovery);
                    presenceDouble     = super.getEquipmentPresenceState(presence);  

                    bytesRxDouble         = super.getDoubleValue(bytesRx);
                    bytesTxDouble         = super.getDoubleValue(bytesTx);
                    packetsRxDouble       = super.getDoubleValue(packetsRx);
                    packetsTxDouble       = super.getDoubleValue(packetsTx);
                    droppedRxDouble       = super.getDoubleValue(droppedRx);
                    droppedTxDouble       = super.getDoubleValue(droppedTx);
                    errorsRxDouble        = super.getDoubleValue(errorsRx);
                    errorsTxDouble        = super.getDoubleValue(errorsTx);

                    // Drops everything through the first "/": a key "p/q/r" becomes "q/r", and a
                    // key without "/" is kept whole. vNicsDDHash, prevValueHash and addNewMeasure
                    // all use this trimmed key, so the three must agree on it.
                    if (oneKey.indexOf("/") > -1)
                    {
                        oneKey  = oneKey.substring(oneKey.indexOf("/") + 1);
                    }
                    oneRow               = new  ArrayList();
                    // Each descriptive field is kept when non-empty and replaced by "-" otherwise,
                    // so the detail row always holds nine non-null strings.
                    if ((id != null)   && (id.length() > 0))
                    {
                        id  = id;
                    }
                    else
                    {
                        id = "-";
                    }
                    if ((vendor != null)   && (vendor.length() > 0))
                    {
                        vendor  = vendor;
                    }
                    else
                    {
                        vendor = "-";
                    }
                    if ((vnicDn != null)   && (vnicDn.length() > 0))
                    {
                        vnicDn  = vnicDn;
                    }
                    else
                    {
                        vnicDn = "-";
                    }
                    if ((pciAddr != null)   && (pciAddr.length() > 0))
                    {
                        pciAddr  = pciAddr;
                    }
                    else
                    {
                        pciAddr = "-";
                    }
                    if ((mac != null)   && (mac.length() > 0))
                    {
                        mac  = mac;
                    }
                    else
                    {
                        mac = "-";
                    }
                    if ((originalMac != null)   && (originalMac.length() > 0))
                    {
                        originalMac  = originalMac;
                    }
                    else
                    {
                        originalMac = "-";
                    }
                    if ((purpose != null)   && (purpose.length() > 0))
                    {
                        purpose  = purpose;
                    }
                    else
                    {
                        purpose = "-";
                    }
                    if ((name != null)   && (name.length() > 0))
                    {
                        name  = name;
                    }
                    else
                    {
                        name = "-";
                    }
                    if ((ifType != null)   && (ifType.length() > 0))
                    {
                        ifType  = ifType;
                    }
                    else
                    {
                        ifType = "-";
                    }

                    // This order is the layout UCSCsSrvNicsTest_DD relies on when it reads
                    // positions 0 to 8.
                    oneRow.add(id);
                    oneRow.add(vendor);
                    oneRow.add(vnicDn);
                    oneRow.add(pciAddr);
                    oneRow.add(mac);
                    oneRow.add(originalMac);
                    oneRow.add(purpose);
                    oneRow.add(name);
                    oneRow.add(ifType);
                    vNicsDDHash.put(oneKey,       oneRow);

                    // Reset for each interface so a baseline or delta left over from the previous
                    // interface never carries into this one when this key has no saved row.
                    prevBytesRx   = -1;
                    prevBytesTx   = -1;
                    prevPacketsRx = -1;
                    prevPacketsTx = -1;
                    prevDroppedRx = -1;
                    prevDroppedTx = -1;
                    prevErrorsRx  = -1;
                    prevErrorsTx  = -1;
                    bytesRxDiff   = -1;
                    bytesTxDiff   = -1;
                    packetsRxDiff = -1;
                    packetsTxDiff = -1;
                    droppedRxDiff = -1;
                    droppedTxDiff = -1;
                    errorsRxDiff  = -1;
                    errorsTxDiff  = -1;
                    if ((prevValueHash != null)  &&  (prevValueHash.containsKey(oneKey)))
                    {
                        keyValues  = (ArrayList)prevValueHash.get(oneKey);
                        // A saved row shorter than eight entries is ignored, and every baseline
                        // then stays at -1.
                        if ((keyValues != null)  && (keyValues.size() >= 8))
                        {
                            prevBytesRx    = ((Double)keyValues.get(0)).doubleValue();
                            prevBytesTx    = ((Double)keyValues.get(1)).doubleValue();
                            prevPacketsRx  = ((Double)keyValues.get(2)).doubleValue();
                            prevPacketsTx  = ((Double)keyValues.get(3)).doubleValue();
                            prevDroppedRx  = ((Double)keyValues.get(4)).doubleValue();
                            prevDroppedTx  = ((Double)keyValues.get(5)).doubleValue();
                            prevErrorsRx   = ((Double)keyValues.get(6)).doubleValue();
                            prevErrorsTx   = ((Double)keyValues.get(7)).doubleValue();
                        }
                    }
                    // This run's raw counters are stored in the same order they are read back
                    // above, ready to become the next call's baseline.
                    oneRow = new  ArrayList();
                    oneRow.add(new  Double(bytesRxDouble));
                    oneRow.add(new  Double(bytesTxDouble));
                    oneRow.add(new  Double(packetsRxDouble));
                    oneRow.add(new  Double(packetsTxDouble));
                    oneRow.add(new  Double(droppedRxDouble));
                    oneRow.add(new  Double(droppedTxDouble));
                    oneRow.add(new  Double(errorsRxDouble));
                    oneRow.add(new  Double(errorsTxDouble));
                    currentPrevValueHash.put(oneKey,  oneRow);

                    // A delta is computed only when timeSinceLastTest is not negative and a
                    // baseline exists; otherwise it is -1. Example: a bytesRx of 5,000,000 now
                    // against 2,000,000 saved gives 3,000,000.
                    if ((timeSinceLastTest  < 0) || (prevBytesRx < 0))
                    {
                        bytesRxDiff  = -1;
                    }
                    else
                    {
                        bytesRxDiff  = (bytesRxDouble - prevBytesRx); 
                    }

                    if ((timeSinceLastTest  < 0) || (prevBytesTx < 0))
                    {
                        bytesTxDiff  = -1;
                    }
                    else
                    {
                        bytesTxDiff  = (bytesTxDouble - prevBytesTx); 
                    }

                    if ((timeSinceLastTest  < 0) || (prevPacketsRx < 0))
                    {
                        packetsRxDiff  = -1;
                    }
                    else
                    {
                        packetsRxDiff  = (packetsRxDouble - prevPacketsRx); 
                    }

                    if ((timeSinceLastTest  < 0) || (prevPacketsTx < 0))
                    {
                        packetsTxDiff  = -1;
                    }
                    else
                    {
                        packetsTxDiff  = (packetsTxDouble - prevPacketsTx); 
                    }

                    if ((timeSinceLastTest  < 0) || (prevDroppedRx < 0))
                    {
                        droppedRxDiff  = -1;
                    }
                    else
                    {
                        droppedRxDiff  = (droppedRxDouble - prevDroppedRx); 
                    }

                    if ((timeSinceLastTest  < 0) || (prevDroppedTx < 0))
                    {
                        droppedTxDiff  = -1;
                    }
                    else
                    {
                        droppedTxDiff  = (droppedTxDouble - prevDroppedTx); 
                    }

                    if ((timeSinceLastTest  < 0) || (prevErrorsRx < 0))
                    {
                        errorsRxDiff  = -1;
                    }
                    else
                    {
                        errorsRxDiff  = (errorsRxDouble - prevErrorsRx); 
                    }

                    if ((timeSinceLastTest  < 0) || (prevErrorsTx < 0))
                    {
                        errorsTxDiff  = -1;
                    }
                    else
                    {
                        errorsTxDiff  = (errorsTxDouble - prevErrorsTx); 
                    }

                    // When timeSinceLastTest is positive, every negative delta becomes -5, whether
                    // it is the -1 for a missing baseline or comes from a counter that went down.
                    // When timeSinceLastTest is zero, negative deltas stay as computed. When it is
                    // negative, all deltas stay -1.
                    if (timeSinceLastTest  > 0) 
                    {
                        bytesRxDiff   = (bytesRxDiff   < 0) ? -5 : bytesRxDiff;
                        bytesTxDiff   = (bytesTxDiff   < 0) ? -5 : bytesTxDiff;
                        packetsRxDiff = (packetsRxDiff < 0) ? -5 : packetsRxDiff;
                        packetsTxDiff = (packetsTxDiff < 0) ? -5 : packetsTxDiff;
                        droppedRxDiff = (droppedRxDiff < 0) ? -5 : droppedRxDiff;
                        droppedTxDiff = (droppedTxDiff < 0) ? -5 : droppedTxDiff;
                        errorsRxDiff  = (errorsRxDiff  < 0) ? -5 : errorsRxDiff;
                        errorsTxDiff  = (errorsTxDiff  < 0) ? -5 : errorsTxDiff;
                    }
                    // byte deltas are reported in MB
                    if (bytesRxDiff  >  0)
                    {
                        // Only positive deltas are scaled, so zero and the -1 and -5 markers pass
                        // through unchanged. For example, 3,000,000 bytes becomes about 2.86.
                        bytesRxDiff  = bytesRxDiff  / (1024 * 1024);
                    }
                    if (bytesTxDiff  >  0)
                    {
                        bytesTxDiff  = bytesTxDiff  / (1024 * 1024);
                    }

                    // Measure layout: operState, operability, adminState, discovery and presence,
                    // then the eight deltas in the same counter order as the saved snapshot.
                    // adminState comes third here although it is mapped first.
                    oneRow    = new  ArrayList();
                    oneRow.add(new Double(operStateDouble));
                    oneRow.add(new Double(operabbilityDouble));
                    oneRow.add(new Double(adminStateDouble));
                    oneRow.add(new Double(discoveryDouble));
                    oneRow.add(new Double(presenceDouble)); 
                    oneRow.add(new Double(bytesRxDiff));
                    oneRow.add(new Double(bytesTxDiff));
                    oneRow.add(new Double(packetsRxDiff));
                    oneRow.add(new Double(packetsTxDiff));
                    oneRow.add(new Double(droppedRxDiff));
                    oneRow.add(new Double(droppedTxDiff));
                    oneRow.add(new Double(errorsRxDiff));
                    oneRow.add(new Double(errorsTxDiff));
                    addNewMeasure(oneKey,   oneRow);
                }
            }
            // From here on, this pass's counters are the baseline for the next call.
            prevValueHash  = currentPrevValueHash;
            currentPrevValueHash = null;
        }
        catch(Exception  e)
        {
            // Any failure is printed, logged against entity with its stack trace, and swallowed,
            // so the caller sees a normal return.
            System.out.println("[UCSCsSrvNicsTest] Exception occured while calling the computeMeasures method " + e);
            String  errStr  = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR",  entity, errStr);
            e.printStackTrace();
        }
    }
}
