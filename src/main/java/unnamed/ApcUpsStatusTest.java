/*
 * Reads UPS state over SNMP by walking four OID subtrees in turn and picking values by their
 * suffix from the lhs/rhs arrays that each runSnmpCmdForOid call fills. The values go into 13
 * measures, and any value missing or not numeric stays at -5.0. If any walk fails, the method
 * returns before adding a measure, so values gathered earlier are dropped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ApcUpsStatusTest extends EgSnmpGenericTest {


	public ApcUpsStatusTest(String sArgs[]) {
		super(sArgs);
		setMeasureCount(13);
	}

	/**
	 * Main logic of the Test
	 * parms contains rate info or any other variables needed
	 */
	 public void computeMeasures(Hashtable parms) {

		ArrayList tmp = new ArrayList();
		String oid = "";
		int i = 0;
		// Default for every measure; a missing suffix or a parse error leaves a value at -5.0.
		double err = -5.0;
		double upsStatus = err;
		double batteryCapacity = err;
		double inputVoltage = err;
		double outputLoad = err;
		double outputVoltage = err;
		double temperature = err;
		double inputVoltage2 = err;
		double inputFrequency2 = err;
		double outputLoad2 = err;
		double outputVoltage3 = err;
		double outputLoad3 = err;
		double outputLoad4 = err;
		double inputFrequency = err;

		try {
				oid = ".1.3.6.1.4.1.318.1.1.1.2";
			if( !runSnmpCmdForOid(oid) )
            			return;

			// lhs and rhs are read pairwise by index, so lhs[i] names the suffix of the value in
			// rhs[i].
			for(i=0; i < lhs.length; i++) {
				if(lhs[i].equals("1.1.0")){
  					try{
		   				upsStatus = Double.parseDouble(rhs[i]);
		   				// Status 1 becomes -1, 2 becomes 1 and 3 becomes 0. Any other number
		   				// passes through unchanged.
		   				if( upsStatus == 1 ) upsStatus = -1;
		   				else if( upsStatus == 2 ) upsStatus = 1;
		   				else if( upsStatus == 3 ) upsStatus = 0;
					}catch(Exception e1){}
   				}
  				else if(lhs[i].equals("1.2.0")){
					try{
		   				batteryCapacity = Double.parseDouble(rhs[i]);
					}catch(Exception e1){}
   				}
  				else if(lhs[i].equals("2.1.0")){
					try{
		   				inputVoltage = Double.parseDouble(rhs[i]);
					}catch(Exception e1){}
   				}
  				else if(lhs[i].equals("2.2.0")){
					try{
		   				inputFrequency = Double.parseDouble(rhs[i]);
					}catch(Exception e1){}
   				}
  				else if(lhs[i].equals("2.3.0")){
					try{
		   				outputVoltage = Double.parseDouble(rhs[i]);
					}catch(Exception e1){}
   				}
  				else if(lhs[i].equals("2.4.0")){
					try{
		   				outputLoad = Double.parseDouble(rhs[i]);
		   				// Raw 1 becomes 0 and 2 becomes 1; other numbers are kept as read.
		   				if( outputLoad == 1 ) outputLoad = 0;
		   				else if( outputLoad == 2 ) outputLoad = 1;
					}catch(Exception e1){}
   				}
			}

				oid = ".1.3.6.1.4.1.318.1.1.1.3" ;
			if( !runSnmpCmdForOid(oid) )
            			return;

			// The same suffixes as the first walk are read again, but lhs and rhs were replaced by
			// this walk, so they now hold this subtree's values.
			for(i=0; i < lhs.length; i++) {
				if(lhs[i].equals("2.1.0")){
  					try{
		   				inputVoltage2 = Double.parseDouble(rhs[i]);
					}catch(Exception e1){}
   				}
  				else if(lhs[i].equals("2.2.0")){
					try{
		   				inputFrequency2 = Double.parseDouble(rhs[i]);
					}catch(Exception e1){}
   				}
  				else if(lhs[i].equals("2.4.0")){
					try{
		   				outputLoad2 = Double.parseDouble(rhs[i]);
					}catch(Exception e1){}
   				}
   			}

				oid = ".1.3.6.1.4.1.318.1.1.1.4";
			if( !runSnmpCmdForOid(oid) )
            			return;


			for(i=0; i < lhs.length; i++) {
				if(lhs[i].equals("1.1.0")){
  					try{
		   				outputVoltage3 = Double.parseDouble(rhs[i]);
					}catch(Exception e1){}
   				}
  				else if(lhs[i].equals("2.1.0")){
					try{
		   				outputLoad3 = Double.parseDouble(rhs[i]);
					}catch(Exception e1){}
   				}
  				else if(lhs[i].equals("2.3.0")){
					try{
		   				outputLoad4 = Double.parseDouble(rhs[i]);
					}catch(Exception e1){}
   				}
   			}
			//temperature

			oid = ".1.3.6.1.4.1.318.1.1.10.2.3.2.1.4.1";
			if( !runSnmpCmdForOid(oid) )
				return;


			// This walk targets a single leaf, whose value is stored under suffix "0".
			for (i = 0; i < lhs.length; i++) {
				if (lhs[i].equals("0")) {
					try {
						temperature= Double.parseDouble(rhs[i]);
					} catch (Exception e1) {}
				}
			}
			tmp= new ArrayList();

			// The list order is the measure order. inputFrequency is placed before outputVoltage
			// even though it is parsed after it, giving 13 entries to match setMeasureCount(13).
			tmp.add( new Double(upsStatus) );
			tmp.add( new Double(batteryCapacity) );
			tmp.add( new Double(inputVoltage) );
			tmp.add( new Double(inputFrequency) );
			tmp.add( new Double(outputVoltage) );
			tmp.add( new Double(outputLoad) );
			tmp.add( new Double(temperature) );
			tmp.add( new Double(inputVoltage2) );
			tmp.add( new Double(inputFrequency2) );
			tmp.add( new Double(outputLoad2) );
			tmp.add( new Double(outputVoltage3) );
			tmp.add( new Double(outputLoad3) );
			tmp.add( new Double(outputLoad4) );
           		addNewMeasure(tmp);

		}
		catch(Exception ex) {
				// Any other failure is only printed, and no measure is added for this run.
				ex.printStackTrace();
		}


	 }//computeMeasures()
}
