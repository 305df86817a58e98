/*
 * Turns OSPF route lines, read from the "OSPFList" entry that the inherited setMeasures fills,
 * into one measure per route. Each line is split on commas, and the first field is split on
 * whitespace to find the route type, destination, metric and next hop. The second and third fields
 * are kept as given. The measure is named by route type and destination and carries four text
 * values, with "-" for any not found. An empty list or any exception writes one info log per
 * instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CisOSPFRouteTest_cf extends CisIPRouteBase
{
	/**
	 * Set false after the first info log, so repeated failures are logged only once.
	 */
	boolean isFirst=true;
	public CisOSPFRouteTest_cf(String[] args)
	{
		super(args);
		setConfigInfoTestFlag(true);
		int numMeasures = 5;
		setMeasureCount(numMeasures);
	}
	public void computeMeasures(Hashtable measures)
	{
		try
		{
			setMeasures();
			ArrayList retList = (ArrayList)totalHash1.get("OSPFList");
			System.out.println(entity+" BGP List from Base Class ==>"+retList);

			// A missing "OSPFList" entry throws NullPointerException here, which the catch handles
			// like an empty list.
			if(retList.size()>0)
			{				
				String routeType="",routeTo="",nextAddress="",subnetType="",forwardingInterface="";
				for(int i=0;i<retList.size();i++)
				{					
					ArrayList list = new ArrayList();
					// Slot 0 holds the metric text between brackets, slot 1 the next hop token,
					// slot 2 the second comma field and slot 3 the third comma field.
					for(int j=0;j<4;j++)
						list.add("-");

					String tmpStr = (String) retList.get(i); 
					if(tmpStr!=null && tmpStr.trim().length()>0)
					{
						StringTokenizer st = new StringTokenizer(tmpStr,",");
						int count1 = 1;
						while (st.hasMoreTokens()) 
						{
							String tmpToken = st.nextToken();	
							System.out.println(entity+" Tmp Token == >"+tmpToken);


							if(count1==1)
							{
								StringTokenizer st1 = new StringTokenizer(tmpToken);
								int count2=1;
								// A first field with neither 5 nor 6 tokens leaves slots 0 and 1
								// as "-". In that case routeType keeps its value from the previous
								// route, since it is declared outside the loop.
								int countTokens = st1.countTokens();
								System.out.println("Count Tokens :"+countTokens);

								while (st1.hasMoreTokens()) 
								{	
								System.out.println(entity+" Entered into second tokenizer while loop");
								String tmpToken1 = st1.nextToken();
								System.out.println(entity+" Tmp Token1 : "+tmpToken1+" countToken :"+ countTokens);

								//count tokens is equals to 5
							if(countTokens==5)
								{	
									// A 5-token field has no subtype code. Example: "O P [110/20]
									// via H" sets routeType to "OSPF/P", slot 0 to "110/20" and
									// slot 1 to "H". A first token of "O*" gives "OSPF(Candidate
									// default)/P" instead.
									System.out.println(entity+" Tmp token1 if count token is 5 :"+tmpToken1);
									if(count2==1)
									{
										if(tmpToken1.trim().equals("O"))
										routeType="OSPF";
										else
										if(tmpToken1.trim().equals("O*"))
										routeType="OSPF(Candidate default)";
									}
									if(count2==2)
										routeType=routeType+"/"+tmpToken1.trim();

									System.out.println(entity+" Info if the token count is 5 :"+routeType);

									if(count2==3)
									{
										String tmp = tmpToken1.trim();
										int metricIndex1 = tmp.indexOf("[");
										int metricIndex2 = tmp.indexOf("]");
										if(metricIndex1>-1 && metricIndex2>-1)
										list.set(0,tmp.substring(metricIndex1+1,metricIndex2));
									}
									if(count2==5)
									{
										String tmp = tmpToken1.trim();
										int metricIndex1 = tmp.indexOf(",");
										if(metricIndex1>-1)
										list.set(1,tmp.substring(0,metricIndex1-1));
										else
										list.set(1,tmp);
									}

								 }
							else
							if(countTokens==6)
								{
									// A 6-token field has a subtype code as its second token,
									// which replaces the route type when known. Example: "O IA P
									// [110/30] via H" gives "OSPF Inter Area/P", with slot 0
									// "110/30" and slot 1 "H". An unknown code keeps "OSPF".
									System.out.println(entity+" Tmp token1 if count token is 6 :"+tmpToken1);
									if(count2==1)
									{
										if(tmpToken1.trim().equals("O"))
										routeType="OSPF";
										else
										if(tmpToken1.trim().equals("O*"))
										routeType="OSPF(Candidate default)";								
										
									}
									if(count2==2)
									{
										if(tmpToken1.trim().equals("IA"))
										routeType="OSPF Inter Area";
										else
										if(tmpToken1.trim().equals("N1"))
										routeType="OSPF NSSA External Type1";
										else
										if(tmpToken1.trim().equals("N2"))
										routeType="OSPF NSSA External Type2";
										else
										if(tmpToken1.trim().equals("E1"))
										routeType="OSPF External Type1";
										else
										if(tmpToken1.trim().equals("E2"))
										routeType="OSPF External Type2";
										
									}
									if(count2==3)
										routeType = routeType+"/"+tmpToken1.trim();

									if(count2==4)
									{
										String tmp = tmpToken1.trim();
										int metricIndex1 = tmp.indexOf("[");
										int metricIndex2 = tmp.indexOf("]");
										if(metricIndex1>-1 && metricIndex2>-1)
										list.set(0,tmp.substring(metricIndex1+1,metricIndex2));


									}
									if(count2==6)
									{
										String tmp = tmpToken1.trim();
										int metricIndex1 = tmp.indexOf(",");
										if(metricIndex1>-1)
										list.set(1,tmp.substring(0,metricIndex1-1));
										else
										list.set(1,tmp);
									}

								}
								 count2++;
								
							}

						}
							// Comma fields after the third are read but not stored.
							if(count1==2) 
							list.set(2,tmpToken);
				        				
				        	if(count1==3)
				        	list.set(3,tmpToken);
						System.out.println(entity+" Info == >"+routeType);
						System.out.println(entity+" MeasureList == >"+list);
							count1++;
						}
						// Called once per route, after all of its comma fields are read.
						addNewMeasure(routeType,list);
					}
				}
			}
			else{
				if(isFirst){
					logToErrorFile("Info :", " CisOSPFRouteTest_cf error occured in getMeasure for targetHost:",targetHost);
					isFirst=false;
				}
			}
		}catch(Exception e)
		{ 
			e.printStackTrace();
			if(isFirst){
				logToErrorFile("Info :", " CisOSPFRouteTest_cf error occured in getMeasure for targetHost:",targetHost);
				isFirst=false;
			}
		}
	}	



	/**
	 * Runs one collection with the command-line arguments and an empty measures table.
	 */
	public static void main(String args[])
	{

		new CisOSPFRouteTest_cf(args).computeMeasures(new Hashtable());
	}
}
