/*
 * Reports three numeric measures for each port, built from a map from CSV name to a table of
 * per-port string values read from the refreshed helper. Port names come from the IOPS table. Each
 * port gets IOPS, KBps and response time, in that order. A missing or unparsable value becomes
 * -5.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HiVSPPortUsageTest extends GenericTest{
	HitachiVSPHelper vsphelp=null;
	
	public HiVSPPortUsageTest(String[] args){
		super(args);
		vsphelp=new HitachiVSPHelper(args);
		// Three values per port, in the order they are added in computeMeasures.
		setMeasureCount(3);
		
	}
	@Override
	public void computeMeasures(Hashtable dataStore){					
		vsphelp.setData();
		Hashtable portKeyValues=null;
		
		
		try{
			portKeyValues=vsphelp.getVSPPortData();
			if(portKeyValues==null){
				logToErrorFile("Error","HiVSPPortUsageTest.computeMeasures","Hitachi VSP Port Information not available");
				return ;		
			}
		}catch(NullPointerException NE){
			logToErrorFile("Error","HiVSPPortUsageTest.computeMeasures",NE.toString());
			return ;		
		}
		
		// Prints each CSV name the helper returned, to stdout only.
		Enumeration keys = portKeyValues.keys();
		while(keys.hasMoreElements()){
			System.out.println("Hitachi VSP PORT Usage sub class--->"+(String)keys.nextElement());
		}
		
		try{
			Hashtable portName=(Hashtable)portKeyValues.get("PORT_IOPS.CSV");
			Hashtable portKbps=(Hashtable)portKeyValues.get("PORT_KBPS.CSV");
			Hashtable portRepTime=(Hashtable)portKeyValues.get("PORT_RESPONSE.CSV");
			
			
			if(portName==null||portKbps==null||portRepTime==null){
				logToErrorFile("Error","HiVSPPortUsageTest.computeMeasures","Hitachi VSP Port measures missing");
				return ;
			}
			
			String KBPS="";
			String IOPS="";
			String RESTIME="";
			double threshold=-5;
			
			// Only ports present in the IOPS table are reported.
			Enumeration VSPPortKeys=portName.keys();
			
			while(VSPPortKeys.hasMoreElements()){
				ArrayList valueList=new ArrayList();
				String VSPPortName=(String)VSPPortKeys.nextElement();
				
				try{
					IOPS=(String)portName.get(VSPPortName);
					// A negative value is stored as parsed. Only a null lookup or unparsable text
					// falls to the catch and becomes -5.0.
					valueList.add(new Double(IOPS));
				}catch (Exception NE) {
					valueList.add(new Double(threshold+""));
				}
				
				try{
					KBPS=(String)portKbps.get(VSPPortName);
					valueList.add(new Double(KBPS));
				}catch (Exception NE) {
					valueList.add(new Double(threshold+""));
				}
				
				
				try{
					RESTIME=(String)portRepTime.get(VSPPortName);
					valueList.add(new Double(RESTIME));
				}catch (Exception NE) {
					valueList.add(new Double(threshold+""));
				}
				System.out.println("["+this.getClass().getName()+"]"+"=Hitachi VSP Port FINAL=> "+VSPPortName+"==>"+valueList);
				addNewMeasure(VSPPortName,valueList);
				
			}
			
			
			
		}catch(Exception E){
			logToErrorFile("Error","HiVSPPortUsageTest.computeMeasures",E.toString());
			return ;
		}
	}
	
	
	
	public  static void main(String[] args){
		HiVSPPortUsageTest Port=new HiVSPPortUsageTest(args);
		Port.computeMeasures(new Hashtable());
	}

}
