package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/*
* <p>Description : This class contains logic for HP EVA SAN Cluster disk status test
*/

public class HpEvaDiskStsTest extends GenericTest
{
	/** helper object 	*/
	EgHpEvaSanHelper hpCntlr = null;
	
	
	/**
	 * <p>Description : Constructor - Instantiate helper class 
	 * @param args - parameters array	 
	 */
	public HpEvaDiskStsTest(String[] args)
	{
		super(args);
		hpCntlr = new EgHpEvaSanHelper(args);
		setMeasureCount(5);
				
	}
	
	/**
	 * <p>Description : Contains main logic for fetching details of disks and adds a measure
	 * per disk, with an ArrayList containing data for the following disk attributes
	 * 								 1)Disk Status
	 *  							 2)Total capacity
	 *								 3)Disk Drive Type
	 *								 4)Media Accessable
	 *								 5)Whether Failure is Predicted or Not 
	 */
	
	public void computeMeasures(Hashtable measures)
	{		
		hpCntlr.setData();
		ArrayList diskDataArr = hpCntlr.getDiskData();
		// An empty or missing result means no measure is reported at all for this call.
		if(diskDataArr == null || diskDataArr.size()<1)
		{	
			logToErrorFile("Error", "HpEvaDiskStsTest.computeMeasures", "Controller Status data not available");
			return;
		}
		
		String diskname = "";
		String Uppcurrline = "";
		double diskStatus = -5;
		double totalcap = -5;
		double diskDrvType = -5;
		double isMediaAvb = -5;
		double isFailPredict = -5;
				
		String currline = "";
		boolean sec = false;
		
		// process the disk data lines 
		for(int indx = 0; indx < diskDataArr.size(); indx++ ) {
			
			currline = (String) diskDataArr.get(indx);		
			if(currline == null || currline.trim().length() == 0)		
				continue;			
			
			//every token is checked for expression and is stored.... 
			Uppcurrline = currline.toUpperCase().trim();
			
			// A new DISKNAME line first reports the disk before it and resets all values to -5, so
			// a value missing from a block never carries over from the previous disk.
			if(Uppcurrline.startsWith("DISKNAME "))
			{
				if(diskname != null && diskname.length()>0)
				{
					ArrayList valueList = new ArrayList();
				
					valueList.add(new Double(diskStatus));
					valueList.add(new Double(totalcap));
					valueList.add(new Double(diskDrvType));
					valueList.add(new Double(isMediaAvb));
					valueList.add(new Double(isFailPredict));
				
					if(hpCntlr.debug)
						System.out.println("[HpEvaDiskStsTest] ==> " + diskname + " ==> " + valueList);
					addNewMeasure(diskname,valueList);
					
					diskStatus = -5;
					totalcap = -5;
					diskDrvType = -5;
					isMediaAvb = -5;
					isFailPredict = -5;
				}
				sec = true;
				// The disk name keeps its original case. The attribute values below are read from
				// the uppercased line.
				diskname =  getRHS(currline);
				continue;
			}
			
			// "sec" makes the loop ignore attribute lines that come before the first DISKNAME
			// line.
			if(sec && Uppcurrline.startsWith("OPERATIONALSTATE "))
			{
				String str = getRHS(Uppcurrline);
				// GOOD, ATTENTION and NORMAL count as up (1), FAILED and BAD as down (0), and
				// anything else as 2.
				if(str.equals("GOOD") || str.equals("ATTENTION") || str.equals("NORMAL"))			
					diskStatus = 1;
				else if(str.equals("FAILED") || str.equals("BAD"))			
					diskStatus = 0;
				else 			
					diskStatus = 2;
				continue;
			}
			
			if(sec && Uppcurrline.startsWith("FORMATTEDCAPACITY ")) 
			{ 
				try {
					// The capacity is divided by 1,000,000, so 1000000000 becomes 1000.
					totalcap = Double.parseDouble(getRHS(currline))/1000000;
				} catch (Exception  exception1) {
					totalcap = -5;
				}
				continue;
			}
			
			if(sec && Uppcurrline.startsWith("DISKDRIVETYPE "))
			{
				String str = getRHS(Uppcurrline);
				if(str.equals("ONLINE"))
					diskDrvType = 1;
				else if(str.equals("OFFLINE"))
					diskDrvType = 0;
				else 
					diskDrvType = 2;
				continue;
			}
			
			if(sec && Uppcurrline.startsWith("MEDIAACCESSIBLE "))
			{
				String str = getRHS(Uppcurrline);
				if(str.equals("YES"))
					isMediaAvb = 1;
				else if(str.equals("NO"))
					isMediaAvb = 0;
				else 
					isMediaAvb = 2;
				continue;
			}
			
			if(sec && Uppcurrline.startsWith("FAILUREPREDICTED "))
			{
				String str = getRHS(Uppcurrline);
				if(str.equals("NO"))
					isFailPredict = 0;
				else if(str.equals("YES"))
					isFailPredict = 1;
				else 
					isFailPredict = 2;
				continue;
			}
		}
		// The last disk has no DISKNAME line after it to report it, so it is reported here.
		if(diskname != null && diskname.length()>0)
		{
			ArrayList valueList = new ArrayList();
				
			valueList.add(new Double(diskStatus));
			valueList.add(new Double(totalcap));
			valueList.add(new Double(diskDrvType));
			valueList.add(new Double(isMediaAvb));
			valueList.add(new Double(isFailPredict));
				
			System.out.println("[HpEvaDiskStsTest] outside ==> " + diskname + " ==> " + valueList);
			
			if(hpCntlr.debug)
				System.out.println("[HpEvaDiskStsTest] ==> " + diskname + " ==> " + valueList);
			addNewMeasure(diskname,valueList);
		}	
	}

	/**
	 * <p>Description : Method to get right hand side of the expression
	 * @param str - String : Expression to be processed 
	 */

	private String getRHS(String str)
	{
		// Returns the text between the first colon and the next one, trimmed. For example,
		// "DiskName : Disk 001" gives "Disk 001". A value that contains a colon is cut off there,
		// and a line with no colon gives "".
		try
		{
			StringTokenizer st = new StringTokenizer(str,":");
			String var = st.nextToken();
			var = st.nextToken().trim();
			return var;
			
		}
		catch(Exception e)
		{
			return "";
		}
	}
	
	/**
	 * <p>Description : main method for testing
	 * @param args - parameters array	 
	 */
	public static void main(String args[])
	{
		
		HpEvaDiskStsTest diskObj = new HpEvaDiskStsTest(args);
		diskObj.computeMeasures(new Hashtable());
	}	
}
