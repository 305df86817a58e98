/*
 * Polls three SNMP columns of one table and adds one named measure with two numbers per row.
 * getMeasures returns each column as a Hashtable keyed by trimmed lhs entries. computeMeasures
 * walks the first column's keys, builds the name from its value, and parses the matching entries
 * of the other two columns. Missing or unparseable values are reported as -5.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class IBMChassPwrModTest extends EgSnmpGenericTest{
    
    /**
     * Set false after the first empty poll, so the info message is logged once per instance.
     */
    boolean isFirst=true;
	
	public IBMChassPwrModTest(String args[] ) {		
		super( args );  	
		snmpPortNo = getValueForParam( "snmpPort");
		snmpVersion = getValueForParam( "snmpVersion");
		community = getValueForParam( "snmpCommunity");		
		isNewDynamicInfoTest = true;
		// Two values per row: second column first, third column second.
		setMeasureCount( 2 );    
    }

  public void computeMeasures( Hashtable hConfig ) {
	try {
		Hashtable pwrModNo   = getMeasures(".1.3.6.1.4.1.2.3.51.2.2.4.1.1.1");
		Hashtable pwrMsgOut   = getMeasures(".1.3.6.1.4.1.2.3.51.2.2.4.1.1.2");
		Hashtable pwrModIn   = getMeasures(".1.3.6.1.4.1.2.3.51.2.2.4.1.1.3");
	
		
		if(pwrModNo == null || pwrModNo.size() == 0 ) {
			if(isFirst){
				logToErrorFile("Info :","IBMChassPwrModTest No Powermodule available for ",targetHost);
				isFirst = false;
			}
			return ;
		}
		// Rows come out in Hashtable key order, which is undefined. The other tables are always
		// non-null, because getMeasures returns a new table even on failure.
		Enumeration enumPwrModNo = pwrModNo.keys();
		while(enumPwrModNo.hasMoreElements()){
			String key = (String)enumPwrModNo.nextElement();
			String npwrModNo = (String)pwrModNo.get(key);
			String npwrMsgOut = (String)pwrMsgOut.get(key);
			String npwrModIn = (String)pwrModIn.get(key);
			
			String moduleName = "";
			double dpwrModNo = -5.0;
			double dpwrMsgOut = -5.0;
			double dpwrModIn = -5.0;
			// A first-column value of "1" gives "Module 1"; otherwise the name is empty.
			if(npwrModNo != null) moduleName = "Module " + npwrModNo;
			if(npwrMsgOut != null) dpwrMsgOut = getDoubleValue(npwrMsgOut);
			if(npwrModIn != null) dpwrModIn = getDoubleValue(npwrModIn);
			List<Double> lVal = new ArrayList<Double>();			
			lVal.add(new Double(dpwrMsgOut));
			lVal.add(new Double(dpwrModIn));	
			addNewMeasure(moduleName,lVal);
		}
    } catch( Exception e ) {
		logToErrorFile("Exception :","IBMChassPwrModTest Exception occured in computeMeasures for ",targetHost);
		e.printStackTrace();
    }
  } 
  
 
 /**
  * The fallback -5.0 is returned after logging when the text is not a number.
  */
 private double getDoubleValue(String nBldc){
	double dnBldc = -5.0;
	try {
		dnBldc =  Double.parseDouble(nBldc);
	}
	catch(Exception ex){
		logToErrorFile("Error :","IBMChassPwrModTest Error occured in getDoubleValue method for ",targetHost);
		dnBldc = -5.0;
	}
	return dnBldc;
	
}
 
  /**
   * Returns an empty table when runSnmpCmdForOid returns false or throws, and otherwise keys each
   * rhs value by the lhs entry at the same index.
   */
  private Hashtable getMeasures(String oids) {
    Hashtable hVal=new Hashtable();    
    String key="";
	String bval = "";
	try {	
		if(runSnmpCmdForOid(oids)){
			int iCount=lhs.length;
			
			for(int i=0;i<iCount;++i){
				key=lhs[i].trim();				

				if(rhs[i] == null || rhs[i].trim().length() == 0){
					hVal.put(key,bval);
				}
				else{
					bval = rhs[i].trim();
					hVal.put(key,bval);
				}			
			}
		}
	}
	catch(Exception ex){
		logToErrorFile("Error :","IBMChassPwrModTest Error occured in getMeasures for ",targetHost);
		ex.printStackTrace();
	}
    return hVal;
  }



  public static void main( String args[] ) {
		IBMChassPwrModTest im = new IBMChassPwrModTest(args);
		im.computeMeasures( new Hashtable() );
	}
	   
}
