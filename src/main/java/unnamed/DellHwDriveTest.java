/*
 * Walks two SNMP tables, one for physical disks and one for virtual disks, and reports seven
 * Doubles per row under each row's name. computeMeasures first issues all seventeen walks through
 * getMeasure. It then loops over the physical-disk name column and afterwards over the
 * virtual-disk name column, adding one list per row with addNewMeasure. Sizes arrive as a whole
 * part plus a remainder column; a positive remainder is divided by 1048576 and added, so the
 * result keeps the whole part's unit. -5.0 marks a value that could not be read or derived.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DellHwDriveTest extends EgSnmpGenericTest {

    /**
     * Seven matches the number of Doubles each row adds in either loop. The SNMP parameters must
     * be read before computeMeasures runs its walks.
     */
    public DellHwDriveTest(String argv[]) {
        super(argv);
        
        setMeasureCount(7);
        this.snmpPortNo = getValueForParam("snmpPort");
        this.snmpVersion = getValueForParam("snmpVersion");
        this.community = getValueForParam("snmpCommunity");

        isNewDynamicInfoTest = true;
        
    }
    
    @Override
    public void computeMeasures(Hashtable p_monData) {

        Hashtable info2 = null;
        Hashtable virtualInfo2 = null;
       
        Hashtable statusMeasure4 = null;
        Hashtable devIdMeasure11 = null;
        Hashtable devIdMeasure12 = null;
        Hashtable devLocalGbMeasure17 = null;
        Hashtable devLocalMbMeasure18 = null;
        Hashtable devFreeGbMeasure19 = null;
        Hashtable devFreeMbMeasure20 = null;
        Hashtable devTempMeasure23 = null;
        Hashtable devHealthMeasure29 = null;
        
        Hashtable virtualStatusMeasure4 = null;
        Hashtable virualCurrentPolicyMeasure6 = null;
        Hashtable virualLocalGbMeasure7 = null;
        Hashtable virualLocalMbMeasure8 = null;
        Hashtable virualFreeMbMeasure9 = null;
        Hashtable virtualDevHealthMeasure19 = null;
        
        double statusConvetion11_12,devLocalGb, devFreeGb; 
        String controllerId=null, measureInfo=null;
        
        // Every walk runs up front; a failed one yields an empty table, so lookups for that column
        // return null.
        info2 = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.4.1.2");
        virtualInfo2  = getMeasure(".1.3.6.1.4.1.674.10893.1.20.140.1.1.2");
        statusMeasure4 = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.4.1.4");// status
        devIdMeasure11 = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.4.1.11");    
        devIdMeasure12 = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.4.1.12");    
        devLocalGbMeasure17 = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.4.1.17");
        devLocalMbMeasure18 = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.4.1.18");    
        devFreeGbMeasure19 = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.4.1.19");
        devFreeMbMeasure20 = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.4.1.20");    
        devTempMeasure23 = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.4.1.23");     
        devHealthMeasure29 = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.4.1.29");    
        
        
        virtualStatusMeasure4 = getMeasure(".1.3.6.1.4.1.674.10893.1.20.140.1.1.4");
        virualCurrentPolicyMeasure6 = getMeasure(".1.3.6.1.4.1.674.10893.1.20.140.1.1.6");
        virualLocalGbMeasure7 = getMeasure(".1.3.6.1.4.1.674.10893.1.20.140.1.1.7");
        virualLocalMbMeasure8 = getMeasure(".1.3.6.1.4.1.674.10893.1.20.140.1.1.8");
        virualFreeMbMeasure9 = getMeasure(".1.3.6.1.4.1.674.10893.1.20.140.1.1.9");
        virtualDevHealthMeasure19 = getMeasure(".1.3.6.1.4.1.674.10893.1.20.140.1.1.19");
        
        
        // These start at the -5.0 marker and are reused across rows. The virtual free-space parts
        // keep these values until a row supplies its own.
        double ArrvirtualLocalGbMeasure7 = -5.0, ArrvirtualLocalMbMeasure8 = -5.0, ArrvirtualFreeGbMeasure9 = -5.0, ArrvirtualFreeMbMeasure9 = -5.0;
        double ArrvirtualCombinedMbMeasure7n8 = -5.0, virtualLocalTotalMb = -5.0, virtualLocalFreeMb = -5.0;
        
        double usedSpace = -5.0, totalSpace = -5.0, freeSpace = -5.0, percentFreeSpace = -5.0;
        
        String DevvirtualHealthMeasure19Temp = "";
        double devLocalGbLong = -5.0, devFreeGbLong = -5.0;
        
        // Physical rows are driven by the name column's indexes. Size columns 11, 12, 17, 18, 19
        // and 20 are required for every such index, since each value is trimmed and parsed with no
        // null check and a missing one throws out of computeMeasures.
        Enumeration connectornumberKeys = info2.keys();    
        while (connectornumberKeys.hasMoreElements()) {
            ArrayList dobjArray = new ArrayList();
            String key = (String) connectornumberKeys.nextElement();
            String infoTemp = (String) info2.get(key);

            String statusMeasure4Temp = (String) statusMeasure4.get(key);
            String devTotalGbMeasure11Temp = (String) devIdMeasure11.get(key);
            String devTotalMbMeasure12Temp = (String) devIdMeasure12.get(key);
            double totalSpaceAllArr = Double.parseDouble(devTotalGbMeasure11Temp.trim());
            double totalSpaceAllArrMb = Double.parseDouble(devTotalMbMeasure12Temp.trim());
            // Example: whole part 1 and remainder 524288 give 1 + 524288/1048576 = 1.5. A zero or
            // negative remainder leaves the whole part alone; used and free space below follow the
            // same rule.
            if (totalSpaceAllArrMb > 0) {
                totalSpace = totalSpaceAllArr + (totalSpaceAllArrMb / 1048576);
            } else {
                totalSpace = totalSpaceAllArr;
            }            
            
            String usedSpaceAllArr = (String) devLocalGbMeasure17.get(key);
            String usedSpaceAllArrMb = (String) devLocalMbMeasure18.get(key);
            usedSpaceAllArr  = usedSpaceAllArr.trim();
            usedSpaceAllArrMb = usedSpaceAllArrMb.trim();
            double usedSpaceAllArrDouble = Double.parseDouble(usedSpaceAllArr);
            double usedSpaceAllArrMbDouble = Double.parseDouble(usedSpaceAllArrMb);
            if (usedSpaceAllArrMbDouble > 0) {
                usedSpace = usedSpaceAllArrDouble + (usedSpaceAllArrMbDouble / 1048576);
            } else {
                usedSpace = usedSpaceAllArrDouble;
            }

            String freeSpaceAllArr = (String) devFreeGbMeasure19.get(key);
            String freeSpaceAllArrMb = (String) devFreeMbMeasure20.get(key);
            freeSpaceAllArr  = freeSpaceAllArr.trim();
            freeSpaceAllArrMb = freeSpaceAllArrMb.trim();
            double freeSpaceAllArrDouble = Double.parseDouble(freeSpaceAllArr);
            double freeSpaceAllArrMbDouble = Double.parseDouble(freeSpaceAllArrMb);
            if (freeSpaceAllArrMbDouble > 0) {
                freeSpace = freeSpaceAllArrDouble + (freeSpaceAllArrMbDouble / 1048576);
            } else {
                freeSpace = freeSpaceAllArrDouble;
            }

            
            String temperatureAllArr = (String) devTempMeasure23.get(key);
            String devHealthMeasure29Temp = (String) devHealthMeasure29.get(key);     
            
            /* convertion for status */
            if (statusMeasure4Temp != null
                    && statusMeasure4Temp.length() != 0 && !statusMeasure4Temp.equalsIgnoreCase("NULL")) {
                // Status codes 2 and 4 are recoded to 95 and 96 before parsing, and other codes
                // are parsed as they are. An absent, empty or NULL status becomes -5.0.
                if (statusMeasure4Temp.trim().equalsIgnoreCase("2")) {
                    statusMeasure4Temp = "95";
                } else if (statusMeasure4Temp.trim().equalsIgnoreCase("4")) {
                    statusMeasure4Temp = "96";
                }
                dobjArray.add(new Double(statusMeasure4Temp));
			} else {
				dobjArray.add(new Double(-5.0));
			}
            
            dobjArray.add(new Double(totalSpace));
            dobjArray.add(new Double(usedSpace));
            dobjArray.add(new Double(freeSpace));
            
            /* convertion for temperature */
            if (temperatureAllArr != null
                    && temperatureAllArr.length() != 0 && !temperatureAllArr.equalsIgnoreCase("NULL")){
                // Temperature and health are passed through unconverted; only absent, empty or
                // NULL text falls back to -5.0.
                dobjArray.add(new Double(temperatureAllArr));
            }else{
                dobjArray.add(new Double(-5.0));
            }  
            
            /* convertion for health */
            if (devHealthMeasure29Temp != null
                    && devHealthMeasure29Temp.length() != 0 && !devHealthMeasure29Temp.equalsIgnoreCase("NULL")) {            	               
            	dobjArray.add(new Double(devHealthMeasure29Temp));
            } else {
                dobjArray.add(new Double(-5.0));
            }
            /*== for % of free space left ==*/
            if (totalSpace > 0) {
                // Example: free 1.5 over total 6.0 gives 25.0. A total of zero or less skips the
                // division and reports -5.0.
                percentFreeSpace = (freeSpace / totalSpace) * 100 ;
            } else {
            	percentFreeSpace = -5.0;
            }
            dobjArray.add(new Double(percentFreeSpace));
            /*== end for % */
            System.out.println("[DellHwDriveTest]ArrayDisk Details==========>DiskName:" + infoTemp
                    + "arrayList:" + dobjArray);
            // The order is status, total, used, free, temperature, health and free percentage.
            addNewMeasure(infoTemp, dobjArray);
		}
        
        /*VirtualDisk Details*/      
        String virtualLocalFreeMbTemp="", virtualLocalTotalMbTemp="", ArrvirtualFreeGbMeasure9Temp="";
        // The same enumeration variable is reused for the virtual-disk table, whose rows come from
        // that table's own indexes.
        connectornumberKeys = virtualInfo2.keys(); 
        
        while (connectornumberKeys.hasMoreElements()) {

            ArrayList dobjArray = new ArrayList();
            String key = (String) connectornumberKeys.nextElement();
            String virtualInfoTemp = (String) virtualInfo2.get(key);
            
            String virtualStatusMeasure4Temp = (String) virtualStatusMeasure4.get(key);
            String virualCurrentPolicyMeasure6Temp = (String) virualCurrentPolicyMeasure6.get(key);
            String ArrvirtualLocalGbMeasure7Temp = (String) virualLocalGbMeasure7.get(key);
            String ArrvirtualLocalMbMeasure8Temp = (String) virualLocalMbMeasure8.get(key);
            String ArrvirtualFreeMbMeasure9Temp = (String) virualFreeMbMeasure9.get(key);
            DevvirtualHealthMeasure19Temp = (String) virtualDevHealthMeasure19.get(key);
            
            // The virtual total takes the .6 column as its whole part and the .7 column as its
            // remainder. Both must be present for every virtual row, because each is trimmed with
            // no null check.
            ArrvirtualLocalGbMeasure7 = Double.parseDouble(virualCurrentPolicyMeasure6Temp.trim());
            ArrvirtualLocalMbMeasure8 = Double.parseDouble(ArrvirtualLocalGbMeasure7Temp.trim());
            if (ArrvirtualLocalMbMeasure8 > 0.0)
                ArrvirtualCombinedMbMeasure7n8 = ArrvirtualLocalGbMeasure7 + (ArrvirtualLocalMbMeasure8 / 1048576);
            else
            	ArrvirtualCombinedMbMeasure7n8 = ArrvirtualLocalGbMeasure7;
            
            // values missing for this disk keep those parsed for the previous one
            if(ArrvirtualLocalMbMeasure8Temp!=null && ArrvirtualLocalMbMeasure8Temp.length()>0)
            	ArrvirtualFreeGbMeasure9 = Double.parseDouble(ArrvirtualLocalMbMeasure8Temp.trim());
            if(ArrvirtualFreeMbMeasure9Temp!=null && ArrvirtualFreeMbMeasure9Temp.length()>0)
            	ArrvirtualFreeMbMeasure9 = Double.parseDouble(ArrvirtualFreeMbMeasure9Temp.trim());
            	
            // Free space takes the .8 column as its whole part and the .9 column as its remainder.
            // If neither has ever been present, both stay at -5.0, the free value becomes -5.0,
            // and the percentage below falls back to -5.0.
            if (ArrvirtualFreeMbMeasure9 > 0.0)
                virtualLocalFreeMb = ArrvirtualFreeGbMeasure9 + (ArrvirtualFreeMbMeasure9 / 1048576);
            else
            	virtualLocalFreeMb = ArrvirtualFreeGbMeasure9;             
            
            virtualLocalTotalMb = ArrvirtualCombinedMbMeasure7n8;

            // % calculation for VirtualDisk Details
            if (virtualLocalTotalMb > 0 && virtualLocalFreeMb >= 0) {
            	// Example: free 2.0 of total 8.0 gives 25.0. Requiring a non-negative free value
            	// also excludes the -5.0 marker.
            	percentFreeSpace = virtualLocalFreeMb/ virtualLocalTotalMb * 100;
            } else {
            	percentFreeSpace = -5.0;
            }
            
            // The .4 status and the .19 value are parsed with no null check, so a missing or
            // non-numeric one throws. The fixed -5.0 entries keep the list at seven values, in the
            // same slot order as the physical rows.
            dobjArray.add(new Double(virtualStatusMeasure4Temp)); //status
            dobjArray.add(new Double(virtualLocalTotalMb)); //Total space
            dobjArray.add(new Double(-5.0)); //used space
            dobjArray.add(new Double(virtualLocalFreeMb)); //Free space
            dobjArray.add(new Double(DevvirtualHealthMeasure19Temp)); //temperature
            dobjArray.add(new Double(-5.0)); // health
            dobjArray.add(new Double(percentFreeSpace)); //free space in %

            System.out.println("[DellHwDriveTest]VirtualDisk Details==========>VirtualDiskName:" + virtualInfoTemp
                    + "arrayList:" + dobjArray);
            addNewMeasure(virtualInfoTemp, dobjArray);            	
		}
    }
    
    /**
     * Runs one walk and copies the inherited lhs and rhs arrays pairwise into a new table, index
     * as key and raw text as value. A failed walk returns an empty table, and a repeated key keeps
     * its last value.
     */
    public Hashtable getMeasure(String p_ObjID) {

        boolean isSNMPWalkSuccess = runSnmpCmdForOid(p_ObjID);
        Hashtable objMeasureList = new Hashtable();
        String l_snmpKey = "";
        String l_snmpValue = "";
        if (isSNMPWalkSuccess == true) {
            for (int i = 0; i < lhs.length; i++) {
                objMeasureList.put(lhs[i], rhs[i]);
            }
        }
        return objMeasureList;
    }

    public static void main(String[] args) {
        String firstArg[] = new String[] { 
                "-host",
                "192.168.8.49",
                "-port",
                "NULL",
                "-snmpPort", "161", "-snmpversion", "v1", "-snmpCommunity", "public" }; 
        
        // Runs one poll with the real command-line arguments and an empty table.
        DellHwDriveTest objTest = new DellHwDriveTest(args);
        Hashtable hashtable = new Hashtable();
        objTest.computeMeasures(hashtable);
    }
}
