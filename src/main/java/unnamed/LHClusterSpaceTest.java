/*
 * Polls a per-cluster SNMP table and turns each row into ten measures. computeMeasures fetches six
 * column tables with getMeasure. Each table is keyed by the row index taken from the left-hand
 * side of the SNMP result. The name column drives the loop, and the other columns are joined to it
 * by the same index. Space figures are converted to megabytes and combined into differences and
 * percentages, with -5 standing for any value that is missing or cannot be derived, and each row
 * ends in one addNewMeasure call named after the cluster.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/***********************************************************************************
 * The space available on the cluster
 ***********************************************************************************
 */
class LHClusterSpaceTest extends EgSnmpGenericTest {

    /**
     * Set to false after the first failed poll, so the error file gets that message only once per
     * instance.
     */
    boolean isFirst = true;

    Hashtable prevIOReadHash = new Hashtable();
    Hashtable prevIOWriteHash = new Hashtable();
    Hashtable prevReadByteHash = new Hashtable();
    Hashtable prevWrteByteHash = new Hashtable();

    /**
     * Declares ten measures per row, matching the ten values computeMeasures adds, and reads the
     * SNMP connection settings from the test parameters.
     */
    public LHClusterSpaceTest(String[] args) {
        super(args);
        setMeasureCount(10);

        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;

    }

