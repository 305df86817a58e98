/*
 * Turns the storage listing cached for one reporting target into measures. computeMeasures calls
 * the inherited collectMeasures, then reads two maps from measureHashTable: a storage map and a
 * provider map, each stored under a key ending in reportingName. For each instance it takes the
 * first provider listed and passes that instance's colon-separated entries to getMeasureDetails.
 * That method picks one of two field layouts by provider, converts sizes through getValue, and
 * records six doubles per entry with addNewMeasure. Unreadable values carry -5, and each method
 * logs any exception to the error file instead of passing it on.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraVdiStorgeTest extends OraVdiTestBase {

    
    /**
     * The count of six matches the six doubles that each branch of getMeasureDetails puts in an
     * entry's list.
     */
    public OraVdiStorgeTest(String[] args) {
        super(args);
        
        setMeasureCount(6);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable measures) {
        
        try {
            // This call must come first, because both maps are read from measureHashTable right
            // after it.
            collectMeasures();
            
            // Keys join a category prefix to reportingName, e.g. StorageDetails:host1, so one
            // table holds entries for several targets; with no storage entry for this target there
            // is nothing to report.
            if (measureHashTable == null || measureHashTable.size() == 0 || !measureHashTable.containsKey("StorageDetails:" + reportingName)) {
                return;
            }
            Hashtable storageHash = (Hashtable) measureHashTable.get("StorageDetails:" + reportingName);
            if (storageHash == null || storageHash.size() == 0) {
                return;
            }
            Hashtable providerHash = (Hashtable) measureHashTable.get("ProviderList:" + reportingName);
           
            Enumeration enu = storageHash.keys();
            
            while(enu.hasMoreElements()) {
            
                // Each key names an instance. Its value in the storage map is a list of entry
                // strings, and in the provider map it is a list of provider names.
                String instance = (String) enu.nextElement();

                if (instance == null ||instance.trim().length() == 0)
                    continue;
                instance = instance.trim();

                ArrayList values = (ArrayList) storageHash.get(instance);
                if (values == null || values.size() == 0) {
                    continue;
                }
                
                ArrayList providers = (ArrayList) providerHash.get(instance);
                if (providers == null || providers.size() == 0) {
                    continue;
                }
            
                int psize = providers.size();
                // Only the first provider in the list decides how every entry of this instance is
                // parsed.
                String provider = (String) providers.get(0);
                getMeasureDetails(instance, values, provider);
            }
        }
        catch (Exception ex) {
            String errMsg = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", this.entity, errMsg);
        }
    }

    /**
     * Sentinel -5 marks a value that could not be read. The locals are reset for each entry,
     * so a value not set for one entry stays -5.
     */
    private void getMeasureDetails(String instance, ArrayList values, String provider) {
        
        double isEnabled = -5.0;
        double isPresent = -5;
        double capacity = -5.0;
        double freeSpace = -5.0;
        double allocatedSpace = -5.0;
        double usedSpace = -5.0;
        double allocationPercent = -5.0;

        try {
            
            int size = values.size();
            for (int i = 0; i < size; i++) {
                isEnabled = -5.0;
                capacity = -5.0;
                freeSpace = -5.0;
                allocatedSpace = -5.0;
                allocationPercent = -5.0;
                String vcEnt = (String) values.get(i);
                if (vcEnt == null || vcEnt.trim().length() == 0)
                    continue;
                vcEnt = vcEnt.trim();

                // Trimming before the case-insensitive comparison keeps surrounding spaces from
                // sending an entry to the other layout.
                provider = provider.trim();
                if (provider.equalsIgnoreCase("VMware vCenter")) {
                    
                    // This layout is name:path:capacity:free:threshold, five fields, so entries of
                    // four or fewer tokens are skipped. StringTokenizer merges adjacent colons, so
                    // an empty field shifts every later field one place left.
                    StringTokenizer st = new StringTokenizer(vcEnt, ":");
                    int tokSize = st.countTokens();
                    if (tokSize <= 4) {
                        continue;
                    }

                    String name = st.nextToken();

                    // The path is read only to move the tokenizer to the capacity field.
                    String installPath = st.nextToken();

                    String capacityStr = st.nextToken().trim();
                    // getValue scales GB text by 1024, so "500 GB" gives 512000.0; any other unit
                    // gives -5.
                    capacity = getValue(capacityStr);

                    String freeSpaceStr = st.nextToken().trim();
                    // The list is read as a percent at index 0 and free space at index 1.
                    ArrayList freeSpaceValues = getMemUsage(freeSpaceStr);
                    // values stay -5 when no usage could be parsed
                    if (freeSpaceValues != null && freeSpaceValues.size() > 0) {
                        allocationPercent = ((Double) freeSpaceValues.get(0)).doubleValue();
                        freeSpace = ((Double) freeSpaceValues.get(1)).doubleValue();
                    }
                    // Derived from the two sizes, e.g. capacity 512000 and free 112000 give
                    // 400000.
                    allocatedSpace = capacity - freeSpace;
                    
                    usedSpace = -5.0;
                    String thresHoldStr = st.nextToken().trim();
                    double thresHold = -5.0;

                    try {
                        thresHold = Double.parseDouble(thresHoldStr);
                    } 
                    catch (Exception ex) {
                        thresHold = -5.0;
                    }

                    ArrayList measures = new ArrayList();
                    // The vCenter branch never sets isEnabled, so it stays -5.
                    measures.add(new Double(isEnabled));
                    measures.add(new Double(capacity));
                    // Allocated space comes before free space, the same order as the other
                    // branch.
                    measures.add(new Double(allocatedSpace));
                    measures.add(new Double(freeSpace));
                    measures.add(new Double(allocationPercent));
                    measures.add(new Double(thresHold));
                    
                    // The measure key joins the entry's first field and the instance, e.g.
                    // ds1:inst1.
                    addNewMeasure(name + ":" + instance, measures);

                } else {

                    // This layout is name:store:state:device type:capacity:allocated:threshold,
                    // seven fields, so entries of six or fewer tokens are skipped.
                    StringTokenizer st = new StringTokenizer(vcEnt, ":");
                    int tokSize = st.countTokens();
                    if (tokSize <= 6) {
                        continue;
                    }

                    String name = st.nextToken();

                    String storeName = st.nextToken();

                    String pftStrValue = st.nextToken().trim();
                    // Any word other than Enabled or Disabled leaves the value at -5.
                    if (pftStrValue.equalsIgnoreCase("Enabled"))
                        isEnabled = 1.0;
                    else if (pftStrValue.equalsIgnoreCase("Disabled"))
                        isEnabled = 0.0;

                    // The device type, not the first field, names this measure below.
                    String DeviceType = st.nextToken();

                    String capacityStr = st.nextToken().trim();
                    capacity = getValue(capacityStr);

                    String allocSpaceStr = st.nextToken().trim();
                    allocatedSpace = getValue(allocSpaceStr);

                    // Derived from the two sizes, e.g. capacity 1024 and allocated 256 give 768.
                    freeSpace = capacity - allocatedSpace;

                    // The percent is skipped when allocation is zero or unreadable, so it stays
                    // -5. A capacity of zero with allocation above zero divides to
                    // Infinity.
                    if (allocatedSpace > 0) {
                        // For example, 256 × 100 / 1024 gives 25.0.
                        allocationPercent = (allocatedSpace * 100) / capacity;
                    }

                    usedSpace = -5.0;
                    String thresHoldStr = st.nextToken().trim();
                    double thresHold = -5.0;

                    try {
                        thresHold = Double.parseDouble(thresHoldStr);
                    }catch (Exception ex) {
                        thresHold = -5.0;
                    }
                    
                    ArrayList measures = new ArrayList();
                    measures.add(new Double(isEnabled));
                    measures.add(new Double(capacity));
                    measures.add(new Double(allocatedSpace));
                    measures.add(new Double(freeSpace));
                    measures.add(new Double(allocationPercent));
                    measures.add(new Double(thresHold));
                    
                    // Two entries with the same device type under one instance produce the same
                    // key, e.g. DISK:inst1.
                    addNewMeasure(DeviceType + ":" + instance, measures);

                }
            }
        }
        catch (Exception ex) {
            String errMsg = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", this.entity, errMsg);
        }
    }
   
    /**
     * Splits at the first space into a number and a unit. Only the unit GB, compared
     * case-insensitively, is accepted, and it is scaled by 1024, so "2 GB" gives 2048.0. Text with
     * no space, any other unit such as MB, or a number that fails to parse all give -5.
     */
    private double getValue(String valStrVal) {

        double retVal = -5.0;

        try {
            
            if (valStrVal == null || valStrVal.trim().length() == 0)
                return retVal;
            
            int index = valStrVal.indexOf(" ");
            if (index > -1) {
                
                String valStr = valStrVal.substring(0, index).trim();
                String unit = valStrVal.substring(index + 1).trim();

                if (unit.equalsIgnoreCase("GB")) {
                    try {
                        retVal = Double.parseDouble(valStr) * 1024;
                    }
                    catch (Exception ex) {
                        retVal = -5.0;
                    }
                }
            }
            return retVal;
        }
        catch(Exception e)
        {
            return -5.0;
        }
    }

    /**
     * Runs one collection pass with the command-line arguments.
     */
    public static void main(String[] args) {
        OraVdiStorgeTest test = new OraVdiStorgeTest(args);
        Hashtable measures = new Hashtable();
        test.computeMeasures(measures);
        measures = null;
    }
}
