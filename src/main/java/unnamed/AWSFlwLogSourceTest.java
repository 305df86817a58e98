/*
 * Turns source-side VPC flow log data into percentage measures. Construction creates an
 * AWSVPCFlowLogBase from cInfo and reportingName. computeMeasures collects, reads
 * getVPCFlowLogSrcData, and keeps the lookup part in the public ht_ddVal for
 * AWSFlwLogSourceTest_DD to read. Every value row has its percentage of its group total appended
 * and is handed to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class AWSFlwLogSourceTest extends AWSEc2CloudBase
{
	private boolean isCollectData		= false;
	AWSVPCFlowLogBase flowlogBase 		= null;
	public Hashtable ht_ddVal		= new Hashtable();
	
	public AWSFlwLogSourceTest(String cmd[])
	{
		super(cmd);
		isNewDynamicInfoTest = true;
		
		flowlogBase = new AWSVPCFlowLogBase(cInfo, reportingName);
	}

	/**
	 * ht_ddVal is replaced before collection, so stale lookup rows do not survive an empty round.
	 */
	public void computeMeasures(Hashtable ht)
	{
		//Reset the values
		ht_ddVal = new Hashtable();
		ArrayList a1 = new ArrayList();
		Hashtable totalHt = new Hashtable();
		
		isCollectData = flowlogBase.collectAWSFlowLogData();
		ArrayList a  = null;
		
		
		if(isCollectData){
			a = flowlogBase.getVPCFlowLogSrcData();
		}
		
		try{
				//if no data returned
				if(a == null || a.size() == 0 ){
					// Reports the reporting name with a null or empty result before returning.
					System.out.println(this.reportingName + " [AWSFlwLogSourceTest] value : " + a);
					return;
				}
				
				if(a != null && a.size() >= 2){
					// Layout: per-key tables at index 0, the lookup table at index 1 and totals by
					// group at index 2.
					a1 = (ArrayList)a.get(0);
					ht_ddVal = (Hashtable)a.get(1);
					totalHt = (Hashtable)a.get(2);
				}
		
				if((a1 == null) ||(a1.size() == 0))
				{
					return;
				}
		
				if((a1 != null) &&(a1.size() > 0))
				{
					for(int i=0; i<a1.size(); i++)
					{
						Hashtable h = (Hashtable)(a1.get(i));
						if(h != null && h.size() > 0)
						{
							for(Enumeration e=h.keys();e.hasMoreElements();)
							{
								String key = (String)e.nextElement();
								if(key == null)
									continue;
								// Group name is the text before the last slash, so "src/x/y" gives
								// "src/x". Keys without a slash use an empty group name.
								String lastKey = "";
		
								// for DDlookup like top10Emp/a,b,c,d
								// we need to divide by total top10Emp (or) top10Emp/a .. etc
								if(key.indexOf("/") >= 0 )
									lastKey= (key.substring(0, key.lastIndexOf("/")));
		
								double denominator = -5.0; // for default cases where total is null (or) = 0 (or) -5 we give fallback value as denominator
								if((lastKey != null) && (totalHt.containsKey(lastKey)))
								{
									Double fromTotalHt = (Double)totalHt.get(lastKey);
									if(fromTotalHt != null)
										denominator= (double)fromTotalHt;
								}
		
								double value = -5.0;
								ArrayList valueRow = (ArrayList)h.get(key);
								if((valueRow != null) &&(valueRow.size()>= 2)){
									Double valueRowDouble = (Double)valueRow.get(1);
									if(valueRowDouble != null) {
										value = (double)valueRowDouble;
									}
								}
		
								double fraction = -5.0;
								if((value >= 0) &&(denominator > 0)){
									// Example: a value of 10 with a total of 40 gives 25.0. A
									// missing value or a non-positive total keeps -5.0.
									fraction = (value/denominator) * 100.0;
								}
		
								//add to existing arraylist
								valueRow.add(new Double(fraction));
								// The row passed here ends with the percentage just appended.
								addNewMeasure(key, valueRow);
		
							}
						}
					}
				}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void main(String[] args)
	{
		// Performs one round using the command-line arguments. The table passed in is not read.
		AWSFlwLogSourceTest ft = new AWSFlwLogSourceTest(args);
		ft.computeMeasures(new Hashtable());
	}
}