    public  void computeMeasures(Hashtable performanceMap) {
        try {
            
            
            // Only keys of the name table are visited; the other five tables are looked up by
            // those keys, so a row that appears only in them is ignored.
            Hashtable ClusterNamesHash = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.48.1.2");
            Hashtable spaceHash = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.48.1.29");
            Hashtable spaceUsedHash = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.48.1.30");
            Hashtable spaceFreeHash = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.48.1.31");

            Hashtable ioReadHash = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.48.1.3");
            Hashtable ioWriteHash = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.48.1.4");

            // getMeasure returns an empty table rather than null when the request fails, so the
            // size test is what catches a failed or empty poll; nothing is reported this pass.
            if(ClusterNamesHash==null || ClusterNamesHash.size()==0){
            	if(isFirst){
            		logToErrorFile("Error :", "LHClusterSpaceTest error occured in getMeasure for targetHost:", targetHost);
            		isFirst = false;
            	}
            	return;
            }


            Enumeration enumt = ClusterNamesHash.keys();
            while (enumt.hasMoreElements()) {

                String index = (String) enumt.nextElement();
                String name = "";                
                String totalStr = "";
                String usedStr = "";
                String freeStr = "";
                String spaceTotalIndex = "";
                String spaceUsedIndex = "";
                String spaceFreeIndex = "";
                String ioReadStr = "";
                String ioWriteStr = "";

                
                name = (String) ClusterNamesHash.get(index);

                totalStr = (String) spaceHash.get(index);
                usedStr = (String) spaceUsedHash.get(index);
                freeStr = (String) spaceFreeHash.get(index);


                ioReadStr = (String) ioReadHash.get(index);
                ioWriteStr = (String) ioWriteHash.get(index);



                // A missing or blank column becomes "-5", which getDoubleValue parses back to -5,
                // the sentinel for no data.
                if (totalStr == null || totalStr.trim().length() == 0) {
                    totalStr = "-5";
                }
                if (usedStr == null || usedStr.trim().length() == 0) {
                    usedStr = "-5";
                }
                if (freeStr == null || freeStr.trim().length() == 0) {
                    freeStr = "-5";
                }

                if (ioReadStr == null || ioReadStr.trim().length() == 0) {
                    ioReadStr = "-5";
                }
                if (ioWriteStr == null || ioWriteStr.trim().length() == 0) {
                    ioWriteStr = "-5";
                }


                
                double spaceUsedVal=-5;
                double spaceFreeVal=-5;
                double pctAvailVal=-5;
                double spaceUsedPercent=-5;
                double spaceFreePercent=-5;
                double freeUsed_Percent=-5;
                double freedivided_usedPer=-5;
                double usedvaldivided_prctused=-5;
                

                double totalVal = getDoubleValue(totalStr);
                double usedVal = getDoubleValue(usedStr);
                double freeVal = getDoubleValue(freeStr);


                //sizes converted from bytes to megabytes
                if (totalVal > 0) {
                    // Only positive values are scaled, so the -5 sentinel survives unchanged; for
                    // example 2147483648 bytes becomes 2048.0 MB.
                    totalVal = totalVal / (1024 * 1024);
                }
                
                if (freeVal > 0) {
                    freeVal = freeVal / (1024 * 1024);
                }

                if (usedVal > 0) {
                    usedVal = usedVal / (1024 * 1024);
                }
                
                // Example: total 2048 MB and free 512 MB give spaceUsedVal 1536; if either input
                // is not positive, the -5 default is kept.
                if (totalVal > 0 && freeVal > 0) {
                	spaceUsedVal = totalVal - freeVal ;
                }

                if (totalVal > 0 && usedVal > 0) {
                	spaceFreeVal = totalVal - usedVal ;
                }
                
                
                // Guarding on usedVal avoids dividing by zero or by the sentinel. With free 512
                // and used 1536, spaceFreePercent is 33.3, and freedivided_usedPer, built from
                // spaceFreeVal 2048 - 1536 = 512, is also 33.3.
                if (usedVal > 0) {
				
                	spaceFreePercent = (freeVal/usedVal) * 100;
                	freedivided_usedPer =spaceFreeVal/usedVal ;
                    freedivided_usedPer =freedivided_usedPer*100 ;
                    
                    
                    
					} 
			  // With total 2048 and free 512, spaceUsedPercent is 512 / 2048 * 100 = 25, and
			  // freeUsed_Percent, from spaceUsedVal 1536, is 75.
			  if (totalVal > 0) {
					
                spaceUsedPercent = (freeVal/totalVal) * 100;
                freeUsed_Percent =spaceUsedVal/totalVal ;
                freeUsed_Percent =freeUsed_Percent*100 ;
            	}
                    

                // The order of these ten values decides which measure each becomes and must stay
                // in step with setMeasureCount(10). The I/O counters are added unconverted, write
                // before read.
                ArrayList outputList = new ArrayList();
                
                outputList.add(new Double(totalVal));
                outputList.add(new Double(usedVal));
                outputList.add(new Double(freeVal));
                outputList.add(new Double(spaceUsedVal));
                outputList.add(new Double(spaceUsedPercent));
                outputList.add(new Double(spaceFreePercent));
                outputList.add(new Double(freeUsed_Percent));
                outputList.add(new Double(freedivided_usedPer));
                // new Double throws on a non-numeric string; the outer catch then ends the whole
                // pass, so rows not yet visited get no measures this time.
                outputList.add(new Double(ioWriteStr));
                outputList.add(new Double(ioReadStr));
                addNewMeasure(name, outputList);
                
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Returns -5 for null or unparsable input, since parseDouble throws in both cases, so callers
     * need no separate error check.
     */
    private double getDoubleValue(String str) {
        double d = -5;
        try {
            d = Double.parseDouble(str);
        } catch (Exception e) {
            System.out.println("Exception in getDoubleValueMethod:" + e);
            e.printStackTrace();
        }
        return d;
    }


    /**
     * Runs one SNMP request for the OID, then copies the parallel arrays lhs and rhs into a table
     * keyed by lhs, skipping keys that start with a dot. It always returns a table: empty when the
     * request reports failure, and possibly partial if copying throws. Its keys are what
     * computeMeasures uses to join columns.
     */
    public Hashtable getMeasure(String oid) {
        boolean rc = runSnmpCmdForOid(oid);
        Hashtable ht = new Hashtable();
        String hostName = "";
        String str = "";

        try {
            if (rc) {
                for (int k = 0; k < lhs.length; k++) {
                    if(!lhs[k].startsWith(".")){
                    	ht.put(lhs[k], rhs[k]);
                    }
                }
            }
        } catch (Exception e) {
        	logToErrorFile("Error :", "LHClusterSpaceTest error occured in getMeasure", e.toString());
            e.printStackTrace();
        }
        return ht;
    }
}
