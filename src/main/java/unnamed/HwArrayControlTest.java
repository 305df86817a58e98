/*
 * Reports two values for each array controller slot found over SNMP: a controller condition and a
 * board condition. Each is folded to 1 (OK), 2 (failed) or 3 (other), or -5 when missing.
 * Discovery walks slotOid into slotIndexMap, which maps each SNMP index to the slot description
 * used as the instance name, and it is repeated periodically. Every runSnmpCmdForOid call
 * overwrites the shared lhs and rhs arrays, so getCpqValue must read them right after the walk
 * they belong to. Only the CPQ path does any work.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
* class to find array controller status.
*/
public class HwArrayControlTest extends EgSnmpGenericTest {
    
    private boolean isDell=false;
    /**
     * Starts true so the CPQ check runs. It is cleared when discovery or the controller walk
     * fails. After that, with isDell false, iiLocal becomes 0 and both vendor checks are attempted
     * on every later run.
     */
    private boolean isCpq=true;
    
    private static int numMeasures = 2;
    
    //OIDs for CPQ
    private static String cntlCondOid =".1.3.6.1.4.1.232.3.2.2.1.1.6"; 
    private static String boardCondOid =".1.3.6.1.4.1.232.3.2.2.1.1.12";
    private static String slotOid = ".1.3.6.1.4.1.232.3.2.2.1.1.5";//for Discovery
    
    private Hashtable slotIndexMap = new Hashtable();
    
    /**
     * Counts runs since the last discovery; 0 means discovery is due.
     */
    private int redisc = 0;
    
    /**
     * Gets all the SNMP parameters.
     * @param argv arguments to this test
     */
    public HwArrayControlTest(String argv[]) {
        super(argv);
        setMeasureCount(numMeasures);
        isDynamicInfoTest = true;
    }
    
    private void discover() {
        // A failed walk keeps the previous map and leaves redisc at 0, so discovery is retried on
        // the next run.
        if( runSnmpCmdForOid(slotOid) ) {
            slotIndexMap = new Hashtable();
            if (lhs == null) return;
            for(int ii=0;ii<lhs.length;ii++) {
                slotIndexMap.put(lhs[ii], rhs[ii]);
            }
            redisc = 1;
        }
    }
    
    
    private double getCpqValue(int ii) {
    	// Reads rhs from the most recent walk; a value that cannot be parsed stays -5.
    	if(lhs == null || lhs.length == 0) return -5;
    	double status=-5.0;

    	try {
        	status = Double.parseDouble(rhs[ii]);
    	} catch(Exception e) {}

        //-------------Convert the data----------------
        if( status < 0) return -5;
        // For example, raw 2 gives 1, raw 3 gives 2, raw 5 gives 3, and a negative value gives -5.
        if( status <= 2) { // 0,1,2 => OK => 1
            status = 1;
        } else if(status == 3) { // 3 => Failed => 2
            status = 2;
        } else { // other 4,5,6,7,8 => others. => 3
            status = 3;
        }
        return(status);
    }
    
    /**
     * Obtains SNMP data.
     * 
     */
    public void computeMeasures(Hashtable ht) {
        int iiLocal;
        if( isDell || isCpq ) {
            iiLocal = 1;
        } else { 
            iiLocal = 0;
        }
        
        if( isDell || (iiLocal == 0) ) {
            runDellStatusTest();
        }
        
        // Groups as (!isDell && isCpq) || iiLocal==0.
        if( (!(isDell)) && isCpq || (iiLocal == 0)) {
            runCpqStatusTest();
        }
    }
    
    
    //On Compaq server
    private void runCpqStatusTest() { 
        if( redisc == 0 ) {
            discover(); //discover slots first 
        }
        
        if(slotIndexMap == null || slotIndexMap.size() == 0) {
            isCpq = false;
            return;
        }
        
        redisc++;
        // Discovery sets the counter to 1 and each run adds 1, so it reaches 12 on the eleventh
        // run after discovery and the twelfth run rediscovers.
        if( redisc >= 12 ) { 
            redisc = 0; // re-discover 
        }
        
        boolean ok = runSnmpCmdForOid(cntlCondOid);
        
        Hashtable cntlOidTbl = new Hashtable();
        Hashtable boardOidTbl = new Hashtable();
        if(ok) {
            if(lhs != null) {
                isCpq = true;
                for(int ii=0;ii<lhs.length;ii++) {
                    cntlOidTbl.put(lhs[ii], new Double(getCpqValue(ii)));
                }
            }
            
            // This walk replaces lhs and rhs, so controller values must be stored before it. If it
            // fails, board values default to -5 below.
            ok = runSnmpCmdForOid(boardCondOid);
            if(ok && lhs != null) {
                isCpq = true;
                for(int ii=0;ii<lhs.length;ii++) {
                    boardOidTbl.put(lhs[ii], new Double(getCpqValue(ii)));
                } 
            }
        } else {
            isCpq=false;
            return;
        }        

        //Now will have to add new measures now. 
        Enumeration oidEnum = cntlOidTbl.keys();
        while(oidEnum.hasMoreElements()) {
            String slotNum = (String) oidEnum.nextElement();
            Double cntl = (Double) cntlOidTbl.get(slotNum);
            Double board = (Double) boardOidTbl.get(slotNum);

            if(cntl == null) cntl = new Double(-5);
            if(board == null) board = new Double(-5);
            
            // An index with no discovered slot is skipped, so a controller that appears after
            // discovery is not reported until the next rediscovery.
            String info = (String)slotIndexMap.get(slotNum);
            if(info == null) continue;
            
            ArrayList valueList = new ArrayList();
            valueList.add(cntl);
            valueList.add(board);
            
            addNewMeasure(info, valueList);
        }
    }
            
    
    //On Dell Server
    private void runDellStatusTest() {//nothing for now
    }
}
