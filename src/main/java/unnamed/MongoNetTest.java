/*
 * Checks that a MongoDB server is reachable and times the work. The constructor normalizes the
 * connection parameters and port. Each computeMeasures call opens a client with the configured
 * authentication, pings the database, and optionally reads every document of one collection. It
 * then reports seven measures, and the finally block closes the client. Failure stack traces
 * collect in mongoNetDDList for MongoNetTest_DD, and freeTest clears them.
 */
package unnamed;

import com.mongodb.DB;
import com.mongodb.DBCursor;
import com.mongodb.MongoClient;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;

import java.util.ArrayList;
import java.util.Hashtable;

public class MongoNetTest extends GenericTest {
	
	/**
	 * Client for the current poll; closed at the end of computeMeasures and replaced on the next
	 * call.
	 */
	MongoClient mongo = null;
	DB db = null;
	/**
	 * Collection read after a successful ping; "none" skips that step.
	 */
	String CollectionName = null;
	String dbName = "admin";
	int portNumber=27017; // default port number for mongo instance 
	String userName="";
	String passWord="";
    String authMechanism="";
    
    /**
     * Stack traces of connection or query failures, accumulated across polls until freeTest
     * replaces the list.
     */
    public ArrayList mongoNetDDList=new ArrayList();
    
