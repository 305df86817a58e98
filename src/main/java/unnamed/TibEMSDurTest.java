/*
 * Turns the EMS durable listing from EgTibEMSHelper into three measures per user: an offline flag,
 * the pending message count and the size. After the header line is checked, each data row is
 * tokenised. A detail line of topic, status and durable flag is stored in TibcoDurableTableDD
 * under the user for TibEMSDurTest_DD to read, and freeTest replaces that table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * 
 *Class represents Tibco EMS server Durable details
 */
class TibEMSDurTest extends GenericTest
{

	private static final int i_measureCount = 3;
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	/**
	 * Each user maps to a one-element list, and a later row for the same user replaces the earlier
	 * entry.
	 */
	public Hashtable TibcoDurableTableDD = new Hashtable();
    EgTibEMSHelper tibEMS = null;
    String reportAndTestName = ">> ["+this.getClass().getName()+"]:["+ reportingName + "] >>";
	
	
	public TibEMSDurTest(String[] args)
	{
		super(args);
		setMeasureCount(i_measureCount);
		tibEMS = new EgTibEMSHelper(args);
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
			Hashtable oDurableMap = new Hashtable();
			tibEMS.setData();
			ArrayList durableTypeDetails = tibEMS.getDurableData();
			String topicname = null;
			String offlineStatus = "";
			System.out.println(reportAndTestName+" [computeMeasures] :"+"[getDurableData] information:"+ durableTypeDetails);

			// A null or empty listing is logged and the method returns without adding measures.
			if (durableTypeDetails == null || durableTypeDetails.size() == 0)
            {
				logToErrorFile("ERROR ",reportAndTestName + " [computeMeasures] :", "Empty output in getDurableData");
				if (debug)
		        System.out.println(reportAndTestName+" [computeMeasures] : "+ "Empty output in getDurableData");
				return;
            }
			
			else if(durableTypeDetails!=null && durableTypeDetails.size()>0 && ((String)durableTypeDetails.get(1)).contains("TOPIC NAME") && ((String)durableTypeDetails.get(1)).contains("DURABLE") && ((String)durableTypeDetails.get(1)).contains("USER") && ((String)durableTypeDetails.get(1)).contains("MSGS") && ((String)durableTypeDetails.get(1)).contains("SIZE"))
            {
				System.out.println(reportAndTestName+" [computeMeasures] :"+"  Inside the if");
                for (int itoken=2; itoken<durableTypeDetails.size(); itoken++) {
                        StringTokenizer durabletoken = new StringTokenizer((String) durableTypeDetails.get(itoken));
	 	        		if (debug)
                        System.out.println(reportAndTestName+" [computeMeasures] : output line is "+(String) durableTypeDetails.get(itoken));
	 	        		int iTokenCount = durabletoken.countTokens();
	 	        		String durable = "True";
					// Rows need at least six tokens. Exactly seven means an extra leading token,
					// which is consumed and marks the durable as False. With six or more than
					// seven tokens, the first token is read as the topic and any extras are
					// ignored.
					if (durabletoken.countTokens() >= 6)
					{
						if (iTokenCount == 7)
				        {
							String offlineDurable = durabletoken.nextToken();
							durable = "False";
				        }
				        String topicName = durabletoken.nextToken();
				        String users = durabletoken.nextToken();
				        String status = durabletoken.nextToken();
				        String Msgs = durabletoken.nextToken();
				        String size = durabletoken.nextToken();
				        String uptime = durabletoken.nextToken();	 	             		
				        
                        int offline = 0;
                        // OFFLINE appearing anywhere in the status gives 1; otherwise the flag is
                        // 0.
                        if (status.indexOf("OFFLINE") != -1)
                        {
                            offline = 1;
                        }
                        ArrayList durableMesgList = new ArrayList();
                        ArrayList durableMapValue = new ArrayList();
                        durableMapValue.add(topicName+ fieldSep+ status+ fieldSep+ durable);
                        TibcoDurableTableDD.put(users,durableMapValue);
                        durableMesgList.add(new Double(offline));
                        // new Double parses the text; a non-numeric count or size throws into the
                        // outer catch, which ends the remaining rows while keeping measures
                        // already added.
                        durableMesgList.add(new Double(Msgs));
                        durableMesgList.add(new Double(size));   

                        if (debug)
                        {
                        
                        	System.out.println(reportAndTestName+" [computeMeasures] : info: " + users + " Measures: " + durableMesgList);
                        	System.out.println(reportAndTestName+" [computeMeasures] : info: " + users + " DD Measures: " + TibcoDurableTableDD);
                        }
                        addNewMeasure(users, durableMesgList);
                        
					}
					else
					{
						// A short row is logged and skipped, and the loop moves on to the next
						// row.
						logToErrorFile("ERROR ",reportAndTestName + " [computeMeasures]", "Exception : Number of tokens < 6");
					}
				}
            }
            
			

		}
		catch (Exception e)
		{
            System.out.println(reportAndTestName+" [computeMeasures] :"+"Exception :"+e.toString());
	        logToErrorFile("ERROR ",reportAndTestName + " [computeMeasures] :Exception :", " "+ e.toString());
	        e.printStackTrace();
		}
	}

   @Override
   public void freeTest()
	{
		// Replacing the table clears the detail lines left from earlier runs.
		TibcoDurableTableDD = new Hashtable();
	}

	public static void main(String[] args)
	{
		TibEMSDurTest obj = new TibEMSDurTest(args);
		Hashtable ht = new Hashtable();
		obj.computeMeasures(ht);
		

	}

}
