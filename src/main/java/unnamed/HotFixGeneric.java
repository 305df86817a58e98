/*
 * Lists installed patches by running a platform-specific shell command through execCommand and
 * parsing its output lines. The result maps each patch name to a one-element list. That element is
 * the install date as MM/dd/yyyy on Solaris and "-" on AIX and HP-UX. Null or empty command output
 * returns null. An exception during parsing is printed, and the entries collected so far are
 * returned. Linux returns a single "##NA##" placeholder and Tru64 returns null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HotFixGeneric extends TestGeneric {

    /**
     * Passed as the last argument to the TestGeneric constructor; being static, it is shared by
     * every instance.
     */
    public static int timoutFactor=5;
    /**
     * Constructor function...
     */
	public HotFixGeneric(String testName, String groupName, int intId, String testDebug, String osName) {

		super(testName, groupName, intId, testDebug, osName,timoutFactor);

	}//* END OF CONSTRUCTOR
	//--------------------------------------------------------------------------------------------

	public Hashtable getActualResultsOnLinux() {
		// Placeholder entry
		Hashtable alActualValues = new Hashtable();
		// Always returns one "##NA##" entry, never null or an empty table.
		try {

			ArrayList al_tmp = null;
			al_tmp = new ArrayList();
			al_tmp.add("##NA##");
			alActualValues.put("##NA##",al_tmp);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return alActualValues;
	}
	//--------------------------------------------------------------------------------------------

	public Hashtable getActualResultsOnSolaris() 
	{
		Hashtable alActualValues = new Hashtable();
		try {
			ArrayList alCmdOutput = null;
			String tmp = "";
			String key = "";
			// Runs of spaces become ':' and fields 6 to 9 are kept, so a line reads
			// month:day:year:name; listings that show a time instead of a year split into five
			// tokens and are skipped.
			cmdToExec = new String("ls -l /var/sadm/patch | tr -s ' ' ':' | cut -d ':' -f6-9");

			alCmdOutput = execCommand(cmdToExec);
			if(alCmdOutput == null || alCmdOutput.size() == 0) return null;

			int sz = alCmdOutput.size();
			String buf = ""; 

			for(int i=0;i<sz;i++) {

				tmp = (String)alCmdOutput.get(i);
				buf = tmp.trim();

				ArrayList al_tmp = new ArrayList();
				StringTokenizer st = new StringTokenizer(buf,":");
	 			int tokens = st.countTokens();
				// Lines without exactly four tokens, such as the "total" line, are ignored; a
				// later line with the same patch name overwrites the earlier one.
				if(tokens == 4) {
					String tmpDate = st.nextToken()+" ";
					tmpDate += st.nextToken()+" ";
					tmpDate += st.nextToken();
					key = st.nextToken();	// Patch Name.
					al_tmp.add(convertInstallDateForSolaris(tmpDate));
					alActualValues.put(key,al_tmp);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return alActualValues;
	}
	//--------------------------------------------------------------------------------------------

	private  String convertInstallDateForSolaris(String oldDate) 
	{
		String  newDate;
		try {
			java.util.Date d;
			oldDate = oldDate.trim();

			// Month names are parsed in the default locale; a date that fails to parse is reported
			// as "-".
			java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("MMM dd yyyy");
			java.text.ParsePosition pos = new java.text.ParsePosition(0);
			d = formatter.parse(oldDate);

			formatter = new java.text.SimpleDateFormat("MM/dd/yyyy");
			newDate = formatter.format(d);

		} catch (java.text.ParseException e) {
			System.out.println(e);
			newDate = "-";
		}
		return(newDate);
	}
	//--------------------------------------------------------------------------------------------

	public Hashtable getActualResultsOnAix() 
	{
		Hashtable alActualValues = new Hashtable();

		try {
			ArrayList alCmdOutput = null;
			String tmp = "";
			cmdToExec = new String("instfix -i");

			alCmdOutput = execCommand(cmdToExec);
			if(alCmdOutput == null || alCmdOutput.size() == 0) return null;

			String startSearchStr = "All filesets for ";
			int startSearchStrLen = startSearchStr.length();
			int sz = alCmdOutput.size();
			String qString = "-";


			for(int i1=0;i1<sz;i1++) {
				ArrayList al_tmp = new ArrayList();
				tmp = (String)alCmdOutput.get(i1);
				int startIndex = tmp.indexOf(startSearchStr);
				if(startIndex < 0) continue;
				// The patch name is the text after "All filesets for " up to the next space; a
				// line with no space after the name is skipped.
				tmp = tmp.substring(startIndex + startSearchStrLen); // tmp is not null

				int endIndex = tmp.indexOf(" ");
				if(endIndex < 0) 
				 	continue;
				tmp = tmp.substring(0, endIndex);
				tmp = tmp.trim();      //tmp contains the patch name
				// instfix gives no install date here, so "-" is stored.
				al_tmp.add(qString);

				alActualValues.put(tmp, al_tmp);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return alActualValues;
	}
	//--------------------------------------------------------------------------------------------

	public Hashtable getActualResultsOnHPUnix() 
	{
		Hashtable alActualValues = new Hashtable();
		try {
			String qString = "-";

			// Only lines containing "applied" are kept, with leading '#' and spaces stripped by
			// sed.
			cmdToExec = new String("/usr/sbin/swlist -l patch | grep applied | sed 's/^ *# *//g' | sed 's/^ *//g'");

			ArrayList alCmdOutput = null;
			alCmdOutput = execCommand(cmdToExec);
			if(alCmdOutput == null || alCmdOutput.size() == 0) return null;
			String tmp = "";

			int sz = alCmdOutput.size();

			for(int i1=0;i1<sz;i1++) {
				ArrayList al_tmp = new ArrayList();
				tmp = (String)alCmdOutput.get(i1);
				// Lines starting with "WARNING:" or a space are skipped; the first
				// whitespace-separated token of each remaining line becomes the key.
				if(tmp.startsWith("WARNING:") || tmp.startsWith(" ")) {
					continue;
				}
				tmp = tmp.trim();
				if(tmp.length() == 0) continue;
				StringTokenizer stk = new StringTokenizer(tmp);

				String ifixId = stk.nextToken();
		
				al_tmp.add(qString);
				alActualValues.put(ifixId, al_tmp);
			}

		} catch(Exception e) {
			e.printStackTrace();
		}
		return alActualValues;
	}
	//-------------------------------------------------------------------------------------------

	public Hashtable getActualResultsOnTru64() 
	{
		// Returns null, the same result as empty command output on the other platforms.
		return null;
	}
	//---------------------------------------------------------------------------------------------

}
