/*
 * Reduces SNMP logging output lines to one row of two values: the text after "SNMP logging:" and
 * the destinations taken from "Logging to" lines. After collectMetrics fills totalHash,
 * computeMeasures reads the "SNMPLogList" entry for reportingName, trims the lines and scans them
 * in order. s1 holds the previous line.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CisSNMPLogTest_cf  extends CisRouteCMDOutBase{

	boolean isFirst=true;
	
	public CisSNMPLogTest_cf(String argv[]){
 		super(argv);
		setConfigInfoTestFlag(true);
		setMeasureCount(2);
	}
 
	
	public void computeMeasures(Hashtable selectedElemsHash){
		try{

			 collectMetrics();
				//output will be returned to this list. 
			 	ArrayList tempList = (ArrayList)((Hashtable)totalHash.get(reportingName)).get("SNMPLogList");
				System.out.println(entity+ " Temp List == >"+ tempList);
				ArrayList measureList1 =new ArrayList();		
				// trim elements in the list. 
				if(tempList.size()>0){
					
					for(int i=0;i<tempList.size();i++)
					{
						measureList1.add((((String)tempList.get(i)).trim()));
				    }
				}
  
				String s="";	
					String s1="";
					String s2="";
					ArrayList list=new ArrayList();
					
					
					// Both values stay "-" when no matching line is found, and the row is still
					// added.
					for(int x=0 ; x < (2) ; x++){
						list.add("-");
					}
					
					
			if(measureList1.size()>0){
					
					for(int i=0;i<measureList1.size();i++){
								
						s=(String)measureList1.get(i);
					
					
							if(s.startsWith("SNMP logging")){
								
								list.set(0, (s.substring(s.indexOf(":")+1,s.length())) );
								
							}else if(s.startsWith("Logging to")){


								// Takes the text between "Logging to" (10 characters) and the
								// first comma, so "Logging to x, y" gives " x". A line with no
								// comma makes substring throw; the catch below handles it and no
								// row is added.
								s2=s.substring(s.lastIndexOf("Logging to")+10,s.indexOf(","));
								
								// consecutive "Logging to" lines are joined with a comma
								if(s1.startsWith("Logging to")){
									s2=(String)list.get(1)+","+s2;
								}
								
								list.set(1, s2) ;	
							}
							s1=s;
						}
					  
					this.addNewMeasure(list);
					
				
			
			}else{
				if (isFirst) {
						    	logToErrorFile("Info :", " CisSNMPLogTest_cf error occured in getMeasure for targetHost:",
	targetHost);						    	
	isFirst = false;
			}
			}
			
		}catch(Exception e){
			e.printStackTrace();
			if (isFirst) {
		    	logToErrorFile("Info :", " CisSNMPLogTest_cf error occured in getMeasure for targetHost:",
	targetHost);
		    	
			isFirst = false;
			}
		}
	
	}
	
	public static void main(String arg[]){
		CisSNMPLogTest_cf e2=new CisSNMPLogTest_cf(arg);
		Hashtable hs=new Hashtable();
		e2.computeMeasures(hs);
	}
}
