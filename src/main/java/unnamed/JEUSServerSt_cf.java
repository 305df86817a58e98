/*
 * Reports server configuration values: each inner list returned by getServerMeasureData becomes
 * one measure set, passed to addNewMeasure unchanged and in order. Nothing is reported when that
 * list is null or empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class JEUSServerSt_cf extends JEUSConfBase{

	private static final int MEASURE_COUNT = 9;
	

	public JEUSServerSt_cf(String args[]){
		super(args);				

	}

	public void computeMeasures(Hashtable args) {
		debugComputeMeasures(args, false);
	}

	public void debugComputeMeasures(Hashtable ht, boolean testing){
		
						
		String functionName = "[debugComputeMeasures] : ";
					
		try{
					                    
						ArrayList serverConf = getServerMeasureData();
						
						if ((serverConf == null) || (serverConf.isEmpty()) || (serverConf.size()<= 0)) {
						printOut(functionName + "Jeus server status arrayList is null or empty "+serverConf);
						return;
					    }
						
							// An element that is not an ArrayList throws, and the remaining
							// entries are skipped.
							for(int i =0; i< serverConf.size();i++){	
							
							ArrayList measureList = (ArrayList) serverConf.get(i);
							                 				                
							printOut(functionName + "Measurelist "+measureList);	
							if (!testing)
							addNewMeasure(measureList);}	
	
				}catch (Exception e) {
					logMessage = "[debugComputeMeasures] :Error occured ";
					printOutStackTrace(logMessage,e);
					logMessage = "";
					e.printStackTrace();
			 }
							
	}

	public static void main(String[] args) {
		JEUSServerSt_cf test = new JEUSServerSt_cf(args);
		// testing is false here, so running main also reports the measures.
		test.debugComputeMeasures(new Hashtable(), false);
	}
}
