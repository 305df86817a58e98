/*
 * Reads the job listing lines that collectValues stores per instance in htProcessTable and groups
 * them by their job key, the first field after "j:". For every instance and key it stores the
 * matching lines in the public ddHash under "instance:key" and adds a measure of how many lines
 * matched. htTable, infoList and ddList are rebuilt for each instance, so state never carries over
 * between instances.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CacheProcessTest extends CacheStatsBase
{

		private int numMeasures = 1;
		private boolean flag = true; 
		/**
		 * Lines starting with this text or with DestLimit are treated as headers and are never
		 * parsed.
		 */
		private String initDeLimit = "job:  routn";
		private String DestLimit = "Transaction(s)";
		private String jobLimit = "j:";
		Hashtable htTable = new Hashtable();
		public Hashtable ddHash = new Hashtable();
		ArrayList ddList = null;
		ArrayList infoList = null;
		ArrayList workList = null;
		
	public CacheProcessTest(String[] params) 
	{
		
		super(params);

		setMeasureCount(numMeasures);
	}

	public void computeMeasures(Hashtable h) 
	{


			boolean v = collectValues();

		if (v == false)
			return;

		if (htProcessTable == null || htProcessTable.size() < 0)	return;

		String tableEntry = "";
		int iCount = 0;
		
		ArrayList procList = null;

		Enumeration enumeration = htProcessTable.keys();
		while (enumeration.hasMoreElements()) {

                    // Fresh collections for each instance, so keys and lines from one instance do
                    // not leak into the next.
                    htTable = new Hashtable();
					infoList = new ArrayList();
					ddList = new ArrayList();

                    String instance = (String) enumeration.nextElement();

                    procList = (ArrayList) htProcessTable.get(instance);
                    if (procList != null && procList.size() != 0) {
                        for (int i = 0; i< procList.size(); i++) {
                            String tempLine = (String) procList.get(i);

                            if(tempLine.startsWith(initDeLimit) || tempLine.startsWith(DestLimit)) continue;
                            
                            int ix = tempLine.indexOf(jobLimit);
                            
							// When "j:" is found, this keeps the text from its colon onward, so
							// "j:12 abc" becomes ":12 abc". Without it, the whole line is kept.
							tempLine = tempLine.substring(ix + 1).trim();
                            
                            int intVal = tempLine.indexOf(" ");
                                
                            // entry continues on the next line
                            if(intVal == -1)
                            {
                            	// A line with no space is joined to the following line, and i
                            	// moves past that line so it is not parsed twice. For example,
                            	// ":12" followed by "a b c" becomes ":12 a b c".
                            	String str1 = tempLine;
                            	i++;
                            	String str2 = (String) procList.get(i);
                            	tempLine = str1+" "+str2;
								tempLine = tempLine.trim();
                            }
							

                            // A space right after the colon, as in ": 5 a b c", drops the colon,
                            // leaving "5 a b c". Lines with fewer than four fields are then
                            // skipped.
                            if(intVal == 1)
                            {
                            	
                            	tempLine = tempLine.substring(intVal).trim();
                            	
                            	StringTokenizer st = new StringTokenizer(tempLine," ");
                            	
                            	if(st.countTokens() < 4) continue;
                            }
                            
                            if(intVal > 1)
                            {
                            	tempLine = tempLine.trim();
                            	// Text before the first colon is cut away, as in "x y: 7 a b c",
                            	// which becomes ": 7 a b c". Lines with no colon are dropped.
                            	if(!tempLine.startsWith(":"))
                            	{
                            		int pos = tempLine.indexOf(":");
                            		if(pos < 0) continue;
								
                            		tempLine = tempLine.substring(pos);
                            	}
                            }
                            
							if(tempLine.startsWith(":"))
							{
								int ii = tempLine.indexOf(":");
                            	tempLine = tempLine.substring(ii + 1).trim();
                            }
                            
                           	StringTokenizer st1 = new StringTokenizer(tempLine, " ");
                            	
                           	// A line needs at least four fields, and the first one is its job key.
                           	if(st1.countTokens() < 4) continue;
                            	
                           	String iKey = st1.nextToken();
                            
							ddList.add(tempLine);
							// Every key maps to the same ddList, so only the keys of htTable are
							// used below.
							htTable.put(iKey,ddList);
                        }

                        // Collects the distinct job keys, skipping a key that is a single space.
                        Enumeration e1 = htTable.keys();
                        while(e1.hasMoreElements())
                        {
                        	String iKey = (String) e1.nextElement();
                        	if(iKey == null || iKey.equals(" ")) continue;
                        	infoList.add(iKey);
                        }
						
						for(int j = 0; j<infoList.size(); j++)
						{
						workList = new ArrayList();
						
							for(int k = 0;k< ddList.size(); k++)
				 			{
								String ikey = (String) infoList.get(j);
								
								String ivalue = (String) ddList.get(k);
								
								if(ivalue == null || ivalue.equals(" ")) continue;
								
								// A line belongs to a key when its text up to the first space
								// equals the key. Every stored line has at least four fields, so
								// it contains a space.
								if(ivalue.substring(0,ivalue.indexOf(" ")).equals(ikey)) {
									
									workList.add(ddList.get(k));
								}
								
								ArrayList m = new ArrayList();
								
								// Keys combine the instance and the job key. For example, instance
								// db1 and key 42 give "db1:42".
								String newKey = instance + ":" + ikey;
								ddHash.put(newKey,workList);
								
								int newSize = workList.size();
								
								// Keys with no matching lines yet get no measure here.
								if(newSize <= 0) continue;
								m.add(new Double(newSize));
                        		addNewMeasure(newKey, m);
							}		
		 				}
                    }
                
                    

		}
          
    }

	/**
	 * Runs one poll with the command-line arguments as test parameters.
	 */
	public static void main(String[] params) {
        String[] args  = params;

        CacheProcessTest temp = new CacheProcessTest(args);
        Hashtable ht = new Hashtable();
        temp.computeMeasures(ht);

    }

	

}
