/*
 * Counts QVD virtual machines by run state, user connection and blocked value, and keeps a detail
 * row for each count. computeMeasures first calls collectMetrics, which may refresh the shared
 * tables. It then reads the counter and VM list lines stored for reportingName and adds one
 * measure of ten values. The dd lists only grow during computeMeasures; freeTest replaces them
 * with empty lists.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class QVDVmStatusTest extends QVDTestBase {
    /**
     * Each list holds detail rows with fields joined by ~!~, one list for each counted value in
     * computeMeasures except regdCnt, which uses ddRegdList.
     */
    public ArrayList ddRegdList = new ArrayList();
    public ArrayList ddPoweredOnList = new ArrayList();
    public ArrayList ddPoweredOffList = new ArrayList();
    public ArrayList ddStartingList = new ArrayList();
    public ArrayList ddStoppingList = new ArrayList();
    public ArrayList ddZombieList = new ArrayList();
    public ArrayList ddDebuggingList = new ArrayList();
    public ArrayList ddBlockedList = new ArrayList();
    public ArrayList ddUsrConList = new ArrayList();
    public ArrayList ddUsrDisConList = new ArrayList();

    public QVDVmStatusTest(String[] argv) {
        super(argv);
        setMeasureCount(measureCount);
    }

    public void freeTest() {
        this.ddRegdList = new ArrayList();
        this.ddPoweredOnList = new ArrayList();
        this.ddPoweredOffList = new ArrayList();
        this.ddStartingList = new ArrayList();
        this.ddStoppingList = new ArrayList();
        this.ddZombieList = new ArrayList();
        this.ddDebuggingList = new ArrayList();
        this.ddBlockedList = new ArrayList();
        this.ddUsrConList = new ArrayList();
        this.ddUsrDisConList = new ArrayList();
    }

   
    
    public void computeMeasures(Hashtable attributes) {
    	
    	collectMetrics();
    	double regdCnt = 0;
		double poweredOnCnt = 0;
		double poweredOffCnt = 0; 
		double startingCnt = 0;
		double stoppingCnt = 0;
		double zombieCnt = 0;		
		double debuggingCnt = 0;
		double blockedCnt = 0;
		double usrConCnt = 0;
		double usrDisConCnt = 0;

		ArrayList statusListCnt = (ArrayList)QVDTestBase.vmCountersHash.get(reportingName);	
		 String regdVal = "";
		// regdCnt is the first token of the first counter line. A blank line, or one with fewer
		// than three tokens, returns without adding any measure; with no counter lines the count
		// stays 0.
		if ( statusListCnt != null && statusListCnt.size() > 0) {
			regdVal = (String)statusListCnt.get(0);
			if ( regdVal == null || regdVal.trim().length() == 0 ) {
				return;				
			}
			
			regdVal = regdVal.trim();
			StringTokenizer stDet = new StringTokenizer(regdVal);
						
			if (stDet.countTokens() < 3) {
                 return;
            }
			regdCnt = EgLangInfo.getDoubleValue(stDet.nextToken());
			stDet.nextToken();
			stDet.nextToken();
		}
		
		ArrayList statusList = (ArrayList)QVDTestBase.vmListHash.get(reportingName);	
		
		// With no VM list no measure is added, even when regdCnt was read.
		if ( statusList == null || statusList.size() == 0) {
		     return;
		}
		
		int size = statusList.size();
		
		for(int i=0; i<size; i++){
			String eachVm = (String) statusList.get(i);
			if (eachVm == null || eachVm.trim().length() == 0) { // line empty
			continue;
			}
		    eachVm = eachVm.trim();
		    StringTokenizer vmDescricao = new StringTokenizer(eachVm);
		
		if (vmDescricao.countTokens() >= 11) {
		
		 String vmId = vmDescricao.nextToken();
		 String vmName = vmDescricao.nextToken();
		 String userName = vmDescricao.nextToken();
		 String ipAddress = vmDescricao.nextToken();
		 String memSize = vmDescricao.nextToken();
		 String memAlocated = vmDescricao.nextToken();
		 String memDisplacement = vmDescricao.nextToken();
		 vmDescricao.nextToken();
		 String state = vmDescricao.nextToken();
		 String connState = vmDescricao.nextToken();
		 String blockedState = vmDescricao.nextToken();
		 
			// The row's blocked value decides whether that row is counted in blockedCnt and
			// goes into the blocked list.
			double rowBlocked = EgLangInfo.getDoubleValue(blockedState);
			 
			// While regdCnt is above zero, every parsed row goes into ddRegdList.
			if (regdCnt > 0) {
				 String vmInfoStr = vmId + "~!~" + vmName + "~!~" + userName + "~!~" + ipAddress + "~!~" + memSize + "~!~" + memAlocated+ "~!~" + memDisplacement + "~!~"+connState;
				 ddRegdList.add(vmInfoStr);
			}
				

			if ( state == null || state.length() == 0 || connState == null || connState.length() == 0 ){
				continue;
			}
			
			String vmInfoStr = vmId + "~!~" + vmName + "~!~" + userName + "~!~" + ipAddress + "~!~" + memSize + "~!~" + memAlocated+ "~!~" + memDisplacement + "~!~"+connState;
			
			if ( connState.equalsIgnoreCase("connected") ){
				usrConCnt++;
				ddUsrConList.add(vmInfoStr);
			} else if ( connState.equalsIgnoreCase("disconnected") ){
				usrDisConCnt++;
				ddUsrDisConList.add(vmInfoStr);
			}
			// Rows for the state and blocked lists put - in place of the user and connection
			// fields.
			vmInfoStr = vmId + "~!~" + vmName + "~!~" + "-" + "~!~" + ipAddress + "~!~" + memSize + "~!~" + memAlocated+ "~!~" + memDisplacement + "~!~"+"-";
			
			// States are matched whole, ignoring case; any other state adds to none of these six
			// counts.
			if ( state.equalsIgnoreCase("running") ) {
				poweredOnCnt++;	
				ddPoweredOnList.add(vmInfoStr);
			} else if ( state.equalsIgnoreCase("stopped") ) { 
				poweredOffCnt++;
				ddPoweredOffList.add(vmInfoStr);
			} else if ( state.equalsIgnoreCase("starting") ) {
				startingCnt++;
				ddStartingList.add(vmInfoStr);
			}  else if ( state.equalsIgnoreCase("stopping") ) {
				stoppingCnt++;
				ddStoppingList.add(vmInfoStr);
			}  else if ( state.equalsIgnoreCase("zombie") ) {
				zombieCnt++;
				ddZombieList.add(vmInfoStr);
			}  else if ( state.equalsIgnoreCase("debugging") ) {
				debuggingCnt++;
				ddDebuggingList.add(vmInfoStr);
			}
			
				if ( rowBlocked > 0 ) {
					blockedCnt++;
					ddBlockedList.add(vmInfoStr);		
								
				}
		}
			}
		
		// The order of the values fixes the measure layout, and it matches the order in which the
		// counts are declared above.
		ArrayList vmcount = new ArrayList();
		vmcount.add(new Double(regdCnt));
		vmcount.add(new Double(poweredOnCnt));
		vmcount.add(new Double(poweredOffCnt));
		vmcount.add(new Double(startingCnt));
		vmcount.add(new Double(stoppingCnt));
		vmcount.add(new Double(zombieCnt));
		vmcount.add(new Double(debuggingCnt));
		vmcount.add(new Double(blockedCnt));
		vmcount.add(new Double(usrConCnt));
		vmcount.add(new Double(usrDisConCnt));
	
		addNewMeasure(vmcount);
		

    }

    /**
     * Runs one computation with an empty attribute table.
     */
    public static void main(String[] args) {
        QVDVmStatusTest vEdt = new QVDVmStatusTest(args);
       
        vEdt.computeMeasures(new Hashtable<String,String>());

    }
}
