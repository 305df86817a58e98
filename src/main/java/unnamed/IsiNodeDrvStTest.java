/*
 * Turns the per-cluster node table built by the base class into one drive-status measure per
 * drive, plus one detail line per drive. computeMeasures first calls collectMetrics. It then takes
 * each node ID and address that totalHash holds under this test's reportingName, reads the node
 * name and four SNMP tables (drive name, status, size, bay) from that node, and joins the tables
 * on their row keys. Each drive yields an info name, a numeric status passed to addNewMeasure, and
 * a bay-and-size line stored in ddHash, which IsiNodeDrvStTest_DD reads back under the same info
 * name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IsiNodeDrvStTest extends IsiNodeDskBase {
	
	/**
	 * Shared by both error paths in computeMeasures, so only the first failure of either kind is
	 * logged over this object's life; later failures are silent.
	 */
	boolean isFirstTime = true;
	/**
	 * Rebuilt on each computeMeasures call and by freeTest; keys are the info names passed to
	 * addNewMeasure, each mapped to a one-element list.
	 */
	public Hashtable ddHash = new Hashtable();   // {<InfoName>,ArrayList<DD>}
	
	/**
	 * Detail-line separator shared by all instances; while its length is zero the constructor
	 * loads it from the agent's tester info.
	 */
	private static String fieldSep = new String("");
    private static String sync0 = new String("x");
    
	public IsiNodeDrvStTest(String[] tp) {
		super(tp);
		isNewDynamicInfoTest = true;
		setMeasureCount(1);
		// Checked again inside the lock on sync0, so two constructors racing here load the
		// separator only once.
		if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo ti = new EgTesterInfo("agent");
                    fieldSep = ti.getDDSeparator1();
                }
            }
        }		
	}

	@Override
    public void computeMeasures(Hashtable metricValHash) {
        try {
            collectMetrics();
            // Replaced after collectMetrics so that drives missing from this run leave no detail
            // lines from an earlier run.
            ddHash = new Hashtable();
            
            // Filled by collectMeasures in the base class; it still holds the earlier table when
            // collectMetrics skipped collection as too soon.
            Hashtable nodeIpAddrHash = (Hashtable)totalHash.get(reportingName);
            System.out.println(entity + "IP Address Hash == >" + nodeIpAddrHash);
            if(nodeIpAddrHash == null || nodeIpAddrHash.size() <= 0)
            {
            	//	Error Message
            	if(isFirstTime)
            	{
            		logToErrorFile("Info:","IsiNodeDrvStTest Error occured in getIp Address of Base class",targetHost);
            		isFirstTime = false;
            	}
            	return;
            }
            Enumeration ipEnm = nodeIpAddrHash.keys();
            while(ipEnm.hasMoreElements())
            {
                 // Errors are caught per node, so one node failing is logged and the loop moves on
                 // to the next node.
                 try{
                String nodeId = (String)ipEnm.nextElement();
                String ipOfNode = (String)nodeIpAddrHash.get(nodeId);
                String nodeName = getMeasure(".1.3.6.1.4.1.12124.1.1.1.0",ipOfNode);
                Hashtable driveName = getMeasures(".1.3.6.1.4.1.12124.2.52.1.4",ipOfNode);
                Hashtable driveStatus = getMeasures(".1.3.6.1.4.1.12124.2.52.1.5",ipOfNode);
                Hashtable driveSize = getMeasures(".1.3.6.1.4.1.12124.2.52.1.9",ipOfNode);
                Hashtable bayNumber =getMeasures(".1.3.6.1.4.1.12124.2.52.1.1",ipOfNode);
                // Without drive names there are no rows to join, so the node is skipped; missing
                // status, size or bay rows are handled per drive below.
                if(driveName == null || driveName.size() == 0)
                {
                	if(isFirstTime)
                	{
                		logToErrorFile("Info:","IsiNodeDrvStTest Error occured in getMeasure for the targethost",targetHost);
                		isFirstTime = false;
                	}
                	continue;
                }
                Enumeration driveNameEnm = driveName.keys();
                while(driveNameEnm.hasMoreElements())
                {
                	String driveOfNode = "";
                	String infoId = "";
                	double driveStatusValue = -5;
                	String driverIndex = (String)driveNameEnm.nextElement();
                	driveOfNode = (String)driveName.get(driverIndex);
                	// The other three tables are looked up by the name table's row key; a key
                	// absent from one of them gives null, which becomes status -5, size -5 or bay
                	// "-".
                	String isiDriveStatus = (String)driveStatus.get(driverIndex);
                	String isiDriveSize = (String)driveSize.get(driverIndex);
                	String isiBayNumber = (String)bayNumber.get(driverIndex);
                	double driverSizeInGB = getDouble(isiDriveSize);
                	// Bytes to gigabytes by 1073741824 (2 to the 30th): 2147483648 becomes 2.0. A
                	// missing or unparsable size stays -5 and is not scaled.
                	if(driverSizeInGB > 0)
                		driverSizeInGB = driverSizeInGB/1073741824;
                	String bayNum = "";
                	if(isiBayNumber != null)
                	{
                		bayNum = "Bay-"+isiBayNumber;
                	}
                	else
                		bayNum = "-";
                	
                	// Maps the status text to a code: healthy 1, journal 2, preparing 3, empty 4,
                	// smartfail 5, replace 6, anything else 0. A drive with no or a blank status row
                	// gives -5.
                	if (isiDriveStatus == null || isiDriveStatus.length() == 0) {
            			driveStatusValue = -5;
            		} else if (isiDriveStatus.equalsIgnoreCase("healthy")) {
            			driveStatusValue = 1;
            		} else if (isiDriveStatus.equalsIgnoreCase("journal")) {
            			driveStatusValue = 2;
            		} else if (isiDriveStatus.equalsIgnoreCase("preparing")) {
            			driveStatusValue = 3;
            		} else if (isiDriveStatus.equalsIgnoreCase("empty")) {
            			driveStatusValue = 4;
            		} else if (isiDriveStatus.equalsIgnoreCase("smartfail")) {
            			driveStatusValue = 5;
            		} else if (isiDriveStatus.equalsIgnoreCase("replace")) {
            			driveStatusValue = 6;
            		} else {
            			driveStatusValue = 0;
            		}        
                	
                	// A node name of "-5" is treated like a blank one; node ID 3 and drive da1
                	// with no name give "Node-3/da1".
                	if(nodeName != null && nodeName.trim().length() > 0 && ! nodeName.equals("-5"))
                	{
                		infoId = nodeName + "-" + nodeId + "/" + driveOfNode;
                	}
                	else 
                	{
                		infoId = "Node-" + nodeId + "/" + driveOfNode;
                	}
                	
                	System.out.println(entity + "Info Name == >" + infoId);
                	
                	//	DD Measure
                    String key = null;
                    String val = null;
                    // The detail line is the bay text, the shared separator and the size, e.g.
                    // "Bay-4", separator, "2.0". A second drive with the same info name replaces
                    // the first entry.
                    val = bayNum + fieldSep + driverSizeInGB;
                    ArrayList ddList = new ArrayList();
                    if (val != null) {
                        ddList.add(val);
                        ddHash.put(infoId, ddList);
                    }
                    
                    System.out.println(entity + "DD List ==>" + ddList);
                    System.out.println(entity + "DD Hash ==>" + ddHash);
                    
                    
                    ArrayList measureList = new ArrayList();
                    Double doubleDriverStatus = new Double(driveStatusValue);
                	measureList.add(doubleDriverStatus);
                	System.out.println(entity + "MeasureList == >" + measureList);
                	// The list holds exactly one value, in line with setMeasureCount(1) in the
                	// constructor.
                	addNewMeasure(infoId,measureList);
                }
                 }
                catch(Exception ex){
                	logToErrorFile("Info:","IsiNodeDrvStTest Exception occured" + targetHost,ex.toString());
                }
            }
        } catch (Exception e) {
        	logToErrorFile("Error:","IsiNodeDrvStTest Error occured in getMeasure for targethost",targetHost);
            e.printStackTrace();
        }
    }

	@Override
    public void freeTest() {
        ddHash = new Hashtable(); 
    }   
	
	
	/**
	 * Gives -5 for null or for text that Double.parseDouble rejects; -5 is the same no-value
	 * marker used by the status codes.
	 */
	private double getDouble(String val) {
        double returnValue = -5;
        try {
            if (val != null ) {
                returnValue = Double.parseDouble(val);
            } 
        } catch (Exception e) {
            e.printStackTrace();
            returnValue = -5;
        }
        return returnValue;
    } 
	
	/**
	 * Runs one SNMP query against the given address, which fills the inherited lhs and rhs arrays,
	 * and returns the last non-blank rhs entry untrimmed, or "" when nothing is found.
	 */
	private String getMeasure(String oid, String ipOfDestination) {
		boolean isValueFound = runSnmpCmdForOid(oid,ipOfDestination);
		String value = "";
		try {
			if (isValueFound) {
				for (int i = 0; i < lhs.length; i++) {
					if (rhs[i] != null && rhs[i].trim().length() > 0)
						value = rhs[i];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Maps each trimmed lhs row name to its trimmed rhs value and never returns null; these row
	 * names are the keys computeMeasures uses to match drives across the four tables.
	 */
	private Hashtable getMeasures(String oid, String ipOfDestination) {
		Hashtable valueHash = new Hashtable();
		boolean isValueFound = runSnmpCmdForOid(oid,ipOfDestination);
		String LAST_STR = "";
		String last_str = "";
		try {
			if (isValueFound) {
				for (int i = 0; i < lhs.length; i++) {
					String metricName = lhs[i].trim();
					// A blank value stays empty rather than taking the value of the row above.
					last_str = "";
					if (rhs[i] != null && rhs[i].trim().length() > 0)
						last_str = rhs[i].trim();
					valueHash.put(metricName, last_str);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return valueHash;
	}
}
