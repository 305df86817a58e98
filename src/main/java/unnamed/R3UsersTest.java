/*
 * Reports concurrent-user counts from the system-wide "System Configuration" data, as one measure
 * per client info. getOutput keeps only lines that split on "|" into exactly three fields and
 * whose first field equals "Concurrent Users". It maps the second field to the third, parsed as a
 * number. debugComputeMeasures turns the bracketed part of each key into the info name. The map
 * stays in ht for R3UsersTest_DD.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Monitor Class for getting number of Concurrent Users
 *
 */
public class R3UsersTest extends EgSapGenericTest{

	Hashtable ht;
	private double defValue = -1;

	
	public  R3UsersTest(String[] args){		
		super(args);
		setMeasureCount(1);		
		if( isPassive ){
		    defValue = -5;
		}
	}		

	public void computeMeasures(Hashtable ht) {
		debugComputeMeasures( true);
	}
	
	public void debugComputeMeasures( boolean addMeas){
		setDataForSystem(true);
		ArrayList al_measureVector = new ArrayList();
		// getOutput returns null when there is no system-wide list, and that case is handled like
		// an empty map.
		ht = getOutput("Concurrent Users", "System Configuration");
		printOut("HashTable"+ht);
		String info;
		Enumeration systemenum = null;
		Double d = null;
		if(ht == null || ht.size() == 0)	//no data available - add -5s.		
		{				
			// measureCount is set to 1 in the constructor, so one -5 is added.
			int count = this.measureCount;				
			execDefaultMeas(count);
			return;
		}else{	  
			try {				
				systemenum = ht.keys();				
				while (systemenum.hasMoreElements()) {
					printOut("-------------------------------");
					String key = (String) systemenum.nextElement();					
					
					// The text after the first "(" is kept and the last character is dropped, e.g.
					// "X (all Clients)" gives "all Clients", which becomes "Summary". A key with
					// no "(" keeps everything but its last character.
					info = key.substring(key.indexOf("(")+1,key.length()-1);
					info = info.trim();					
					d = getValue(key, ht);
					al_measureVector = new ArrayList();
					al_measureVector.add(d);	 
					if( info.equalsIgnoreCase("all Clients")){
					    info = "Summary";
					}
					  
					printOut("Adding measure for info "+ info +" : "+al_measureVector.toString());	
					// With addMeas false, as from main, values are only printed and no measure is
					// added.
					if( addMeas )
					    this.addNewMeasure( info, al_measureVector);									   					  
				} 							
			} catch (Exception exs) {			
				exs.printStackTrace();					
			}			
			return;
		}		
	}
	public void execDefaultMeas(int count){		
		ArrayList al_temp = new ArrayList();
		for(int x=0; x<count; x++)
			al_temp.add(new Double(-5));
		if(al_temp != null || !al_temp.isEmpty() || al_temp.size()!=0){
			System.out.println("Adding Default Measure....................................");
			addNewMeasure(al_temp);
		}
	}

	/**
	 * Returns -5 for an absent key.
	 */
	private Double getValue(String key, Hashtable ht) {
		Double d =(Double)ht.get(key);
		if(d==null){
			d=new Double(-5);
		}  
		return d;
	}

	private Hashtable getOutput(String key, String category) {
		ArrayList al_outputValues = this.getSystemWideData( category);
		printOut("ArrayList :"+al_outputValues);
		Hashtable ht_retHash = new Hashtable();
		if(al_outputValues != null){
			String temp;
			StringTokenizer tokens = null;

			for(int i = 0 ; i < al_outputValues.size(); i++){
				temp = (String) al_outputValues.get(i);
				if (temp != null) {
					tokens = new StringTokenizer(temp, "|");
					// StringTokenizer skips empty fields, so "a||b" has two tokens and is ignored
					// like any line without exactly three.
					if( tokens.countTokens() == 3){										
						String field = tokens.nextToken();
						if( field == null || !field.equalsIgnoreCase( key)) continue;				
						String value = tokens.nextToken();
						String  value2 = tokens.nextToken();
						if(value == null){continue;}
						boolean tmpFlag = false;
						// The first line for a given second field wins, and later duplicates are
						// ignored.
						if(ht_retHash.containsKey(value)){
							tmpFlag = true;
						}
						if(! tmpFlag){
							Double dtmp;
							try{
								dtmp = new Double(Double.parseDouble(value2));
							}catch( NumberFormatException ne){
								// A third field that is not a number is stored as -5.
								dtmp = new Double(-5);
							}
							ht_retHash.put(value,dtmp);
						}
					}
				}
			}
		}
		else{
			printOut("ArrayList is null");
			return null;
		}
		return ht_retHash;
	}

	public static void main(String[] args) {
		for (int i =0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
			}
		}
		// This runs the collection with addMeas false, so it only prints what would be reported.
		new R3UsersTest(args).debugComputeMeasures(false);
	}
}
