/*
 * Measures Salesforce API availability. Each computeMeasures call logs in through the partner
 * connector, times a one-row Contact query and logs out. It then reports login success, login time
 * and query time. loginConnection is shared by apiLogin, sampleQuery and logout, so they must run
 * in that order within one call.
 */
package unnamed;

import com.sforce.soap.partner.Connector;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.soap.partner.QueryResult;
import com.sforce.ws.ConnectorConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class SfAPIAccTest extends GenericTest
{	
	/**
	 * Set by apiLogin; logout does not clear it.
	 */
	PartnerConnection loginConnection;
	private String    username = "";	
    private String    password = "";		
	public ArrayList ddInstanceList = new ArrayList();             
        
  	public SfAPIAccTest(String[] args) { 
		super(args);           
		setMeasureCount(measureCount);		
		username =getValueForParam("email");
		password = getValueForParam("password");		
		// Null, blank, "NULL" or "none" credentials are only logged: the object is still built,
		// and login is later attempted with them.
		if( (username== null) || 
			(username.trim().length()==0 )|| 
			(username.equalsIgnoreCase("NULL")) || 
			(username.equalsIgnoreCase("none")) )
           {  
	       logToErrorFile("Error",entity,"User Name is not valid ..");			             
       }       
		else if( (password== null) || 
		(password.trim().length()==0 )|| 
		(password.equalsIgnoreCase("NULL")) || 
		(password.equalsIgnoreCase("none")) )
           {              
	       logToErrorFile("Error",entity,"Password is not valid ..");			             
       }
	}
               
   public void computeMeasures(Hashtable q_stats){
  
	ArrayList measures = new ArrayList();	      
      
	double loginTimeTaken = 0.0; 
	double loginSuccess = 0.0;         
	double queryTimeTaken = 0.0; 
           	
	// An exception escaping here skips the remaining steps, and the values not yet set are
	// reported as 0.0. logout runs in every case.
	try{              
		ArrayList result=apiLogin();
		if(result !=null && result.size() >0){
		 loginTimeTaken =((Double)result.get(0)).doubleValue();	
		 loginSuccess= ((Double)result.get(1)).doubleValue();	              
		}                    
		queryTimeTaken = sampleQuery();	//Query executed
	}catch(Exception e){    
		String trace = EgInstallInfo.getStackTraceAsString(e);		
		logToErrorFile("Error",entity,trace);			
	}finally{		
		logout();
	}
                                                            
	// The measure order is success, login seconds, query seconds, which differs from apiLogin's
	// list of time, then success.
	measures.add(new Double(loginSuccess));
	measures.add(new Double(loginTimeTaken));          
	measures.add(new Double(queryTimeTaken));          

     addNewMeasure(measures);
      	  
 }
          
	/**
	 * Returns a two-element list: [login seconds, 1.0] on success, or [0.0, 0.0] when connecting
	 * throws, after logging the stack trace and logging out.
	 */
	private ArrayList apiLogin() {	            	
       int firstTime=0; 	
       double loginTimeTaken = 0.0;  
            
       ArrayList values=new ArrayList();
       int loginSuccess=0;
            
        try {
		Date oldDate = new Date();
                
		ConnectorConfig config = new ConnectorConfig();
		config.setUsername(username);
		config.setPassword(password);                                
		loginConnection = Connector.newConnection(config);                
		Date newDate = new Date();
		loginSuccess=1;
		if(loginSuccess !=0){			
	      // This is in seconds. For example, 61.5 s is reported as 61.5.
	      loginTimeTaken =( newDate.getTime() - oldDate.getTime()) / 1000.0;			
		}else{
		  loginTimeTaken =-5;
		}
				
        } catch (Exception e) {
		loginSuccess=0;
		String trace = EgInstallInfo.getStackTraceAsString(e);		
		logToErrorFile("Error",entity,trace);				
		logout();
	}
       values.add(new Double(loginTimeTaken));     
       if(loginSuccess !=0){        
        values.add(new Double(1)); // loginSuccessfully
       }else{
       	values.add(new Double(0));  // Unable to login 
       }   	
       return values;	
	}
        
    private double sampleQuery(){
            
		String query = "SELECT FirstName, LastName FROM Contact LIMIT 1";  
		double queryTimeTaken=0;            
		try {                        
			long oldTime= System.currentTimeMillis();
			QueryResult queryResults = loginConnection.query(query);                     			
			// A time is recorded only when the query returns at least one row and the clock has
			// moved forward; otherwise the result stays 0. Any query exception, including one from
			// a null connection, gives -5.
			if (queryResults != null && queryResults.getSize() > 0) {				
			long newTime= System.currentTimeMillis();
			  if(newTime >oldTime){
				  queryTimeTaken=(newTime-oldTime)/1000.0;
			  }
			}
		}catch(Exception e){	
			queryTimeTaken=-5;		
		}
		return queryTimeTaken;            
	}
               
	/**
	 * Does nothing when there is no connection; logout errors are written to the error log, not
	 * rethrown.
	 */
	private void logout() {
		try {
			if (loginConnection != null )
				loginConnection.logout();
		} catch (Exception e) {
			String trace = EgInstallInfo.getStackTraceAsString(e);			
			logToErrorFile("Error",entity,trace);
		}
	}
    

    /**
     * Runs a single measurement cycle with an empty statistics table.
     */
    public static void main(String[] args){      	
    SfAPIAccTest SfAPI= new SfAPIAccTest(args);
    SfAPI.computeMeasures(new Hashtable());        	
    }
}
