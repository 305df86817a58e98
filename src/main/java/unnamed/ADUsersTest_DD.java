/*
 * Turns the four user lists filled by an ADUsersTest run into sorted detailed-diagnosis rows and
 * uploads them. The first three methods split their semicolon-separated entries into columns and
 * drop entries with too few fields; the fourth keeps each name whole. Each sorts its rows with
 * EgSorter, writes them with addLine as four fields joined by fieldSep, and calls uploadResults.
 * An empty list, or one with no entry long enough, returns before any upload, and upload errors
 * are only printed.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class ADUsersTest_DD extends EgTest_DD{

	/**
	 * Set to the test passed into each call; it is overwritten every time and only read within
	 * that call.
	 */
	private ADUsersTest testObj=null;
	/**
	 * Stores the last upload result; nothing in this class acts on it.
	 */
	boolean uploadStatus=false;
		
	public ADUsersTest_DD(String testName)
	{
		super(testName);
	}
	
	public void Never_loggedon_users_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test) 
	{		
		testObj=(ADUsersTest)test;				
		
		String strData = "";
		ArrayList neverLoggedon=testObj.neverLoggedon;	
		
		ArrayList dateList=new ArrayList();
		// An empty list ends the call before any upload, so no rows are sent for this measure.
		if(neverLoggedon==null || neverLoggedon.size()==0)  
			return;
		
		int size1=neverLoggedon.size();
		for(int x=0;x<size1;x++)
		{			
			ArrayList md=new ArrayList();
			strData=(String)neverLoggedon.get(x);

			// StringTokenizer drops empty fields, so "jdoe;;x" counts only two tokens and is
			// skipped; tokens beyond the third are ignored.
			StringTokenizer stk=new StringTokenizer(strData,";");
			if(stk.countTokens() >= 3) // For 3 fields split
			{
				String userName=stk.nextToken();
				String loginDate1=stk.nextToken();
				String loginDate2=stk.nextToken();
				
				
				md.add(userName);
				md.add(loginDate1);
				md.add(loginDate2);
				
				dateList.add(md);
			}
		}
		
		if(dateList==null || dateList.size()==0)  		
			return;
		
		//Do a date sort here
		EgSorter egs=null;
		ArrayList dateSortedList=new ArrayList();
		egs=new EgSorter(dateList,3);							
		// Rows are ordered by their third column, read as dates, latest first.
		dateSortedList=(ArrayList)egs.sort(3, "Date","desc");
		//End of date sort
		
		if(dateSortedList==null)  // Nothing to show, return
			return;				
		
		int size=dateSortedList.size();
		ArrayList subList=null;
		String userName="";
		String loginDate1="";
		String loginDate2="";
		
		for(int i=0;i<size;i++)
		{											
			subList=(ArrayList)dateSortedList.get(i);
			
			userName=(String)subList.get(0);
			loginDate1=(String)subList.get(1);
			loginDate2=(String)subList.get(2);
			
			// Only the name and third field are shown, with "-" in the middle columns; with
			// fieldSep "|", "jdoe;a;b" becomes "jdoe|-|-|b".
			addLine(userName+fieldSep+"-"+fieldSep+"-"+fieldSep+loginDate2);						
		}
		
		// Upload here
		try
		{
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
				//We are done
			}

		}
		catch(Exception ex)
		{
			// Upload failures are only printed, and the method still returns normally.
			ex.printStackTrace();			
		}
	}
	
	public void Inactive_users_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test) 
	{		
		testObj=(ADUsersTest)test;				
		
		String strData = "";
		ArrayList inactiveUser=testObj.inactiveUser;		
		
		ArrayList inactList=new ArrayList();
		if(inactiveUser==null || inactiveUser.size()==0)  
			return;
		
		int size1=inactiveUser.size();
		for(int x=0;x<size1;x++)
		{			
			ArrayList md=new ArrayList();
			strData=(String)inactiveUser.get(x);
			
			StringTokenizer stk=new StringTokenizer(strData,";");
			// Entries need at least four non-empty fields, and all four are shown in the row.
			if(stk.countTokens() >= 4) // For 4 fields split
			{
				String userName=stk.nextToken();
				String daysInactive=stk.nextToken();
				String lastLogonTime=stk.nextToken();
				String loginDate=stk.nextToken();				
				
				md.add(userName);
				md.add(daysInactive);
				md.add(lastLogonTime);
				md.add(loginDate);					
				
				inactList.add(md);
			}
		}
		
		if(inactList==null || inactList.size()==0)  		
			return;
		
		//Do a sort here
		EgSorter egs=null;
		ArrayList dateSortedList=new ArrayList();
		egs=new EgSorter(inactList,4);							
		// Rows are ordered by the daysInactive column compared as strings, in descending order.
		dateSortedList=(ArrayList)egs.sort(2, "String","desc");
		//End of sort
		
		if(dateSortedList==null)  // Nothing to show, return
			return;				
		
		int size=dateSortedList.size();
		ArrayList subList=null;
		String userName="";
		String daysInactive="";
		String lastLogonTime="";
		String loginDate="";
		
		for(int i=0;i<size;i++)
		{											
			subList=(ArrayList)dateSortedList.get(i);
			
			userName=(String)subList.get(0);
			daysInactive=(String)subList.get(1);
			lastLogonTime=(String)subList.get(2);
			loginDate=(String)subList.get(3);				
			
			// With fieldSep "|", the entry "jdoe;120;x;y" gives "jdoe|120|x|y".
			addLine(userName+fieldSep+daysInactive+fieldSep+lastLogonTime+fieldSep+loginDate);				
		}
		
		// Upload here
		try
		{
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
				//We are done
			}

		}
		catch(Exception ex)
		{
			ex.printStackTrace();			
		}
	}
	
	public void Disabled_users_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test) 
	{		
		testObj=(ADUsersTest)test;				
		
		String strData = "";
		ArrayList disabledUser=testObj.disabledUser;
				
		ArrayList dateList=new ArrayList();
		if(disabledUser==null || disabledUser.size()==0)  
			return;
		
		int size1=disabledUser.size();
		for(int x=0;x<size1;x++)
		{			
			ArrayList md=new ArrayList();
			strData=(String)disabledUser.get(x);
			
			StringTokenizer stk=new StringTokenizer(strData,";");
			// Entries need two non-empty fields; a bare name with no second field is dropped.
			if(stk.countTokens() >= 2) // For 2 fields split
			{
				String userName=stk.nextToken();		
				String loginDate1=stk.nextToken();
							
				md.add(userName);		
				md.add(loginDate1);	
				
				dateList.add(md);
			}
		}
		
		if(dateList==null || dateList.size()==0)  		
			return;
		
		//Do a date sort here
		EgSorter egs=null;
		ArrayList dateSortedList=new ArrayList();
		egs=new EgSorter(dateList,4);							
		// Rows are ordered by their second column, read as dates, latest first.
		dateSortedList=(ArrayList)egs.sort(2, "Date","desc");
		//End of date sort
		
		if(dateSortedList==null)  // Nothing to show, return
			return;				
		
		int size=dateSortedList.size();
		ArrayList subList=null;
		String userName="";		
		String loginDate1="";
		String loginDate2="";
		
		for(int i=0;i<size;i++)
		{											
			subList=(ArrayList)dateSortedList.get(i);
			
			userName=(String)subList.get(0);			
			loginDate2=(String)subList.get(1);					
			
			// The second field fills the last column and the middle two show "-".
			addLine(userName+fieldSep+"-"+fieldSep+"-"+fieldSep+loginDate2);							
		}
		
		// Upload here
		try
		{
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
				//We are done
			}

		}
		catch(Exception ex)
		{
			ex.printStackTrace();			
		}
	}
	
	public void Total_users_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test) 
	{		
		testObj=(ADUsersTest)test;				
		
		String strData = "";
		ArrayList totalUser=testObj.totalUser;
		
		ArrayList infoList=new ArrayList();
		if(totalUser==null || totalUser.size()==0)  
			return;		
		
		int size1=totalUser.size();
		for(int x=0;x<size1;x++)
		{			
			// Each name is wrapped as a one-column row so it can be sorted the same way as the
			// other lists.
			ArrayList md=new ArrayList();					
			strData=(String)totalUser.get(x);			
			md.add(strData);
			
			infoList.add(md);									
		}
		
		if(infoList==null || infoList.size()==0)  		
			return;
		
		//Do a sort here
		EgSorter egs=null;
		ArrayList dateSortedList=new ArrayList();
		egs=new EgSorter(infoList,1);							
		// Names are sorted as strings in ascending order, unlike the descending sorts above.
		dateSortedList=(ArrayList)egs.sort(1, "String","asc");
		//End of sort
		
		if(dateSortedList==null)  // Nothing to show, return
			return;				
		
		int size=dateSortedList.size();
		ArrayList subList=null;
		String userName="";		
		
		for(int i=0;i<size;i++)
		{											
			subList=(ArrayList)dateSortedList.get(i);
			userName=(String)subList.get(0);			
			
			// Only the name is known, so the three other columns are "-".
			addLine(userName+fieldSep+"-"+fieldSep+"-"+fieldSep+"-");		
		}
		
		// Upload here
		try
		{
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
				//We are done
			}

		}
		catch(Exception ex)
		{
			ex.printStackTrace();			
		}
	}
}
