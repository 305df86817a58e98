/*
 * Reports server activity from the server data lines of EgTibEMSHelper as six measures:
 * connections, connection usage percentage, sessions, producers, consumers and durables.
 * computeMeasures reads the helper's server data lines and files each labelled value in a table.
 * It then builds the list in that fixed order for addNewMeasure, and logs any exception instead of
 * reporting.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

class TibEMSSerActTest extends GenericTest {
	/**
	 * Must equal the six values computeMeasures adds before calling addNewMeasure.
	 */
	private static final int i_measureCount=6;
	
	//logging support
	private boolean debug=true;
	EgTibEMSHelper tibEMS=null;
     /* Name used in reporting for Debugging/Errors/Warnings */
     String reportAndTestName = ">> [" + this.getClass().getName() + "]:[" + this.reportingName  + "] >>";
   
   /**
    * Constructor
    * @param lookUpMap
    */
    public TibEMSSerActTest(String[] lookUpMap )
    {
  	  super(lookUpMap );
  	  setMeasureCount(i_measureCount); 	
  	  tibEMS=new EgTibEMSHelper(lookUpMap); 
	
    }
   
   /**
    * Parses the output information given by the EgTibEMSHelper class and fills the Measure information to array list.
    */
    public void computeMeasures(Hashtable ht) {
     	try{	
  	      ArrayList measureList=new ArrayList();
  		 ArrayList serverInfo=tibEMS.getServerData();
  		
  		System.out.println(reportAndTestName+" [computeMeasures] :[getServerData] information:"+serverInfo);

  		String info=null;
  		String valChk=null;
  		String strVal=null;
  		
  		Hashtable tibEMSHt=new Hashtable();
  		 
  		// Index 0 is skipped; every other line is split at colons into a label and a value, and
  		// only the first token of the value is stored as the count.
  		for(int i=1;i<serverInfo.size();i++){
  			strVal= (String)serverInfo.get(i);
  			System.out.println(reportAndTestName+" [computeMeasures] : strVal:"+strVal);
  			StringTokenizer serverData=new StringTokenizer((String)serverInfo.get(i),":");

  			if(serverData != null && serverData.countTokens()>=2){
  				info=serverData.nextToken();
  				valChk=serverData.nextToken();
  				info=info.trim();
  				valChk=valChk.trim();
  				System.out.println(reportAndTestName+" [computeMeasures] :value :"+valChk);
  				
  				StringTokenizer value=new StringTokenizer(valChk);
  				if(value != null ){
  					String actualValue=value.nextToken();
  					
  				if(info.equalsIgnoreCase("Connections")){
  					tibEMSHt.put("Connections", actualValue);
  					
  					String totConn = null;
  					try{
  					  // The total is the text between the first capital F and MAXIMUM; a missing
  					  // marker makes substring throw, which is caught here, so totConn stays null.
  					  totConn=(valChk.substring(valChk.indexOf("F")+1,valChk.indexOf("MAXIMUM"))).trim();
  					}catch(Exception e){
  						  System.out.println(reportAndTestName+" [computeMeasures] :Exception while parsing the connection information ,so conn_userPercentage will be -5 :"+e.toString());
  					}
  					
  					   System.out.println(reportAndTestName+" [computeMeasures] :totConn:"+totConn);
  					   System.out.println(reportAndTestName+" [computeMeasures] : actualValue:"+actualValue);
  					   
  					   // Stays -5 when the total could not be parsed; otherwise it is count /
  					   // total * 100, so 30 connections out of 120 give 25.
  					   double conn_userPercentage = -5;
  					   
  					   if(totConn != null && totConn.trim().length() >0)
  					    conn_userPercentage = (new Double(tibEMSHt.get("Connections").toString())).doubleValue()/ (new Double(totConn)).doubleValue()*100;
  					   
  					System.out.println(reportAndTestName+" [computeMeasures] : conn_userPercentage: "+conn_userPercentage); 
  	
  					tibEMSHt.put("conn_userPercentage",new Double(conn_userPercentage));
  				
  				    }else if(info.equalsIgnoreCase("Sessions")){
  				    tibEMSHt.put("Sessions", actualValue);
  				}else if(info.equalsIgnoreCase("Producers")){
  				    tibEMSHt.put("Producers", actualValue);
  				}else if(info.equalsIgnoreCase("Consumers")){
  			        tibEMSHt.put("Consumers", actualValue);
  			     }else if(info.equalsIgnoreCase("Durables")){
  			        tibEMSHt.put("Durables", actualValue);
  			     }
  			 }
		   }
   	     }
  		
		 		
			// If any of Connections, Sessions, Producers, Consumers or Durables is missing from
			// the output, the null value makes the Double constructor throw, and the outer catch
			// logs it with no measures added.
			measureList.add(new Double((String)tibEMSHt.get("Connections")));
		        measureList.add(tibEMSHt.get("conn_userPercentage"));
			measureList.add(new Double((String)tibEMSHt.get("Sessions")));
			measureList.add(new Double((String)tibEMSHt.get("Producers")));
			measureList.add(new Double((String)tibEMSHt.get("Consumers")));
			measureList.add(new Double((String)tibEMSHt.get("Durables")));
		if(debug)
  		System.out.println(reportAndTestName+" [computeMeasures] : Measures: "+measureList);
  		addNewMeasure(measureList);
  		
  		}catch(Exception e) {
  			System.out.println(reportAndTestName+" [computeMeasures] :Exception :"+e.toString());
  			logToErrorFile("ERROR ", reportAndTestName + " [computeMeasures] :", "Exception :"+e.toString());
  			e.printStackTrace();
  	   }
    }//computeMeasure
  
   	/**
   	 * This method is used when to test this class from command line . 
   	 * @param args
   	 */
  	public static void main(String args[]){
  		TibEMSSerActTest serverActTest = new TibEMSSerActTest(args); 
		serverActTest.computeMeasures(new Hashtable());
   	}
}
