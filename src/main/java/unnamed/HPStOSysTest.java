/*
 * Collects one row of capacity and health measures for a service set. computeMeasures runs
 * debugComputeMeasures with d false, which calls setData and reads the service-set map from
 * getServiceSetInfo. It converts byte counts to TB and status strings to numbers, then adds an
 * eleven-value measure list keyed by serial number. It also stores a descriptive text row under
 * the same serial number in hpStoreOnceServiceSetDDHT, where HPStOSysTest_DD reads it back. main
 * runs the same path with d true, so the details row is stored but no measure is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HPStOSysTest extends  HPStoreOnceBase{
    
    private String logMessage ="";
    /**
     * Maps a serial number to an ArrayList holding one fieldSep-joined details string. It is
     * public so HPStOSysTest_DD can read it from the test object it is given.
     */
    public Hashtable hpStoreOnceServiceSetDDHT;
    
 public HPStOSysTest(String[] args)
 {
            
            super(args);
            
            hpStoreOnceServiceSetDDHT = new Hashtable();
            
            
 }
    
    @Override
    public void freeTest() {
        // A new table is assigned rather than the old one cleared, so any holder of the previous
        // reference still sees the previous entries.
        hpStoreOnceServiceSetDDHT = new Hashtable();
}
    
    public static void main(String args[]) {

        String decript_str = "";

        // Replaces the value after the first -password flag, matched in any case, with its
        // decrypted form before the constructor reads the arguments. Because of the break, later
        // flags are left as they are.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-password")) {
                decript_str = args[i + 1];
                args[i + 1] = EgCrypt.decrypt(decript_str);
                break;
            }
        }

        HPStOSysTest st = new HPStOSysTest(args);
        // An empty input table and d true run a print-only collection in which addNewMeasure is
        // skipped.
        st.debugComputeMeasures(new Hashtable(), true);
    }
    
    
     @Override
     public void computeMeasures(Hashtable ht) {
        
           debugComputeMeasures( ht,false);
        
     }
     
      /**
       * When d is true, the computed list is only printed. An exception in setData is printed and
       * collection still goes on. An exception in the second block that comes before addNewMeasure
       * ends the run with no measure added.
       */
      public void debugComputeMeasures(Hashtable ht,boolean d) {
        

        String method_name = "[debugComputeMeasures] :";
        try 
        {
            setData();
            
        }catch(Exception e){e.printStackTrace();printOutStackTrace(method_name+" Exception occured in setData()", e);}
        
        try 
        {
            
             Hashtable m = getServiceSetInfo();
            
             printOut(method_name +"Measure from service set info : "+m);
             
            // A null or empty map ends the run with a warning, so neither a measure nor a details
            // row is added.
            if(m ==  null || m.isEmpty() || m.size()==0)
            {
                 logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for "+targetHost+",So returning";
                 printOut(logMessage);putWarningMessageToLogfile(logMessage);logMessage = "";
                 return;
            }
            String  serialNumber              = getStringData( m,      "serialNumber");
            double  CapacityBytes             = getDoubleData( m,       "capacityBytes");  
            printOut(method_name +"  Total capacity bytes :" +CapacityBytes);
            double  CapacityTB                = getBytesToTBConverter(CapacityBytes);
            double  FreeCapacityBytes         = getDoubleData( m,       "freeBytes");  
            printOut(method_name +"  Free capacity  bytes:" +FreeCapacityBytes);
            double  FreeCapacityTB            = getBytesToTBConverter(FreeCapacityBytes);
            // -5 marks usage as unavailable. It is replaced only when capacity is positive and
            // free space is not negative, which also keeps the divisor off zero. Example: 10 TB
            // capacity and 2.5 TB free give (10-2.5)*100/10 = 75.0 after rounding to two places.
            double  UsedPercent               = -5d;
            if(CapacityTB > 0 && FreeCapacityTB >= 0) UsedPercent =  roundDouble( ((CapacityTB-FreeCapacityTB)*100)/CapacityTB,2);
 
            double  UsedCapacityTB            = getBytesToTBConverter(getDoubleData( m,   "userBytes"));  
            double  DiskBytesTB               = getBytesToTBConverter(getDoubleData( m,   "diskBytes"));  
            
            double  HealthLevel               = getDoubleData( m,       "healthLevel");
            // getHealthStatus from the base class turns each status string into a number, while
            // the health levels are read as numbers directly.
            double  Status                    = getHealthStatus(    getStringData( m,   "status"));
            double  RepHealthLevel            = getDoubleData( m,       "repHealthLevel");
            double  RepStatus                 = getHealthStatus(    getStringData( m,   "repStatus"));
            double  OverallHealthLevel        = getDoubleData( m,       "overallHealthLevel");
            double  OverallStatus             = getHealthStatus(    getStringData( m,   "overallStatus"));
            double  HousekeepingHealthLevel   = getDoubleData( m,       "housekeepingHealthLevel");
            double  HousekeepingStatus        = getHealthStatus(    getStringData( m,   "housekeepingStatus"));
            
            printOut(method_name +"  serialNumber \t:"+ serialNumber);
            printOut(method_name +"  Total capacity(TB)  :"+ CapacityTB);
            printOut(method_name +"  Free capacity(TB)   :"+ FreeCapacityTB);
            printOut(method_name +"  usage(%)\t\t    :"+ UsedPercent);
            printOut(method_name +"  userBytes\t    :"+ UsedCapacityTB);
            printOut(method_name +"  diskBytes\t    :"+ DiskBytesTB);
            
            printOut(method_name +"  healthLevel\t    :"+ HealthLevel);
            printOut(method_name +"  status\t    \t:"+ Status);
            printOut(method_name +"  repHealthLevel  :"+ RepHealthLevel);
            printOut(method_name +"  overallHealthLevel   :"+ OverallHealthLevel);
            printOut(method_name +"  housekeepingHealthLevel\t:"+ HousekeepingHealthLevel);
            printOut(method_name +"  housekeepingStatus\t    :"+ HousekeepingStatus);
            
            String  alias                     = getStringData( m,      "alias");  
       
            String  softwareVersion           = getStringData( m,      "softwareVersion");
           
            String  dedupeRatio               = getStringData( m,      "dedupeRatio");  
            String  primaryNode               = getStringData( m,      "primaryNode");  
            String  secondaryNode             = getStringData( m,      "secondaryNode");  
            String  activeNode                = getStringData( m,      "activeNode");  
          
             
            ArrayList dd_ht_list  = new ArrayList();
            // Joins seven fields with fieldSep in a fixed order: alias, serial, version, dedupe
            // ratio, primary, secondary and active node. Anything that splits this string depends
            // on that order.
            dd_ht_list.add(alias  + 
                           fieldSep  +
                           serialNumber + 
                           fieldSep +
                           softwareVersion + 
                           fieldSep +
                           dedupeRatio +
                           fieldSep +
                           primaryNode + 
                           fieldSep + 
                           secondaryNode +
                           fieldSep + 
                           activeNode);
            
            // A later run with the same serial number overwrites the earlier entry.
            hpStoreOnceServiceSetDDHT.put(serialNumber,dd_ht_list);
           
            ArrayList list = new ArrayList();
            // This order fixes the measure order: four statuses, four health levels, total TB,
            // free TB, then used percent. UsedCapacityTB and DiskBytesTB are printed but not
            // listed.
            list.add(new Double(  Status                      ));
            list.add(new Double(  RepStatus                   ));
            list.add(new Double(  OverallStatus               ));
            list.add(new Double(  HousekeepingStatus          ));
 
            list.add(new Double(  HealthLevel                 ));
            list.add(new Double(  RepHealthLevel              ));
            list.add(new Double(  OverallHealthLevel          ));
            list.add(new Double(  HousekeepingHealthLevel     ));
            list.add(new Double(  CapacityTB));
            list.add(new Double(  FreeCapacityTB));
         
            list.add(new Double(  UsedPercent));
            // The serial number serves as the measure descriptor and is the same key used in
            // hpStoreOnceServiceSetDDHT.
            if(d ==false)addNewMeasure( serialNumber,list);
            printOut(method_name+"Info :"+ serialNumber+" ,Measure list " + list);
            printOut(method_name+"Adding DD HT  "+ hpStoreOnceServiceSetDDHT);
           
        }
        catch(Exception e)
            {
            	 e.printStackTrace();
                   printOutStackTrace(method_name+" Exception occured ", e);
               }
          }
}
