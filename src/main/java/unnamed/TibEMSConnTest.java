/*
 * Turns the EMS server's connection listing from EgTibEMSHelper into two measures per user: the
 * number of connections and the total sessions. Each data row is split on whitespace and counted
 * in two hashtables keyed by user. Each row is also rendered as a detail line (flags, client type,
 * host, user, uptime) joined with the shared field separator and stored in TibcoConnTableDD, which
 * TibEMSConnTest_DD reads by user. Detail lines build up across computeMeasures calls until
 * freeTest replaces that table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * 
 *Class represents Tibco EMS server connection details
 */
class TibEMSConnTest extends GenericTest
{
    /**
     * Two measures per user: the connection count and the summed session count.
     */
    private static final int i_measureCount = 2;
    public Hashtable TibcoConnTableDD = new Hashtable();
    /**
     * This field is static and shared by all instances. The constructor fills it the first time,
     * while it is still empty.
     */
    private static String fieldSep = new String("");
	private static String sync0 = new String("x");
    
    private boolean debug = true;
    EgTibEMSHelper tibEMS = null;
    /**
     * Instance initialisers run after the superclass constructor, so this captures reportingName
     * as that constructor left it.
     */
    String reportAndTestName = ">> ["+this.getClass().getName()+"]:["+ reportingName + "] >>";
    

    public TibEMSConnTest(String[] args)
    {
        super(args);
        setMeasureCount(i_measureCount);

        tibEMS = new EgTibEMSHelper(args);
		// Double check around sync0: the unlocked test skips locking once the separator is set,
		// and the locked test stops two constructors from both loading it.
		if(fieldSep.length() == 0)
		{
			synchronized(sync0)
			{
				if(fieldSep.length() == 0)
				{									
					EgTesterInfo egTestInfo = new EgTesterInfo("agent");
					fieldSep = egTestInfo.getDDSeparator1();
				}
			}
		}		
    }

