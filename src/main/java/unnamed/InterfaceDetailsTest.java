/*
 * Gathers per-interface details for an SNMP device by walking the interface name, alias, speed and
 * type columns. It caches the results in static maps keyed by device IP, and all instances share
 * those maps. `getInterfaceDetails` is the entry point. It holds the `Sync` lock, records the
 * device in `deviceIP` and refreshes only when enough of the polling interval has passed. A
 * refresh runs `getIface` and then `updateToFile`, which writes an index-to-"speed,name,type"
 * properties file for the device. The private helpers read `deviceIP`, so they only work after the
 * entry point has set it.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Set;

public  abstract class InterfaceDetailsTest extends EgSnmpGenericTest {

    /**
     * One lock shared by every instance; it serializes refreshes that read and write the static
     * maps below.
     */
    public static String Sync = new String("InterfaceDetailsTest Object Lock");
    /**
     * Device IP to the `Long` millisecond time of that device's last refresh; a missing entry
     * counts as time 0.
     */
    private static Hashtable prevTimeHash = new Hashtable();

    private static String oldInterfaceName_Oid = ".1.3.6.1.2.1.2.2.1.2"; /* Structure of Management Information-MIB */
    private static String interfaceAliasName_Oid = ".1.3.6.1.2.1.31.1.1.1.18";/*IF-MIB:Aliasman*/
    private final static String interfaceSpeed_Oid = ".1.3.6.1.2.1.2.2.1.5";/* Structure of Management Information-MIB */
    private static String newInterfaceName_Oid = ".1.3.6.1.2.1.31.1.1.1.1";/*IF-MIB:newInterfaceName*/
    private static String ifTypeOid=".1.3.6.1.2.1.2.2.1.3";
    
    private Hashtable<String, String> ifInternalNames = null;
    private Hashtable<String, String> ifInternalTypes = null;
    private Hashtable<String, String> ifAliasNames = null;
    /**
     * Device IP to a three-element list of tables keyed by interface index: names at position 0,
     * speeds at 1 and types at 2.
     */
    private static HashMap interfaceHashForAllDevice = new HashMap();
    /**
     * Device IP to a table from interface index to the combined "speed,name,type" string that
     * `updateToFile` writes out.
     */
    private static HashMap SingleHashForAllDevice = new HashMap();
    /**
     * Set by `getInterfaceDetails` before any refresh; the key used by every helper that reads or
     * writes the static maps.
     */
    private String deviceIP = "";
    private String interfaceName_Oid = "";
    private boolean isDone = false;
    public static EgDnsManager dns;
    private static final String agntConfigPath = com.eg.EgInstallInfo.getInstallDir() + "/agent/config/";
    /**
     * Shared across instances and reloaded at the start of every `getIface`;
     * `organizeInterfaceTypes` reads type descriptions from it.
     */
    public static com.eg.IniFile inifile;
    private static final String netflowConfigPath = com.eg.EgInstallInfo.getInstallDir() + "/NetFlow/config/templates/";

    public InterfaceDetailsTest(String args[]) {
                
        super(args);
        
        String useExtMibName = getValueForParam("use_ifx_name");
        
        // The value "yes" (any case) selects the IF-MIB interface name column; any other value
        // selects the older interface description column.
        if(useExtMibName.equalsIgnoreCase("yes") && useExtMibName != null && useExtMibName.length()>0){
            interfaceName_Oid = newInterfaceName_Oid;
        }else{
            interfaceName_Oid = oldInterfaceName_Oid;
        }
        
        dns = EgDnsManager.getInstance();
    }

    public void getIface() {

        try {
            
        inifile = new com.eg.IniFile(agntConfigPath + "eg_tests.ini");

            ifInternalNames = new Hashtable<String, String>();
            ifInternalTypes = new Hashtable<String, String>();
            ifAliasNames = new Hashtable<String, String>();
            
            ifInternalNames = getMeasure(interfaceName_Oid); 		// get internal names of interface
            ifAliasNames = getMeasure(interfaceAliasName_Oid);		// get alias names of interface
            
            ArrayList finalList=new ArrayList();
                        
            // With no usable names the list still gets one table, either the aliases or an empty
            // one, so the positions of the later tables stay fixed.
            if (ifInternalNames != null && ifInternalNames.size() > 0){//check whether internal name oid had value or not
                
                if (ifAliasNames != null && ifAliasNames.size() > 0){ //check whether alias name oid had value or not
                    
                    // Blank aliases are dropped by `getMeasure`, so equal counts mean every
                    // indexed interface has an alias. Otherwise aliases are merged over the names:
                    // names {1:eth0, 2:eth1, 3:lo} and aliases {1:uplink} give {1:uplink, 2:eth1,
                    // 3:lo}.
                    if (ifInternalNames.size() == ifAliasNames.size()){//check internal and alias name has same count or not
                        
                        finalList.add(ifAliasNames);	// same count: add alias names
                        
                    }else {
                        
                        mapInternalNames(); //different count: map internal names to alias names
                        
                        finalList.add(ifInternalNames);//add internal names
                    }
                    
                }else {
                    finalList.add(ifInternalNames);//add internal names
                }
            } else if (ifAliasNames != null && ifAliasNames.size() > 0) {
                
                finalList.add(ifAliasNames);
                
            }else {
                finalList.add(new Hashtable());
            }
            // Speed is also the index set for setSingleHash, so a failed walk gives an empty
            // index set.
            Hashtable ifSpeed = getMeasure(interfaceSpeed_Oid);
            // A failed speed walk becomes an empty table, so the device still gets a list but the
            // combined table has no entries.
            if(ifSpeed==null)
                ifSpeed = new Hashtable();
            finalList.add(ifSpeed);
            
            // The type column holds numeric codes, which are turned into descriptions where the
            // ini file has one.
            ifInternalTypes = getMeasure(ifTypeOid);
            if(ifInternalTypes!=null)
                ifInternalTypes = organizeInterfaceTypes(ifInternalTypes);// need to parse this list to make user readable names
            
            if(ifInternalTypes!=null)
                finalList.add(ifInternalTypes);//add interface types names
            else
                finalList.add(new Hashtable());
            
            // Keys come only from the speed table, so an index missing from the name or type table
            // shows the text "null"; speed 100000000 with name eth0 and no type gives
            // "100000000,eth0,null".
            setSingleHash(finalList,ifSpeed.keySet());
            interfaceHashForAllDevice.put(deviceIP,finalList);//store interface details for the particular device
            

        } catch (Exception e) {
            
            System.err.println("Exception occured while getting Interface details for " + deviceIP);
            
        }

    }

    /**
     * Rewrites the values of the table it is given in place and returns that same table. Each type
     * code is replaced by its non-blank description from the "NetworkInterfaceTest_Descriptor"
     * section, or kept as the raw code.
     */
    private Hashtable<String, String> organizeInterfaceTypes(Hashtable<String, String> listofInterfaces){

        Enumeration listofIfaces = listofInterfaces.keys();

        while (listofIfaces.hasMoreElements()) {

            String ifIndex = (String) listofIfaces.nextElement();
            String typeValue = listofInterfaces.get(ifIndex);
            String desc= inifile.getValue("NetworkInterfaceTest_Descriptor",typeValue).trim();

            if(desc != null && desc.length() > 0){

                listofInterfaces.put(ifIndex,desc);


            }else{
                listofInterfaces.put(ifIndex,typeValue);
            }


        }
       return listofInterfaces; 
    }
    
    /**
     * Builds the combined string per index in speed, name, type order (list positions 1, 0, 2),
     * which matches the header written by `updateToFile`. The result replaces any earlier table
     * for the device.
     */
    private void setSingleHash(ArrayList list,Set keySet){
        
        
        try{
        
        Object[] ifIndexList = keySet.toArray();

        Hashtable singleHash = new Hashtable();

        for(int index=0;index<ifIndexList.length;index++){

            String ifIndex = (String)ifIndexList[index];
            
            String singleValue = ((Hashtable)list.get(1)).get(ifIndex)+","+((Hashtable)list.get(0)).get(ifIndex)+","+((Hashtable)list.get(2)).get(ifIndex);
            singleHash.put(ifIndex,singleValue);
        }

        SingleHashForAllDevice.put(deviceIP,singleHash);
        
        }catch(Exception e){

            e.printStackTrace();
        }
    }

    /**
     * Overwrites, in place, the name of every index that also has an alias; indexes without an
     * alias keep their internal name.
     */
    private void mapInternalNames() {

        Enumeration internalNames = ifInternalNames.keys();

        while (internalNames.hasMoreElements()) {

            String nameIndex = (String) internalNames.nextElement();

            if (ifAliasNames.containsKey(nameIndex)) {

                String aliasName = ifAliasNames.get(nameIndex);

                ifInternalNames.put(nameIndex, aliasName);
            }
        }

    }

    /**
     * `runSnmpCmdForOid` fills the inherited `lhs` (index) and `rhs` (value) arrays. Rows whose
     * index starts with "." or whose index or value is blank are skipped. A failed command returns
     * null rather than an empty table, so callers can tell a failed walk from one with no rows.
     */
    public Hashtable getMeasure(String oid) {
        
        try{
            boolean getOK  =  runSnmpCmdForOid(oid);
	    Hashtable resultTable=new Hashtable();
	    //only when lhs and rhs are not equal to null and size >=1
            if(!getOK)
                return null;
            
            
	    for (int i = 0; i < lhs.length; i++) {
                
                if(lhs[i].startsWith("."))
		continue;
		
	  if (lhs[i] == null  || lhs[i].trim().length()==0 || rhs[i] == null || rhs[i].trim().length() == 0)
		  continue;
		
	      else{
		resultTable.put(lhs[i],rhs[i]);
	      }
		  
	    }
            
            
            
            return resultTable;
        }catch(Exception e) {
            System.err.println("Exception occured while getting Interface details for " + deviceIP);
            return null;
        }
        
    }

    public ArrayList getInterfaceDetails(String deviceip, long interval) {

        synchronized(Sync){
        
        
        deviceIP = deviceip;
        
        long lastruntime = getPrevRunTime();
        long curTime = System.currentTimeMillis();
	 // A refresh runs once at least 90% of the interval has passed since the last one, with both
	 // in milliseconds. With a 300000 ms interval, 280000 ms elapsed passes (280000 >= 270000) and
	 // 250000 ms does not. A device never seen before always refreshes because its last time is 0.
	 if (((curTime - lastruntime) >= (0.9 * interval))) {
	    isDone = true;
	   // The time is recorded before the SNMP walk, so a failed refresh is not retried until the
	   // next window.
	   setLastRunTime(curTime);
	}else
	 isDone = false;
        
        if(isDone){
            getIface();
            updateToFile();
        }
        
                    try{
                        // Returns the cached list, which is null until a refresh for this device
                        // has succeeded at least once.
                        return (ArrayList)interfaceHashForAllDevice.get(deviceip);
                        
                        }
                        catch(Exception e){
                            
                            return null;
                        }
        
    }
    }
    
    private long getPrevRunTime() {
        Long previousTime = (Long) prevTimeHash.get(deviceIP);
	long prevtimevalue = 0L;
	if (previousTime != null)
	    prevtimevalue = previousTime.longValue();
	return prevtimevalue;	
    }
    
    private void setLastRunTime(long time) {
	prevTimeHash.put(deviceIP,new Long(time));
    }	
    
    
    /**
     * Writes the combined table to "<deviceIP>.properties" under the NetFlow template directory,
     * replacing any earlier file. `Files.createDirectory` creates only the last directory level,
     * so its parent must already exist. Only an `IOException` is caught and printed.
     */
    private void updateToFile() {

        try {


            Hashtable singleHash = (Hashtable)SingleHashForAllDevice.get(deviceIP);

            if(singleHash == null)
                return;

            Properties p = new Properties();
            
            String extension=".properties";

            File directory = new File(netflowConfigPath);
            String fileNamePath = netflowConfigPath;
            
            //create the netflowConfigPath directory if not present
            if(!Files.exists(directory.toPath())){
                Files.createDirectory(directory.toPath());
            }
            
            fileNamePath += deviceIP+extension;
            directory = new File(fileNamePath);

            if (directory.exists()) {
                directory.delete();
                directory.createNewFile();
             } else {
                directory.createNewFile();
            }
            
            p.putAll(singleHash);
            try (FileOutputStream out = new FileOutputStream(directory)) {
                p.store(out, "Interface speed,Interface Name,Interface Type");
            }

        } catch (IOException e) {
            System.err.println("IO Exception:" + e);
        }
    }
    
    
    
}
