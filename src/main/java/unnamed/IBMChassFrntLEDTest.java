/*
 * Reads two scalar SNMP values and reports them as one unnamed measure of two numbers. getMeasures
 * returns the text of one value, and getTemperatureVal parses it. A value that is missing or
 * cannot be parsed becomes -5.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class IBMChassFrntLEDTest extends EgSnmpGenericTest{
    
	
	public IBMChassFrntLEDTest(String args[] ) {		
		super( args );  	
		snmpPortNo = getValueForParam( "snmpPort");
		snmpVersion = getValueForParam( "snmpVersion");
		community = getValueForParam( "snmpCommunity");		
		isNewDynamicInfoTest = true;
		// Two, matching the two values added in computeMeasures.
		setMeasureCount( 2 );    
    }

  public void computeMeasures( Hashtable hConfig ) {
	try {
		String panelPwr   = getMeasures(".1.3.6.1.4.1.2.3.51.2.2.8.1.1");
		String externalPwr   = getMeasures(".1.3.6.1.4.1.2.3.51.2.2.8.1.3");
		
		double dpanelPwr = -5.0;
		double dexternalPwr = -5.0;
	
		if(panelPwr != null) dpanelPwr = getTemperatureVal(panelPwr);
		// getMeasures returns "" rather than null when nothing is found. Parsing "" throws, so
		// that case reaches -5.0 by way of a logged exception.
		if(externalPwr != null) dexternalPwr = getTemperatureVal(externalPwr);
		List<Double> lVal = new ArrayList<Double>();			
		lVal.add(new Double(dpanelPwr));
		lVal.add(new Double(dexternalPwr));
		addNewMeasure(lVal);
    } catch( Exception e ) {
		logToErrorFile("Exception :","IBMChassFrntLEDTest Exception occured in computeMeasures for ",targetHost);
		e.printStackTrace();
    }
  } 
  
 
  /**
   * Returns the last non-blank, trimmed rhs entry of the walk, or "" when the command returns
   * false, every entry is blank, or an exception is caught.
   */
  private String  getMeasures(String oids){
    String val="";     
	try {
		if(runSnmpCmdForOid(oids)){
			int iCount=lhs.length;
			for(int i=0;i<iCount;++i){
				if(! (rhs[i] == null || rhs[i].trim().length() == 0) ){
					val = rhs[i].trim();
				}
			}
		}
	}
	catch(Exception ex){
		logToErrorFile("Error :","IBMChassFrntLEDTest Error occured in getMeasures for ",targetHost);
		ex.printStackTrace();
	}
    return val;
  }
  
 /**
  * Trims, then parses; for example, " 1 " gives 1.0 and "abc" gives -5.0.
  */
 private double getTemperatureVal(String temp) {
      String recTemp = "";
	double dTemp = -5.0;
	try {
		recTemp =  temp.trim();
        dTemp = Double.parseDouble(recTemp);
	}
	catch(Exception ex){
		logToErrorFile("Exception :","IBMChassFrntLEDTest Exception occured in getTemperatureVal method for ", targetHost);
		dTemp = -5.0;
	}
	return dTemp;
	
} 

  public static void main( String args[] ) {
		IBMChassFrntLEDTest im = new IBMChassFrntLEDTest(args);
		im.computeMeasures( new Hashtable() );
	}
	
	   
}
