/*
 * Turns RIP route lines into one configuration measure per route. After setMeasures, it reads the
 * list stored under "RIPList" in totalHash1. Each non-blank entry is split on commas, and its
 * first field is split again on whitespace to build a route label and the first two measures. The
 * next two comma fields fill the last two measures. An empty list or any exception is logged to
 * the error file at most once per instance, guarded by isFirst.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CisRIPRouteTest_cf extends CisIPRouteBase{
	
	boolean isFirst = true;
	
	public CisRIPRouteTest_cf(String args[]){
		
		super(args);
		setConfigInfoTestFlag(true);
		setMeasureCount(5);
	}
	
	public static void main(String args[]){
		
		CisRIPRouteTest_cf cripr = new CisRIPRouteTest_cf(args);
		cripr.computeMeasures(new Hashtable());
		
	}

	public void computeMeasures(Hashtable ht){
		
		try{
		
			setMeasures();
			// A missing "RIPList" entry makes riplist null, so the size check throws and the catch
			// logs the error.
			ArrayList riplist = (ArrayList)totalHash1.get("RIPList");
			System.out.println(entity+" RIP List from Base Class ==>"+riplist);
			if(riplist.size()>0){
				String infoStr = "";
				String prIndexStr = "",natStr="",netAddrStr="",ADStr="";
				ArrayList measList = null;
				for(int j=0;j<riplist.size();j++){
					measList = new ArrayList();
					// Every slot defaults to "-", so a field the line lacks stays "-" in the
					// reported list.
					for(int i=0;i<4;i++){
						measList.add("-");
					}
					String ipRouteStr = (String)riplist.get(j);
					if(ipRouteStr!=null && ipRouteStr.trim().length()>0){
						StringTokenizer st= new StringTokenizer(ipRouteStr,",");
						int count=1;	
						while(st.hasMoreTokens()){
							
							String tStr = st.nextToken();
							System.out.println(entity+" Tmp Token == >"+tStr);
							if(count==1){
								
								StringTokenizer st1 = new StringTokenizer(tStr);
								int count1=1;
								int cn = st1.countTokens();
								System.out.println("Count Tokens :"+cn);
								while(st1.hasMoreTokens()){
									System.out.println(entity+" Entered into second tokenizer while loop");
									String tStr1 = st1.nextToken();
									if(count1==1){
										
										// The first whitespace token picks the label prefix and
										// the second is appended after a slash: "R net ..." gives
										// "RIP/net", and "R* net ..." gives "RIP(Candidate
										// default)/net".
										if(tStr1.trim().equals("R")){
											infoStr = "RIP";
										}
										else if(tStr1.trim().equals("R*")){
											infoStr = "RIP(Candidate default)";
										}
				
									}
									if(count1==2){
										infoStr = infoStr+"/"+tStr1.trim();
									}
									System.out.println(entity+" Info if the token count is 5 :"+infoStr);
									if(count1==3){				
										tStr1 = tStr1.trim();
										// The third token's text between square brackets goes in
										// slot 0, e.g. "[x]" gives "x"; without both brackets slot
										// 0 stays "-".
										int n1 = tStr1.indexOf("[");
										int n2 = tStr1.indexOf("]");
										if(n1>-1 && n2>-1)
											measList.set(0,tStr1.substring(n1+1,n2));
									}
									if(count1==5){				
										tStr1 = tStr1.trim();
										int n1 = tStr1.indexOf(",");
										if(n1>-1)
											measList.set(1,tStr1.substring(0,n1-1));
										else
											measList.set(1,tStr1);
									}							
									count1++;
								}
							}
							if(count==2){
								
								// The second and third comma fields are stored untrimmed, so they
								// keep any space that followed the comma.
								measList.set(2,tStr);
							}
							if(count==3){
								
								measList.set(3,tStr);
							}						
							count++;
						}
						// one measure per route, once all of its fields are parsed
						if(count>1){
							System.out.println(entity+" Info == >"+infoStr);
							System.out.println(entity+" MeasureList == >"+measList);
							addNewMeasure(infoStr,measList);
						}
					}				
				}
		
			}
			else{
				if(isFirst){
					logToErrorFile("Info :"," CisRIPRouteTest_cf error occured in getMeasure for targetHost:",targetHost);
					isFirst = false;
				}			
			}
			
		}
		catch(Exception e){
			e.printStackTrace();
			if(isFirst){
				logToErrorFile("Info :"," CisRIPRouteTest_cf error occured in getMeasure for targetHost:",targetHost);
				isFirst = false;
			}
		}
	}
}
