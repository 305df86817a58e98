/*
 * Reports measures for each Tomcat thread pool as one row keyed by the pool name. The values come
 * from JMX attribute tables when the inherited viaJmx flag is set, and otherwise from text lines
 * fetched over the URL connection. Both paths fill the same column order: current threads, busy
 * threads, max threads, max spare threads and min spare threads. A busy percentage is added when
 * measureCount is at least 6, and three connection columns when it is above 6. Missing, null or
 * negative values mostly become -5; negative max threads and min spare threads become -3. Each
 * finished row goes to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/** 
 * Thread pool measures for Tomcat, collected via JMX or via the URL connection.
 */

public class TomcatThreadTest extends EgTomcatBase {
	
	//----------------------------------------------------------------------------------
    /**
     * Constructor for the TomcatThreadTest object
     *
     * @param mpinfo
     */
    //----------------------------------------------------------------------------------
    public TomcatThreadTest(String[] mpinfo) {
        super(mpinfo);
        isNewDynamicInfoTest = true;
    }
	
	//---------------------------------------------------------------------------------
    /**
     * description	: running Unit testing for TomcatThreadTest
     * kind 		: Test Function
     *
     * @param	argv - contains command linked arguments
     */
    //---------------------------------------------------------------------------------
    public static void main(String[] argv) {
        // Command line arguments go straight to the base constructor as monitor info. An empty
        // table is passed because computeMeasures never reads its parameter.
        TomcatThreadTest cl = new TomcatThreadTest(argv);
        cl.computeMeasures(new java.util.Hashtable());
    }
	//----------------------------------------------------------------------------------
    /**
     * Objective	: This method collects measures for given TestId. The result is a tabular
     *						format having descriptor as thread pool name and measure names as different columns.
     * kind 		: Sensor
     *
     * @paramlist  - any extra parameters
     */
    //----------------------------------------------------------------------------------
    public void computeMeasures(Hashtable paramlist){
	
		// Stored when max threads or min spare threads come back negative, so those two can be
		// told apart from an absent value.
		final double INVALID_VALUE_NEGATIVE_THREE = -3.0;
		
		// Every measure variable starts at this value, so an attribute that is absent or null
		// still fills its column with -5.
		final double DEFAULT_VALUE_FOR_NO_DOMAIN_AND_ERRORS = -5.0;
		
	if (viaJmx) { 
		// One attribute table per thread pool, keyed by descriptor
       
        Hashtable resultTable = getResults(":type=ThreadPool,*");
		// A null or empty result means no pool was found: no row is added and no error flag is
		// set.
		if (resultTable !=  null && resultTable.size() > 0 )
		{
		
			
			Set tablemapKeySet = resultTable.keySet();
		
			Iterator iter = tablemapKeySet.iterator();
					
			while(iter.hasNext())
			{
				// The key is the pool descriptor, and it is cast to String when the row is added.
				Object descriptor = iter.next();
				Object resultTable_descriptor = resultTable.get(descriptor);
				
				 // A pool whose attribute table is missing or empty produces no row at all.
				 if ( (resultTable_descriptor !=  null) && ((Hashtable)resultTable_descriptor).size() != 0 ) 
				 {
								
					Hashtable curDescriptor = (Hashtable)resultTable_descriptor;
												
				
					// These are declared inside the loop, so values from one pool never carry into
					// the next.
					double currentThreadCount = DEFAULT_VALUE_FOR_NO_DOMAIN_AND_ERRORS;
					double currentThreadsBusy = DEFAULT_VALUE_FOR_NO_DOMAIN_AND_ERRORS;
					double maxThreads = DEFAULT_VALUE_FOR_NO_DOMAIN_AND_ERRORS;
					double maxSpareThreads = DEFAULT_VALUE_FOR_NO_DOMAIN_AND_ERRORS;
					double minSpareThreads = DEFAULT_VALUE_FOR_NO_DOMAIN_AND_ERRORS;
					double busyThreads = DEFAULT_VALUE_FOR_NO_DOMAIN_AND_ERRORS;
					double maxConnections = DEFAULT_VALUE_FOR_NO_DOMAIN_AND_ERRORS;
					double connectionCount = DEFAULT_VALUE_FOR_NO_DOMAIN_AND_ERRORS;
					double acceptCount = DEFAULT_VALUE_FOR_NO_DOMAIN_AND_ERRORS;
				
				
				
					if(curDescriptor.containsKey("currentThreadCount"))
					{
						Object objcurrentThreadCount = curDescriptor.get("currentThreadCount");
				
						if(objcurrentThreadCount != null)
						{
							// The attribute is turned to text and parsed by the inherited
							// parsingOfDouble. A negative result, such as -1, is stored as -5.
							currentThreadCount = parsingOfDouble(objcurrentThreadCount.toString());
				
				
							if(currentThreadCount < 0)
							currentThreadCount = DEFAULT_VALUE_FOR_NO_DOMAIN_AND_ERRORS;
						}
					}
				
					if(curDescriptor.containsKey("currentThreadsBusy"))
					{				
						Object objcurrentThreadsBusy = curDescriptor.get("currentThreadsBusy");
				
						if(objcurrentThreadsBusy != null)
						{
							currentThreadsBusy = parsingOfDouble(objcurrentThreadsBusy.toString());
				
				
							if(currentThreadsBusy < 0)
							currentThreadsBusy = DEFAULT_VALUE_FOR_NO_DOMAIN_AND_ERRORS;
						}
					}				
				
					if(curDescriptor.containsKey("maxThreads"))
					{				
						Object objmaxThreads = curDescriptor.get("maxThreads");
				
						if(objmaxThreads != null)
						{
							maxThreads = parsingOfDouble(objmaxThreads.toString());
				
							// Unlike the thread counts, a negative max is stored as -3. The busy
							// percentage below then stays -5, because it needs a max above zero.
							if(maxThreads < 0)
							maxThreads = INVALID_VALUE_NEGATIVE_THREE;
						}
					}	
				
				
				
					if(curDescriptor.containsKey("maxSpareThreads"))
					{				
						Object objmaxSpareThreads = curDescriptor.get("maxSpareThreads");
				
						if(objmaxSpareThreads != null)
						{
							// Stored exactly as parsed, with no sign check.
							maxSpareThreads = parsingOfDouble(objmaxSpareThreads.toString());
						}
					}	
				
				
					if(curDescriptor.containsKey("minSpareThreads"))
					{				
						Object objminSpareThreads = curDescriptor.get("minSpareThreads");
				
						if(objminSpareThreads != null)
						{
							minSpareThreads = parsingOfDouble(objminSpareThreads.toString());
				
				
							if(minSpareThreads < 0)
							minSpareThreads = INVALID_VALUE_NEGATIVE_THREE;
						}
					}
				
					if(curDescriptor.containsKey("maxConnections"))
					{				
						Object objmaxConnections = curDescriptor.get("maxConnections");
				
						if(objmaxConnections != null)
						{
							maxConnections = parsingOfDouble(objmaxConnections.toString());
				
							if(maxConnections < 0)
							maxConnections = DEFAULT_VALUE_FOR_NO_DOMAIN_AND_ERRORS;
						}
					}
				
					if(curDescriptor.containsKey("connectionCount"))
					{				
						Object objconnectionCount = curDescriptor.get("connectionCount");
				
						if(objconnectionCount != null)
						{
							connectionCount = parsingOfDouble(objconnectionCount.toString());
				
							if(connectionCount < 0)
							connectionCount = DEFAULT_VALUE_FOR_NO_DOMAIN_AND_ERRORS;
						}
					}
				
					if(curDescriptor.containsKey("acceptCount"))
					{				
						Object objacceptCount = curDescriptor.get("acceptCount");
				
						if(objacceptCount != null)
						{
							acceptCount = parsingOfDouble(objacceptCount.toString());
				
							if(acceptCount < 0)
							acceptCount = DEFAULT_VALUE_FOR_NO_DOMAIN_AND_ERRORS;
						}
					}
				
					// The column order must match the HTTP branch below: count, busy, max, max
					// spare, min spare.
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(currentThreadCount));
					measureList.add(new Double(currentThreadsBusy));
					measureList.add(new Double(maxThreads));
					measureList.add(new Double(maxSpareThreads));
					measureList.add(new Double(minSpareThreads));
			
				
					// Example: 50 busy of 200 max gives (50 / 200) * 100 = 25.0. When max is 0, -3
					// or -5, or busy is -5, the percentage stays -5, which also avoids dividing by
					// zero.
					if(measureCount >= 6)
					{
						if (currentThreadsBusy >=0 && maxThreads > 0 ) 
						busyThreads = (currentThreadsBusy / maxThreads) * 100;					
							
						measureList.add(new Double(busyThreads));
					}
					
					// The three connection columns appear only when more than six measures are
					// configured. Each one is -5 if the attribute is absent or negative.
					if(measureCount > 6)
					{
						measureList.add(new Double(maxConnections));
						measureList.add(new Double(connectionCount));
						measureList.add(new Double(acceptCount));
					}
					
					addNewMeasure(((String)descriptor),measureList);
				}  					
			}
		}
    } 
	//in case of http
	else {
        // A placeholder only; each accepted line sets it twice below.
        String descriptor = "";
          
		// Declared once for all lines. Each field read below is reassigned for every accepted
		// line, and busyThreads is reset inside its block, so no value leaks from one line into
		// the next row.
		double currentThreadCount = DEFAULT_VALUE_FOR_NO_DOMAIN_AND_ERRORS;
		double currentThreadsBusy = DEFAULT_VALUE_FOR_NO_DOMAIN_AND_ERRORS;
		double maxThreads = DEFAULT_VALUE_FOR_NO_DOMAIN_AND_ERRORS;
		double maxSpareThreads = DEFAULT_VALUE_FOR_NO_DOMAIN_AND_ERRORS;
		double minSpareThreads = DEFAULT_VALUE_FOR_NO_DOMAIN_AND_ERRORS;
		double busyThreads = DEFAULT_VALUE_FOR_NO_DOMAIN_AND_ERRORS;
		double maxConnections = DEFAULT_VALUE_FOR_NO_DOMAIN_AND_ERRORS;
		double connectionCount = DEFAULT_VALUE_FOR_NO_DOMAIN_AND_ERRORS;
		double acceptCount = DEFAULT_VALUE_FOR_NO_DOMAIN_AND_ERRORS;
		
		
		try{
			// Each element is one text line of the fetched output.
			ArrayList resultTable = getDataFromUrlConnection();
			
			if ( resultTable !=  null && resultTable.size() > 0 )
			{
		          
					for(int j=0; j<resultTable.size(); j++)
					{
						String currentResult = (String) resultTable.get(j);
					  
						// Line format: Threadpool:<name>,<value>,<value>,...
						if (currentResult.startsWith("Threadpool:"))
						{
							
							// Splitting on ':' must give exactly two parts, so a line with another
							// colon is skipped. For "Threadpool:http-8080,10,2,200,50,4" the first
							// part is the prefix and the second holds the comma list.
							StringTokenizer st = new StringTokenizer(currentResult,":");
							
							if(st.countTokens() == 2){
								// This first token is only the "Threadpool" prefix. The real pool
								// name replaces it from the comma list.
								descriptor = st.nextToken();
								String values = st.nextToken().trim();
								
								StringTokenizer stc = new StringTokenizer(values,",");
								int countTokens = stc.countTokens();
								
								// At least six values are needed: the name plus five numbers. A
								// line with fewer tokens is skipped.
								if(countTokens>=6){
									 ArrayList measureList = new ArrayList();
									
									 // The first comma field is the pool name, e.g. http-8080.
									 descriptor = stc.nextToken();
									
									// Each number is parsed, rounded to four places by the
									// inherited round, and the String it returns is parsed again.
									// A token that is not a number throws, and the catch below
									// ends the whole loop; rows already added stay.
									currentThreadCount = Double.parseDouble(round(Double.parseDouble(stc.nextToken()),4));
									
									if(currentThreadCount < 0)
									currentThreadCount = DEFAULT_VALUE_FOR_NO_DOMAIN_AND_ERRORS;
									
									currentThreadsBusy = Double.parseDouble(round(Double.parseDouble(stc.nextToken()),4));
									
									if(currentThreadsBusy < 0)
									currentThreadsBusy = DEFAULT_VALUE_FOR_NO_DOMAIN_AND_ERRORS;
									
									maxThreads = Double.parseDouble(round(Double.parseDouble(stc.nextToken()),4));
									
									// As in the JMX branch, a negative max becomes -3, which keeps
									// the busy percentage at -5.
									if(maxThreads < 0)
									maxThreads = INVALID_VALUE_NEGATIVE_THREE;
									
									maxSpareThreads = Double.parseDouble(round(Double.parseDouble(stc.nextToken()),4));
									
									minSpareThreads = Double.parseDouble(round(Double.parseDouble(stc.nextToken()),4));
									
									if(minSpareThreads < 0)
									minSpareThreads = INVALID_VALUE_NEGATIVE_THREE;
									
									
									measureList.add(new Double(currentThreadCount));
									measureList.add(new Double(currentThreadsBusy));
									measureList.add(new Double(maxThreads));
									measureList.add(new Double(maxSpareThreads));
									measureList.add(new Double(minSpareThreads));
									
									if(measureCount >= 6)
									{
										// Reset here because the variable is shared across lines.
										busyThreads = DEFAULT_VALUE_FOR_NO_DOMAIN_AND_ERRORS;
										if (currentThreadsBusy >=0 && maxThreads > 0 ) 
										busyThreads = (currentThreadsBusy / maxThreads) * 100;					
											
										measureList.add(new Double(busyThreads));
									}
									if(measureCount >= 7){
										// A line with more than eight tokens is expected to carry
										// all three connection values. Lines without them get
										// three -5 placeholders, which keeps the column count
										// fixed.
										if(countTokens > 8){
											// Read in fixed order after the five base numbers. For
											// example, "p,10,2,200,50,4,100,7,3" has nine tokens
											// and gives max connections 100, connection count 7
											// and accept count 3.
											maxConnections = Double.parseDouble(round(Double.parseDouble(stc.nextToken()),4));
											
											if(maxConnections < 0)
											maxConnections = DEFAULT_VALUE_FOR_NO_DOMAIN_AND_ERRORS;
											connectionCount = Double.parseDouble(round(Double.parseDouble(stc.nextToken()),4));
											
											acceptCount = Double.parseDouble(round(Double.parseDouble(stc.nextToken()),4));
											
											measureList.add(new Double(maxConnections));
											measureList.add(new Double(connectionCount));
											measureList.add(new Double(acceptCount));
										}else{
											// With only six to eight tokens, the three connection
											// columns are filled with -5 so that every row has the
											// same width.
											measureList.add(new Double(DEFAULT_VALUE_FOR_NO_DOMAIN_AND_ERRORS));
											measureList.add(new Double(DEFAULT_VALUE_FOR_NO_DOMAIN_AND_ERRORS));
											measureList.add(new Double(DEFAULT_VALUE_FOR_NO_DOMAIN_AND_ERRORS));
										}
										
									}
									
									addNewMeasure(descriptor,measureList);
								}
								
							}
						}  
				 }         
			}
		}catch(Exception e){
			// Any failure is only printed. No error flag is set, and the lines after the failing
			// one are not read.
			System.out.println(e);
		}
  }
        		
 }
}
