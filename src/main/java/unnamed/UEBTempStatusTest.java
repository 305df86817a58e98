/*
 * Polls four columns of a temperature probe table over SNMP and reports three numbers for each
 * probe. They are the raw temperature column, a status code mapped from the status text, and the
 * first number in the temperature text. getMeasures reads each column into a Hashtable keyed by
 * the trimmed row identifier. computeMeasures joins the four tables on those keys and passes the
 * index column's value to addNewMeasure as the instance name. Missing or unparseable values become
 * -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class UEBTempStatusTest extends EgSnmpGenericTest
{
	/**
	 * Makes sure the "no probes" info line is logged only on the first poll that finds none.
	 */
	boolean isFirst=true;
	public UEBTempStatusTest(String[] args)
	{
		super(args);
		isNewDynamicInfoTest = true;
		setMeasureCount(3);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
	}

	public void computeMeasures(Hashtable ht)
	{
		try
		{
			// gets Indices of temperature probes
			String oid = ".1.3.6.1.4.1.21865.1.4.20.2.1.3";
			
			Hashtable ht1 = getMeasures(oid);
			
			oid = ".1.3.6.1.4.1.21865.1.4.20.2.1.4";   //      Status Table
			
			Hashtable ht2 = getMeasures(oid);
			
			oid = ".1.3.6.1.4.1.21865.1.4.20.2.1.5";    //   Temperature Table
			
			Hashtable ht3 = getMeasures(oid);
			
			oid = ".1.3.6.1.4.1.21865.1.4.20.2.1.6";    // Temperature text table
			
			Hashtable ht4 = getMeasures(oid);
			
			// ht1 drives the join: a row found only in the other tables is never reported, and a
			// key missing from ht2, ht3 or ht4 gives null and then -5.
			if(ht1!=null && ht1.size()!=0)
			{
				Enumeration e1 = ht1.keys();
				
				while(e1.hasMoreElements())
				{
					double clk1=-5d;
					double clk=-5d;
					double powerSup=-5d;
					
					String key= (String)e1.nextElement();
					
					String indices = (String)ht1.get(key);
					String status = (String)ht2.get(key);
					String temp = (String)ht3.get(key);
					String tempTxt = (String)ht4.get(key);
					
					if(status!=null)
					{		//  Initializing = 1   Unknown = 0  OK = 2   Degraded = 3   Error = 4 
						
						// Matching is by substring in this order, so text containing both "Init"
						// and "OK" maps to 1. Text matching none of them, including the "-5"
						// placeholder from getMeasures, maps to -5.
						if(status.indexOf("Init")>-1)
						{
							status="1";
						}
						else if(status.indexOf("Unknown")>-1)
						{
							status="0";
						}
						else if (status.indexOf("OK")>-1)
						{
							status="2";
						}
						else if(status.indexOf("Degraded")>-1)
						{
							status="3";
						}
						else if(status.indexOf("Error")>-1)
						{
							status="4";
						}
						else
						{
							status=-5+"";
						}
					}
					else
					{
						status=-5+"";
					}
					
					 clk1=getDoubleVal(temp);
					 clk= getTemperature(tempTxt);
					 
					 // The three values must stay in this order, matching the measure count set in
					 // the constructor: temperature column, status code, temperature from text.
					 ArrayList measure= new ArrayList();
					 measure.add(new Double(clk1));
					 // status is always a numeric string at this point, so this parse cannot
					 // throw.
					 measure.add(new Double(Double.parseDouble(status)));
					 measure.add(new Double(clk));
					
					System.out.println(entity+" MeasureList == >"+measure);
					addNewMeasure(indices,measure);
				}
			}
			else
			{
				if(isFirst)
				{
					logToErrorFile("Info","UEBTempStatusTest No Temperature probes are available for the targetHost",targetHost);
					isFirst=false;
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","UEBTempStatusTest error occured in getMeasure for targetHost",targetHost);
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns -5 for null. Non-numeric text also gives -5 after logging an error, and the "-5"
	 * placeholder parses to -5 as well.
	 */
	private double getDoubleVal(String val)
	{
		double measure=-5d;
		
		try
		{
			if(val!=null)
			{
				measure = Double.parseDouble(val);
			
			}
			else
			{
				measure=-5d;
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","UEBTempStatusTest error occured in getMeasure for targetHost",targetHost);
			e.printStackTrace();
		}
		
		return measure;
	}
	
	/**
	 * Takes the first whitespace-separated token, so "23.5 C" gives 23.5 and later tokens are
	 * ignored. A null or blank string, or a non-numeric first token, leaves -5.
	 */
	private double getTemperature(String str)
	{
		double temp=-5d;
		
		try
		{
			if(str!=null)
			{
				String val = "";
				int count =1;
				StringTokenizer szr = new StringTokenizer(str);
				// only the first token holds the temperature value
				while(szr.hasMoreTokens())
				{
					val=szr.nextToken();
					if(count ==1)
					{
						temp=Double.parseDouble(val);
					}
					count++;
				}
			}
			else
			{
				temp=-5d;
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","UEBTempStatusTest error occured in getMeasure for targetHost",targetHost);
			e.printStackTrace();
		}
		
		return temp;
	}
	
	/**
	 * Blank values are stored as "-5" so every row the agent returns gets an entry. A failed SNMP
	 * call gives an empty table, not null.
	 */
	private Hashtable getMeasures(String oid)
	{
		String Inference = "";
		boolean isSuccess = runSnmpCmdForOid(oid);
		String value ="";
		Hashtable ht = new Hashtable();
		try
		{	
			if (isSuccess) 
			{
				for (int i = 0; i < lhs.length; i++) 
				{
					// Duplicate keys overwrite each other, so the last row with a given key wins.
					String key = lhs[i].trim();
					if(rhs[i]==null || rhs[i].trim().length() <= 0) {
						value="-5";
					} else {
						value = rhs[i].trim();
					}
					ht.put(key,value);
				}
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error","UEBTempStatusTest Error occured in getMeasures",targetHost);
			e.printStackTrace();
		}
		return ht;
	}
	
	public static void main(String[] args)
	{
		new UEBTempStatusTest(args).computeMeasures(new Hashtable());
	}
}
