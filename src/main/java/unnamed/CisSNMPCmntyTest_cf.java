/*
 * Turns command output lines about SNMP communities into one row per community name.
 * collectMetrics fills the inherited totalHash, and computeMeasures reads the "SNMPCommunityList"
 * entry for reportingName and trims each line. It groups the lines after each "Community name"
 * header until the next header, then takes two fields from the group's "storage-type" line.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CisSNMPCmntyTest_cf  extends CisRouteCMDOutBase{

	/**
	 * Limits the info log below to the first failure of this instance, whether the list is empty
	 * or an exception is thrown.
	 */
	boolean isFirst=true;
	
	public CisSNMPCmntyTest_cf(String argv[]){
 		super(argv);
		setConfigInfoTestFlag(true);
		setMeasureCount(3);
	}
 
	
	public void computeMeasures(Hashtable selectedElemsHash){
		try{

			 collectMetrics();
				//output will be returned to this list. 
			 	ArrayList tempList = (ArrayList)((Hashtable)totalHash.get(reportingName)).get("SNMPCommunityList");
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
						
						if(s.startsWith("Community name")){
							
						  // Trimmed text after the first colon, so "Community name: abc" gives
						  // "abc". With no colon, indexOf returns -1 and the whole line is used. A
						  // repeated name replaces the earlier group in maprow.
						  String commName=s.substring(s.indexOf(":")+1,(s.trim()).length()).trim();
						  ArrayList list=new ArrayList();			  
						  for(int j=i + 1 ; j < measureList1.size() ; j++)
						  {	
							s=(String)measureList1.get(j);

							if(s.startsWith("Community name")){
								// Sets i so the outer loop's i++ lands on the next header. When
								// the inner loop reaches the end without a header, the outer loop
								// goes on over the grouped lines, but none of them start with
								// "Community name", so they add nothing.
								i=j-1;
								break;
						     } 
							
							list.add(s);			
						}
						 maprow.put(commName,list);
						}
					}
					
		
				// Now creating output for rest of the measures
				Enumeration keyEnum=maprow.keys();
				ArrayList measureList=null;
				String info="";
				String cname="";
				while(keyEnum.hasMoreElements())
				{
					cname=(String)keyEnum.nextElement();
					
					measureList=(ArrayList)maprow.get(cname);

					ArrayList list=new ArrayList();
					
					for(int x=0 ; x < 2 ; x++){
						list.add("-");
					}
					
				
					
					for(int y=0 ;y< measureList.size();y++){
						
						 s=(String)measureList.get(y);
							
							// The first two whitespace-separated tokens after the colon fill slots
							// 0 and 1, and extra tokens are ignored. A missing token leaves "-" in
							// its slot, and if a group has several such lines, the last one wins.
							if(s.startsWith("storage-type")){
								
								info=s.substring(s.indexOf(":")+1,s.length());
								stk = new StringTokenizer(info);
								int id=1;
									
									while(stk.hasMoreTokens()){
										String ss=stk.nextToken();
										
										if(id==1){
											list.set(0, ss) ;										
										}else if(id==2){
											 list.set(1, ss) ;
										}
										
										id++;
									}
								
								
							}
									
							System.out.println("MeasureList == >"+ list);
						}
					  
					this.addNewMeasure(cname, list);
					
				}
			
			}else{
				if (isFirst) {
						    	logToErrorFile("Info :", " CisSNMPCmntyTest_cf error occured in getMeasure for targetHost:",
	targetHost);						    	
	isFirst = false;
						}
			}
			
		}catch(Exception e){
			e.printStackTrace();
			if (isFirst) {
		    	logToErrorFile("Info :", " CisSNMPCmntyTest_cf error occured in getMeasure for targetHost:",
	targetHost);
		    	
			isFirst = false;
			}
		}
	
	}
	
	public static void main(String arg[]){
		CisSNMPCmntyTest_cf e2=new CisSNMPCmntyTest_cf(arg);
		Hashtable hs=new Hashtable();
		e2.computeMeasures(hs);
	}
}
