/*
 * Collects enclosure battery details over ssh or rexec through the inherited helper and reports
 * five measures per battery. getEnclosureBatteryStatus returns a table that maps each battery name
 * to a list of five strings: status, charging state, shared flag, charge level and reconditioning
 * flag. computeMeasures checks the agentless and credential settings first, then turns each list
 * into numbers in that same order. Unknown status texts are logged and given the top code.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class IbmStorwizeBattStsTest extends IbmstorwizeHelper{

	
	public IbmStorwizeBattStsTest(String[] args){
		super(args);
                
		// Marks the test as reporting one set of measures for each battery key.
		isDynamicInfoTest = true;
	}
	
	/**
	 * Returns without measures when there is no target host, when not agentless, when neither ssh
	 * nor rexec is set, or when user or password is "none".
	 */
	public void computeMeasures(Hashtable rawData) {
	
	    try{
	        if (targetHost == null || targetHost.equals("")) {
	            return;
		    }
		
		    if(!meAgentless){
                    System.out.println("IbmStorwizeBattStsTest  will be executed in agentless mode alone");
                    return;
            }
			
            if(!isSSH && !isRexec){
                     return;
            }

            // The check ignores case, so "NONE" and "none" both stop the run.
            if(alpassword.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE")){
                     errorMsg= "IbmStorwizeBattStsTest is configured in Agentless and os/aluser can't  be NONE for "+targetHost;
                     logToErrorFile("ERROR",entity,errorMsg);
                     return;
            }
                    String connProtocol="";
                    // ssh is chosen when both protocols are set.
                    if(isSSH)connProtocol="ssh";
                    else if(isRexec)connProtocol="rexec";

            Hashtable retTable =getEnclosureBatteryStatus(connProtocol);
            if((retTable ==null) || (retTable.size()==0) || (retTable.isEmpty())){
                 errorMsg= entity+" command output null or size is zero or empty for "+targetHost;
                 logToErrorFile("WARNING :",entity,errorMsg);
                 return;
            }

           // <Battery Name>,1 -status
           //<Battery Name>,2- charging Status
           //<Battery Name>,3 -sharestatus
           //<Battery Name> ,4-  Charge ur level
           //<Battery Name> ,5-  recondition needed

    	   double statusinloop        =0.0; 
    	   double chargeInLoop        =0.0;
    	   double sharesstatusInG     =0.0;
    	   double reconditionNeedInI  =0.0;
    	   String HB                  ="";
    	   String hostname            ="";
    	   String charging            ="";
    	   String chargeLevel         ="";
    	   // The table is a Hashtable, so batteries are visited in no set order.
    	   for(Iterator i = retTable.keySet().iterator();i.hasNext();){
    	   	
    	   	   String key=(String)i.next();
    		   ArrayList val=(ArrayList)retTable.get(key);
    		   sharesstatusInG=0.0;
    		   
    		   //battery status value conversion
    		   HB=(String)val.get(0);
	           // Battery status is offline 0, online 1, degraded 2. Any other text is 3 and is
	           // logged.
	           statusinloop=0.0;
	           if(HB.equalsIgnoreCase("offline")){
    		     statusinloop=0.0;
                   }else if(HB.equalsIgnoreCase("online")){
    		     statusinloop=1.0;
    		    }else if(HB.equalsIgnoreCase("degraded")){
    		     statusinloop=2.0;
    		    }else{
    		       statusinloop=3.0;
    		          logToErrorFile("ERROR :", " [ "+reportingName+" ]:[ "+entity+" ] : ", " New status  \""+HB+"\" found");
    		    }
    		      
    		      charging=(String)val.get(1);
    		      // Charging state is charging 1, discharging 2, charged 3. Any other text is 4
    		      // and is logged.
    		      chargeInLoop=0.0;
    		      
    		      if(charging.equalsIgnoreCase("charging")){
    		    	    chargeInLoop=1.0;
    		          }else if(charging.equalsIgnoreCase("discharging")){
    		    	    chargeInLoop=2.0;
    		          }else if(charging.equalsIgnoreCase("charged")){
    		    	    chargeInLoop=3.0;
    		          }else{
    		    	    chargeInLoop=4.0;
    		    	    logToErrorFile("ERROR :", " [ "+reportingName+" ]:[ "+entity+" ] : ", " New status  for charging status \""+charging+"\" found");
    		          } 
    		    
    		    //for shared status
    		    sharesstatusInG=0.0;
    		    hostname=(String)val.get(2);
    		    // The third field is 1 only when it reads "No", ignoring case. Any other text
    		    // gives 0.
    		    if(hostname.equalsIgnoreCase("No")){
    			    sharesstatusInG=1.0;
    		    }
    		    
    		    //for charge level
    		    chargeLevel=(String)val.get(3);
    		    
    		    //for recondition status
    		    String needReconditioning=(String)val.get(4);
    		    reconditionNeedInI=0.0;
    		    // Reconditioning is 1 when the field reads "No" and 0 otherwise. So 1 means none
    		    // is needed.
    		    if(needReconditioning.equalsIgnoreCase("No")){
    			    reconditionNeedInI=1.0;
    			   
    		    }
    		    
    		    ArrayList olist=new ArrayList();

    		    olist.add(new Double(statusinloop));
    		    olist.add(new Double(chargeInLoop));
    		    olist.add(new Double(sharesstatusInG));
    		    // The charge level is trimmed before it is turned into a number.
    		    double  chargePercent =EgLangInfo.getDoubleValue(chargeLevel.trim());
    		   olist.add(new Double(chargePercent));
    		   olist.add(new Double(reconditionNeedInI));
    		   
    		   // The measure order is status, charge state, shared flag, charge percent,
    		   // recondition.
    		   addNewMeasure(key,olist);
    		   
    		   
    	         }
	
	    }catch(Exception e){
    		// A list with fewer than five entries throws IndexOutOfBoundsException. That ends the
    		// loop, and batteries already added keep their measures.
    		System.out.println("Exception occured with IbmStorwizeBattStsTest ______");
    		e.printStackTrace();
	    }
    
	}
}
