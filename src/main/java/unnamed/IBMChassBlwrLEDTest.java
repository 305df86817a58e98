/*
 * Polls three SNMP columns that share one table prefix and reports one named measure with two
 * numbers per row. Each column comes back from getMeasures as a Hashtable keyed by the trimmed lhs
 * entry. Rows are joined on that key: the first column names the row, and the other two are parsed
 * by getDoubleValue. A value that is absent or cannot be parsed is reported as -5.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class IBMChassBlwrLEDTest extends EgSnmpGenericTest{
    
    /**
     * Instance state that starts true and turns false on the first poll that finds no rows, so the
     * message is logged once and later empty polls return silently.
     */
    boolean isFirst=true;
	
	public IBMChassBlwrLEDTest(String args[] ) {		
		super( args );  	
		snmpPortNo = getValueForParam( "snmpPort");
		snmpVersion = getValueForParam( "snmpVersion");
		community = getValueForParam( "snmpCommunity");		
		isNewDynamicInfoTest = true;
		// Two slots, filled in computeMeasures in the order of the second and third columns.
		setMeasureCount( 2 );    
    }

  public void computeMeasures( Hashtable hConfig ) {
	try {
		Hashtable blwrNo   = getMeasures(".1.3.6.1.4.1.2.3.51.2.2.8.5.1.1.2");
		Hashtable blwrRed   = getMeasures(".1.3.6.1.4.1.2.3.51.2.2.8.5.1.1.3");
		Hashtable blwrGreen   = getMeasures(".1.3.6.1.4.1.2.3.51.2.2.8.5.1.1.4");
		
		if(blwrNo == null || blwrNo.size() == 0 ) {
			if(isFirst){
				logToErrorFile("Info :","IBMChassBlwrLEDTest No Powermodule available for ",targetHost);
				isFirst = false;
			}
			return ;
		}
		// Hashtable keys come back in no defined order, so rows are reported unordered. The other
		// two tables are never null, because getMeasures always returns a new table.
		Enumeration enumBlwrNo = blwrNo.keys();
		while(enumBlwrNo.hasMoreElements()){
			String key = (String)enumBlwrNo.nextElement();
			String nBlwr = (String)blwrNo.get(key);
			String nBlwrRed = (String)blwrRed.get(key);
			String nBlwrGreen = (String)blwrGreen.get(key);
			String moduleName = "";
			double dnBlwr = -5.0;
			double dnBlwrRed = -5.0;
			double dnBlwrGreen = -5.0;
			// For example, a first-column value of "3" names the row "Blower 3"; with no value the
			// name stays empty.
			if(nBlwr != null) moduleName = "Blower " + nBlwr;
			if(nBlwrRed != null) dnBlwrRed = getDoubleValue(nBlwrRed);
			if(nBlwrGreen != null) dnBlwrGreen = getDoubleValue(nBlwrGreen);
			List<Double> lVal = new ArrayList<Double>();			
			lVal.add(new Double(dnBlwrRed));
			lVal.add(new Double(dnBlwrGreen));	
			addNewMeasure(moduleName,lVal);
		}
    } catch( Exception e ) {
		logToErrorFile("Exception :","IBMChassBlwrLEDTest Exception occured in computeMeasures for ",targetHost);
		e.printStackTrace();
    }
  } 
  
 
 private double getDoubleValue(String nBldc){
	double dnBldc = -5.0;
	try {
		dnBldc =  Double.parseDouble(nBldc);
	}
	catch(Exception ex){
		logToErrorFile("Error :","IBMChassBlwrLEDTest Error occured in getDoubleValue method for ",targetHost);
		dnBldc = -5.0;
	}
	return dnBldc;
	
}
 
  /**
   * Returns an empty table when runSnmpCmdForOid returns false or throws; otherwise rhs is read at
   * the same index as each lhs key.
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
		logToErrorFile("Error :","IBMChassBlwrLEDTest Error occured in getMeasures for ",targetHost);
		ex.printStackTrace();
	}
    return hVal;
  }



  public static void main( String args[] ) {
		IBMChassBlwrLEDTest im = new IBMChassBlwrLEDTest(args);
		im.computeMeasures( new Hashtable() );
	}
	   
}
