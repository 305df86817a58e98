/*
 * Polls three SNMP columns of one table and adds one measure per row, named from the first column,
 * with two parsed numbers from the other columns. getMeasures returns each column as a Hashtable
 * keyed by trimmed lhs entries, and computeMeasures joins the columns on those keys. Anything
 * absent or unparseable is reported as -5.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class IBMChassFnPkLEDTest extends EgSnmpGenericTest{
    
    /**
     * Lets the empty-table message be logged on the first empty poll only; it is never reset.
     */
    boolean isFirst=true;
	
	public IBMChassFnPkLEDTest(String args[] ) {		
		super( args );  	
		snmpPortNo = getValueForParam( "snmpPort");
		snmpVersion = getValueForParam( "snmpVersion");
		community = getValueForParam( "snmpCommunity");		
		isNewDynamicInfoTest = true;
		// Two values per row, in the order of the second and third columns.
		setMeasureCount( 2 );    
    }

  public void computeMeasures( Hashtable hConfig ) {
	try {
		Hashtable fnPkNo   = getMeasures(".1.3.6.1.4.1.2.3.51.2.2.8.6.1.1.2");
		Hashtable fnPkRed   = getMeasures(".1.3.6.1.4.1.2.3.51.2.2.8.6.1.1.3");
		Hashtable fnGreen   = getMeasures(".1.3.6.1.4.1.2.3.51.2.2.8.6.1.1.4");
		
		if(fnPkNo == null || fnPkNo.size() == 0 ) {
			if(isFirst){
				logToErrorFile("Info :","IBMChassFnPkLEDTest No Powermodule available for ",targetHost);
				isFirst = false;
			}
			return ;
		}
		// Iteration follows Hashtable key order, which is undefined; lookups in the other tables
		// cannot hit null tables, because getMeasures always builds a new one.
		Enumeration enumFnPkNo = fnPkNo.keys();
		while(enumFnPkNo.hasMoreElements()){
			String key = (String)enumFnPkNo.nextElement();
			String nfnPkNo = (String)fnPkNo.get(key);
			String nfnPkRed = (String)fnPkRed.get(key);
			String nfnGreen = (String)fnGreen.get(key);
			
			String moduleName = "";
			double dnfnPkNo = -5.0;
			double dnfnPkRed = -5.0;
			double dnfnGreen = -5.0;
			// No space is inserted here, so a value of "2" gives "FanPack2".
			if(nfnPkNo != null) moduleName = "FanPack" + nfnPkNo;
			if(nfnPkRed != null) dnfnPkRed = getDoubleValue(nfnPkRed);
			if(nfnGreen != null) dnfnGreen = getDoubleValue(nfnGreen);
			List<Double> lVal = new ArrayList<Double>();			
			lVal.add(new Double(dnfnPkRed));
			lVal.add(new Double(dnfnGreen));	
			addNewMeasure(moduleName,lVal);
		}
    } catch( Exception e ) {
		logToErrorFile("Exception :","IBMChassFnPkLEDTest Exception occured in computeMeasures for ",targetHost);
		e.printStackTrace();
    }
  } 
  
 
 /**
  * Returns the parsed number, or -5.0 after logging when Double.parseDouble throws.
  */
 private double getDoubleValue(String nBldc){
	double dnBldc = -5.0;
	try {
		dnBldc =  Double.parseDouble(nBldc);
	}
	catch(Exception ex){
		logToErrorFile("Error :","IBMChassFnPkLEDTest Error occured in getDoubleValue method for ",targetHost);
		dnBldc = -5.0;
	}
	return dnBldc;
	
}
 
  /**
   * An empty table results when runSnmpCmdForOid returns false or throws.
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
		logToErrorFile("Error :","IBMChassFnPkLEDTest Error occured in getMeasures for ",targetHost);
		ex.printStackTrace();
	}
    return hVal;
  }



  public static void main( String args[] ) {
		IBMChassFnPkLEDTest im = new IBMChassFnPkLEDTest(args);
		im.computeMeasures( new Hashtable() );
	}
	   
}