    public MongoNetTest(String[] args) {
	     super(args);	     
	     setMeasureCount(measureCount);
	     CollectionName = getValueForParam("Collection_name");
	     dbName = getValueForParam("Database_name");
	     userName = getValueForParam("username");
	     passWord = getValueForParam("password");

	     // A blank or missing database name falls back to "admin"; a user name or password of
	     // null, "NULL" or "none" becomes an empty string.
	     if( dbName == null || dbName.trim().length() == 0)
		     dbName = "admin";
		 if( userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none") )
			    userName = "";
	     if( passWord == null || passWord.equalsIgnoreCase("NULL") || passWord.equalsIgnoreCase("none") )
	  		 passWord = "";
	     
	     if( CollectionName == null || CollectionName.equalsIgnoreCase("NULL") || CollectionName.equalsIgnoreCase("none") )
			 CollectionName ="none";
	     
	     // A portNo that is missing or not an integer leaves portNumber at 27017 and logs a
	     // warning.
	     try{
	    	 portNumber=Integer.parseInt(portNo);
	     }catch(Exception e){
	    	 logToErrorFile("WARN : ","MongoDbBaseTest "," Port Number is null or empty. So assiging 27017 (default port) for targetHost : "+ targetHost);
	     }
	     authMechanism = getValueForParam("Authentication_mechanism");
	     if( authMechanism == null || authMechanism.equalsIgnoreCase("NULL") || authMechanism.equalsIgnoreCase("none") )
	    	 authMechanism = "NONE";
	     
	     isNewDynamicInfoTest = true;
    }

    @SuppressWarnings("unchecked")
	public void computeMeasures( Hashtable fullResult ) {
		
		double mongo_availability=0;
		double mongo_responseTime=-5;
		double mongo_connectivity=-5;
		double mongo_connTime=-5;
		double mongo_docExecution=-5;
		double mongo_docExecTime=-5;
		double mongo_noOfRecord=-5;
		ArrayList measureList = new ArrayList();
		try{
			// One start time feeds both the connection time and the overall response time.
			long startTime = System.currentTimeMillis();
			
			try{
					System.out.println(entity+" authMechanism::" +authMechanism);
					
					// "NONE" builds a username/password credential against dbName, when a user name
					// is set, with the driver picking the mechanism.
					if(authMechanism.equalsIgnoreCase("NONE") && userName.length() == 0){
						mongo = new MongoClient(new ServerAddress(targetHost, portNumber));
					}else if(authMechanism.equalsIgnoreCase("NONE")){
						final MongoCredential credential = MongoCredential.createCredential(userName, dbName,passWord.toCharArray());
						mongo = new MongoClient(new ServerAddress(targetHost, portNumber),new ArrayList<MongoCredential>() {{
							    add(credential);
							}}); 
					}else if(authMechanism.equalsIgnoreCase("SCRAM-SHA-1")){					
						final MongoCredential credential = MongoCredential.createScramSha1Credential(userName, dbName,passWord.toCharArray());
						mongo = new MongoClient(new ServerAddress(targetHost, portNumber),new ArrayList<MongoCredential>() {{
							    add(credential);
							}});
									
					}else if(authMechanism.equalsIgnoreCase("PLAIN")){
						// PLAIN authenticates against the $external source, and dbName is then set
						// to "admin", which is the database pinged below whatever was configured.
						dbName ="$external";					
						final MongoCredential credential = MongoCredential.createPlainCredential(userName, dbName,passWord.toCharArray());
						mongo = new MongoClient(new ServerAddress(targetHost, portNumber),new ArrayList<MongoCredential>() {{
							    add(credential);
							}});					
						dbName="admin";
					}else if(authMechanism.equalsIgnoreCase("GSSAPI")){					
						// GSSAPI and MONGODB-X509 credentials carry only the user name, with no
						// password or source database.
						final MongoCredential credential = MongoCredential.createGSSAPICredential(userName);
						mongo = new MongoClient(new ServerAddress(targetHost, portNumber),new ArrayList<MongoCredential>() {{
							    add(credential);
							}});
					}else if(authMechanism.equalsIgnoreCase("MONGODB-X509")){					
						final MongoCredential credential = MongoCredential.createMongoX509Credential(userName);
						mongo = new MongoClient(new ServerAddress(targetHost, portNumber),new ArrayList<MongoCredential>() {{
							    add(credential);
							}});
									
					}
					// Availability becomes 100 only after the server has answered the ping
					// command, not merely when the client object is built.
					db = mongo.getDB(dbName);				
					db.command("ping");
					mongo_availability=100.0;				
				
			}catch(Exception ec){		
				mongo_availability = 0.0;				
				// On any connection or ping failure the trace is kept for the detail lines and the
				// client is closed, so the later steps report their -5 or 0 defaults.
				String stackStr = EgInstallInfo.getStackTraceAsString(ec).toString() ;
				mongoNetDDList.add(stackStr);
				ec.printStackTrace();
				if( db != null )
				 db = null;
				if( mongo != null )
				  mongo.close();
			}				
			
			try{
				long endMsgTime = System.currentTimeMillis();
				
				 
				
				if(mongo_availability==100.0){					
					mongo_connectivity=100.0;
					// Example: a ping finishing 250 ms after startTime gives 0.25 seconds.
					mongo_connTime=(endMsgTime-startTime)/1000.0;					
				}else{
					mongo_connectivity=0;
				}
				
				
				long startDocExecTime=System.currentTimeMillis();				
				if(mongo_availability==100.0){
					if(!CollectionName.equalsIgnoreCase("none")){
					
						// count() gives the record count, then the cursor is walked to the end so
						// docExecTime covers fetching every document.
						DBCursor cursor = db.getCollectionFromString(CollectionName).find();
						System.out.println("cursor::"+cursor);
						try{
						if(cursor != null){
							mongo_docExecution=100.0;
							mongo_noOfRecord=0;
							mongo_noOfRecord=cursor.count();
							while(cursor.hasNext()) {

								cursor.next();
							}
							System.out.println(entity+"noOfRecord::"+mongo_noOfRecord);
							long endDocExecTime=System.currentTimeMillis();
							if(mongo_docExecution==100.0){								
								mongo_docExecTime=(endDocExecTime-startDocExecTime)/1000.0;
							}
							System.out.println(entity+"docExecTime::"+mongo_docExecTime);
						}
						}catch(Exception e){
							// A failure while counting or iterating sets document execution to 0,
							// leaving the record count at 0 and the execution time at -5.
							mongo_docExecution=0;
							e.printStackTrace();
						}
					}
				}
				
			}catch(Exception ex){
				// Exceptions from opening the collection land here, so document execution stays -5
				// while the other measures are still reported.
				String stackStr = EgInstallInfo.getStackTraceAsString(ex).toString() ;
				mongoNetDDList.add(stackStr);
				logToErrorFile("INFO :", entity ,"Exception occured in  targetHost "+targetHost + " Error::" + stackStr +" reportingName :"+reportingName);
			}
					
			if(mongo_availability==100.0){
				// Response time covers the connection, the ping and the optional collection read.
				mongo_responseTime=(System.currentTimeMillis()-startTime)/1000.0;
			}
		
			 measureList.add(new Double( mongo_connectivity)); //0
			 measureList.add(new Double( mongo_responseTime)); //1
			 measureList.add(new Double( mongo_availability)); //2
			 measureList.add(new Double( mongo_connTime)); //3
			 measureList.add(new Double( mongo_docExecution)); //4
			 measureList.add(new Double( mongo_docExecTime)); //5
			 measureList.add(new Double( mongo_noOfRecord)); //6
						
			 System.out.println("MongoNetTest reportingName::"+reportingName+"  measureList::"+measureList);
			 addNewMeasure(measureList);
			
		}catch(Exception e){
			e.printStackTrace();
		} finally{
			if( db != null )
				 db = null;
			if( mongo != null )
			  mongo.close();
		}
	}
	/**
	 * Runs one poll and drops any exception.
	 */
	public static void main (String [] args) {
		try{
	    MongoNetTest mngObj = new MongoNetTest (args);
	    mngObj.computeMeasures (new Hashtable ());	    
	   }catch(Exception e){
	   }
	}
	/**
	 * Clears the collected failure traces for the next cycle.
	 */
	@Override
	public void freeTest(){
		mongoNetDDList = new ArrayList();
	}

}
