/*
 * Turns per-user Oracle Forms activity gathered by the inherited collector into one measure row
 * per user. The constructor sets four configuration parameters and, once per process, the field
 * separator. Each run appends the measure period, calls collect, then reads the server metrics,
 * whose element 16 maps user names to raw counts and detail lists. getUserTestMeasures converts
 * those counts into rates and average times and, as a side effect, records running form, closed
 * form and SQL statement details per user in public tables that persist until freeTest replaces
 * them. When no user yields a row, a single default row is sent instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FUserTest extends EgOraForms9iPerfCollector {

    /**
     * Parameters handed to collect: Oracle home, forms working directory, forms runtime and trace
     * cleanup time, in that order, followed by the measure period added in computeMeasures.
     */
    private ArrayList al_params;
    /**
     * Detail tables keyed by user name; a user's entry is replaced when that user reports again,
     * and entries are kept across runs until freeTest.
     */
    public Hashtable runningFormDDHT = new Hashtable();
    public Hashtable closedFormDDHT = new Hashtable();
    public Hashtable sqlStatementDDHT = new Hashtable();
    
    /**
     * Constructor
     */
    public FUserTest(String[] params) {
        super(params);
        al_params = new ArrayList(4);
        al_params.add(getValueForParam("ORAHOMEDIR"));//0
        al_params.add(getValueForParam("FORMSWORKDIR"));//1
        al_params.add(getValueForParam("FORMSRUNTIME"));//2
        al_params.add(getValueForParam("TRCCLEANUPTIME"));//3
        
        // Double-checked, so only the first instance to see an empty shared separator loads it
        // under sync0; later instances skip the lock.
        if(fieldSep.length() == 0)	{
	   		synchronized(sync0)	{
	   			if(fieldSep.length() == 0)	{
	   				EgTesterInfo eginfodb = new EgTesterInfo("agent");
	    			fieldSep = eginfodb.getDDSeparator1();
	   			}
	   		}
	   	}
       
    }

    /**
     * Drops all detail collected so far by swapping in new empty tables.
     */
    public void freeTest() {
    	runningFormDDHT = new Hashtable();
    	closedFormDDHT = new Hashtable();
    	sqlStatementDDHT = new Hashtable();
    }

    public void computeMeasures(Hashtable overridingParams) {
        try {

            al_params.add(new Long(this.measurePeriod));
            collect(al_params);

            // Index 0 of al_params is the Oracle home directory.
            ArrayList al_server = getServerMetrics((String)al_params.get(0));
            System.out.println(entity + "," + reportingName + " al_server " + al_server);
            // With no server metrics the run ends without sending any row.
            if (al_server == null || al_server.size() == 0) {
                return;
            }

            // An empty table, including one left empty when getUserTestMeasures fails before its
            // first user, leads to the default row below.
            Hashtable formsMeasureHT = getUserTestMeasures(al_server);
            if(formsMeasureHT != null && formsMeasureHT.size() > 0)	{
            	// Each user name becomes a descriptor, and its eight-value row is sent under it.
            	Enumeration enumObjects = formsMeasureHT.keys();
        		while(enumObjects != null && enumObjects.hasMoreElements())	{
        			String formName = ""+enumObjects.nextElement();
        			ArrayList measureList = (ArrayList)formsMeasureHT.get(formName);
        			System.out.println(entity+","+ reportingName + " Formname "+formName+",measureList "+measureList);
        			addNewMeasure(formName,measureList);
        		}
            }	else	{
            	// Default row: zero running forms and -5 for the remaining seven measures.
            	ArrayList measureList = new ArrayList();
            	measureList.add(new Double(0));
            	measureList.add(new Double(-5));
            	measureList.add(new Double(-5));
            	measureList.add(new Double(-5));
            	measureList.add(new Double(-5));
            	measureList.add(new Double(-5));
            	measureList.add(new Double(-5));
            	measureList.add(new Double(-5));
            	System.out.println(entity+","+ reportingName + " formsMeasureHT is empty, sending default measure "+measureList);
            	addNewMeasure(measureList);
            }
            
        } catch (Exception e) {
            System.out.println(entity + "," + reportingName + " Error " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    public Hashtable getUserTestMeasures(ArrayList al_server)	{
    	Hashtable hashtable = new Hashtable();
    	ArrayList al_List = new ArrayList();
    	try	{
    		// Element 16 maps each user name to a list whose entries 0 to 7 are Long counts and
    		// totals, while 9, 10 and 11 hold running form, closed form and SQL statement details.
    		Hashtable al_users =  (Hashtable) al_server.get(16);
    		System.out.println(entity+","+ reportingName + " userHT "+al_users);
            double pageRate = -5;
            double closedForm = -5;
            double sqlTime = -5;
            double requestRate = -5;
            double sqlRate = -5;
            double runningForm = -5;
            double pageTime = -5;
            double requestProTime = -5;
            double sec = 0;
            
            Enumeration usernames = al_users.keys();
            while(usernames != null && usernames.hasMoreElements())	{
            	String username = (String) usernames.nextElement();
            	ArrayList al_value = (ArrayList) al_users.get(username);
            	// Rates divide by the seconds since the last run when that is known, otherwise by
            	// measurePeriod/1000; e.g. 120 requests over 60 s give a request rate of 2.0.
            	if (timeSinceLastTest > 0)
                    sec = timeSinceLastTest;
                else
                    sec = measurePeriod / 1000;
                
            	//Number of requests processed since last measurement
            	double numberofReqProcessed = ((Long) (al_value.get(0))).longValue();
            	//Total time spent processing all requests in millisecond
            	double totalReqProc = ((Long) (al_value.get(1))).longValue();
            	//Number of web pages opened
            	double webPageOpened = ((Long) (al_value.get(2))).longValue();
            	//Total time to open all web pages in millisecond
            	double totalWebPageOpening = ((Long) (al_value.get(3))).longValue();
            	//Returns the total number of queries performed
            	double totalQueriesRefreshed = ((Long) (al_value.get(4))).longValue();
            	//Total time required to refresh all query results in millisecond
            	double totalTimeforRefreshingQuery = ((Long) (al_value.get(5))).longValue();
            	//No. Of running forms
            	double runningFormCount = ((Long) (al_value.get(6))).longValue();
            	//No. of closed forms
            	double closedFormCount = ((Long) (al_value.get(7))).longValue();
            	//Get the running forms details
            	
            	if(runningFormCount > 0)	{
	            	// Each detail entry is turned into a string and passed with the ~*~ marker and
	            	// fieldSep to findAndReplaceInfoString before being stored for this user.
	            	ArrayList runningFormDD = (ArrayList)al_value.get(9);
	            	ArrayList runningFormDDFinal = new ArrayList();
	            	for (int n = 0; n < runningFormDD.size(); n++) {
	
	            		String runningFormString = runningFormDD.get(n)+"";
	            		runningFormDDFinal.add(findAndReplaceInfoString(runningFormString, "~*~", fieldSep));
	
	            		}
	            	
	            	if(runningFormDDFinal != null && runningFormDDFinal.size() > 0)
	            		runningFormDDHT.put(username, runningFormDDFinal);
	            	
	            	System.out.println(entity+","+ reportingName + " Running form details "+runningFormDDHT);	
            	}
            	
            	//Get the closed forms details 
            	if(closedFormCount > 0)	{
	            	ArrayList closedFormDD = (ArrayList)al_value.get(10);
	            	ArrayList closedFormDDFinal = new ArrayList();
	            	for (int n = 0; n < closedFormDD.size(); n++) {
	
	            		String closedFormString = closedFormDD.get(n)+"";
	            		closedFormDDFinal.add(findAndReplaceInfoString(closedFormString, "~*~", fieldSep));
	
	            		}
	            	if(closedFormDDFinal != null && closedFormDDFinal.size() > 0)
	            		closedFormDDHT.put(username, closedFormDDFinal);
	            	
	            	System.out.println(entity+","+ reportingName + " Closed form details  "+closedFormDDHT);
            	}
            	//4. Web Page Response Time(Avg Page Time)
            	double webPageOpenTime = ((totalWebPageOpening > 0) && (webPageOpened > 0)) ? ((totalWebPageOpening /webPageOpened) / 1000) : 0;
            	
            	//5. Web Page Hits(Avg Page Rate)
                double webPageHits = (webPageOpened > 0) ? (webPageOpened / sec) : 0;
            	
            	//6. SQL Statement Execution Time(Avg SQL Time)
                double sqlExecTime = ((totalQueriesRefreshed > 0) && (totalTimeforRefreshingQuery > 0)) ? ((totalTimeforRefreshingQuery / totalQueriesRefreshed) / 1000) : 0;
                
            	//7. SQL Statements Per Second(SQL Rate)
                double sqlexecSec = (totalQueriesRefreshed > 0) ? (totalQueriesRefreshed / sec) : 0;
            	
            	//1. Avarage Request Process Time(Avrg Req Proc Time)
                double reqProcessTime = (totalReqProc > 0 && numberofReqProcessed > 0) ? ((totalReqProc / numberofReqProcessed) / 1000) : 0;            	
            	//8. Getting the sql statements details
                //Show sql statements only when there is sql execution
            	
                
            	ArrayList sqlStatementsDD = (ArrayList)al_value.get(11);
            	// Averages divide a millisecond total by its count and then by 1000, e.g. 4
            	// queries taking 2000 ms give 0.5 s. SQL details, sorted by getSortedDDList with
            	// argument 3, are stored only for users whose average is above zero.
            	if(sqlExecTime > 0 )	{
            		ArrayList sqlFinalList = getSortedDDList(sqlStatementsDD, 3);
                	sqlStatementDDHT.put(username, sqlFinalList);
            	}
            	
                System.out.println("sqlStatementDDHT "+sqlStatementDDHT);            	
            	//2. Request Rate
                requestRate = (numberofReqProcessed > 0) ? (numberofReqProcessed / sec) : 0;            	
            	//3. Running Forms
            	runningForm = runningFormCount;
                
            	//9. Close Forms
            	closedForm = closedFormCount;
            	            	
            	  	
            	// Row order must stay fixed: running forms, closed forms, request rate, page hits,
            	// SQL rate, request time, page time, SQL time.
            	al_List.add(new Double(runningForm));
            	al_List.add(new Double(closedForm));
            	al_List.add(new Double(requestRate));
            	al_List.add(new Double(webPageHits));
            	al_List.add(new Double(sqlexecSec));
            	al_List.add(new Double(reqProcessTime));
            	al_List.add(new Double(webPageOpenTime));
            	al_List.add(new Double(sqlExecTime));
           
            	hashtable.put(username, al_List);
            	// A fresh list per user, since the previous one is now held by the table.
            	al_List = new ArrayList();
            }
            

            System.out.println(entity+","+ reportingName + " measureHT : "+hashtable);
    	} catch (Exception e){
    		// An exception stops processing of further users, but the rows already built are still
    		// returned.
    		System.out.println(entity+","+reportingName+" Error "+e.getMessage());
    		e.printStackTrace();
    	}
    	return hashtable;
    }
    
    public static void main(String[] args) {
    }
}
