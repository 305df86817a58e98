/*
 * Parses QoS statistics lines gathered by collectMeasures into six numeric measures per flow. Each
 * measure is reported as the change since the previous call, and each flow also gets a text detail
 * row. computeMeasures drops header lines, reads columns by whitespace position and keys each flow
 * by destination, port and host. It stores the raw counters in a fresh table and compares them
 * with the table kept from the prior call in prevHash. As a result, real numbers appear only from
 * the second call on, and the first call reports -5.0 for every value. The public ddHash is filled
 * here and read afterwards by CtxSDWQosStTest_DD.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxSDWQosStTest extends CitrixSDWANBase
{
	   /**
	    * Limits the "statistics not available" log to once per instance.
	    */
	   private boolean isFirst = true;
	   /**
	    * Separator placed between detail fields; it is shared by all instances and loaded once, by
	    * the first constructor to find it empty.
	    */
	   private static String fieldSep = new String("");
	   /**
	    * Monitor for that one-time load; fieldSep itself can't serve as the monitor because it is
	    * reassigned.
	    */
	   private static String lock = new String("x");
	   /**
	    * Detail rows per flow key, each a one-element list holding the joined string; rebuilt on
	    * each computeMeasures call and read by CtxSDWQosStTest_DD.
	    */
	   public Hashtable ddHash = new Hashtable();
	   /**
	    * Raw counters from the last call that produced rows, keyed like ddHash; the baseline that
	    * the next call's differences are taken against.
	    */
	   private Hashtable prevHash = new Hashtable();
	   
	   public CtxSDWQosStTest(String[] args)
	   {
		   super(args);
		   // Six values per flow, matching the six-element lists built in computeMeasures.
		   setMeasureCount(6);
           isNewDynamicInfoTest = true;
		   
		   if (fieldSep.length() == 0) 
		   {
	            synchronized (lock) 
	            {
	                // Checked again inside the lock so that two constructors that both passed the
	                // outer test load the separator only once.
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
			   // Runs before the lookup below, which reads the QOSList entry for this
			   // reportingName from totalHash; a missing entry throws and is caught at the end of
			   // the method.
			   collectMeasures();
			   Hashtable tempHash = new Hashtable();
			   Hashtable totHash = (Hashtable) this.totalHash.get(reportingName);
	        	
			   ArrayList qosList = (ArrayList) totHash.get("QOSList");
			   
			   ArrayList qosNewList = new ArrayList();
			   // A fresh detail table each call, so rows for flows no longer in the output don't
			   // linger.
			   ddHash = new Hashtable();
			   
			   if (qosList != null && qosList.size()>0)
			   {
				   for (int i = 0; i < qosList.size(); i++) 
				   {
					   String st = ((String) qosList.get(i)).trim();
	
					   // Keeps only data rows: blank lines, lines starting with the listed header
					   // words or "==", and any line containing "command" are dropped.
					   if (st != null && st.trim().length() > 0 && !st.startsWith("Application") && !st.startsWith("Num") && !st.startsWith("Statistics") && !st.startsWith("==") && !(st.indexOf("command") >=0))
					   		qosNewList.add(st);
					   
				   }//for
				   
				   // parse the output
				   if ( qosNewList != null && qosNewList.size()>0)
				   {
					   for (int i = 0; i < qosNewList.size(); i++) 
					   {
						   String str = (String) qosNewList.get(i);
						   
						   StringTokenizer strTokens = null;
						   // 1-based position of the token being read; tokens 1 and 15 are never
						   // stored.
						   int location = 1;
						   String dstIP = "";
						   String appsPort = "";
						   String hostName = "";
						   String type = "";
						   String reqPolicy = "";
						   String connDirection = "";
						   String numBpBalanced = "";
						   String txData   = "";
						   String rxData   = "";
						   String txPacks	= ""; 
						   String txDataRate = "";
						   String rxDataRate = "";
						   String txPackRate = "";
						   String rxPackRate = "";
						   String connSchType = "";
						   String connState = "";
						   
						   String  line = str;
						   strTokens = new StringTokenizer(line);
						   // get token
						   while  (strTokens.hasMoreTokens())
						   {
							   String st = strTokens.nextToken();
							   
							   // Each position maps to one column; a line with fewer tokens leaves
							   // the later fields empty, and getDoubleValue turns those into -5.0.
							   if (location == 2)
								   dstIP = st;
							   
							   if (location == 3)
								   appsPort = st;
							   
							   if (location == 4)
								   reqPolicy = st;
							   if (location == 5)
								   connDirection = st;
							   if (location == 6)
								   type = st;
							   if (location == 7)
								   txDataRate = st;
							   if (location == 8)
								   rxDataRate = st;
							   if (location == 9)
								   hostName = st;
							   if (location == 10)
								   connSchType = st;

							   if (location == 11)
								   txData = st;
							   if (location == 12)
								   rxData = st; 
							   if (location == 13)
								   txPacks = st;
							   if (location == 14)
								   txPackRate = st; 
							   if (location == 16)
								   rxPackRate = st;
							   if (location == 17)
								   numBpBalanced = st;
							   if (location == 18)
								   connState = st;

							   location++;
						   }//while
						   
						   // Flow key "dst:port/host" from tokens 2, 3 and 9; a later line with
						   // the same key replaces the earlier one in both ddHash and tempHash.
						   String key = dstIP+":"+appsPort+"/"+hostName;
						   ArrayList valList = null;
						   
						   // Seven text columns joined by fieldSep, in this order, form the single
						   // detail row for the key.
						   String ddString = reqPolicy + fieldSep + type + fieldSep + connDirection+ fieldSep + 
						   						txDataRate + fieldSep + rxDataRate + fieldSep + connSchType + fieldSep + connState;
						   
						   ArrayList ddList = new ArrayList();
						   
						   if (ddString != null)
						   {
							   ddList.add(ddString);
							   ddHash.put(key, ddList);
						   }
						   
						   // Counters that are missing, "-", "N/A" or not numeric become -5.0.
						   double txDataSize = getDoubleValue(txData);
						   double rxDataSize = getDoubleValue(rxData);
						   double txNumPacks = getDoubleValue(txPacks);
						   double txPackRateVal = getDoubleValue(txPackRate);
						   double rxPackRateVal = getDoubleValue(rxPackRate);
						   double numBpBalancedVal = getDoubleValue(numBpBalanced);
						   
						   // Index order 0 to 5 set here is the order read back from both tables
						   // below and the order of the reported measures.
						   valList = new ArrayList();
						   valList.add(new Double(txDataSize));
						   valList.add(new Double(rxDataSize));
						   valList.add(new Double(txNumPacks));
						   valList.add(new Double(txPackRateVal));
						   valList.add(new Double(rxPackRateVal));
						   valList.add(new Double(numBpBalancedVal));
						   
						   System.out.println (entity + " Info :"+ key + " valueList ::" + valList);
						   
						   tempHash.put(key, valList);
						   
					   }//outer for
					   
				   if (tempHash != null && tempHash.size() > 0)
				   {
					   ArrayList valNewList = null;
					   ArrayList prevList = null;
					   
					   // Each flow of this call gets one outcome: a difference list if prevHash
					   // also holds its key, nothing if only this call has it while prevHash holds
					   // other keys, or six -5.0 values when prevHash is empty.
					   Enumeration keyList = tempHash.keys();
					   ArrayList diffList = new ArrayList();
					   ArrayList defList = null;
					   while (keyList.hasMoreElements())
					   {
						   String key = (String) keyList.nextElement();
						   valNewList = (ArrayList) tempHash.get(key);
						   if (prevHash != null && prevHash.size() > 0)
						   {
							   if (prevHash.containsKey(key))
							   {
								   prevList = (ArrayList) prevHash.get(key);
								   double txDataNew = ((Double) valNewList.get(0)).doubleValue();
								   double rxDataNew = ((Double) valNewList.get(1)).doubleValue();
								   double txPacksNew = ((Double) valNewList.get(2)).doubleValue();
								   double txPackRateNew = ((Double) valNewList.get(3)).doubleValue();
								   double rxPackRateNew = ((Double) valNewList.get(4)).doubleValue();
								   double numBpBalancedNew = ((Double) valNewList.get(5)).doubleValue();
								   
								   double txDataPrev = ((Double) prevList.get(0)).doubleValue();
								   double rxDataPrev = ((Double) prevList.get(1)).doubleValue();
								   double txPacksPrev = ((Double) prevList.get(2)).doubleValue();
								   double txPackRatePrev = ((Double) prevList.get(3)).doubleValue();
								   double rxPackRatePrev = ((Double) prevList.get(4)).doubleValue();
								   double numBpBalancedPrev = ((Double) prevList.get(5)).doubleValue();
								   
								   // getDiffVal yields -5.0 whenever a counter fell or the old
								   // value was -5.0, so a counter reset shows as -5.0 rather than
								   // as a negative delta.
								   txDataNew = getDiffVal(txDataNew, txDataPrev);
								   rxDataNew = getDiffVal(rxDataNew, rxDataPrev);
								   txPacksNew = getDiffVal(txPacksNew, txPacksPrev);
								   txPackRateNew = getDiffVal(txPackRateNew, txPackRatePrev);
								   rxPackRateNew = getDiffVal(rxPackRateNew, rxPackRatePrev);
								   numBpBalancedNew = getDiffVal(numBpBalancedNew, numBpBalancedPrev);
								   
								   // A positive transmitted-data difference is divided by 1048576;
								   // for example, 3145728 becomes 3.0.
								   if (txDataNew >0)
								   {
									   txDataNew = txDataNew/(1024*1024);
								   }
								   else
								   {
									   ddHash = new Hashtable();
								   }
								   // The receive packet-rate difference gets the same scaling, so
								   // 524288 becomes 0.5.
								   if (rxPackRateNew > 0)
								   {
									   rxPackRateNew = rxPackRateNew/(1024*1024);
								   }
								   
 								   diffList = new ArrayList();
								   diffList.add(new Double(txDataNew));
								   diffList.add(new Double(rxDataNew));
								   diffList.add(new Double(txPacksNew));
								   diffList.add(new Double(txPackRateNew));
								   diffList.add(new Double(rxPackRateNew));
								   diffList.add(new Double(numBpBalancedNew));
								   
								   System.out.println (entity + " Info:" + key + " MeasureList :"+diffList);
								   // Reported under the same key used in ddHash, so measures and
								   // detail rows share keys.
								   addNewMeasure(key, diffList);
																	   
							   }//if (prevHash.containsKey(key))
							   else
								   continue;
							   
						   }//if (prevHash != null && prevHash.size()>0)
						   else
						   {
							   // No baseline exists yet, as on the first call, so every value is
							   // reported as -5.0.
							   defList = new ArrayList();

							   for (int i = 0; i < 6; i++) 
								   defList.add(new Double(-5.0));
							   
							   System.out.println (entity + " MeasureList :"+defList);
							   ddHash = new Hashtable();
							   addNewMeasure(key, defList);
						   }
						   
					   } // while
					   
					   // Only this call's flows become the next baseline, and flows absent now are
					   // dropped; if an exception ends the call earlier, this line is skipped and
					   // the old baseline stays.
					   prevHash = (Hashtable) tempHash.clone();
				   }//if (tempHash != null && tempHash.size()>0)
				   
				   }//if 
				   else
				   {
					    // Reached only when QOSList had lines but all were filtered out; an absent
					    // or empty QOSList logs nothing.
					    if(isFirst)
					    {
					    	logToErrorFile("Info :","CtxSDWQosStTest QOS statistics not available for ",targetHost);
					    	isFirst = false;
					    }
				   }
			   }//if (qosList != null && qosList.size()>0)
			}
		   catch(Exception e)
		   {
			   // Any failure, such as a missing totalHash entry, ends this cycle without updating
			   // prevHash; the exception text itself is not logged.
			   logToErrorFile ("Exception :","CtxSDWQosStTest Exception occured in computeMeasures() for ",targetHost);
		   }
		}
	   
	   /**
	    * Parses one column to a double: "12.5" gives 12.5, while null, blank, "-", "N/A" or text
	    * that doesn't parse give -5.0, and a parse failure is also logged.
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
		    	 
		    	 logToErrorFile("Exception :","CtxSDWClassStTest Exception occured in getDoubleValue() for "+targetHost, e.toString());
		         retVal = -5.0;
		      }
		      
		     return retVal;
			
		}
		
	   /**
	    * Difference of a current and a previous counter: 500 and 200 give 300, while 200 and 500,
	    * or any previous value below zero such as -5.0, give -5.0.
	    */
	   private double getDiffVal(double v1, double v2)
		{
			double retVal  = -5.0;
			
			try
			{
				if ((v1 >= v2) && v2 >= 0)
				{
					retVal = v1 - v2;
				}
				else
				{
					retVal = -5.0;
				}
				
			}
			catch(Exception e)
			{
				retVal = -5.0;
				logToErrorFile("Exception :","CtxSDWClassStTest Exception occured in getDiffVal() for " + targetHost, e.toString());
			}
			
			return retVal;
		}
	   
	/**
	 * Runs one cycle with the command-line arguments; since prevHash starts empty, each flow
	 * reports six -5.0 values.
	 */
	public static void main(String[] args) 
	{
		CtxSDWQosStTest test = new CtxSDWQosStTest(args);
		
		test.computeMeasures (new Hashtable() );
	}//main

}
