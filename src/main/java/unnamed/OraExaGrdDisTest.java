/*
 * Reads the grid disk listing from getGriddiskDiskDetails, one attribute per line, and turns it
 * into status measures for each disk. getGridDiskStatusMeasures walks the lines in order and
 * gathers the fields of the current disk. The next name: line, or the end of the data, closes that
 * disk and stores a two-Double list of status and error count. The key is built by
 * getGridDiskInfoName. debugComputeMeasures passes each entry to addNewMeasure, or only prints it
 * in debug mode. computeMeasures is the reporting entry point and main is the printing one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraExaGrdDisTest extends OraExaBase {

	/**
	 * Joins the ASM disk group and the disk name in result keys, so group DATA and disk d1 give
	 * the key DATA/d1.
	 */
	protected static String Separator1 = new String("/");
	protected static String Separator2 = new String(":");

	public OraExaGrdDisTest(String[] p_args) {
		super(p_args);
	}
	
	/**
	 * Runs the full pass with debug off, so every entry found is handed to addNewMeasure as well
	 * as printed.
	 */
	public void computeMeasures(Hashtable prevResults) {
	    boolean debugFlag = false;
	    debugComputeMeasures(prevResults, debugFlag);
	}

	/**
	 * Each key of the status table becomes one reported info with its two-element measure list.
	 * Hashtable key order is unspecified, so entries are reported in no fixed order. With
	 * debugFlag true nothing is reported and each entry is only printed.
	 */
	public void debugComputeMeasures(Hashtable prevResults, boolean debugFlag) {
    
        String mName = methodNameTemplate("debugComputeMeasures");
		
	    ArrayList alGridDiskInfo = new ArrayList();
	    Hashtable gridDiskStatusInfoAndMeasuresHashTable = new Hashtable();
	    Hashtable gridDiskStatusMeasuresHastable = getGridDiskStatusMeasures();
	    
	    
	    // getGridDiskStatusMeasures returns null when the CLI data is missing, so this check has
	    // to come before keys() is called on the table.
	    if(!isHashtableNull(gridDiskStatusMeasuresHastable)) {
	        
	        Enumeration gridDiskStatusMeasuresEnum = gridDiskStatusMeasuresHastable.keys();
	        
	        if(gridDiskStatusMeasuresEnum != null && gridDiskStatusMeasuresEnum.hasMoreElements()) {

	            while(gridDiskStatusMeasuresEnum != null && gridDiskStatusMeasuresEnum.hasMoreElements()) {
	                
	                String gridDiskInfo = (String) gridDiskStatusMeasuresEnum.nextElement();
	                ArrayList alGridDiskStatusMeasures = (ArrayList) gridDiskStatusMeasuresHastable.get(gridDiskInfo);

	                // Both branches print the same line; only the non-debug branch passes the
	                // entry to addNewMeasure.
	                if(!debugFlag) {	                
	                
		                addNewMeasure(gridDiskInfo, alGridDiskStatusMeasures);

		                printOut(mName + ": info :" + gridDiskInfo + " : MeasureArrayList :" + alGridDiskStatusMeasures);
	                }
	                else {
		                printOut(mName + ": info :" + gridDiskInfo + " : MeasureArrayList :" + alGridDiskStatusMeasures);
	                    
	                }
	                
	            }
	        }
	            
	    }
	    else {
	        printOut(mName + " Measures for the Exadata Grid Disk Status test is null or not available");
	    }
	}

	
	
	/////////////////////////////////////////////////////////////////////////////
	// Provides information of a measures
	//
	// Info                   (String) = ASM Disk group + "/" + Grid Disk Name
	//
	// measures[0]            (Double) = status
 	// measures[1]            (Double) = error count
	/////////////////////////////////////////////////////////////////////////////
	protected Hashtable getGridDiskStatusMeasures() {
		
		// Returns null when getGriddiskDiskDetails yields no data; otherwise returns a table,
		// which is empty if no name: line appears in the data.
		String mName = methodNameTemplate("getGridDiskStatusMeasures");

		// Each trimmed line is matched against these prefixes, colon included, and a line matching
		// none of them is skipped.
		final String NAME = "name:";
		final String ASM_DISKGROUP_NAME = "asmDiskGroupName:";
		final String DISK_ERROR_COUNT = "errorCount:";
		final String DISK_STATUS = "status:";
		
        String dataElement = "";
	    String executionCode = "";

	    String diskType = "";
	    String asmDiskGroupName = "";
	    String gridDiskName = "";
	    
	    String gridDiskInfoName = "";	    
	    
	    String diskStatus = "";
	    String diskErrorCount = "";
	    
	    // -5 is the value kept for a measure whose line was not seen for the current disk; both
	    // doubles go back to -5 after each disk is stored.
	    double dStatus = -5;
	    double dErrorCount = -5;
	    
	    
        int dataElementsLength = 0;
        int aDataElementLength = 0;

        ArrayList alData = new ArrayList();
	    ArrayList alMeasure = new ArrayList();
	    Hashtable statusAndmeasureHashTable = new Hashtable();

        
        ArrayList alCLIData = getGriddiskDiskDetails();
        
        if (isArrayListNull(alCLIData)) {
            printOut(mName + "Data for Exadata Grid Disk Status test is null, so returning ");
        	return null;
        }
        else {    
	        
	        printOut(mName + "ArrayList alCLIData :" + alCLIData);
	        
	        dataElementsLength = alCLIData.size();
	        printOut(mName + "Size of CLI Data :" + dataElementsLength);

	        for(int i=0; i<dataElementsLength; i++) {
	            
	            // A new list is created for every line; the list current when a disk closes is the
	            // one that receives that disk's two measures.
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
	                    // Disk and its status details are over. So, we can have information for the previous disk collected.
	                    //////////////////////////////////////////////////////////////////////////////////////////////////////
	                    if(!isStringNull(diskType)) {
	                        
	                        // A name: line closes the disk gathered so far, if there is one,
	                        // before its own value starts the next disk. For example, the lines
	                        // name: d1, asmDiskGroupName: DATA, errorCount: 0, status: x, name: d2
	                        // store the key DATA/d1 when the second name: line arrives.
	                        gridDiskInfoName = getGridDiskInfoName(diskType, asmDiskGroupName);

	                        printOut(mName + "Disk type           :" + diskType );
	                        printOut(mName + "ASM disk group name :" + asmDiskGroupName );
	                        printOut(mName + "Grid disk name      :" + gridDiskInfoName );

			                
			                printOut(mName + "ErrorCount          :" + diskErrorCount );
			                printOut(mName + "Status              :" + diskStatus );
			                
			                ////////////////////////////////////////
			                // Update Measure information in a ArrayList
			                ////////////////////////////////////////                
			                alMeasure.add(new Double(dStatus));
			                // The order is fixed: status at index 0 and error count at index 1,
			                // matching the layout described above the method.
			                alMeasure.add(new Double(dErrorCount));

	                        // A repeated key replaces the entry stored for the earlier disk with
	                        // the same group and name.
	                        statusAndmeasureHashTable.put(gridDiskInfoName, alMeasure);

	                        //////////////////////
	                        // Reset all variables
	                        //////////////////////    
	                        gridDiskInfoName = "";	 
	                        
	                        aDataElementLength = 0;
	                        
	                        // The group name is cleared too. A disk with no asmDiskGroupName: line
	                        // is therefore keyed by its name alone and does not inherit the
	                        // previous disk's group.
	                        diskType = "";
	                        asmDiskGroupName = "";
	                        
	                        dErrorCount = -5;
	                        dStatus = -5;
	                        

	                    }

	                    /////////////////////////////
	                    // Get grid disk name value
	                    /////////////////////////////    
	                    
	                    diskType = getDataAndValue(dataElement);
	                    
	                }
	                else if(dataElement.startsWith(ASM_DISKGROUP_NAME)) {
	                    
	                    asmDiskGroupName = getDataAndValue(dataElement);

	                }
	                else if(dataElement.startsWith(DISK_ERROR_COUNT)) {
	                    
	                    diskErrorCount = getDataAndValue(dataElement);
	                    // The conversion happens as each line arrives, so the Double stored for a
	                    // disk comes from the last errorCount: or status: line seen for it.
	                    dErrorCount = convertToDouble(diskErrorCount);
	                }
	                else if(dataElement.startsWith(DISK_STATUS)) {
		                
	                    diskStatus = getDataAndValue(dataElement);
			            dStatus = getStatusValue(diskStatus);

	                }
	            }
	        }

			/////////////////////////////////////////////////////////////////////////////////
	        // We might miss to collect the last disk detail and its status information. 
	        // So, we can have information for the previous disk collected during last pass.
	        /////////////////////////////////////////////////////////////////////////////////
            if(!isStringNull(diskType)) {
                
                // Storing is triggered only by a following name: line, so the final disk in the
                // data reaches the table only through this block.
                gridDiskInfoName = getGridDiskInfoName(diskType, asmDiskGroupName);

                printOut(mName + "Disk type           :" + diskType );
                printOut(mName + "ASM disk group name :" + asmDiskGroupName );
                printOut(mName + "Grid disk name      :" + gridDiskInfoName );

                
                printOut(mName + "ErrorCount          :" + diskErrorCount );
                printOut(mName + "Status              :" + diskStatus );
                
                ////////////////////////////////////////
                // Update Measure information in a ArrayList
                ////////////////////////////////////////                
                alMeasure.add(new Double(dStatus));
                alMeasure.add(new Double(dErrorCount));

                statusAndmeasureHashTable.put(gridDiskInfoName, alMeasure);

            }
	        
	        printOut(mName + "Grid Data HashTable value :" + statusAndmeasureHashTable);	        
	        
        }
		return statusAndmeasureHashTable;
    }
	
	
	
	/**
	 * Builds group/name; for example, DATA and d1 give DATA/d1. If isStringNull holds for either
	 * part, the result falls back to diskName alone.
	 */
	protected String getGridDiskInfoName(String diskName, String diskGroupName) {
	    
	    String gridDiskInfoName = "";
	    String mName = methodNameTemplate("getGridDiskInfoName");		
	    
	    if(isStringNull(diskName) || isStringNull(diskGroupName)) {
	        printOut(mName + "Error due to presence of Null value in info");
	        gridDiskInfoName = diskName;
	    }
	    else {
	        gridDiskInfoName = diskGroupName + Separator1 + diskName;
	    }
	    
	    return gridDiskInfoName;
	}
	
	/**
	 * Replaces the value after the first -password argument (matched ignoring case) with its
	 * EgCrypt.decrypt result, then runs one debug pass that only prints. The flag must be followed
	 * by a value, because p_args[i + 1] is read directly.
	 */
	public static void main(String[] p_args) {

	    for (int i = 0; i < p_args.length; i++) {
			if (p_args[i].equalsIgnoreCase("-password")) {
				String encPasswd = p_args[i + 1];
				String plainTextPassword = EgCrypt.decrypt(encPasswd);
				int index = plainTextPassword.indexOf("~EG~");
				if (index != -1) {
					// Keeps only the text before the first ~EG~: a decrypted abc~EG~xyz becomes
					// abc, and text without the marker is kept whole before trimming.
					plainTextPassword = plainTextPassword.substring(0, plainTextPassword.indexOf("~EG~"));
				}
				p_args[i + 1] = plainTextPassword.trim();
				// Only the first -password occurrence is rewritten.
				break;
			}
		}
	    
	    OraExaGrdDisTest test = new OraExaGrdDisTest(p_args);
	    // Debug mode prints every entry and skips addNewMeasure.
	    boolean debugFlag = true;
	    Hashtable prevResults = new Hashtable();
        test.debugComputeMeasures(prevResults, debugFlag);
	}
}
