/*
 * Collects, for each management module the device reports, a reading and a status per named entry,
 * and hands each pair to addNewMeasure as one named measure. The constructor loads the SNMP
 * settings into inherited fields and marks the test as a configuration test. computeMeasures reads
 * the module count with getMeasure, then reads three tables per module with getMeasures. It joins
 * the three tables on the entry name that getMeasures uses as key. Both helpers read the inherited
 * lhs and rhs arrays in parallel, by index, and only after their own runSnmpCmdForOid call returns
 * true.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
*        This Subclass HBladeMMVsTest_cf is for the EgSnmpGenericTest (Super class)
*
*/
public class HBladeMMVsTest_cf extends EgSnmpGenericTest {

    	/**
    	 * Value passed to setMeasureCount in the constructor.
    	 */
    	final private static int HBLADEMMODVSTEST_MEASURE=3; 


	/**
	* This function is a constructor that Initializes the Super class
	* EgSnmpGenericTest constructor, and also defines some variables that
	* stores the SNMP port number,SNMP Version,Community and
	* the no of measures.  
	* 
	*/

	public HBladeMMVsTest_cf(String args[])
	{
		super(args);
		setConfigInfoTestFlag(true);
		

		// The SNMP settings are stored in inherited fields before any computeMeasures call uses
		// them.
		snmpPortNo = getValueForParam("snmpPort");
 		snmpVersion		= getValueForParam("snmpVersion");
 		community		= getValueForParam("snmpCommunity");

                setMeasureCount(HBLADEMMODVSTEST_MEASURE);
	}
        
    	public static void main(String args[]) {
        	// Runs one collection from the command line with ten fixed name/value arguments;
        	// computeMeasures does not read the props table passed here.
        	String tmpArgs[] = new String[10];
		tmpArgs[0] = "-host"; 							
		tmpArgs[1] = "192.168.8.247"; 							
		tmpArgs[2] = "-port"; 							
		tmpArgs[3] = "NULL"; 
		tmpArgs[4] = "-snmpPort"; 
		tmpArgs[5] = "161";
		tmpArgs[6] = "-snmpVersion";
		tmpArgs[7] = "v1";
		tmpArgs[8] = "-snmpCommunity";
		tmpArgs[9] = "public";
        	HBladeMMVsTest_cf test = new HBladeMMVsTest_cf(tmpArgs);
	    	test.computeMeasures(new Hashtable());
    	}
	
	/**
	* Reads the number of management modules and, for every named entry
	* of each module, adds a measure with its value and its status
	* (Invalid, Valid or Unknown).
	* 
	*/