    @Override
    public void computeMeasures(Hashtable ddData)
    {
        try
        {
	        Hashtable countMap = new Hashtable();
			Hashtable userSessionsMap = new Hashtable();	        
            

            tibEMS.setData();
            ArrayList connectionTypeDetails = tibEMS.getConnectionData();
            int iconnectiontoken=0;
            int ipt=0;           
            System.out.println(reportAndTestName+" [computeMeasures] :"+"[getConnectionData] information:"+ connectionTypeDetails);     
            
            // Element 1 must be a header that contains every listed column name, and data rows
            // start at index 2. A one-element list makes get(1) throw into the outer catch.
            if (connectionTypeDetails!=null && connectionTypeDetails.size()>0 && ((String)connectionTypeDetails.get(1)).indexOf("L") != -1 && ((String)connectionTypeDetails.get(1)).indexOf("ID") != -1 && ((String)connectionTypeDetails.get(1)).indexOf("FSXT") != -1 && ((String)connectionTypeDetails.get(1)).indexOf("S") != -1 && ((String)connectionTypeDetails.get(1)).indexOf("HOST") != -1 && ((String)connectionTypeDetails.get(1)).indexOf("USER") != -1 && ((String)connectionTypeDetails.get(1)).indexOf("CLIENTID") != -1 && ((String)connectionTypeDetails.get(1)).indexOf("SESS") != -1 && ((String)connectionTypeDetails.get(1)).indexOf("UPTIME") != -1)
            {
                System.out.println(reportAndTestName+" [computeMeasures] :"+"  Inside the if");
                for (iconnectiontoken=2; iconnectiontoken<connectionTypeDetails.size(); iconnectiontoken++) {
                        StringTokenizer connectiontoken = new StringTokenizer((String) connectionTypeDetails.get(iconnectiontoken));
	 	        		if (debug)
                        System.out.println(reportAndTestName+" [computeMeasures] :"+"TokenLength:"+connectiontoken.countTokens());
				// Only rows with 8 whitespace-separated fields, or 9 when the client ID is filled,
				// are used. Other rows are silently skipped, because a shifted column would
				// misattribute the user.
				if (connectiontoken.countTokens() == 8 || connectiontoken.countTokens() == 9)
      			{
      			    String typeOfClient = connectiontoken.nextToken();
      			    String Id = connectiontoken.nextToken();
      			    String FXST = connectiontoken.nextToken();
      			    String protocol = connectiontoken.nextToken();
      			    String hostName = connectiontoken.nextToken();
      			    String users = connectiontoken.nextToken();
      			    // After six tokens are read, three remain only on a 9-token row, whose seventh
      			    // token is the client ID; an 8-token row has two left, the sessions and the
      			    // uptime.
      			    if (connectiontoken.countTokens() == 3)
      			    {
      			        connectiontoken.nextToken(); // client ID, not used
      			    }
      			    // The session value is parsed with new Integer below; a non-numeric value
      			    // throws and ends the whole run in the outer catch before any measure is
      			    // added.
      			    String clientIdSess = connectiontoken.nextToken();
      			    String upTime = connectiontoken.nextToken();
	                System.out.println(reportAndTestName+" [computeMeasures] :"+" typeOfClient:"+typeOfClient);
	                System.out.println(reportAndTestName+" [computeMeasures] :"+" Id:"+Id);
	                System.out.println(reportAndTestName+" [computeMeasures] :"+" FXST:"+FXST);
	                System.out.println(reportAndTestName+" [computeMeasures] :"+" protocol:"+protocol);
	                System.out.println(reportAndTestName+" [computeMeasures] :"+" hostName:"+hostName);
	                System.out.println(reportAndTestName+" [computeMeasures] :"+" user:"+users);
	                System.out.println(reportAndTestName+" [computeMeasures] :"+" clientIdSess:"+clientIdSess);
	                System.out.println(reportAndTestName+" [computeMeasures] :"+" upTime:"+upTime);
                    // This counts connection rows per user; for example, three rows for one user
                    // give 3.
                    if (countMap != null && countMap.size() > 0 && countMap.containsKey(users))
					{
						int iVal = (Integer) countMap.get(users);
						iVal++;
						countMap.put(users, new Integer(iVal));
						
					}
					else
					{
						countMap.put(users, new Integer(1));
					}
                    // Sessions are summed per user; rows with 2 and 5 sessions give 7.
                    if (userSessionsMap != null && userSessionsMap.size() > 0 && userSessionsMap.containsKey(users))
					{
						Integer iTmpVal = (Integer) userSessionsMap.get(users);
						int iVal = iTmpVal.intValue();
						iVal += new Integer(clientIdSess).intValue();
						userSessionsMap.put(users, new Integer(iVal));
						
					}
					else
					{
						userSessionsMap.put(users, new Integer(clientIdSess));
					}
					String FX="",ST="",st="";
					// The first three characters of the flags token are read by position: "-" at
					// index 0 sets FX, and "+" at index 1 or 2 sets ST or st. A token shorter than
					// three characters makes substring throw into the outer catch.
					String stringTemp = FXST.substring(0,1);
                    if (stringTemp != null && stringTemp.equals("-"))
					{
						FX = "True";			        	    
					}
                    else
                    {
                    	FX = "False";
                    }
                    stringTemp = FXST.substring(1,2);
                    if (stringTemp != null && stringTemp.equals("+"))
					{
						ST = "True";			        	    
					}
                    else
                    {
                    	ST = "False";
                    }
                    stringTemp = FXST.substring(2,3);
                    if (stringTemp != null && stringTemp.equals("+"))
					{
						st = "True";			        	    
					}
                    else
                    {
                    	st = "False";
                    }
                    String clientType = "";
                    // Only the codes J, C and # are recognised; any other code is reported as
                    // Unknown Client.
                    if (typeOfClient != null && typeOfClient.equals("J"))
					{
                    	clientType = "Java Client";
					}
                    else if (typeOfClient != null && typeOfClient.equals("C"))
					{
                    	clientType = "C Client";
					}
                    else if (typeOfClient != null && typeOfClient.equals("#"))
					{
                    	clientType = "C# Client";
					}
					else
					{
                        clientType = "Unknown Client";
					}

                    // Lines are appended to the user's list; because only freeTest replaces the
                    // table, repeated runs keep extending the same lists.
                    if(TibcoConnTableDD != null && TibcoConnTableDD.size()>0 && TibcoConnTableDD.containsKey(users))
					{
						ArrayList tmp = (ArrayList)TibcoConnTableDD.get(users);
						// Each detail line has seven fields, for example True|False|True|Java
						// Client|host|user|uptime with the separator shown as |.
						tmp.add(FX+ fieldSep+ ST+ fieldSep+ st+ fieldSep+ clientType+ fieldSep+ hostName+ fieldSep+ users+ fieldSep+ upTime);
						TibcoConnTableDD.put(users,tmp);
					} 
                    else
					{
						ArrayList tmp = new ArrayList();
						tmp.add(FX+ fieldSep+ ST+ fieldSep+ st+ fieldSep+ clientType+ fieldSep+ hostName+ fieldSep+ users+ fieldSep+ upTime);
						TibcoConnTableDD.put(users,tmp);
					}
      			}
                        
                    }
            }
            
            System.out.println(reportAndTestName+" [computeMeasures] :"+" TibcoConnTableDD:"+TibcoConnTableDD);
            
			/* Add Measures to the measure list */
			Enumeration enumera = countMap.keys();
			// Every accepted row updates both maps under the same user, so each key here also has
			// a sessions entry to unbox.
			while (enumera.hasMoreElements())
			{
				ArrayList tempMesgList = new ArrayList();
				String s = (String) enumera.nextElement();
				tempMesgList.add(new Double(((Integer)countMap.get(s)).intValue()));
				tempMesgList.add(new Double(((Integer)userSessionsMap.get(s)).intValue()));
				if (debug)
	            System.out.println(reportAndTestName+" [computeMeasures] :"+"info: " + s + " Measures: " + tempMesgList);
				addNewMeasure(s, tempMesgList);
			}
            
            

        }
        catch(Exception e)
        {
            System.out.println(reportAndTestName+" [computeMeasures] :"+"Exception  :"+e.toString());
            logToErrorFile("ERROR ",reportAndTestName + " [computeMeasures] :", "Exception :"+ e.toString());
            e.printStackTrace();
        }

    }
    
    @Override
    public void freeTest()
	{
		// Dropping the table clears the detail lines that TibEMSConnTest_DD would otherwise still
		// read.
		TibcoConnTableDD = new Hashtable();
	}

    public static void main(String[] args)
    {
        TibEMSConnTest obj = new TibEMSConnTest(args);
        Hashtable ht = new Hashtable();
        obj.computeMeasures(ht);
        

    }

}
