/*
 * Turns the same grid disk listing used by the status test into configuration measures for each
 * disk, made of strings. getGridDiskConfigMeasures reads the lines in order and collects seven
 * attributes for the current disk. The next name: line, or the end of the data, closes the disk
 * and stores the attributes under its name. debugComputeMeasures passes each stored list to
 * addNewMeasure, or only prints it when debugFlag is true. computeMeasures runs the reporting path
 * and main runs the printing one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraExaGrdDisTest_cf extends OraExaBase {

    public OraExaGrdDisTest_cf(String[] p_args) {
        super(p_args);
        // Set in the constructor, so the inherited flag already holds when computeMeasures is
        // first called.
        this.isConfigInfoTest = true;
    }
    
    /**
     * Reporting entry point: debug is off, so every stored list goes to addNewMeasure.
     */
    public void computeMeasures(Hashtable prevResults) {
        boolean debugFlag = false;
        debugComputeMeasures(prevResults, debugFlag);
    }

    public void debugComputeMeasures(Hashtable prevResults, boolean debugFlag) {
    
        String mName = methodNameTemplate("debugComputeMeasures");
        
        ArrayList alGridDiskInfo = new ArrayList();
        Hashtable configInfoAndMeasuresHashTable = new Hashtable();

        // getGridDiskConfigMeasures returns its table even when there is no CLI data. The table is
        // therefore never null here, and size() can be called before the isHashtableNull check.
        Hashtable gridDiskConfigMeasuresHastable = getGridDiskConfigMeasures();
        

        int diskConfigTableSize = gridDiskConfigMeasuresHastable.size(); 
        printOut(mName + "Length of gridDataHashTable :" + diskConfigTableSize);        
        
        
        
        if(!isHashtableNull(gridDiskConfigMeasuresHastable)) {
            
            Enumeration gridDiskConfigMeasuresEnum = gridDiskConfigMeasuresHastable.keys();
            
            if(gridDiskConfigMeasuresEnum != null && gridDiskConfigMeasuresEnum.hasMoreElements()) {

                // Each key is a grid disk name paired with its seven-string list. Hashtable key
                // order is unspecified, so the order of reporting varies.
                while(gridDiskConfigMeasuresEnum != null && gridDiskConfigMeasuresEnum.hasMoreElements()) {
                    
                    String gridDiskConfigInfo = (String) gridDiskConfigMeasuresEnum.nextElement();
                    ArrayList alGridDiskConfigInfo = (ArrayList) gridDiskConfigMeasuresHastable.get(gridDiskConfigInfo);

                    // Only the non-debug branch reports the entry; both branches print it.
                    if(!debugFlag) {                    
                    
                        addNewMeasure(gridDiskConfigInfo, alGridDiskConfigInfo);

                        printOut(mName + ": info :" + gridDiskConfigInfo + " : MeasureArrayList :" + alGridDiskConfigInfo);
                    }
                    else {
                        printOut(mName + ": info :" + gridDiskConfigInfo + " : MeasureArrayList :" + alGridDiskConfigInfo);
                        
                    }
                    
                }
            }
        }
        else {
            printOut(mName + " Config measures for the grid Disk is null or not available");
        }
    }

    
    
    /////////////////////////////////////////////////////////////////////////////
    // Provides information of a measures
    //
    // Info                       (String)    = Grid disk name
    //
    // measures[0]                (String)    = diskType
    // measures[1]                (String)    = asmDiskGroupName
    // measures[2]                (String)    = cellDisk
    // measures[3]                (String)    = asmFailGroupName
    // measures[4]                (String)    = cachingPolicy
    // measures[5]                (String)    = id
    // measures[6]                (String)    = size
    /////////////////////////////////////////////////////////////////////////////
    protected Hashtable getGridDiskConfigMeasures() {
        
        // Unlike the status test, this returns an empty table rather than null when
        // getGriddiskDiskDetails gives no data.
        String mName = methodNameTemplate("getGridDiskConfigMeasures");

        // Each trimmed line is matched against these prefixes, colon included; a line matching
        // none of them is skipped.
        final String NAME = "name:";
        final String DISK_TYPE = "diskType:";
        final String ASM_DISKGROUP_NAME = "asmDiskGroupName:";
        final String CELL_DISK = "cellDisk:";
        final String ASM_FAILGROUP_NAME = "asmFailGroupName:";
        final String CACHING_POLICY = "cachingPolicy:";
        final String ID = "id:";
        final String SIZE = "size:";

        String dataElement = "";
        String executionCode = "";

        String gridDiskInfoName = ""; 

        // gridDiskName also marks whether a disk is open: while it is empty, no disk has started,
        // and attribute lines only overwrite the pending values.
        String gridDiskName = "";
        String diskType = "";
        String asmDiskGroupName = "";
        String cellDisk = "";
        String asmFailGroupName = "";
        String cachingPolicy = "";
        String id = "";
        String size = "";
        
        int dataElementsLength = 0;
        int aDataElementLength = 0;

        ArrayList alData = new ArrayList();
        ArrayList alMeasure = new ArrayList();
        ArrayList alGridDiskInfo = new ArrayList();
        Hashtable gridDiskConfigMeasuresHashTable = new Hashtable();

        
        ArrayList alCLIData = getGriddiskDiskDetails();
        
        if (isArrayListNull(alCLIData)) {
            printOut(mName + "Data for the given comand is null ");
        }
        else {    
            
            printOut(mName + "ArrayList alCLIData :" + alCLIData);
            
            dataElementsLength = alCLIData.size();
            printOut(mName + "Size of CLI Data :" + dataElementsLength);

            for(int i=0; i<dataElementsLength; i++) {
                
                // A new list is created for every line; the one current when a disk closes
                // receives that disk's seven attributes.
                alMeasure = new ArrayList();

                dataElement = (String) alCLIData.get(i);
                
                ////////////////////////////////////////
                // Remove all leading & trailing spaces 
                ////////////////////////////////////////
                dataElement = dataElement.trim();
                
                if(!isStringNull(dataElement)) {
                    
                    ////////////////////////////////////////
                    // Check all measures in Exadata Output
                    ////////////////////////////////////////
                    
                    if(dataElement.startsWith(NAME)) {

                        //////////////////////////////////////////////////////////////////////////////////////////////////////
                        // Disk and its configuration details are over. 
                        // So, we can have information for the previous disk collected.
                        //////////////////////////////////////////////////////////////////////////////////////////////////////
                        if(!isStringNull(gridDiskName)) {
                            
                            // Reaching a name: line while a disk is open closes that disk, and its
                            // seven attributes are stored under its name before the new name is
                            // read. For example, name: g1, diskType: HardDisk, size: 10G, name: g2
                            // stores g1 when the g2 line arrives.
                            printOut(mName + "gridDiskName      :" + gridDiskName);

                            printOut(mName + "diskType          :" + diskType); 
                            printOut(mName + "asmDiskGroupName  :" + asmDiskGroupName); 
                            printOut(mName + "cellDisk          :" + cellDisk); 
                            printOut(mName + "asmFailGroupName  :" + asmFailGroupName);
                            printOut(mName + "cachingPolicy     :" + cachingPolicy);
                            printOut(mName + "id                :" + id);
                            printOut(mName + "size              :" + size);

                            
                            // The order has to match the documented indexes 0 to 6: diskType,
                            // asmDiskGroupName, cellDisk, asmFailGroupName, cachingPolicy, id,
                            // size.
                            alMeasure.add(diskType);
                            alMeasure.add(asmDiskGroupName);
                            alMeasure.add(cellDisk);
                            
                            alMeasure.add(asmFailGroupName);
                            alMeasure.add(cachingPolicy);
                            alMeasure.add(id);
                            alMeasure.add(size);
                            
                            // A repeated disk name replaces the earlier entry stored under that
                            // name.
                            gridDiskConfigMeasuresHashTable.put(gridDiskName, alMeasure);

                            
                            //////////////////////
                            // Reset all variables
                            //////////////////////    
                            gridDiskName = "";   
                            
                            aDataElementLength = 0;
                            
                            // Attributes reset to "-" rather than to empty, so a disk after the
                            // first that has no line for an attribute stores "-" in that slot.
                            diskType = "-";
                            asmDiskGroupName = "-";
                            cellDisk = "-";
                            asmFailGroupName = "-";
                            cachingPolicy = "-";
                            id = "-";
                            size = "-";

                        }

                        ///////////////////////
                        // Get Disk name value
                        ///////////////////////                        
                        gridDiskName = getDataAndValue(dataElement);
                        
                    }
                    else if(dataElement.startsWith(DISK_TYPE)) {

                        // Every attribute value passes through validateString before it is kept;
                        // only the name: value is taken straight from getDataAndValue.
                        diskType = validateString(getDataAndValue(dataElement));
                        

                    }
                    else if(dataElement.startsWith(ASM_DISKGROUP_NAME)) {
                        
                        asmDiskGroupName = validateString(getDataAndValue(dataElement));

                    }
                    else if(dataElement.startsWith(CELL_DISK)) {
                        
                        cellDisk = validateString(getDataAndValue(dataElement));
                        
                    }
                    else if(dataElement.startsWith(ASM_FAILGROUP_NAME)) {
                        
                        asmFailGroupName = validateString(getDataAndValue(dataElement));

                    }
                    else if(dataElement.startsWith(CACHING_POLICY)) {
                        
                        cachingPolicy = validateString(getDataAndValue(dataElement));
                        
                    }
                    else if(dataElement.startsWith(ID)) {
                        
                        id = validateString(getDataAndValue(dataElement));

                    }
                    else if(dataElement.startsWith(SIZE)) {
                        
                        size = validateString(getDataAndValue(dataElement));
                        
                    }
                        
                }
            }
            
            /////////////////////////////////////////////////////////////////////////////////
            // We might miss to collect the last disk detail. So, we can have 
            // information for the previous disk collected during last pass.
            /////////////////////////////////////////////////////////////////////////////////
            if(!isStringNull(gridDiskName)) {

                          // Storing is otherwise triggered only by a following name: line, so the
                          // last disk in the data is stored here once the loop ends.
                          printOut(mName + "gridDiskName      :" + gridDiskName);

                            printOut(mName + "diskType          :" + diskType); 
                            printOut(mName + "asmDiskGroupName  :" + asmDiskGroupName); 
                            printOut(mName + "cellDisk          :" + cellDisk); 
                            printOut(mName + "asmFailGroupName  :" + asmFailGroupName);
                            printOut(mName + "cachingPolicy     :" + cachingPolicy);
                            printOut(mName + "id                :" + id);
                            printOut(mName + "size              :" + size);

                            
                            alMeasure.add(diskType);
                            alMeasure.add(asmDiskGroupName);
                            alMeasure.add(cellDisk);
                            
                            alMeasure.add(asmFailGroupName);
                            alMeasure.add(cachingPolicy);
                            alMeasure.add(id);
                            alMeasure.add(size);
                            
                            gridDiskConfigMeasuresHashTable.put(gridDiskName, alMeasure);
            
                        }

        }
        return gridDiskConfigMeasuresHashTable;
    }

    
    /**
     * Rewrites the argument after the first -password flag, matched ignoring case, to its
     * EgCrypt.decrypt result, then runs a pass that only prints. The flag needs a following
     * argument, because p_args[i + 1] is read directly.
     */
    public static void main(String[] p_args) {

        for (int i = 0; i < p_args.length; i++) {
            if (p_args[i].equalsIgnoreCase("-password")) {
                String encPasswd = p_args[i + 1];
                String plainTextPassword = EgCrypt.decrypt(encPasswd);
                int index = plainTextPassword.indexOf("~EG~");
                if (index != -1) {
                    // Keeps only the text before the first ~EG~: abc~EG~xyz becomes abc, and the
                    // result is then trimmed.
                    plainTextPassword = plainTextPassword.substring(0, plainTextPassword.indexOf("~EG~"));
                }
                p_args[i + 1] = plainTextPassword.trim();
                // Stops after the first match, so later -password arguments are left as given.
                break;
            }
        }
        
        OraExaGrdDisTest_cf test = new OraExaGrdDisTest_cf(p_args);
        // Debug pass: entries are printed but never passed to addNewMeasure.
        boolean debugFlag = true;
        Hashtable prevResults = new Hashtable();
        test.debugComputeMeasures(prevResults, debugFlag);
    }
}
