package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Runs a VB script through cscript and reports one measure set per disconnected mailbox.
 */
public class DisconnMailBoxTest extends GenericTest {
	EgUtilities egu;
	String strCommand = "";
	//Hashtable ID: Mail box name and value the arraylist
	// Element zero --> Deleted Date and One ---> Date when it will be purged
	public Hashtable ddDisconnTable;
	
	@Override
	public void freeTest() {
		ddDisconnTable = null;
	}

	public DisconnMailBoxTest(String[] params) {
		super(params);
		
		String exServerName = getValueForParam("EXCHANGESERVERNAME");
		System.out.println("Server Name " + exServerName);
		// Without a server name the command stays empty and ddDisconnTable stays null.
		if(exServerName == null)
			return;
		
		// Let us find the full path of the VB script file
		strCommand = "cscript.exe " + EgInstallInfo.getInstallDir() + 
			"/lib/DisconnectedMailBox.vbs " +exServerName ;

		// Four measures per mailbox: the count 1, the mails inside, the size and the hours left to
		// purge.
		setMeasureCount(4);
		this.egu = EgUtilities.createInstance();
		
		ddDisconnTable = new Hashtable();
		isDynamicInfoTest = true;
	}
	
	private ArrayList getValue() {		
	
		if (egu == null)
			return null;
		ArrayList returnedList = egu.getExecOutputLines(strCommand);
	
		// Parse the lines
		if( returnedList != null && returnedList.size() >= 2) {
			ArrayList remainingList = (ArrayList ) returnedList.get ( 0 );   	      
			return remainingList;
		}
		else
		{
			System.out.println("Cannot run the executable : " + strCommand);
			return null;
		}
	}

	@Override
	public void computeMeasures(Hashtable allInstances) {

		String mailboxDate = "";

		ArrayList remainingList = getValue();

		// Rebuilt on every run, so mailboxes that are gone no longer appear in the detailed
		// diagnosis.
		ddDisconnTable = new Hashtable();
		// Parse the lines   	
		if(remainingList == null || remainingList.size() == 0)
		{
			System.out.println("Disconnected MailBoxTest: Could not get measures");
			return;
		}
			
		int rSize = remainingList.size();
		String mName = "", strTemp = "";
		double dNoMailsInside = 0.0; // Total No of Mails
		double dMBSizeAlloted = 0.0; // Size of the Mailbox
        //Dynamic Dimension related values 
		String purgeDate = "";
		String deletedDate = "";
        
		double dTimeLeftPurge = 0.0; // Time left after which the Mailbox is going to get purged
		ArrayList processedMeasureList = null;

		for( int i = 0; i < rSize; i++ ) 
		{
			String strLine = (String )remainingList.get( i );

			strLine = strLine.trim();

			if( strLine.startsWith("Microsoft" )      
					|| strLine.startsWith("Copyright" )
					|| strLine.startsWith(" " )
					|| strLine.startsWith("--" ) )
				continue;

			// Only lines starting with "Deleted Mailbox" carry data; lines with fewer than 10 ";"
			// fields are skipped.
			if( strLine.startsWith("Deleted Mailbox" ) == false)
				continue;

			processedMeasureList = new ArrayList();
			StringTokenizer st = new StringTokenizer( strLine, ";" );
			int count = st.countTokens();
			System.out.println("count :" + count);
			if( count >= 10 ) 
			{
				// Throw out the first four
				strTemp = st.nextToken();
				strTemp = st.nextToken();
				strTemp = st.nextToken();
				strTemp = st.nextToken();
				mName = st.nextToken();
				// A non-numeric field throws NumberFormatException and ends this run.
				dNoMailsInside = (new Double( st.nextToken())).doubleValue();
				dMBSizeAlloted = getDiskSize(new Double( st.nextToken() ));
				dTimeLeftPurge = (new Double(st.nextToken())).doubleValue();
				deletedDate = st.nextToken();
				purgeDate = st.nextToken();
      
				System.out.println("Deleted MailBox Name " + mName);
				System.out.println("Total Mails inside   " + dNoMailsInside);
				System.out.println("Size of the MailBox  " + dMBSizeAlloted);
				System.out.println("No of Hours left for Mailbox to be Purged " + dTimeLeftPurge);
				System.out.println("Date when the mailbox was deleted " + deletedDate);
				System.out.println("Date when the mailbox will be purged " + purgeDate);
				
				// One is for total number of Deleted Mailboxes 
				processedMeasureList.add( new Double( 1));  // Total number of deleted Mailboxes
				processedMeasureList.add( new Double( dNoMailsInside));  // Total Mails inside
				processedMeasureList.add( new Double( dMBSizeAlloted));  // Size of the Mailbox
				processedMeasureList.add( new Double( dTimeLeftPurge));  // Time left to purge
				ArrayList dateList= new ArrayList();
				dateList.add(deletedDate);
				dateList.add(purgeDate);
				// Keyed by mailbox name; a duplicate name replaces the earlier dates.
				ddDisconnTable.put(mName, dateList);
				
				addNewMeasure(mName, processedMeasureList  );
			}
		}// End of for loop
	}// End of function computeMeasures
		

	/**
	 * Divides by 1024; 2048 becomes 2.0.
	 */
	private Double getDiskSize(Double dSz)
	{
		double sz = 0.0;
		sz = dSz/1024;
		return new Double(sz);
	}
}
