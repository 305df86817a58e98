/*
 * Turns SNMP engine ID output lines into one row per engine, keyed by engine ID. After
 * collectMetrics fills totalHash, computeMeasures reads the "SNMPEngineList" entry for
 * reportingName, trims each line and walks the lines once. Before the "Remote" header it looks
 * only for the local engine line; after it, every non-empty line describes a remote engine.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CisSNMPEngIDTest_cf  extends CisRouteCMDOutBase{

	boolean isFirst=true;
	
	public CisSNMPEngIDTest_cf(String argv[]){
 		super(argv);
		setConfigInfoTestFlag(true);
		setMeasureCount(4);
	}
 
	
	public void computeMeasures(Hashtable selectedElemsHash){
		try{

			 collectMetrics();
				//output will be returned to this list. 
			 	ArrayList tempList = (ArrayList)((Hashtable)totalHash.get(reportingName)).get("SNMPEngineList");
				System.out.println(entity+ " Temp List == >"+ tempList);
				ArrayList measureList1 =new ArrayList();		
				// trim elements in the list. 
				if(tempList.size()>0){
					
					for(int i=0;i<tempList.size();i++)
					{
						measureList1.add((((String)tempList.get(i)).trim()));
				    }
				}
  
				String msg="";	
				Hashtable maprow=new Hashtable();
				StringTokenizer stk;
				// Preset to three "-" values for the local engine; slot 0 is the only one ever set
				// on this list.
				ArrayList measureList=new ArrayList();
				
				String skey="";
				int flag=0;
					for(int y = 0 ; y<(3); y++)
					{
						measureList.add("-");
					}
				
				
				if(measureList1.size()>0){
					
					for(int i=0;i<measureList1.size();i++){
						
						msg=(String)measureList1.get(i);
						if(flag==0){
							
						if(msg.startsWith("Local SNMP engineID")){
							// The key is the text after the first colon without trimming, so a
							// space after the colon stays in the key.
							skey=msg.substring(msg.indexOf(":")+1,msg.length());
							measureList.set(0, "Local");
							maprow.put(skey,measureList);
						}else if(msg.startsWith("Remote")){
							// lines after the "Remote" header describe remote engines
							flag=1;
						}
						} else{
							
							if(msg.startsWith("Remote") || msg.length()==0){
								continue;
							}
							 // In a remote line the first token is the key, and the second and
							 // third follow "Remote" in the row. For "id1 a b c" the row is
							 // ["Remote", "a", "b"]. With fewer tokens the row has fewer than
							 // three values.
							 stk = new StringTokenizer(msg, " ");
							int id=1;
									measureList=new ArrayList();	
									
									while(stk.hasMoreTokens()){
										String ss=stk.nextToken();
										
										if(id==1){
											skey=ss;
											measureList.add("Remote");												
										}else if(id==2){
											 measureList.add(ss) ;
										}else if(id==3){
											 measureList.add(ss) ;
										}
										
										id++;
									}
									// A repeated key, local or remote, replaces the earlier row.
									// Rows come out of the Hashtable below in no fixed order.
									maprow.put(skey,measureList);
									
						}
					}
					
					// Now creating output for rest of the measures
					Enumeration keyEnum=maprow.keys();
					
					while(keyEnum.hasMoreElements())
					{
						msg=(String)keyEnum.nextElement();
						
						measureList=(ArrayList)maprow.get(msg);

						System.out.println(entity+" MeasureList == >"+ measureList);
					this.addNewMeasure(msg, measureList);
					
					}
		
			
			}else{
				if (isFirst) {
						    	logToErrorFile("Info :", " CisSNMPEngIDTest_cf error occured in getMeasure for targetHost:",
	targetHost);						    	
	isFirst = false;
			}
			}
			
		}catch(Exception e){
			e.printStackTrace();
			if (isFirst) {
		    	logToErrorFile("Info :", " CisSNMPEngIDTest_cf error occured in getMeasure for targetHost:",
	targetHost);
		    	
			isFirst = false;
			}
		}
	
	}
	
	public static void main(String arg[]){


		CisSNMPEngIDTest_cf e2=new CisSNMPEngIDTest_cf(arg);
		Hashtable hs=new Hashtable();
		e2.computeMeasures(hs);
	}
}
