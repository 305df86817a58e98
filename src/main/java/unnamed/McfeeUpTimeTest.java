/*
 * Derives three uptime measures from one SNMP reading compared with the reading of the previous
 * poll, which is kept in preList. A failed reading gives three -5.0 values and leaves the baseline
 * untouched. The first good reading only sets the baseline and also reports -5.0. After that, each
 * poll reports whether the value dropped, how much it changed, and the value divided by 60.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class McfeeUpTimeTest extends EgSnmpGenericTest{
	ArrayList curList = new ArrayList();
	ArrayList preList = new ArrayList();
	private static final int Mcafee_MEASURE_COUNT = 3;
	public McfeeUpTimeTest(String args[]){
		super(args);
		setMeasureCount(Mcafee_MEASURE_COUNT);
		snmpPortNo= getValueForParam( "snmpPort");
		snmpVersion= getValueForParam( "snmpVersion");
		community= getValueForParam( "snmpCommunity"); 
		isNewDynamicInfoTest = true;
	}

	public static void main(String args[]){
		
		String arg[] = {"-host","192.168.8.247", "-port","NULL","snmpPort","161","snmpversion","v1","snmpCommunity","public"};
		
		McfeeUpTimeTest m = new McfeeUpTimeTest(arg);
		Hashtable params =new Hashtable();
	
		m.computeMeasures(params);

		
	}

	public void computeMeasures(Hashtable params) {
		
		try{
		double upTime = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.1.1.0");
		// Returning here skips the preList update, so the next good reading is compared with the
		// last good one.
		if(upTime == -5.0){
			 ArrayList al_err = new ArrayList();
			 al_err.add( new Double(-5.0));
			 al_err.add( new Double(-5.0));
			 al_err.add( new Double(-5.0));
			 addNewMeasure(al_err);
			 return;
		}
		
		
		double DCTR = 0.0;// 1.0 when the uptime went down since the previous poll, i.e. a restart
		double DBR = 0.0;
		double UTM = 0.0;
		
		
		curList = new ArrayList();
		curList.add(new Double(upTime));
		
		if(curList == null || curList.size() <= 0) return;
		 
		 // First successful poll: there is no previous value to compare with, so this poll only
		 // stores the baseline.
		 if(preList == null || preList.size() <= 0){
			 ArrayList al_temp = new ArrayList();
			 al_temp.add( new Double(-5.0));
			 al_temp.add( new Double(-5.0));
			 al_temp.add( new Double(-5.0));
			 addNewMeasure(al_temp);
			 preList = curList;
			 return;
		 }
		 
		 double curTime = ((Double)curList.get(0)).doubleValue();
		 double preTime = ((Double)preList.get(0)).doubleValue();

		 double temp1 = -5.0, temp2 = -5.0, temp3=-5.0;
		 
		 temp2 = curTime - preTime;
		 // Example: previous 1000, current 1600 gives 0.0, 600 and about 26.67. Previous 1600,
		 // current 300 gives 1.0, 300 and 5.0, because after a drop the current value itself is
		 // used as the change.
		 if(curTime < preTime){
			 DCTR = 1.0;
			    
			 DBR = curTime;
			
			 UTM = (curTime/60);
		 }
		 else{
			 DCTR = 0.0;
			 
			 DBR = temp2;
			
			 UTM = (curTime/60);
		 }
		 
		 ArrayList tempList = new ArrayList();
		 tempList.add(new Double(DCTR));
		 tempList.add(new Double(DBR));
		 tempList.add(new Double(UTM));
		
		 
		 addNewMeasure(tempList);
		 preList = curList;
		}
		catch(Exception e){
			 logToErrorFile("Error :",entity+"error occured in computeMeasure" ,e.toString());
			 e.printStackTrace();
			}
	}
	 public double getMeasure(String OID){
		    
		    double val = -5.0;
		    String rhsVal = "";
		    
		    if(runSnmpCmdForOid(OID)){
		        for(int i =0;i< lhs.length;i++){
		            rhsVal = rhs[i];
		            try{
		                val = Double.parseDouble(rhsVal);
		            }catch(Exception e){
		                val = -5.0;
		                logToErrorFile("Error :",entity+"error occured in getMeasure" ,e.toString());
		                e.printStackTrace();
		            }
		        }
		    }
		    return val;
		    
		}

}