        public void computeMeasures(Hashtable props) {
		String snmpCmdOutPut = "";
		try {
			String totmgtmodcount = ".1.3.6.1.4.1.116.5.52.1.1.2.2.0";
                        snmpCmdOutPut = getMeasure(totmgtmodcount);

                        ArrayList measureList = new ArrayList();
                        // A null count (failed command, or no entry left after skipping
                        // "."-prefixed names), a blank count or "-" ends the run with an info log
                        // entry and no parse attempt.
                        if(snmpCmdOutPut == null || snmpCmdOutPut.trim().length() == 0 || snmpCmdOutPut.trim().equalsIgnoreCase("-")) {
                            logToErrorFile("Info:",entity+","+"No data available for Info",targetHost);
                            return;
                        }
                        
                        // A non-numeric count throws NumberFormatException, which the outer catch
                        // logs; a count of 0 skips the loop and adds no measures.
                        int count = Integer.parseInt(snmpCmdOutPut);

                         for(int i=1;i<=count;i++) {

                            // Modules are numbered from 1; for module 2 this gives
                            // .1.3.6.1.4.1.116.5.52.1.2.2.2.4.30.1.2, and the next two OIDs differ
                            // only in their last part.
                            String ptspeedoid = ".1.3.6.1.4.1.116.5.52.1.2.2."+i+".4.30.1.2";
                            String temperatureoid = ".1.3.6.1.4.1.116.5.52.1.2.2."+i+".4.30.1.3";
                            String voltageoids = ".1.3.6.1.4.1.116.5.52.1.2.2."+i+".4.30.1.4";
                            Hashtable ptspeedHt = getMeasures(ptspeedoid);

                            Hashtable temperatureHt = getMeasures(temperatureoid);
                            Hashtable voltageHt = getMeasures(voltageoids) ;

                            
                            String key = "";
                            // The name table drives the join, so entries that appear only in the
                            // other two tables are never visited.
                            if(ptspeedHt !=null && !ptspeedHt.isEmpty() &&(ptspeedHt.size() != 0)) {
                                Enumeration enumKeys = ptspeedHt.keys();
                                // Hashtable key order is not defined, so the measures for one
                                // module may be added in any order.
                                while(enumKeys != null && enumKeys.hasMoreElements()) {
                                    key = "";
                                    key = (String)enumKeys.nextElement();
                                    String name = (String)ptspeedHt.get(key);
                                    // These values are looked up by the same key in the other
                                    // tables; a key that is missing there yields null.
                                    String temperature = (String)temperatureHt.get(key);
                                    String voltage = (String)voltageHt.get(key);
                                    
                                    // Entries whose name is blank or "-" produce no measure;
                                    // getMeasures stores "-" for an empty value.
                                    if(name ==null || name.trim().length() == 0 || name.trim().equals("-")) 
                                        continue;
                                    
                                    
                                    // Status codes map 1 to Invalid, 2 to Valid and 3 to Unknown;
                                    // any other code keeps "-".
                                    String voltageStatus = "-";

if(voltage.trim().equals("1"))
        voltageStatus = "Invalid";
else if(voltage.trim().equals("2"))
        voltageStatus = "Valid";
else if(voltage.trim().equals("3"))
        voltageStatus = "Unknown";


                                    // For example, module 1 with entry name X gives "Management
                                    // module-1_X".
                                    String tempMeasureName = "Management module-"+i+"_"+name;
        
                                    ArrayList measureDatas= new ArrayList(); 
                                    measureDatas.add(temperature);
                                    measureDatas.add(voltageStatus);
                                   
                                    // Each measure carries two values in this order: the reading
                                    // from the second table, then the mapped status.
                                    addNewMeasure(tempMeasureName,measureDatas);
                                    
                                    
                                }
                            
                            }
                         }
                        
		}	
		catch (Exception e) {
            // Any exception ends the run and is logged; measures added before it are not undone
            // here.
            logToErrorFile("Error:",entity+","+"error occur in the computeMeasure",e.toString());
            e.printStackTrace();
		}	
    }

 	// Returns the value of the last entry whose name does not start with ".", or null if the command fails.
 	private String getMeasure(String oid) {
	    // Starting as null means a failed command, or output in which every name starts with ".",
	    // returns null to the caller.
	    String snmpCmdOutPut = null;

	    if ( runSnmpCmdForOid(oid)) {
		for(int ii = 0;ii<lhs.length;ii++) {
			// Names starting with "." are skipped, and every other entry overwrites the result.
			if (lhs[ii].startsWith(".")) 
				continue;
                       
			if (rhs[ii] != null && rhs[ii].trim().length()>0) {
				snmpCmdOutPut = rhs[ii];
			}
			else  {
				// A null or blank value becomes "-" rather than an empty string.
				snmpCmdOutPut = "-";
		        }
		}
		}
		return snmpCmdOutPut;
	}

/**
 * Builds a table from entry name to value for one OID, with null or blank values stored as "-"; an
 * empty table is returned when the command fails.
 */
private Hashtable getMeasures(String oid) {
	    String snmpCmdOutPut = "";
            Hashtable snmpHt = new Hashtable();
            String tempalias = null;
            String key = null;
            if ( runSnmpCmdForOid(oid)) {
		for(int ii = 0;ii<lhs.length;ii++) {
			if (lhs[ii].startsWith(".")) 
				continue;
                        
                        // A repeated name overwrites the earlier entry, so the later value wins.
                        key = lhs[ii];

			if (rhs[ii] != null && rhs[ii].trim().length()>0) {
				snmpCmdOutPut = rhs[ii];
			}
			else  {
				snmpCmdOutPut = "-";
		        }
                       
                        snmpHt.put(key,snmpCmdOutPut);
		}
            }
            return snmpHt;
}
	
}
