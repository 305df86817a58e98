package unnamed;

import com.egenera.management.web.service.PanController;
import com.egenera.management.web.service.Panmgr;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Reports the PAN manager's controller status as two values per PAN name: available and master. It
 * also fills OPServerDet_DD with eight descriptive strings.
 */
public class PANOPSerDetTest extends PANMgrTestBase {
		
	public ArrayList OPServerDet_DD= new ArrayList();
	
    public PANOPSerDetTest(String[] argv) {
    	super(argv);
    	setMeasureCount(measureCount);
    }
	    
    /**
     * Clears the descriptive list between runs, so each run's eight entries are not appended to
     * the last run's.
     */
    public void freeTest() {
    	OPServerDet_DD = new ArrayList();
    }
    
    @SuppressWarnings("unchecked")
    public void computeMeasures(Hashtable cmdOutHash) {
    	// series name and measure value
    	double isAvail = -5 ;
		double isMaster = -5 ;
    	try {
	    	// get measures
	    	collectMeasures();
	    	// check measureHashTable
	    	if (measureHashTable != null && measureHashTable.size() != 0) {
	    		// get the Panmgr object
	    		if (measureHashTable.containsKey(new StringBuffer().append("PANManagerDetails:").append(reportingName).toString())) {
	    			// get the panmgr object
	    			Panmgr panmgr = (Panmgr)measureHashTable.get(new StringBuffer().append("PANManagerDetails:").append(reportingName).toString());
	    			if (panmgr == null) {
	    				return;
	    			}
	    			// get the panmgr name
	    			String panName = panmgr.getPanName();
	    			if (panName != null && panName.trim().length() != 0) {
	    				panName = panName.trim();
	    				String panGlobalIface = "";
	    				String panGlobalIpaddr = "";
	    				String panMasterIpaddr = "";
	    				String panMasterCon = "";
	    				String panSlaveIpaddr = "";
	    				String panSlaveCon = "";
	    				String panVer = "";
	    				String panRole = "";
	    				// Panmgr have controls, isAvail()(T/F), isMaster()(T/F) 
	    				// Panmgr have controls object that have series names 
	    				List panControls = panmgr.getPanControllers();
	    				// get panControls are not null or not zero
	    				if (panControls != null && panControls.size() > 0) {
	    					// get the controller objects count
	    					int countVal = panControls.size();
	    					// The loop stops at the master controller, so the reported flags,
	    					// version and role describe the master, or the final controller when
	    					// none is master.
	    					for (int i=0; i<countVal; ++i) {
	    						// get the each PanController object
	    						PanController panControlObj = (PanController)panControls.get(i);
	    						// A null controller in the list throws here, and the whole run is
	    						// logged and reports nothing.
	    						if (panControlObj.isAvailable()) {
	    							isAvail = 1;
	    						} else {
	    							isAvail = 0;
	    						}
	    						if (panControlObj.isMaster()) {
	    							isMaster = 1;
	    						} else {
	    							isMaster = 0;
	    						}
	    						// get the panCon version
	    						panVer = panControlObj.getVersion();
	    						// get the panCon role
	    						panRole = panControlObj.getRole();
	    						if (isMaster == 1) {
	    							break;
	    						}
	    					}
	    				}
	    				// get the panmgr global ipaddtress
	    				panGlobalIpaddr = panmgr.getGlobalIpAddress();
	    				// get the panmgr global iface
	    				panGlobalIface = panmgr.getGlobalIface();
	    				// get the panmgr master ipadd
	    				panMasterIpaddr = panmgr.getMasterIpAddress();
	    				// get the panmgr master pancon
	    				panMasterCon = panmgr.getMasterPanController();
	    				// get the panmgr slave ipadd
	    				panSlaveIpaddr = panmgr.getSlaveIpAddress();
	    				//get the panmgr slave pancon
	    				panSlaveCon = panmgr.getSlavePanController();
	    				// set all the above measure to OPServerDet_DD
	    				// check the first value
	    				if (panGlobalIpaddr != null && panGlobalIpaddr.trim().length() > 0) {
	    					OPServerDet_DD.add(panGlobalIpaddr);
	    				} else {
	    					OPServerDet_DD.add("N/A");
	    				}
	    				//check the second
	    				if (panGlobalIface != null && panGlobalIface.trim().length() > 0) {
	    					OPServerDet_DD.add(panGlobalIface);
	    				} else {
	    					OPServerDet_DD.add("N/A");
	    				}
	    				//check the third
	    				if (panMasterIpaddr != null && panMasterIpaddr.trim().length() > 0) {
	    					OPServerDet_DD.add(panMasterIpaddr);
	    				} else {
	    					OPServerDet_DD.add("N/A");
	    				}
	    				// check the fourth
	    				if (panMasterCon != null && panMasterCon.trim().length() > 0) {
	    					OPServerDet_DD.add(panMasterCon);
	    				} else {
	    					OPServerDet_DD.add("N/A");
	    				}
	    				// check the fifth
	    				if (panSlaveIpaddr != null && panSlaveIpaddr.trim().length() > 0) {
	    					OPServerDet_DD.add(panSlaveIpaddr);
	    				} else {
	    					OPServerDet_DD.add("N/A");
	    				}
	    				// check the sixth
	    				if (panSlaveCon != null && panSlaveCon.trim().length() > 0) {
	    					OPServerDet_DD.add(panSlaveCon);
	    				} else {
	    					OPServerDet_DD.add("N/A");
	    				}
	    				// check the seventh
	    				if (panVer != null && panVer.trim().length() > 0) {
	    					OPServerDet_DD.add(panVer);
	    				} else {
	    					OPServerDet_DD.add("N/A");
	    				}
	    				// check the eightth
	    				if (panRole != null && panRole.trim().length() > 0) {
	    					OPServerDet_DD.add(panRole);
	    				} else {
	    					OPServerDet_DD.add("N/A");
	    				}
	    				// add series value 
	    				ArrayList seriesValueList = new ArrayList();
	    				seriesValueList.add(new Double(isAvail));
	    				seriesValueList.add(new Double(isMaster));
	    				// isAvail and isMaster stay at -5 when the PAN has no controllers.
	    				addNewMeasure(panName, seriesValueList);
	    			}
	    		}
	    	}
    	} catch (Exception e) {
    		logToErrorFile("ERROR", "PANMgrTestBase", EgInstallInfo.getStackTraceAsString(e));
    	}
    }
    
    public static void main(String[] args) {
  	  PANOPSerDetTest buf = new PANOPSerDetTest(args);
  	  Hashtable cmdOutHash = new Hashtable();
  	  buf.computeMeasures(cmdOutHash);
    }
}
