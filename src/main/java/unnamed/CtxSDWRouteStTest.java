/*
 * Turns route table lines gathered by collectMeasures into five measures per route, reported at
 * once with no comparison to earlier calls. computeMeasures drops header lines and reads columns
 * by whitespace position. It maps yes/no and static/dynamic columns to 1, 0 or -5 and parses two
 * numeric columns. It also stores a seven-field detail string per route in the public ddHash,
 * which CtxSDWRouteStTest_DD reads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxSDWRouteStTest extends CitrixSDWANBase
{
	   private boolean isFirst = true;
	   /**
	    * Shared detail separator, loaded once by the first constructor under lock.
	    */
	   private static String fieldSep = new String("");
	   private static String lock = new String("x");
	   public Hashtable ddHash = new Hashtable();
	   
	   public CtxSDWRouteStTest(String[] args)
	   {
		   super(args);
		   // Five values per route, matching valList below.
		   setMeasureCount(5);
           isNewDynamicInfoTest = true;
		   
		   if (fieldSep.length() == 0) 
		   {
	            synchronized (lock) 
	            {
	                if (fieldSep.length() == 0) 
	                {
	                	EgTesterInfo egInfo = new EgTesterInfo("agent");
	                	fieldSep = egInfo.getDDSeparator1();
	                }
	            }
	        }
	   }
	   
	   public void computeMeasures(Hashtable params) 
	   {
		   try
	        {
			   collectMeasures();
	        	
			   Hashtable totHash = (Hashtable) this.totalHash.get(reportingName);
	        	
			   ArrayList routeList = (ArrayList) totHash.get("RouteList");
			   
			   ArrayList routeNewList = new ArrayList();
			   Hashtable tempHash = new Hashtable();
			   // A fresh table each call, so only routes in this output get detail rows.
			   ddHash = new Hashtable();
			   ArrayList valList = new ArrayList();
			   
			   if (routeList != null && routeList.size()>0)
			   {
				   for (int i = 0; i < routeList.size(); i++) 
				   {
					   String st = ((String) routeList.get(i)).trim();
	
					   // Drops blank lines, lines starting with the listed header words or "==",
					   // and any line containing "command".
					   if (st != null && st.trim().length() > 0 && !st.startsWith("Routes") &&  !st.startsWith("Gateway") && !st.startsWith("Statistics") && !st.startsWith("==") && !st.startsWith("Num") && !(st.indexOf("command") >=0) )
						   routeNewList.add(st);
					   
				   }//for
				   
				   // parse the output
				   if ( routeNewList != null && routeNewList.size()>0)
				   {
					   for (int i = 0; i < routeNewList.size(); i++) 
					   {
						   String str = (String) routeNewList.get(i);
						   
						   StringTokenizer strTokens = null;
						   // 1-based token position; token 1 is never stored.
						   int location = 1;
						   String destSubnet = "";
						   String mask = "";
						   String nextHopInt = "";
						   String nextHopIP = "";
						   String connectionState = "";
						   String wanLinks	= "";
						   String algorithm = "";
						   String routeBehType = "";
						   String ip1Ip2Interface = "";
						   String crossBorderResolution = "";
						   String	tunnelFlow		= ""; 
						   String	preference 		= "";
						   String	advertising 	= "";
						   String	routeType 		= "";
						   String	connNum			= "";
						   String ddString = "";
						   String measureKey = "";
						   
						   String  line = str;
						   strTokens = new StringTokenizer(line);
						   // get token
						   while  (strTokens.hasMoreTokens())
						   {
						   		String st = strTokens.nextToken();
							   
							   if (location == 2)
								   destSubnet = st;
							   
							   if (location == 3)
								   mask = st;
							   
							   if (location == 4)
								   nextHopInt = st;
							   
							   if (location == 5)
								   nextHopIP = st;
							   if (location == 6)
								   connectionState = st;
							   if (location == 7)
								   wanLinks = st;
							   
							   if (location == 8)
								   algorithm = st;
							   
							   if (location == 9)
								   routeBehType = st;
							   
							   if (location == 10)
							   {
								   ip1Ip2Interface = st;
								   
								   // a "Virtual" value spans two tokens
								   if (ip1Ip2Interface.equalsIgnoreCase("Virtual"))
								   {
									   String nextSt = strTokens.nextToken();
									   ip1Ip2Interface = ip1Ip2Interface + " " + nextSt;
								   }
							   }
							   
							   if (location == 11)
								   crossBorderResolution = st;
							   
							   if (location == 12)
								   connNum = st;
							   
							   if (location == 13)
								   tunnelFlow = st;

							   if (location == 14)
								   advertising = st;
							   
							   if (location == 15)
								   preference = st;
							   
							   if (location == 16)
								   routeType = st;
							  
							   location++;
							   
						   }//while
						   
						   double localPref = -5;
						   double virtPathbal = -5;
						   double virtPath = -5;
						   
						   // "yes" gives 1 and "no" gives 0, case ignored, while blank or any
						   // other text gives -5; advertising follows the same rule, and
						   // routeBehType uses static 0 and dynamic 1.
						   if (connectionState != null && connectionState.trim().length() >0)
						   {
							   if (connectionState.equalsIgnoreCase("no"))
								   localPref = 0;
							   else if (connectionState.equalsIgnoreCase("yes"))
								   localPref = 1;
							   else
								   localPref = -5;
						   }
						   else
							   localPref = -5;
						   
						   if (advertising != null && advertising.trim().length() >0)
						   {
							   if (advertising.equalsIgnoreCase("no"))
								   virtPathbal = 0;
							   else if (advertising.equalsIgnoreCase("yes"))
								   virtPathbal = 1;
							   else
								   virtPathbal= -5;
								   
						   }
						   else
							   virtPathbal = -5;
						   
						   if (routeBehType != null && routeBehType.trim().length() >0)
						   {
							   if (routeBehType.equalsIgnoreCase("static"))
								   virtPath = 0;
							   else if (routeBehType.equalsIgnoreCase("dynamic"))
								   virtPath = 1;
							   else 
								   virtPath = -5;
						   }
						   else
							   virtPath = -5;
						   
						   // Route key "interface:subnet-mask" from tokens 4, 2 and 3, shared by
						   // the measures and the detail row.
						   measureKey = nextHopInt+":"+destSubnet+"-"+mask;
						   
						   double tunnelFlowVal = getDoubleValue(tunnelFlow);
						   double connNumVal = getDoubleValue(connNum);
						   
						   // Seven text columns joined by fieldSep, in this order, make the detail
						   // row.
						   ddString = nextHopIP + fieldSep + wanLinks + fieldSep + algorithm + fieldSep + 
						  			  ip1Ip2Interface + fieldSep + crossBorderResolution + fieldSep + preference + fieldSep + routeType; 
						   
						   ArrayList ddList = new ArrayList();
						   
						   if (ddString != null)
							   ddList.add(ddString);

						   // A repeated key replaces the earlier detail row, while addNewMeasure
						   // below is still called once for each line.
						   if (ddList != null && ddList.size()>0)
							   ddHash.put(measureKey, ddList);
						   
						   valList = new ArrayList();
						   
						   // This order sets the measure order: the connectionState value, the
						   // routeBehType value, the advertising value, then the two parsed
						   // numbers; it differs from the order in which they were computed.
						   valList.add(new Double(localPref));
						   valList.add(new Double(virtPath));
						   valList.add(new Double(virtPathbal));
						   valList.add(new Double(tunnelFlowVal));
						   valList.add(new Double(connNumVal));
						   
						   System.out.println (entity + " Info :"+measureKey + " MeasureList :"+valList); 
						  
						   addNewMeasure (measureKey, valList);
						   
					   }//outer for
					   
				   }//if 
			   }//if (routeList != null && routeList.size()>0)
 		}
		   catch(Exception e)
		   {
			   // The exception text is logged and the remaining lines are skipped.
			   logToErrorFile ("Exception :","CtxSDWRouteStTest Exception occured in computeMeasures() for "+targetHost, e.toString());
		   }
		}
	   
	   /**
	    * Returns -5.0 for null, blank, "-", "N/A" or unparseable input, and logs the unparseable
	    * case; otherwise it returns the parsed value, so "42" gives 42.0.
	    */
	   private double getDoubleValue(String val)
		{
			   double retVal = -5.0;

		      try
		      {
		         if (val != null && val.trim().length() >0 && !val.equals("-") && !val.equalsIgnoreCase("N/A"))
		        	 	retVal = Double.parseDouble(val);
		      }
		      catch(Exception e)
		      {
		    	 
		    	 logToErrorFile("Exception :","CtxSDWRouteStTest Exception occured in getDoubleValue() for "+targetHost, e.toString());
		         retVal = -5.0;
		      }
		      
		     return retVal;
			
		}
		
	/**
	 * Runs one cycle using the command-line arguments.
	 */
	public static void main(String[] args) 
	{
		CtxSDWRouteStTest test = new CtxSDWRouteStTest(args);
		
		test.computeMeasures (new Hashtable() );
	}//main

}
