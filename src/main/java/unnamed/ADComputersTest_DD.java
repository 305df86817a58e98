/*
 * Provides the detail-line producers for ADComputersTest, one for each of its lists. Each method
 * reads one list from the test object and splits the ";"-separated entries into columns, skipping
 * entries that are too short. It sorts the rows with EgSorter, writes each row as a four-column
 * line joined by fieldSep with "-" placeholders, and then uploads the lines. If the list is empty,
 * no entry is valid, or the sort returns null, the method returns before adding lines or
 * uploading.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class ADComputersTest_DD extends EgTest_DD
{
	/**
	 * Reassigned from the testObject argument on every call, so it refers to the last test object
	 * passed in.
	 */
	private	ADComputersTest	testObj		=	null;
	/**
	 * Holds the result of the latest uploadResults call.
	 */
	boolean uploadStatus =false;
  
	public ADComputersTest_DD(String parseParam)
	{
		super(parseParam);
	}

	/**
	 * Entries need at least three tokens: name, last logon and creation value; any extra tokens
	 * are ignored. StringTokenizer skips empty fields, so "PC1;;X" yields only two tokens and is
	 * dropped.
	 */
	public void Never_loggedon_computers_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject )
	{
		testObj		=	( ADComputersTest )testObject;

		ArrayList neverLogedonComputer	=	testObj.neverLoggedon;

		ArrayList list = new ArrayList();

		if (neverLogedonComputer == null || neverLogedonComputer.size() == 0)
		{
			return;
		}

		int		size	=	neverLogedonComputer.size();
		for (int i = 0; i < size; i++)
		{
			ArrayList	one	=	new ArrayList();
			String	str		=	(String)neverLogedonComputer.get(i);
			StringTokenizer	tokenizer		=	new StringTokenizer(str, ";");

			if (tokenizer.countTokens() >= 3)
			{
				String	computerName		=	tokenizer.nextToken();
				String	lastLogonStr		=	tokenizer.nextToken();
				String	accountCreated		=	tokenizer.nextToken();

				one.add(computerName);
				one.add(lastLogonStr);
				one.add(accountCreated);
				list.add(one);

			}
		}

		if (list == null || list.size() == 0 )
		{
			return;
		}
		// The sort result replaces the list; if it is null the method ends with no lines and no
		// upload.
		EgSorter	sorter		=	new EgSorter(list, 3);
		list	=	( ArrayList )sorter.sort(3, "Date", "desc");
		if (list == null)
		{
			return;
		}
		size	=	list.size();
		
		for ( int i = 0 ; i < size; i++ )
		{
			ArrayList	one		=	(ArrayList)list.get(i);
			String		computerName	=	(String)one.get(0);
			String		lastLogonStr	=	(String)one.get(1);
			String		accountCreated	=	(String)one.get(2);

			// The creation value goes in the fourth column and the two middle columns are "-". The
			// last logon value is read but not written.
			String res = 	computerName + fieldSep + "-" + fieldSep + "-" + fieldSep + accountCreated;
			addLine(res);
		}  
		try
					{
						// Lines are uploaded after all rows are added. An upload exception is
						// printed, not rethrown, and uploadStatus keeps its previous value.
						uploadStatus	=	uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
		
		return ;
	}

	/**
	 * Entries need at least four tokens: name, OS, date and replication value. All four are
	 * written in that order.
	 */
	public void Inactive_computers_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject )
	{
		testObj		=	( ADComputersTest )testObject;

		ArrayList inactiveComputer		=	testObj.inactiveComputer;

		ArrayList list = new ArrayList();

		if (inactiveComputer == null || inactiveComputer.size() == 0)
		{
			return;
		}

		int		size	=	inactiveComputer.size();
		for (int i = 0; i < size; i++)
		{
			ArrayList	one	=	new ArrayList();

			String		str				=	(String)inactiveComputer.get(i);
			StringTokenizer	tokenizer	=	new StringTokenizer(str, ";");

			if (tokenizer.countTokens() >= 4)
			{
				String	computerName		=	tokenizer.nextToken();
				String	computerOS			=	tokenizer.nextToken();
				String	lgDate				=	tokenizer.nextToken();
				String	lastReplicatedStr	=	tokenizer.nextToken();
				one.add(computerName);
				one.add(computerOS);
				one.add(lgDate);
				one.add(lastReplicatedStr);
				list.add(one);
			}
		}

		if (list == null || list.size() == 0 )
		{
			return;
		}
		// The sorter is given four columns, matching the row width built above.
		EgSorter	sorter		=	new EgSorter(list, 4);
		list	=	( ArrayList )sorter.sort(2, "String", "desc");  
		if (list == null)
		{
			return;
		}
		size	=	list.size();
		
		for ( int i = 0 ; i < size; i++ )
		{
			ArrayList	one		=	(ArrayList)list.get(i);
			String		computerName	=	(String)one.get(0);
			String		computerOS		=	(String)one.get(1);
			String		lgDate			=	(String)one.get(2);
			String		replicate		=	(String)one.get(3);
			 
			String res = computerName + fieldSep + computerOS + fieldSep + lgDate + fieldSep + replicate;
			addLine(res);
		}    
		try
					{
						uploadStatus	=	uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
		
		return ;
	}
	/**
	 * Entries need at least two tokens: name and last logon date. The date is written in the
	 * fourth column, with "-" in the two middle columns.
	 */
	public void Disabled_computers_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject )
	{
		testObj		=	( ADComputersTest )testObject;

		ArrayList disabledComputer		=	testObj.disabledComputer;

		ArrayList list = new ArrayList();

		if (disabledComputer == null || disabledComputer.size() == 0)
		{
			return;
		}

		int		size	=	disabledComputer.size();
		for (int i = 0; i < size; i++)
		{
			ArrayList	one	=	new ArrayList();

			String		str				=	(String)disabledComputer.get(i);
			StringTokenizer	tokenizer	=	new StringTokenizer(str, ";");

			if (tokenizer.countTokens() >= 2)
			{
				String	computerName		=	tokenizer.nextToken();
				String	lastLogonDate		=	tokenizer.nextToken();
				one.add(computerName);
				one.add(lastLogonDate);
				list.add(one);
			}
		}

		if (list == null || list.size() == 0 )
		{
			return;
		}
		EgSorter	sorter		=	new EgSorter(list, 4);
		list	=	( ArrayList )sorter.sort(2, "Date", "desc");
		if (list == null)
		{
			return;
		}
		size	=	list.size();
		
		for ( int i = 0 ; i < size; i++ )
		{
			ArrayList	one		=	(ArrayList)list.get(i);
			String		computerName	=	(String)one.get(0);
			String		lastLogonDate	=	(String)one.get(1);
		    
			String res = computerName + fieldSep + "-" + fieldSep + "-" + fieldSep + lastLogonDate;
			addLine(res);         
		}  
		try
					{
						uploadStatus	=	uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
		
		return ;
	}
	
	/**
	 * Entries are used whole, without tokenizing, as one-column rows sorted on their only column.
	 * Each output line is the name followed by three "-" placeholders.
	 */
	public void Total_computers_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject )
	{
		testObj		=	( ADComputersTest )testObject;

		ArrayList totalComputer		=	testObj.totalComputer;

		ArrayList list = new ArrayList();

		if (totalComputer == null || totalComputer.size() == 0)
		{
			return;
		}

		int		size	=	totalComputer.size();
		for (int i = 0; i < size; i++)
		{
			ArrayList	one	=	new ArrayList();

			String	 computerName			=	(String)totalComputer.get(i);
			one.add(computerName);
			list.add(one);
		}

		if (list == null || list.size() == 0 )
		{
			return;
		}
		EgSorter	sorter		=	new EgSorter(list, 1);
		list	=	( ArrayList )sorter.sort(1, "String", "asc");
		if (list == null)
		{
			return;
		}
		size	=	list.size();
		 
		for ( int i = 0 ; i < size; i++ )
		{
			ArrayList	one		=	(ArrayList)list.get(i);
			String		computerName	=	(String)one.get(0);
			String res = computerName + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";
			addLine(res);       
		}  
		 
		
				 
		try
					{
						uploadStatus	=	uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
		
		return ;
	}
	
}
