/*
 * Reads the device uptime string and converts it to hundredths of a second. It then compares that
 * with the value kept from the previous poll and reports a reset flag, the uptime change, and the
 * uptime in minutes. prevList persists on the instance between computeMeasures calls, so the first
 * poll reports -5 for all three values and later polls measure against the last valid reading.
 * main repeats the poll every second on one instance to exercise this.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class RZDUpTimeTest extends EgSnmpGenericTest
{
	/**
	 * currList holds this poll's uptime; prevList holds the last reading that was not negative.
	 */
	public ArrayList currList = new ArrayList();
	public ArrayList prevList = new ArrayList();
	/**
	 * The value 3 matches the three values that computeMeasures reports on each call.
	 */
	private static final int RUCKUS_Uptime_MEASURE_COUNT= 3;
	public RZDUpTimeTest (String[] parameters) 
	{
		super(parameters);
		 setMeasureCount(RUCKUS_Uptime_MEASURE_COUNT);
		 snmpPortNo = getValueForParam("snmpPort");
		 snmpVersion = getValueForParam("snmpVersion");
		 community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}
	
		
	public void computeMeasures(Hashtable results) 
	{
		try
        {
			
			// If the walk returns several rows, the loop below keeps whichever value the
			// enumeration visits last.
			Hashtable ht=getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.1.8.0");
		
			String str=null;
			String timePart=null;
			String str1=null;
			double uptime=0;
			Enumeration en=ht.keys();
			while(en.hasMoreElements())
			{
				String s=(String)en.nextElement();
				 str=(String)ht.get(s);
			}


			// uptime arrives as days:hours:minutes:seconds.hundredths
			if(str!=null && str.length()>0  && str.indexOf(".")>-1 && str.indexOf(":")>-1)
			{
			// For "2:03:04:05.67" this gives "2:03:04:05" and "67". Any other number of "."-pieces
			// leaves both parts null, and the uptime comes out as 0.
			StringTokenizer st=new StringTokenizer(str,".");
			if(st.countTokens()==2)
			{
				 timePart=st.nextToken();	
				 str1=st.nextToken();	
			}

				
			if(timePart!=null )
			{
				st=new StringTokenizer(timePart,":");
				if(st.countTokens()==4)
				{
					String s1=st.nextToken();	
					String s2=st.nextToken();	
					String s3=st.nextToken();
					String s4=st.nextToken();
					// 2*86400 + 3*3600 + 4*60 + 5 = 183845 seconds. If there are not exactly four
					// ":" parts, uptime stays 0.
					uptime=parseValue(s1)*24*60*60 + parseValue(s2)*60*60 +parseValue(s3)*60+parseValue(s4);
						
				}
				
			}
				
			int str12;
			if(str1!=null )
			{
				str12=parseValue(str1);
			}
			else
			{
				str12=0;
			}

			// 183845*100 + 67 = 18384567 hundredths. Note that a malformed string that reached
			// this point yields 0, which still counts as a valid reading.
			uptime=uptime*100+str12;
			
                       
			}
			else
			uptime=-5;
			currList = new ArrayList();
			currList.add(new Double(uptime));
			
			
			double resetyes,active,active1;
			if(currList!=null && currList.size()>0)
			{
				if(uptime>=0 && prevList!=null && prevList.size()>0)
				{
					// prev is read from currList, which is this poll, and curr from prevList,
					// which is the earlier poll.
					double prev=((Double)currList.get(0)).doubleValue();
					double curr=((Double)prevList.get(0)).doubleValue();
					double act=prev-curr;
					resetyes=-5;
					active=-5;
					active1=-5;
					
					
					// A drop since the last poll means a reset: the whole current uptime counts as
					// the change. Otherwise the change is the difference. active1 is the current
					// uptime in minutes, for example 18384567/6000 ≈ 3064.09.
					if(prev<curr)
					{
					resetyes=1;
					active=prev;
					active1=prev/(100*60);
					
					}
					else
					{
					resetyes=0;
					active=act;
					active1=prev/(100*60);
					}

					ArrayList lst=new ArrayList();
					lst.add(new Double(resetyes));
					lst.add(new Double(active));
					lst.add(new Double(active1));
										
					addNewMeasure(lst);
				}



				else
				{
					// Reached on the first poll or when this poll's uptime is -5, so no comparison
					// is possible.
					ArrayList lst=new ArrayList();
					lst.add(new Double(-5));
					lst.add(new Double(-5));
					lst.add(new Double(-5));
					
					addNewMeasure(lst);
				}

					// A failed poll does not replace the baseline, so the next good poll compares
					// against the last good one.
					if(uptime>=0)
					prevList=currList;
			}
                   

                }
                catch(Exception e)
                {
                        logToErrorFile("Error :",entity+"error occured in computeMeasures",e.toString());
                        e.printStackTrace();
                }

        }

	/**
	 * A null input returns 0 without logging. A non-integer such as "x" is logged and also gives
	 * 0, which counts as a zero component in the uptime sum.
	 */
	private int parseValue(String strSn )
	{
		int val =0;
		try
		{
			if(strSn !=null)
			val= Integer.parseInt(strSn);
		}
		catch(Exception ne)
		{
			logToErrorFile("Error :",entity+"error occured in changeMyValue",ne.toString());
			ne.printStackTrace();
			val=0;
		}

		return val;

	}
	/**
	 * Builds a key-to-value table from the walk, skipping keys that start with ".". Blank values
	 * are kept as they are, and a failed walk returns an empty table.
	 */
	public Hashtable getMeasure(String s1){

							
                                boolean isMeasured=false;
				String lhsVal="";
				String rhsVal1="";
				 Hashtable ht=new Hashtable();
                                isMeasured = runSnmpCmdForOid(s1);
								

								try
								{
                                if(isMeasured)
                                {
									
                                for(int j=0;j<lhs.length;j++)
                                {
									   
										if(!lhs[j].startsWith("."))
										 {
												 
												 lhsVal=lhs[j];
												 rhsVal1=rhs[j];
												 
												ht.put(lhsVal,rhsVal1);
										}
								 }
								 

								 }
								 }
								 catch(Exception e)
								 {	
									 logToErrorFile("Error :",entity+"error occured in getMeasures",e.toString());
									e.printStackTrace();
								 }
								 

								 return ht;
		
	} 

	public static void main(String[] args) 
	{
		
		String[] params = { "-host","192.168.8.206","-port","NULL","-snmpPort","161","-snmpversion","v1","-snmpCommunity","public"};
		RZDUpTimeTest upt = new RZDUpTimeTest(params);
		try{
			// Polls once a second on the same instance, so the second and later calls can compare
			// against prevList.
			while(true){
			Hashtable result = new Hashtable();
			upt.computeMeasures(result);
			Thread.sleep(1000);
		}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		
	}


}
