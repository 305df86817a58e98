/*
 * Turns SNMP user output lines into one row of five values per user name. After collectMetrics
 * fills totalHash, computeMeasures reads the "SNMPUserList" entry for reportingName, trims each
 * line and groups the lines after each "User name" header until the next header. Each group fills
 * two values from its "storage-type" line and one value each from its "Authentication", "Privacy"
 * and "Group-name" lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CisSNMPUserTest_cf  extends CisRouteCMDOutBase{

	/**
	 * Limits the info log to the first failure of this instance, whether from an empty list or an
	 * exception.
	 */
	boolean isFirst=true;
	
	public CisSNMPUserTest_cf(String argv[]){
 		super(argv);
		setConfigInfoTestFlag(true);
		setMeasureCount(6);
	}
 
	
	public void computeMeasures(Hashtable selectedElemsHash){
		try{

			 collectMetrics();
				//output will be returned to this list. 
			 	ArrayList tempList = (ArrayList)((Hashtable)totalHash.get(reportingName)).get("SNMPUserList");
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
				Hashtable maprow=new Hashtable();
				StringTokenizer stk;
				
				if(measureList1.size()>0){
					
					for(int i=0;i<measureList1.size();i++){
								
						s=(String)measureList1.get(i);
					
						System.out.println("String content == >"+ s);
						
						if(s.startsWith("User name")){
							
						  // Trimmed text after the first colon, so "User name: u1" gives "u1". A
						  // repeated name replaces the earlier group.
						  String uName=s.substring(s.indexOf(":")+1,(s.trim()).length()).trim();
						  ArrayList list=new ArrayList();			  
						  for(int j=i + 1 ; j < measureList1.size() ; j++)
						  {	
							s=(String)measureList1.get(j);

							if(s.startsWith("User name")){
								// Makes the outer loop's i++ land on the next header. Grouped
								// lines are revisited only when no later header exists, and then
								// they add nothing.
								i=j-1;
								break;
						     } 
							
							list.add(s);			
						}
						 maprow.put(uName,list);
						}
					}
					
		
				// Now creating output for rest of the measures
				Enumeration keyEnum=maprow.keys();
				ArrayList measureList=null;
				String info="";
				String uName="";
				String authVal="";
				String privVal="";
				String grVal="";
				String stVal="";
				while(keyEnum.hasMoreElements())
				{
					uName=(String)keyEnum.nextElement();
					
					measureList=(ArrayList)maprow.get(uName);

					ArrayList list=new ArrayList();
					
					// Slots 0 and 1 come from the storage-type tokens, 2 from authentication, 3
					// from privacy and 4 from the group name. A slot with no matching line stays
					// "-".
					for(int x=0 ; x < 5 ; x++){
						list.add("-");
					}
					
				
					
					for(int y=0 ;y< measureList.size();y++){
						
						 s=(String)measureList.get(y);
							
							if(s.startsWith("storage-type")){
								
								info=s.substring(s.indexOf(":")+1,s.length());
								stk = new StringTokenizer(info);
								int id=1;
									
									// Only the first two whitespace-separated tokens after the
									// colon are kept; "storage-type: a b c" fills "a" and "b".
									while(stk.hasMoreTokens()){
										String ss=stk.nextToken();
										
										if(id==1){
											list.set(0, ss) ;										
										}else if(id==2){
											 list.set(1, ss) ;
										}
										
										id++;
									}
								
								
							}else if(s.startsWith("Authentication")){
								
								// Values after the first colon are not trimmed, so a space after
								// the colon is kept. When a prefix appears twice in a group, the
								// later line wins.
								list.set(2, (s.substring(s.indexOf(":")+1,s.length())) ) ;
								
							}else if(s.startsWith("Privacy")){
								list.set(3, (s.substring(s.indexOf(":")+1,s.length())) ) ;
							}else if(s.startsWith("Group-name")){
								list.set(4, (s.substring(s.indexOf(":")+1,s.length())) ) ;
							}
									
							System.out.println("MeasureList == >"+ list);
						}
					  
					// Rows are added in Hashtable enumeration order, not in the order the users
					// appeared.
					this.addNewMeasure(uName, list);
					
				}
			
			}else{
				if (isFirst) {
						    	logToErrorFile("Info :", " CisSNMPUserTest_cf error occured in getMeasure for targetHost:",
	targetHost);						    	
	isFirst = false;
			}
			}
			
		}catch(Exception e){
			e.printStackTrace();
			if (isFirst) {
		    	logToErrorFile("Info :", " CisSNMPUserTest_cf error occured in getMeasure for targetHost:",
	targetHost);
		    	
			isFirst = false;
			}
		}
	
	}
	
	public static void main(String arg[]){
		CisSNMPUserTest_cf e2=new CisSNMPUserTest_cf(arg);
		Hashtable hs=new Hashtable();
		e2.computeMeasures(hs);
	}
}
