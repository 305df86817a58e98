/*
 * Turns desktop lists held by an XDCtrlGroupTest into text rows joined by fieldSep, then uploads
 * them under the caller's measurement identifiers. Each public method reads one Hashtable from the
 * passed test object. The table is keyed by group name, and each value is an ArrayList of row
 * ArrayLists of Strings. A method either walks every key ("All") or looks up one group, then calls
 * addLine once for each row that has enough entries. It then calls uploadResults unless an early
 * check has already returned. Each emitted row has 16 fields, with unused trailing columns filled
 * with "-", and the shared uploadStatus field keeps the result of the most recent upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps no desktop data of its own: every method casts its testObj argument to XDCtrlGroupTest and
 * reads one of that object's tables. If another EgTest is passed, the cast throws inside the first
 * try, the empty catch absorbs it, and the upload step still runs with no rows added.
 */
public class XDCtrlGroupTest_DD extends EgTest_DD {

	/**
	 * Assigned from uploadResults by every method and never reset. An upload that throws skips the
	 * assignment, so after a failure the field still holds the result of the last upload that
	 * returned normally.
	 */
	boolean uploadStatus = false;

	/**
	 * Passes pName to EgTest_DD unchanged; the class itself needs no other setup.
	 */
	public XDCtrlGroupTest_DD(String pName){
		super(pName);
	}

	/**
	 * Writes one line per qualifying row of availDesktopHash. targetHost is accepted but never
	 * passed on to the upload.
	 */
	public void Available_desktops_dd(String methodName,String measureName,
			String targetHost,String reportingName,
			String portNo,String siteName,String groupName,String msmtHost,
			String msmtTime,String state,
			EgTest testObj)
	{
		// Declared outside the try, but only read inside it. A failed cast while filling it ends
		// in the silent catch rather than escaping the method.
		Hashtable availDesktopHashTemp=null;

		try
		{
			// The table maps a group name to an ArrayList of rows. Each row is an ArrayList of
			// Strings read by fixed index below.
			availDesktopHashTemp=((XDCtrlGroupTest)testObj).availDesktopHash;

			// A null or empty table returns straight away, so nothing is written and uploadResults
			// is not reached for this measure.
			if(availDesktopHashTemp == null || availDesktopHashTemp.size() == 0)
			{
				return;
			}

			// a leading "+" is stripped for the lookup only; the upload gets the original name
			String grpName = groupName;
			if(groupName.startsWith("+"))
			{
				grpName = groupName.substring(1, groupName.length());

			}	
			// The comparison ignores case, so "all", "ALL" and "+All" all select every group. Any
			// other name is treated as a single key to look up.
			if(grpName.equalsIgnoreCase("All"))
			{
				String key = null;
				// Hashtable gives its keys in no defined order, so in "All" mode the groups' rows
				// come out in an order that depends on the table's hashing, not on insertion.
				Enumeration hashEnumer =  availDesktopHashTemp.keys();
				while(hashEnumer.hasMoreElements())
				{
					// A key that is not a String throws ClassCastException here. The empty catch
					// absorbs it, keeping rows already added, and the method moves on to the
					// upload.
					key = (String)hashEnumer.nextElement();
					ArrayList availHashArr = (ArrayList)availDesktopHashTemp.get(key);
					if(availHashArr == null || availHashArr.size() == 0)
					{
						return;
					}

					int size = availHashArr.size();
					for(int counter = 0 ;counter < size ;counter++)
					{
						ArrayList arrlist = (ArrayList)availHashArr.get(counter);
						// Null rows and rows with fewer than 10 entries are skipped without any
						// placeholder line. A 10-entry row supplies indices 0 to 9, which is
						// everything this branch reads.
						if(arrlist != null && arrlist.size() >= 10)
						{
							String dgName = (String)arrlist.get(0);
							String controller = (String)arrlist.get(1);
							String digroup = (String)arrlist.get(2);
							String totaldesktop = (String)arrlist.get(3);
							String connDesktop = (String)arrlist.get(4);
							// Column six holds the table key, the group the row was filed under,
							// rather than a row value. In "All" mode each line therefore names its
							// own group.
							String disconnDesktop = key;
							String endusersession= (String)arrlist.get(8);
							String lnfldesktop = (String)arrlist.get(5);
							String undesktop = (String)arrlist.get(6);
							String maintaince = (String)arrlist.get(7);
							String desktopavailable = (String)arrlist.get(9);
							String pendingUpdate = "-";
							String poweroff = "-";
							String maintaincedesktops = "-";
							String nonMaintenance = "-";
							String unavailable = "-";

							// Output order is row indices 0,1,2,3,4, then the key, then 8,5,6,7,9,
							// then five "-" placeholders, for 16 fields. For example, row a0..a9
							// under key G gives a0,a1,a2,a3,a4,G,a8,a5,a6,a7,a9,-,-,-,-,-.
							addLine(dgName           +  fieldSep +
									controller       +  fieldSep +
									digroup          +  fieldSep +
									totaldesktop     +  fieldSep +
									connDesktop      +  fieldSep +
									disconnDesktop   +  fieldSep +
									endusersession   +  fieldSep +
									lnfldesktop      +  fieldSep +
									undesktop        +  fieldSep +
									maintaince		 +  fieldSep +
									desktopavailable +  fieldSep +
									pendingUpdate    +  fieldSep + 
									poweroff         +  fieldSep +
									maintaincedesktops +  fieldSep + 
									nonMaintenance     + fieldSep +
									unavailable);
						}
					}
				}	
			}
			else
			{
				// Looks up the stripped name. An unknown group yields null and the method returns
				// before the upload.
				ArrayList availHashArr = (ArrayList)availDesktopHashTemp.get(grpName);

				if(availHashArr == null || availHashArr.size() == 0)
				{
					return;
				}

				int size = availHashArr.size();
				for(int counter = 0 ;counter < size ;counter++)
				{
					ArrayList arrlist = (ArrayList)availHashArr.get(counter);
					// Uses the same filter as the "All" branch: a row needs at least 10 entries or
					// it is dropped.
					if(arrlist != null && arrlist.size() >= 10)
					{
						String dgName = (String)arrlist.get(0);
						String controller = (String)arrlist.get(1);
						String digroup = (String)arrlist.get(2);
						String totaldesktop = (String)arrlist.get(3);
						String connDesktop = (String)arrlist.get(4);
						// The local names differ from the "All" branch, but the indices end up in
						// the same output positions. Index 5 is written after index 8, exactly
						// where the other branch writes its index-5 value, so both branches
						// produce one column layout.
						String disconnDesktop = (String)arrlist.get(5);
						String endusersession= (String)arrlist.get(8);
						String lnfldesktop = (String)arrlist.get(6);
						String undesktop = (String)arrlist.get(7);
						String maintaince = (String)arrlist.get(9);
						String pendingUpdate = "-";
						String poweroff = "-";
						String maintaincedesktops = "-";
						String nonMaintenance = "-";
						String unavailable = "-";

						// Column six is the stripped grpName. A request for "+G" therefore writes
						// "G" in the line, while the upload call is given "+G".
						addLine(dgName           +  fieldSep +
								controller       +  fieldSep +
								digroup          +  fieldSep +
								totaldesktop     +  fieldSep +
								connDesktop      +  fieldSep +
								grpName          +  fieldSep +
								endusersession   +  fieldSep +
								disconnDesktop   +  fieldSep +
								lnfldesktop 	 +  fieldSep + 
								undesktop        +  fieldSep +
								maintaince		 +  fieldSep +
								pendingUpdate    +  fieldSep +
								poweroff         +  fieldSep +
								maintaincedesktops +  fieldSep +
								nonMaintenance     +  fieldSep +
								unavailable);	
					}
				}
			}

		}catch(Exception exp)
		{

		}
		// Reached after row collection finishes or fails partway. Rows already passed to addLine
		// stay in place, and this call receives only the measurement identifiers, not the rows.
		try
		{
			// groupName is passed exactly as received, including any leading "+".
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,groupName,msmtHost,msmtTime,state);
			if( uploadStatus )
			{
				return;
			}
		}
		catch (Exception e) {
			// The exception text goes only to standard error. logToErrorFile is handed just the
			// two fixed strings, so the error file never holds the cause.
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Runs the same pipeline as Available_desktops_dd over disConnDesktopHash and produces the
	 * identical 16-column layout. Consumers can parse both measures the same way: group in column
	 * six, five "-" fillers at the end.
	 */
	public void Disconnected_desktops_dd(String methodName,String measureName,
			String targetHost,String reportingName,
			String portNo,String siteName,String groupName,String msmtHost,
			String msmtTime,String state,
			EgTest testObj)
	{
		Hashtable disConnDesktopHashTemp=null;

		try{	
			// The cast happens inside the try, so a test object of the wrong type is swallowed and
			// the method goes straight to the upload step with no lines added.
			disConnDesktopHashTemp=((XDCtrlGroupTest)testObj).disConnDesktopHash;
			// A null or empty table ends the call here, before any addLine and before
			// uploadResults.
			if(disConnDesktopHashTemp == null || disConnDesktopHashTemp.size() == 0)
			{
				return;
			}

			String grpName = groupName;
			if(groupName.startsWith("+"))
			{
				grpName = groupName.substring(1, groupName.length());

			}	
			// The "+" has already been removed, so "+all" reaches this test as "all" and selects
			// every group.
			if(grpName.equalsIgnoreCase("All"))
			{
				String key = null;
				// Rows from all groups are interleaved group by group in the table's internal key
				// order.
				Enumeration hashEnumer =  disConnDesktopHashTemp.keys();
				while(hashEnumer.hasMoreElements())
				{
					key = (String)hashEnumer.nextElement();

					ArrayList disConnDesktopArr = (ArrayList)disConnDesktopHashTemp.get(key);
					if(disConnDesktopArr == null || disConnDesktopArr.size() == 0)
					{
						return;
					}

					int size = disConnDesktopArr.size();
					for(int counter = 0 ;counter < size ;counter++)
					{
						ArrayList arrlist = (ArrayList)disConnDesktopArr.get(counter);
						// Entries beyond index 9 are ignored here. A 12-entry row produces the
						// same line as its first 10 entries would.
						if(arrlist != null && arrlist.size() >= 10)
						{
							String dgName = (String)arrlist.get(0);
							String controller = (String)arrlist.get(1);
							String digroup = (String)arrlist.get(2);
							String totaldesktop = (String)arrlist.get(3);
							String connDesktop = (String)arrlist.get(4);
							// The key is written into column six. For example, rows filed under
							// "Pool1" each carry "Pool1" there, whatever their own index-5 value
							// is.
							String disconnDesktop = key;
							String endusersession= (String)arrlist.get(8);
							String lnfldesktop = (String)arrlist.get(5);
							String undesktop = (String)arrlist.get(6);
							String maintaince = (String)arrlist.get(7);
							String desktopavailable = (String)arrlist.get(9);
							String pendingUpdate = "-";
							String poweroff = "-";
							String maintaincedesktops = "-";
							String nonMaintenance = "-";
							String unavailable = "-";
							// Fields are indices 0–4, key, 8, 5, 6, 7, 9, then five "-", 16 in
							// total. Row b0..b9 under K gives
							// b0,b1,b2,b3,b4,K,b8,b5,b6,b7,b9,-,-,-,-,-.
							addLine(dgName           +  fieldSep +
									controller       +  fieldSep +
									digroup          +  fieldSep +
									totaldesktop     +  fieldSep +
									connDesktop      +  fieldSep +
									disconnDesktop   +  fieldSep +
									endusersession   +  fieldSep +
									lnfldesktop      +  fieldSep +
									undesktop        +  fieldSep +
									maintaince		 +  fieldSep +
									desktopavailable +  fieldSep +
									pendingUpdate    +  fieldSep +
									poweroff         +  fieldSep +
									maintaincedesktops +  fieldSep +
									nonMaintenance     +  fieldSep +
									unavailable);
						}
					}
				}	
			}
			else
			{

				// Single-group mode reads only the list stored under grpName; rows under other
				// keys are never visited.
				ArrayList disConnDesktopArr = (ArrayList)disConnDesktopHashTemp.get(grpName);

				// A missing or empty list for the group returns before the upload.
				if(disConnDesktopArr == null || disConnDesktopArr.size() == 0)
				{
					return;
				}

				int size = disConnDesktopArr.size();
				for(int counter = 0 ;counter < size ;counter++)
				{
					ArrayList arrlist = (ArrayList)disConnDesktopArr.get(counter);
					if(arrlist != null && arrlist.size() >= 10)
					{
						String dgName = (String)arrlist.get(0);
						String controller = (String)arrlist.get(1);
						String digroup = (String)arrlist.get(2);
						String totaldesktop = (String)arrlist.get(3);
						String connDesktop = (String)arrlist.get(4);
						// Index 5 is held as disconnDesktop, and the line below places it in
						// column eight, matching where the "All" branch writes index 5.
						String disconnDesktop=(String)arrlist.get(5);
						String endusersession= (String)arrlist.get(8);
						String lnfldesktop = (String)arrlist.get(6);
						String undesktop = (String)arrlist.get(7);
						String maintaince = (String)arrlist.get(9);
						String pendingUpdate = "-";
						String poweroff = "-";
						String maintaincedesktops = "-";
						String nonMaintenance = "-";
						String unavailable = "-";

						// Column six is grpName, without the "+", so lines from both branches name
						// their group the same way.
						addLine(dgName           +  fieldSep +
								controller       +  fieldSep +
								digroup          +  fieldSep +
								totaldesktop     +  fieldSep +
								connDesktop      +  fieldSep +
								grpName          +  fieldSep +
								endusersession   +  fieldSep +
								disconnDesktop   +  fieldSep +
								lnfldesktop 	 +  fieldSep + 
								undesktop        +  fieldSep +
								maintaince		 +  fieldSep +
								pendingUpdate    +  fieldSep +
								poweroff         +  fieldSep +
								maintaincedesktops + fieldSep +
								nonMaintenance     + fieldSep +
								unavailable);
					}
				}
			}
		} catch(Exception e){

		}
		// Runs whether row building ended normally or through the swallowed exception above.
		try
		{
			// Stores the boolean result in the shared field. The return that follows is the last
			// statement either way.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,groupName,msmtHost,msmtTime,state);
			if( uploadStatus )
			{
				return;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same pipeline as the other desktop measures, fed from usedDesktopsHash. It writes the
	 * standard 16-column line for each row of at least 10 entries.
	 */
	public void Desktops_in_use_dd(String methodName,String measureName,
			String targetHost,String reportingName,
			String portNo,String siteName,String groupName,String msmtHost,
			String msmtTime,String state,
			EgTest testObj)
	{
		Hashtable usedDesktopsHashTemp=null;

		try{	
			// Reads the table reference straight from the test object. Later changes the test
			// object makes to that table while this loop runs would be seen here.
			usedDesktopsHashTemp=((XDCtrlGroupTest)testObj).usedDesktopsHash;
			if(usedDesktopsHashTemp == null || usedDesktopsHashTemp.size() == 0)
			{
				return;
			}

			// Only a single leading "+" is removed. "++G" becomes "+G", which is then looked up as
			// is.
			String grpName = groupName;
			if(groupName.startsWith("+"))
			{
				grpName = groupName.substring(1, groupName.length());
			}	
			// "All" selects every group. Any other text, including an empty string left after
			// stripping, is looked up as a key.
			if(grpName.equalsIgnoreCase("All"))
			{
				String key = null;
				// Enumerates keys and reads each list by key. The table is walked once per call.
				Enumeration hashEnumer =  usedDesktopsHashTemp.keys();
				while(hashEnumer.hasMoreElements())
				{
					key = (String)hashEnumer.nextElement();

					ArrayList usedHashArr = (ArrayList)usedDesktopsHashTemp.get(key);
					if(usedHashArr == null || usedHashArr.size() == 0)
					{
						return;
					}

					int size = usedHashArr.size();
					for(int counter = 0 ;counter < size ;counter++)
					{
						ArrayList arrlist = (ArrayList)usedHashArr.get(counter);
						// Rows must have at least 10 entries, because indices up to 9 are read
						// without further checks.
						if(arrlist != null && arrlist.size() >= 10)
						{
							String dgName = (String)arrlist.get(0);
							String controller = (String)arrlist.get(1);
							String digroup = (String)arrlist.get(2);
							String totaldesktop = (String)arrlist.get(3);
							String connDesktop = (String)arrlist.get(4);
							// The key goes into column six, so in "All" mode the group comes from
							// the table and not from the row.
							String disconnDesktop = key;
							String endusersession= (String)arrlist.get(8);
							String lnfldesktop = (String)arrlist.get(5);
							String undesktop = (String)arrlist.get(6);
							String maintaince = (String)arrlist.get(7);
							String desktopavailable = (String)arrlist.get(9);
							String pendingUpdate = "-";
							String poweroff = "-";
							String maintaincedesktops = "-";
							String nonMaintenance = "-";
							String unavailable = "-";

							// Layout is indices 0,1,2,3,4, key, 8,5,6,7,9 and five "-" fillers.
							// With three qualifying rows in each of two groups, six lines are
							// added before the upload.
							addLine(dgName           +  fieldSep +
									controller       +  fieldSep +
									digroup          +  fieldSep +
									totaldesktop     +  fieldSep +
									connDesktop      +  fieldSep +
									disconnDesktop   +  fieldSep +
									endusersession   +  fieldSep +
									lnfldesktop      +  fieldSep +
									undesktop        +  fieldSep +
									maintaince		 +  fieldSep +
									desktopavailable +  fieldSep +
									pendingUpdate    +  fieldSep +
									poweroff         +  fieldSep +
									maintaincedesktops + fieldSep +
									nonMaintenance     + fieldSep + 
									unavailable);
						}
					}
				}	
			}
			else
			{
				// The group lookup is an exact, case-sensitive Hashtable get. "G" and "g" are
				// different keys here, even though "All" is matched ignoring case.
				ArrayList usedHashArr = (ArrayList)usedDesktopsHashTemp.get(grpName);

				if(usedHashArr == null || usedHashArr.size()==0)
				{
					return;
				}

				int size = usedHashArr.size();
				for(int counter=0;counter<size;counter++)
				{
					ArrayList arrlist = (ArrayList)usedHashArr.get(counter);
					// Null entries in the list are skipped, as are rows that are too short.
					if(arrlist != null && arrlist.size() >= 10)
					{
						String dgName = (String)arrlist.get(0);
						String controller = (String)arrlist.get(1);
						String digroup = (String)arrlist.get(2);
						String totaldesktop = (String)arrlist.get(3);
						String connDesktop = (String)arrlist.get(4);
						// Index 5 is read into disconnDesktop but written in column eight, which
						// keeps the layout aligned with the "All" branch.
						String disconnDesktop=(String)arrlist.get(5);
						String endusersession= (String)arrlist.get(8);
						String lnfldesktop = (String)arrlist.get(6);
						String undesktop = (String)arrlist.get(7);
						String maintaince = (String)arrlist.get(9);
						String pendingUpdate = "-";
						String poweroff = "-";
						String maintaincedesktops = "-";
						String nonMaintenance = "-";
						String unavailable = "-";

						// Writes grpName in column six in place of the table key.
						addLine(dgName           +  fieldSep +
								controller       +  fieldSep +
								digroup          +  fieldSep +
								totaldesktop     +  fieldSep +
								connDesktop      +  fieldSep +
								grpName          +  fieldSep +
								endusersession   +  fieldSep +
								disconnDesktop   +  fieldSep +
								lnfldesktop 	 +  fieldSep + 
								undesktop        +  fieldSep +
								maintaince		 +  fieldSep +
								pendingUpdate    +  fieldSep +
								poweroff         +  fieldSep +
								maintaincedesktops + fieldSep + 
								nonMaintenance     + fieldSep +
								unavailable);
					}
				}
			}
		}catch(Exception e){}
		// Upload runs after row building even if that step threw; any upload exception is logged
		// below instead of propagating.
		try{	
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,groupName,msmtHost,msmtTime,state);
			if(uploadStatus){
				return;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Emits rows from unRegDesktopsHash in the same 16-column layout as the other standard
	 * measures. Groups come from the whole table or from the single named key.
	 */
	public void Unregistered_desktops_dd(String methodName,String measureName,
			String targetHost,String reportingName,
			String portNo,String siteName,String groupName,String msmtHost,
			String msmtTime,String state,
			EgTest testObj)
	{
		Hashtable unRegDesktopsHashTemp =null;

		try{	
			// If testObj is not an XDCtrlGroupTest, this cast throws, the catch swallows it, and
			// the upload still happens with no new lines.
			unRegDesktopsHashTemp=((XDCtrlGroupTest)testObj).unRegDesktopsHash;

			// Empty or absent data stops the method with nothing added and nothing uploaded.
			if(unRegDesktopsHashTemp == null || unRegDesktopsHashTemp.size() == 0)
			{
				return;
			}

			String grpName = groupName;
			if(groupName.startsWith("+"))
			{
				grpName = groupName.substring(1, groupName.length());
			}	
			// Group selection is the same as in the other methods: "All" in any case walks every
			// key, anything else is one lookup.
			if(grpName.equalsIgnoreCase("All"))
			{
				String key = null;
				Enumeration hashEnumer =  unRegDesktopsHashTemp.keys();
				while(hashEnumer.hasMoreElements())
				{
					key = (String)hashEnumer.nextElement();

					ArrayList unRegHashArr = (ArrayList)unRegDesktopsHashTemp.get(key);
					if(unRegHashArr == null || unRegHashArr.size() == 0)
					{
						return;
					}

					int size = unRegHashArr.size();
					for(int counter = 0 ;counter < size ;counter++)
					{
						ArrayList arrlist = (ArrayList)unRegHashArr.get(counter);
						// Rows shorter than 10 entries are ignored silently. For example, a
						// 9-entry row adds nothing and raises no error.
						if(arrlist != null && arrlist.size() >= 10)
						{
							String dgName = (String)arrlist.get(0);
							String controller = (String)arrlist.get(1);
							String digroup = (String)arrlist.get(2);
							String totaldesktop = (String)arrlist.get(3);
							String connDesktop = (String)arrlist.get(4);
							// Column six is filled from the current key, so each line records
							// which group it was stored under.
							String disconnDesktop = key;
							String endusersession= (String)arrlist.get(8);
							String lnfldesktop = (String)arrlist.get(5);
							String undesktop = (String)arrlist.get(6);
							String maintaince = (String)arrlist.get(7);
							String desktopavailable = (String)arrlist.get(9);
							String pendingUpdate = "-";
							String poweroff = "-";
							String maintaincedesktops = "-";
							String nonMaintenance = "-";
							String unavailable = "-";
							// Order: 0,1,2,3,4,key,8,5,6,7,9,-,-,-,-,-. Row u0..u9 under key X
							// yields u0,u1,u2,u3,u4,X,u8,u5,u6,u7,u9 followed by five dashes.
							addLine(dgName           +  fieldSep +
									controller       +  fieldSep +
									digroup          +  fieldSep +
									totaldesktop     +  fieldSep +
									connDesktop      +  fieldSep +
									disconnDesktop   +  fieldSep +
									endusersession   +  fieldSep +
									lnfldesktop      +  fieldSep +
									undesktop        +  fieldSep +
									maintaince		 +  fieldSep +
									desktopavailable +  fieldSep +
									pendingUpdate    +  fieldSep +
									poweroff		 +  fieldSep +
									maintaincedesktops + fieldSep +
									nonMaintenance     + fieldSep + 
									unavailable);
						}
					}
				}	
			}
			else
			{
				// The lookup uses the name without "+"; a name not in the table ends the call
				// before the upload.
				ArrayList unRegHashArr = (ArrayList)unRegDesktopsHashTemp.get(grpName);

				if(unRegHashArr == null || unRegHashArr.size() == 0)
				{
					return;
				}

				int size = unRegHashArr.size();
				for(int counter=0;counter<size;counter++)
				{
					ArrayList arrlist = (ArrayList)unRegHashArr.get(counter);
					// The length and null checks match the "All" branch, so the same rows qualify
					// in both modes.
					if(arrlist != null && arrlist.size() >= 10)
					{
						String dgName = (String)arrlist.get(0);
						String controller = (String)arrlist.get(1);
						String digroup = (String)arrlist.get(2);
						String totaldesktop = (String)arrlist.get(3);
						String connDesktop = (String)arrlist.get(4);
						String disconnDesktop=(String)arrlist.get(5);
						String endusersession= (String)arrlist.get(8);
						String lnfldesktop = (String)arrlist.get(6);
						String undesktop = (String)arrlist.get(7);
						String maintaince = (String)arrlist.get(9);
						String pendingUpdate = "-";
						String poweroff = "-";
						String maintaincedesktops = "-";
						String nonMaintenance = "-";
						String unavailable = "-";
						// The group name goes in column six, and index 5 goes in column eight, as
						// in the "All" branch.
						addLine(dgName           +  fieldSep +
								controller       +  fieldSep +
								digroup          +  fieldSep +
								totaldesktop     +  fieldSep +
								connDesktop      +  fieldSep +
								grpName          +  fieldSep +
								endusersession   +  fieldSep +
								disconnDesktop   +  fieldSep +
								lnfldesktop 	 +  fieldSep + 
								undesktop        +  fieldSep +
								maintaince		 +  fieldSep +
								pendingUpdate    +  fieldSep +
								poweroff		 +  fieldSep +
								maintaincedesktops + fieldSep +
								nonMaintenance     + fieldSep +
								unavailable);
					}
				}
			}
		}catch(Exception exp){}
		// The upload call follows row building no matter how that step ended. A throwing upload is
		// printed and logged rather than propagated.
		try{	
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,groupName,msmtHost,msmtTime,state);
			if(uploadStatus){
				return;
			}
		}catch (Exception e) 
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Applies the standard row pipeline to highCpuDesktopsHash. It emits 16 fields per qualifying
	 * row and then uploads under the given identifiers.
	 */
	public void HighCpu_desktops_dd(String methodName,String measureName,
			String targetHost,String reportingName,
			String portNo,String siteName,String groupName,String msmtHost,
			String msmtTime,String state,
			EgTest testObj)
	{
		Hashtable highCpuDesktopsHashTemp = null;
		try{
			// The table is read once; all rows written in this call come from this one reference.
			highCpuDesktopsHashTemp = ((XDCtrlGroupTest)testObj).highCpuDesktopsHash;

			if(highCpuDesktopsHashTemp == null || highCpuDesktopsHashTemp.size() == 0)
			{
				return;
			}

			// Removes one leading "+" before matching, so "+All" also takes the every-group path.
			String grpName = groupName;
			if(groupName.startsWith("+"))
			{
				grpName = groupName.substring(1, groupName.length());

			}	

			// The case-insensitive "All" test picks between walking all keys and fetching one
			// group's list.
			if(grpName.equalsIgnoreCase("All"))
			{
				String key = null;
				Enumeration hashEnumer =  highCpuDesktopsHashTemp.keys();
				while(hashEnumer.hasMoreElements())
				{
					key = (String)hashEnumer.nextElement();
					ArrayList highHashArr = (ArrayList)highCpuDesktopsHashTemp.get(key);
					if(highHashArr == null || highHashArr.size() == 0)
					{
						return;
					}

					int size = highHashArr.size();
					for(int counter = 0 ;counter < size ;counter++)
					{
						ArrayList arrlist = (ArrayList)highHashArr.get(counter);
						// Each row needs at least 10 entries; shorter or null rows are passed over
						// without output.
						if(arrlist != null && arrlist.size() >= 10)
						{
							String dgName = (String)arrlist.get(0);
							String controller = (String)arrlist.get(1);
							String digroup = (String)arrlist.get(2);
							String totaldesktop = (String)arrlist.get(3);
							String connDesktop = (String)arrlist.get(4);
							// The key, not a row entry, fills column six in this branch.
							String disconnDesktop = key;
							String endusersession= (String)arrlist.get(8);
							String lnfldesktop = (String)arrlist.get(5);
							String undesktop = (String)arrlist.get(6);
							String maintaince = (String)arrlist.get(7);
							String desktopavailable = (String)arrlist.get(9);
							String pendingUpdate = "-";
							String poweroff = "-";
							String maintaincedesktops = "-";
							String nonMaintenance = "-";
							String unavailable = "-";
							// Columns are indices 0–4, key, then 8,5,6,7,9, then five "-". For
							// example, c0..c9 under H gives
							// c0,c1,c2,c3,c4,H,c8,c5,c6,c7,c9,-,-,-,-,-.
							addLine(dgName           +  fieldSep +
									controller       +  fieldSep +
									digroup          +  fieldSep +
									totaldesktop     +  fieldSep +
									connDesktop      +  fieldSep +
									disconnDesktop   +  fieldSep +
									endusersession   +  fieldSep +
									lnfldesktop      +  fieldSep +
									undesktop        +  fieldSep +
									maintaince		 +  fieldSep +
									desktopavailable +  fieldSep +
									pendingUpdate    +  fieldSep +
									poweroff		 +  fieldSep +
									maintaincedesktops + fieldSep +
									nonMaintenance     + fieldSep +
									unavailable);
						}
					}
				}	
			}
			else
			{
				// Single-group path: only the rows stored under grpName are emitted.
				ArrayList highHashArr = (ArrayList)highCpuDesktopsHashTemp.get(grpName);

				if(highHashArr == null || highHashArr.size() == 0)
				{
					return;
				}

				int size = highHashArr.size();
				for(int counter = 0 ;counter < size ;counter++)
				{
					ArrayList arrlist = (ArrayList)highHashArr.get(counter);
					// Filtering matches the "All" branch, with at least 10 entries and non-null.
					if(arrlist != null && arrlist.size() >= 10)
					{
						String dgName = (String)arrlist.get(0);
						String controller = (String)arrlist.get(1);
						String digroup = (String)arrlist.get(2);
						String totaldesktop = (String)arrlist.get(3);
						String connDesktop = (String)arrlist.get(4);
						String disconnDesktop= (String)arrlist.get(5);
						String endusersession= (String)arrlist.get(8);
						String lnfldesktop = (String)arrlist.get(6);
						String undesktop = (String)arrlist.get(7);
						String maintaince = (String)arrlist.get(9);
						String pendingUpdate = "-";
						String poweroff = "-";
						String maintaincedesktops = "-";
						String nonMaintenance = "-";
						String unavailable = "-";
						// grpName fills column six; index 5, held as disconnDesktop, fills column
						// eight.
						addLine(dgName           +  fieldSep +
								controller       +  fieldSep +
								digroup          +  fieldSep +
								totaldesktop     +  fieldSep +
								connDesktop      +  fieldSep +
								grpName          +  fieldSep +
								endusersession   +  fieldSep +
								disconnDesktop   +  fieldSep +
								lnfldesktop 	 +  fieldSep + 
								undesktop        +  fieldSep +
								maintaince		 +  fieldSep +
								pendingUpdate    +  fieldSep +
								poweroff		 +  fieldSep +
								maintaincedesktops + fieldSep +
								nonMaintenance     + fieldSep + 
								unavailable);
					}
				}
			}
		}catch(Exception exp){}
		// The upload is attempted after any outcome of the row loop except the early returns
		// above.
		try{	
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,groupName,msmtHost,msmtTime,state);
			if(uploadStatus){
				return;
			}
		}catch (Exception e) 
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same pipeline over highLatencyDesktopsHash, with the standard 16-column lines and five "-"
	 * fillers.
	 */
	public void HighLatency_desktops_dd(String methodName,String measureName,
			String targetHost,String reportingName,
			String portNo,String siteName,String groupName,String msmtHost,
			String msmtTime,String state,
			EgTest testObj)
	{
		Hashtable highLatencyDesktopsHashTemp = null;
		try{
			// The cast sits inside the try, so a wrong test type skips straight to the upload with
			// no rows.
			highLatencyDesktopsHashTemp = ((XDCtrlGroupTest)testObj).highLatencyDesktopsHash;

			if(highLatencyDesktopsHashTemp == null || highLatencyDesktopsHashTemp.size() == 0)
			{
				return;
			}

			String grpName = groupName;
			if(groupName.startsWith("+"))
			{
				grpName = groupName.substring(1, groupName.length());

			}	

			// "All" (any case, after stripping "+") walks every key; otherwise one group is
			// fetched.
			if(grpName.equalsIgnoreCase("All"))
			{
				String key = null;
				Enumeration hashEnumer =  highLatencyDesktopsHashTemp.keys();
				while(hashEnumer.hasMoreElements())
				{
					key = (String)hashEnumer.nextElement();
					ArrayList highHashArr = (ArrayList)highLatencyDesktopsHashTemp.get(key);
					if(highHashArr == null || highHashArr.size() == 0)
					{
						return;
					}

					int size = highHashArr.size();
					for(int counter = 0 ;counter < size ;counter++)
					{
						ArrayList arrlist = (ArrayList)highHashArr.get(counter);
						// Rows need indices 0 to 9, so anything shorter is skipped.
						if(arrlist != null && arrlist.size() >= 10)
						{
							String dgName = (String)arrlist.get(0);
							String controller = (String)arrlist.get(1);
							String digroup = (String)arrlist.get(2);
							String totaldesktop = (String)arrlist.get(3);
							String connDesktop = (String)arrlist.get(4);
							// The table key is written in column six for each row of that group.
							String disconnDesktop = key;
							String endusersession= (String)arrlist.get(8);
							String lnfldesktop = (String)arrlist.get(5);
							String undesktop = (String)arrlist.get(6);
							String maintaince = (String)arrlist.get(7);
							String desktopavailable = (String)arrlist.get(9);
							String pendingUpdate = "-";
							String poweroff = "-";
							String maintaincedesktops = "-";
							String nonMaintenance = "-";
							String unavailable = "-";
							// For example, two groups with one 10-entry row each give two lines,
							// each naming its own key in column six, in Hashtable key order.
							addLine(dgName           +  fieldSep +
									controller       +  fieldSep +
									digroup          +  fieldSep +
									totaldesktop     +  fieldSep +
									connDesktop      +  fieldSep +
									disconnDesktop   +  fieldSep +
									endusersession   +  fieldSep +
									lnfldesktop      +  fieldSep +
									undesktop        +  fieldSep +
									maintaince		 +  fieldSep +
									desktopavailable +  fieldSep +
									pendingUpdate    +  fieldSep +
									poweroff		 +  fieldSep +
									maintaincedesktops + fieldSep +
									nonMaintenance     + fieldSep +
									unavailable);
						}
					}
				}	
			}
			else
			{
				// An exact-match lookup on the stripped name; no case folding happens here.
				ArrayList highHashArr = (ArrayList)highLatencyDesktopsHashTemp.get(grpName);

				if(highHashArr == null || highHashArr.size() == 0)
				{
					return;
				}

				int size = highHashArr.size();
				for(int counter = 0 ;counter < size ;counter++)
				{
					ArrayList arrlist = (ArrayList)highHashArr.get(counter);
					// Null rows and rows with fewer than 10 entries produce no line.
					if(arrlist != null && arrlist.size() >= 10)
					{
						String dgName = (String)arrlist.get(0);
						String controller = (String)arrlist.get(1);
						String digroup = (String)arrlist.get(2);
						String totaldesktop = (String)arrlist.get(3);
						String connDesktop = (String)arrlist.get(4);
						String disconnDesktop= (String)arrlist.get(5);
						String endusersession= (String)arrlist.get(8);
						String lnfldesktop = (String)arrlist.get(6);
						String undesktop = (String)arrlist.get(7);
						String maintaince = (String)arrlist.get(9);
						String pendingUpdate = "-";
						String poweroff = "-";
						String maintaincedesktops = "-";
						String nonMaintenance = "-";
						String unavailable = "-";
						// Writes grpName in column six; the remaining columns use the same row
						// indices as the "All" branch.
						addLine(dgName           +  fieldSep +
								controller       +  fieldSep +
								digroup          +  fieldSep +
								totaldesktop     +  fieldSep +
								connDesktop      +  fieldSep +
								grpName          +  fieldSep +
								endusersession   +  fieldSep +
								disconnDesktop   +  fieldSep +
								lnfldesktop 	 +  fieldSep + 
								undesktop        +  fieldSep +
								maintaince		 +  fieldSep +
								pendingUpdate    +  fieldSep +
								poweroff		 +  fieldSep +
								maintaincedesktops + fieldSep +
								nonMaintenance     + fieldSep + 
								unavailable);
					}
				}
			}
		}catch(Exception exp){}
		// Upload follows row building. Exceptions from uploadResults are printed and logged with a
		// fixed message.
		try{	
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,groupName,msmtHost,msmtTime,state);
			if(uploadStatus){
				return;
			}
		}catch (Exception e) 
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Standard pipeline over highProfileDesktopsHash: group selection, a 10-entry minimum per row,
	 * 16-field lines, then the upload.
	 */
	public void HighProfile_desktops_dd(String methodName,String measureName,
			String targetHost,String reportingName,
			String portNo,String siteName,String groupName,String msmtHost,
			String msmtTime,String state,
			EgTest testObj)
	{
		Hashtable highProfileDesktopsHashTemp = null;
		try{
			// A null table, or a test object lacking this data, ends the call before any output.
			highProfileDesktopsHashTemp = ((XDCtrlGroupTest)testObj).highProfileDesktopsHash;

			if(highProfileDesktopsHashTemp == null || highProfileDesktopsHashTemp.size() == 0)
			{
				return;
			}

			String grpName = groupName;
			if(groupName.startsWith("+"))
			{
				grpName = groupName.substring(1, groupName.length());

			}	

			// Selects the every-group path when the stripped name equals "All" ignoring case.
			if(grpName.equalsIgnoreCase("All"))
			{
				String key = null;
				Enumeration hashEnumer =  highProfileDesktopsHashTemp.keys();
				while(hashEnumer.hasMoreElements())
				{
					key = (String)hashEnumer.nextElement();
					ArrayList highHashArr = (ArrayList)highProfileDesktopsHashTemp.get(key);
					if(highHashArr == null || highHashArr.size() == 0)
					{
						return;
					}

					int size = highHashArr.size();
					for(int counter = 0 ;counter < size ;counter++)
					{
						ArrayList arrlist = (ArrayList)highHashArr.get(counter);
						// Only rows with at least 10 entries are written; entries past index 9 are
						// ignored.
						if(arrlist != null && arrlist.size() >= 10)
						{
							String dgName = (String)arrlist.get(0);
							String controller = (String)arrlist.get(1);
							String digroup = (String)arrlist.get(2);
							String totaldesktop = (String)arrlist.get(3);
							String connDesktop = (String)arrlist.get(4);
							String disconnDesktop = key;
							String endusersession= (String)arrlist.get(8);
							String lnfldesktop = (String)arrlist.get(5);
							String undesktop = (String)arrlist.get(6);
							String maintaince = (String)arrlist.get(7);
							String desktopavailable = (String)arrlist.get(9);
							String pendingUpdate = "-";
							String poweroff = "-";
							String maintaincedesktops = "-";
							String nonMaintenance = "-";
							String unavailable = "-";	
							// Writes 0,1,2,3,4, key, 8,5,6,7,9 and five "-". A row p0..p9 under P
							// becomes p0,p1,p2,p3,p4,P,p8,p5,p6,p7,p9,-,-,-,-,-.
							addLine(dgName           +  fieldSep +
									controller       +  fieldSep +
									digroup          +  fieldSep +
									totaldesktop     +  fieldSep +
									connDesktop      +  fieldSep +
									disconnDesktop   +  fieldSep +
									endusersession   +  fieldSep +
									lnfldesktop      +  fieldSep +
									undesktop        +  fieldSep +
									maintaince		 +  fieldSep +
									desktopavailable +  fieldSep +
									pendingUpdate    +  fieldSep +
									poweroff		 +  fieldSep +
									maintaincedesktops + fieldSep +
									nonMaintenance     + fieldSep +
									unavailable);
						}
					}
				}	
			}
			else
			{
				// Reads just the list for grpName; other groups are not touched.
				ArrayList highHashArr = (ArrayList)highProfileDesktopsHashTemp.get(grpName);

				if(highHashArr == null || highHashArr.size() == 0)
				{
					return;
				}

				int size = highHashArr.size();
				for(int counter = 0 ;counter < size ;counter++)
				{
					ArrayList arrlist = (ArrayList)highHashArr.get(counter);
					// The same 10-entry minimum as the "All" branch applies here.
					if(arrlist != null && arrlist.size() >= 10)
					{
						String dgName = (String)arrlist.get(0);
						String controller = (String)arrlist.get(1);
						String digroup = (String)arrlist.get(2);
						String totaldesktop = (String)arrlist.get(3);
						String connDesktop = (String)arrlist.get(4);
						String disconnDesktop= (String)arrlist.get(5);
						String endusersession= (String)arrlist.get(8);
						String lnfldesktop = (String)arrlist.get(6);
						String undesktop = (String)arrlist.get(7);
						String maintaince = (String)arrlist.get(9);
						String pendingUpdate = "-";
						String poweroff = "-";
						String maintaincedesktops = "-";
						String nonMaintenance = "-";
						String unavailable = "-";
						// grpName sits in column six. The index order after it matches the "All"
						// branch, so both modes share one layout.
						addLine(dgName           +  fieldSep +
								controller       +  fieldSep +
								digroup          +  fieldSep +
								totaldesktop     +  fieldSep +
								connDesktop      +  fieldSep +
								grpName          +  fieldSep +
								endusersession   +  fieldSep +
								disconnDesktop   +  fieldSep +
								lnfldesktop 	 +  fieldSep + 
								undesktop        +  fieldSep +
								maintaince		 +  fieldSep +
								pendingUpdate    +  fieldSep +
								poweroff		 +  fieldSep + 
								maintaincedesktops + fieldSep + 
								nonMaintenance     + fieldSep + 
								unavailable);
					}
				}
			}
		}catch(Exception exp){}
		// Called once per invocation, after all lines for this measure have been added.
		try{	
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,groupName,msmtHost,msmtTime,state);
			if(uploadStatus){
				return;
			}
		}catch (Exception e) 
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Works like the standard measures but over lastConnFailedDesktopsHash, with rows of at least
	 * 15 entries. Its last five columns carry row indices 10 to 14 instead of "-" placeholders,
	 * still 16 fields in all.
	 */
	public void LastFailedConn_desktops_dd(String methodName,String measureName,
			String targetHost,String reportingName,
			String portNo,String siteName,String groupName,String msmtHost,
			String msmtTime,String state,
			EgTest testObj)
	{
		Hashtable lastConnFailedDesktopsHashTemp = null;
		try{

			// Each row in this table is read out to index 14, so the layout assumptions differ
			// from the 10-entry tables.
			lastConnFailedDesktopsHashTemp = ((XDCtrlGroupTest)testObj).lastConnFailedDesktopsHash;

			if(lastConnFailedDesktopsHashTemp == null || lastConnFailedDesktopsHashTemp.size() == 0)
			{
				return;
			}

			String grpName = groupName;
			if(groupName.startsWith("+"))
			{
				grpName = groupName.substring(1, groupName.length());

			}	

			// Group selection is unchanged: "All" in any case means every key, anything else is a
			// single lookup.
			if(grpName.equalsIgnoreCase("All"))
			{
				String key = null;
				Enumeration hashEnumer =  lastConnFailedDesktopsHashTemp.keys();
				while(hashEnumer.hasMoreElements())
				{
					key = (String)hashEnumer.nextElement();
					ArrayList lastconnfailedHashArr = (ArrayList)lastConnFailedDesktopsHashTemp.get(key);
					if(lastconnfailedHashArr == null || lastconnfailedHashArr.size() == 0)
					{
						return;
					}

					int size = lastconnfailedHashArr.size();
					for(int counter = 0 ;counter < size ;counter++)
					{
						ArrayList arrlist = (ArrayList)lastconnfailedHashArr.get(counter);
						// The minimum here is 15 entries, because indices 10 to 14 are read. For
						// example, a 14-entry row is dropped whole, not written with gaps.
						if(arrlist != null && arrlist.size() >= 15)
						{
							String dgName = (String)arrlist.get(0);
							String controller = (String)arrlist.get(1);
							String digroup = (String)arrlist.get(2);
							String totaldesktop = (String)arrlist.get(3);
							String connDesktop = (String)arrlist.get(4);
							// Column six receives the table key, as in the other "All" branches.
							String disconnDesktop = key;
							String endusersession= (String)arrlist.get(8);
							String lnfldesktop = (String)arrlist.get(5);
							String undesktop = (String)arrlist.get(6);
							String maintaince = (String)arrlist.get(7);
							String desktopavailable = (String)arrlist.get(9);
							// Indices 10 to 14 fill columns 12 to 16, the slots the standard
							// measures fill with "-".
							String sessionCountsGFD = (String)arrlist.get(10);
							String totalfailedSessionsGFD = (String)arrlist.get(11);
							String failedtypeGFD = (String)arrlist.get(12);
							String desktopRecentlyLastFadedGFD = (String)arrlist.get(13);
							String desktopMaxSessionGFD = (String)arrlist.get(14);
							// Order: 0,1,2,3,4, key, 8,5,6,7,9,10,11,12,13,14. Row f0..f14 under F
							// gives f0,f1,f2,f3,f4,F,f8,f5,f6,f7,f9,f10,f11,f12,f13,f14.
							addLine(dgName           +  fieldSep +
									controller       +  fieldSep +
									digroup          +  fieldSep +
									totaldesktop     +  fieldSep +
									connDesktop      +  fieldSep +
									disconnDesktop   +  fieldSep +
									endusersession   +  fieldSep +
									lnfldesktop      +  fieldSep +
									undesktop        +  fieldSep +
									maintaince		 +  fieldSep +
									desktopavailable +  fieldSep + 
									sessionCountsGFD +  fieldSep +
									totalfailedSessionsGFD +  fieldSep +
									failedtypeGFD    + fieldSep + 
									desktopRecentlyLastFadedGFD +  fieldSep +
									desktopMaxSessionGFD
							);
						}
					}
				}	
			}
			else
			{
				// Single-group path: reads the list stored under the stripped name only.
				ArrayList lastconnfailedHashArr = (ArrayList)lastConnFailedDesktopsHashTemp.get(grpName);

				if(lastconnfailedHashArr == null || lastconnfailedHashArr.size() == 0)
				{
					return;
				}

				int size = lastconnfailedHashArr.size();
				for(int counter = 0 ;counter < size ;counter++)
				{
					ArrayList arrlist = (ArrayList)lastconnfailedHashArr.get(counter);
					// The 15-entry minimum applies here as well, so both branches accept the same
					// rows.
					if(arrlist != null && arrlist.size() >= 15)
					{
						String dgName = (String)arrlist.get(0);
						String controller = (String)arrlist.get(1);
						String digroup = (String)arrlist.get(2);
						String totaldesktop = (String)arrlist.get(3);
						String connDesktop = (String)arrlist.get(4);
						String disconnDesktop= (String)arrlist.get(5);
						String endusersession= (String)arrlist.get(8);
						String lnfldesktop = (String)arrlist.get(6);
						String undesktop = (String)arrlist.get(7);
						String maintaince = (String)arrlist.get(9);
						// The tail indices 10 to 14 are read the same way as in the "All" branch.
						String sessionCountsGFD = (String)arrlist.get(10);
						String totalfailedSessionsGFD = (String)arrlist.get(11);
						String failedtypeGFD = (String)arrlist.get(12);
						String desktopRecentlyLastFadedGFD = (String)arrlist.get(13);
						String desktopMaxSessionGFD = (String)arrlist.get(14);

						// grpName fills column six, index 5 fills column eight, and indices 10 to
						// 14 close the line, giving the same layout as the "All" branch.
						addLine(dgName           +  fieldSep +
								controller       +  fieldSep +
								digroup          +  fieldSep +
								totaldesktop     +  fieldSep +
								connDesktop      +  fieldSep +
								grpName          +  fieldSep +
								endusersession   +  fieldSep +
								disconnDesktop   +  fieldSep +
								lnfldesktop 	 +  fieldSep + 
								undesktop        +  fieldSep +
								maintaince		 +  fieldSep +
								sessionCountsGFD +  fieldSep +
								totalfailedSessionsGFD +  fieldSep +
								failedtypeGFD    + 
								fieldSep + 
								desktopRecentlyLastFadedGFD +  fieldSep +
								desktopMaxSessionGFD
						);
					}
				}
			}
		}catch(Exception Exp){}
		// The upload follows the row loop; failures are printed and logged with the fixed message.
		try{	
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,groupName,msmtHost,msmtTime,state);
			if(uploadStatus){
				return;
			}
		}catch (Exception e) 
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Standard pipeline over pendingUpdateDesktopsHash. Rows need 10 entries, and the five
	 * trailing fields are written as "-" literals, not through named locals.
	 */
	public void PendingUpdate_desktops_dd(String methodName,String measureName,
			String targetHost,String reportingName,
			String portNo,String siteName,String groupName,String msmtHost,
			String msmtTime,String state,
			EgTest testObj)
	{
		Hashtable pendingUpdateDesktopsHashTemp = null;
		try{
			// A missing or empty table returns with no lines and no upload.
			pendingUpdateDesktopsHashTemp = ((XDCtrlGroupTest)testObj).pendingUpdateDesktopsHash;

			if(pendingUpdateDesktopsHashTemp == null || pendingUpdateDesktopsHashTemp.size() == 0)
			{
				return;
			}

			String grpName = groupName;
			if(groupName.startsWith("+"))
			{
				grpName = groupName.substring(1, groupName.length());

			}	

			// Selects all groups or one group by the stripped, case-insensitive "All" test.
			if(grpName.equalsIgnoreCase("All"))
			{
				String key = null;
				Enumeration hashEnumer =  pendingUpdateDesktopsHashTemp.keys();
				while(hashEnumer.hasMoreElements())
				{
					key = (String)hashEnumer.nextElement();
					ArrayList pendingUpdateArr = (ArrayList)pendingUpdateDesktopsHashTemp.get(key);
					if(pendingUpdateArr == null || pendingUpdateArr.size() == 0)
					{
						return;
					}

					int size = pendingUpdateArr.size();
					for(int counter = 0 ;counter < size ;counter++)
					{
						ArrayList arrlist = (ArrayList)pendingUpdateArr.get(counter);
						// Rows shorter than 10 entries, or null rows, are skipped.
						if(arrlist != null && arrlist.size() >= 10)
						{
							String dgName = (String)arrlist.get(0);
							String controller = (String)arrlist.get(1);
							String digroup = (String)arrlist.get(2);
							String totaldesktop = (String)arrlist.get(3);
							String connDesktop = (String)arrlist.get(4);
							// The key fills column six, so each line names its group.
							String disconnDesktop = key;
							String endusersession= (String)arrlist.get(8);
							String lnfldesktop = (String)arrlist.get(5);
							String undesktop = (String)arrlist.get(6);
							String maintaince = (String)arrlist.get(7);
							String desktopavailable = (String)arrlist.get(9);
							// Writes 0,1,2,3,4, key, 8,5,6,7,9 and five "-", the same 16-field
							// shape as the other standard measures.
							addLine(dgName           +  fieldSep +
									controller       +  fieldSep +
									digroup          +  fieldSep +
									totaldesktop     +  fieldSep +
									connDesktop      +  fieldSep +
									disconnDesktop   +  fieldSep +
									endusersession   +  fieldSep +
									lnfldesktop      +  fieldSep +
									undesktop        +  fieldSep +
									maintaince		 +  fieldSep +
									desktopavailable +  fieldSep + 
									"-"  +  fieldSep +
									"-" +  fieldSep +
									"-"    + 
									fieldSep + 
									"-" +  fieldSep +
									"-"
							);
						}
					}
				}	
			}
			else
			{
				// Looks up only the requested group; an absent group ends the call before the
				// upload.
				ArrayList pendingUpdateArr = (ArrayList)pendingUpdateDesktopsHashTemp.get(grpName);

				if(pendingUpdateArr == null || pendingUpdateArr.size() == 0)
				{
					return;
				}

				int size = pendingUpdateArr.size();
				for(int counter = 0 ;counter < size ;counter++)
				{
					ArrayList arrlist = (ArrayList)pendingUpdateArr.get(counter);
					// Uses the same 10-entry minimum as the "All" branch.
					if(arrlist != null && arrlist.size() >= 10)
					{
						String dgName = (String)arrlist.get(0);
						String controller = (String)arrlist.get(1);
						String digroup = (String)arrlist.get(2);
						String totaldesktop = (String)arrlist.get(3);
						String connDesktop = (String)arrlist.get(4);
						String disconnDesktop= (String)arrlist.get(5);
						String endusersession= (String)arrlist.get(8);
						String lnfldesktop = (String)arrlist.get(6);
						String undesktop = (String)arrlist.get(7);
						String maintaince = (String)arrlist.get(9);

						// grpName fills column six, and index 5 goes in column eight; the
						// remaining layout matches the "All" branch.
						addLine(dgName           +  fieldSep +
								controller       +  fieldSep +
								digroup          +  fieldSep +
								totaldesktop     +  fieldSep +
								connDesktop      +  fieldSep +
								grpName          +  fieldSep +
								endusersession   +  fieldSep +
								disconnDesktop   +  fieldSep +
								lnfldesktop 	 +  fieldSep + 
								undesktop        +  fieldSep +
								maintaince		 +  fieldSep +
								"-"    +  fieldSep +
								"-" +  fieldSep +
								"-"    + 
								fieldSep + 
								"-" +  fieldSep +
								"-"
						);
					}
				}
			}
		}catch(Exception exp)

		{}
		// Upload follows the row loop regardless of how that loop ended.
		try{	
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,groupName,msmtHost,msmtTime,state);
			if(uploadStatus){
				return;
			}
		}catch (Exception e) 
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Standard pipeline over poweredOffDesktopsHash, producing 16 fields per qualifying row with
	 * five "-" fillers.
	 */
	public void PoweredOff_desktops_dd(String methodName,String measureName,
			String targetHost,String reportingName,
			String portNo,String siteName,String groupName,String msmtHost,
			String msmtTime,String state,
			EgTest testObj)
	{
		Hashtable poweredOffDesktopsHashTemp = null;
		try{
			// Cast failure or a null table both end row building early; only the null or empty
			// check skips the upload too.
			poweredOffDesktopsHashTemp = ((XDCtrlGroupTest)testObj).poweredOffDesktopsHash;

			if(poweredOffDesktopsHashTemp == null || poweredOffDesktopsHashTemp.size() == 0)
			{
				return;
			}

			String grpName = groupName;
			if(groupName.startsWith("+"))
			{
				grpName = groupName.substring(1, groupName.length());

			}	

			// "All" in any case, after the "+" is removed, walks every key in table order.
			if(grpName.equalsIgnoreCase("All"))
			{
				String key = null;
				Enumeration hashEnumer =  poweredOffDesktopsHashTemp.keys();
				while(hashEnumer.hasMoreElements())
				{
					key = (String)hashEnumer.nextElement();
					ArrayList poweredOffArr = (ArrayList)poweredOffDesktopsHashTemp.get(key);
					if(poweredOffArr == null || poweredOffArr.size() == 0)
					{
						return;
					}

					int size = poweredOffArr.size();
					for(int counter = 0 ;counter < size ;counter++)
					{
						ArrayList arrlist = (ArrayList)poweredOffArr.get(counter);
						// Each row must have 10 entries, indices 0 to 9.
						if(arrlist != null && arrlist.size() >= 10)
						{
							String dgName = (String)arrlist.get(0);
							String controller = (String)arrlist.get(1);
							String digroup = (String)arrlist.get(2);
							String totaldesktop = (String)arrlist.get(3);
							String connDesktop = (String)arrlist.get(4);
							String disconnDesktop = key;
							String endusersession= (String)arrlist.get(8);
							String lnfldesktop = (String)arrlist.get(5);
							String undesktop = (String)arrlist.get(6);
							String maintaince = (String)arrlist.get(7);
							String desktopavailable = (String)arrlist.get(9);
							// For example, row w0..w9 under key Z is written as
							// w0,w1,w2,w3,w4,Z,w8,w5,w6,w7,w9,-,-,-,-,-.
							addLine(dgName           +  fieldSep +
									controller       +  fieldSep +
									digroup          +  fieldSep +
									totaldesktop     +  fieldSep +
									connDesktop      +  fieldSep +
									disconnDesktop   +  fieldSep +
									endusersession   +  fieldSep +
									lnfldesktop      +  fieldSep +
									undesktop        +  fieldSep +
									maintaince		 +  fieldSep +
									desktopavailable +  fieldSep +
									"-"   +  fieldSep +
									"-"    +  fieldSep +
									"-"    + 
									fieldSep + 
									"-" +  fieldSep +
									"-"
							);
						}
					}
				}	
			}
			else
			{
				// Fetches the single group's list by its stripped name.
				ArrayList poweredOffArr = (ArrayList)poweredOffDesktopsHashTemp.get(grpName);

				if(poweredOffArr == null || poweredOffArr.size() == 0)
				{
					return;
				}

				int size = poweredOffArr.size();
				for(int counter = 0 ;counter < size ;counter++)
				{
					ArrayList arrlist = (ArrayList)poweredOffArr.get(counter);
					// Applies the same row filter as the "All" branch.
					if(arrlist != null && arrlist.size() >= 10)
					{
						String dgName = (String)arrlist.get(0);
						String controller = (String)arrlist.get(1);
						String digroup = (String)arrlist.get(2);
						String totaldesktop = (String)arrlist.get(3);
						String connDesktop = (String)arrlist.get(4);
						String disconnDesktop= (String)arrlist.get(5);
						String endusersession= (String)arrlist.get(8);
						String lnfldesktop = (String)arrlist.get(6);
						String undesktop = (String)arrlist.get(7);
						String maintaince = (String)arrlist.get(9);
						// Column six is grpName; the index order after it matches the "All"
						// branch.
						addLine(dgName           +  fieldSep +
								controller       +  fieldSep +
								digroup          +  fieldSep +
								totaldesktop     +  fieldSep +
								connDesktop      +  fieldSep +
								grpName          +  fieldSep +
								endusersession   +  fieldSep +
								disconnDesktop   +  fieldSep +
								lnfldesktop 	 +  fieldSep + 
								undesktop        +  fieldSep +
								maintaince		 +  fieldSep +
								"-"   +  fieldSep +
								"-"    +  fieldSep +
								"-"    + 
								fieldSep + 
								"-" +  fieldSep +
								"-"
						);
					}
				}
			}
		}catch(Exception Exp){}
		// Uploads under the caller's identifiers, with groupName unstripped.
		try{	
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,groupName,msmtHost,msmtTime,state);
			if(uploadStatus){
				return;
			}
		}catch (Exception e) 
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Reads unavailableDesktopsHash with a layout of its own: column five takes index 5, and
	 * columns seven to ten take indices 6 to 9 in order. Column eleven uses index 10 when present.
	 * Rows need at least 10 entries, and lines still have 16 fields.
	 */
	public void Unavailable_desktops_dd(String methodName,String measureName,
			String targetHost,String reportingName,
			String portNo,String siteName,String groupName,String msmtHost,
			String msmtTime,String state,
			EgTest testObj)
	{
		Hashtable unavailableDesktopsHashTemp = null;
		try{
			// A table that is null or empty ends the call before any output or upload.
			unavailableDesktopsHashTemp = ((XDCtrlGroupTest)testObj).unavailableDesktopsHash;

			if(unavailableDesktopsHashTemp == null || unavailableDesktopsHashTemp.size() == 0)
			{
				return;
			}

			String grpName = groupName;
			if(groupName.startsWith("+"))
			{
				grpName = groupName.substring(1, groupName.length());

			}	

			// The same group selection as elsewhere: case-insensitive "All" after removing a
			// leading "+".
			if(grpName.equalsIgnoreCase("All"))
			{
				String key = null;
				Enumeration hashEnumer =  unavailableDesktopsHashTemp.keys();
				while(hashEnumer.hasMoreElements())
				{
					key = (String)hashEnumer.nextElement();
					ArrayList unavailableArr = (ArrayList)unavailableDesktopsHashTemp.get(key);
					if(unavailableArr == null || unavailableArr.size() == 0)
					{
						return;
					}

					int size = unavailableArr.size();
					for(int counter = 0 ;counter < size ;counter++)
					{
						ArrayList arrlist = (ArrayList)unavailableArr.get(counter);
						// Ten entries are enough here; the eleventh is optional and read only if
						// present.
						if(arrlist != null && arrlist.size() >= 10)
						{
							String dgName = (String)arrlist.get(0);
							String controller = (String)arrlist.get(1);
							String digroup = (String)arrlist.get(2);
							String totaldesktop = (String)arrlist.get(3);
							String connDesktop = (String)arrlist.get(4);
							// Index 5 goes into column five, so index 4, read into connDesktop,
							// does not appear in the line.
							String disconnDesktop = (String)arrlist.get(5);
							String endusersession= (String)arrlist.get(6);
							String lnfldesktop = (String)arrlist.get(7);
							String undesktop = (String)arrlist.get(8);
							String maintaince = (String)arrlist.get(9);
							// Defaults to "-", so a 10-entry row still fills column eleven.
							String desktopavailable = "-";
							// Strictly greater than 10, so index 10 is read only when it exists.
							// An 11-entry row puts its last value in column eleven.
							if(arrlist.size()>10)
								desktopavailable = (String)arrlist.get(10);
							// For example, row n0..n9 under key Q gives
							// n0,n1,n2,n3,n5,Q,n6,n7,n8,n9,-,-,-,-,-,-. With an eleventh entry
							// n10, column eleven becomes n10.
							addLine(dgName           +  fieldSep +
									controller       +  fieldSep +
									digroup          +  fieldSep +
									totaldesktop     +  fieldSep +
									disconnDesktop   +  fieldSep +
									key              +  fieldSep +
									endusersession   +  fieldSep + 
									lnfldesktop      +  fieldSep + 
									undesktop        +  fieldSep +
									maintaince		 +  fieldSep +
									desktopavailable +  fieldSep +
									"-"   +  fieldSep +	
									"-"   +  fieldSep +
									"-"   +  fieldSep +
									"-"   +  fieldSep +
									"-");
						}
					}
				}	
			}
			else
			{
				// Single-group path: only the list under the stripped group name is read.
				ArrayList unavailableArr = (ArrayList)unavailableDesktopsHashTemp.get(grpName);

				if(unavailableArr == null || unavailableArr.size() == 0)
				{
					return;
				}

				int size = unavailableArr.size();
				for(int counter = 0 ;counter < size ;counter++)
				{
					ArrayList arrlist = (ArrayList)unavailableArr.get(counter);
					// Uses the same 10-entry minimum as the "All" branch.
					if(arrlist != null && arrlist.size() >= 10)
					{
						String dgName = (String)arrlist.get(0);
						String controller = (String)arrlist.get(1);
						String digroup = (String)arrlist.get(2);
						String totaldesktop = (String)arrlist.get(3);
						// Read here as in the "All" branch; the line below does not include it.
						String connDesktop = (String)arrlist.get(4);
						String disconnDesktop= (String)arrlist.get(5);
						String endusersession= (String)arrlist.get(6);
						String lnfldesktop = (String)arrlist.get(7);
						String undesktop = (String)arrlist.get(8);
						String maintaince = (String)arrlist.get(9);
						// Same optional eleventh entry as the "All" branch, with "-" when the row
						// has exactly 10 entries.
						String desktopavailable = "-";
						if(arrlist.size()>10)
							desktopavailable = (String)arrlist.get(10);
						// Single-group rows carry 16 fields, like the "All" branch, with the
						// group name in the position of the hash key.
						addLine(dgName           +  fieldSep +
								controller       +  fieldSep +
								digroup          +  fieldSep +
								totaldesktop     +  fieldSep +
								disconnDesktop   +  fieldSep +
								grpName          +  fieldSep +
								endusersession   +  fieldSep +
								lnfldesktop      +  fieldSep + 
								undesktop        +  fieldSep +
								maintaince		 +  fieldSep +
								desktopavailable +  fieldSep +
								"-"   +  fieldSep +
								"-"   +  fieldSep +
								"-"   +  fieldSep +
								"-"   +  fieldSep +
								"-");
					}
				}
			}

		}catch(Exception Exp){}
		// Upload follows the row loop; a throwing upload is printed and logged.
		try{	
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,groupName,msmtHost,msmtTime,state);
			if(uploadStatus){
				return;
			}
		}catch (Exception e) 
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Mirrors LastFailedConn_desktops_dd over recentLastConnFailedDesktopsHash. It needs at least
	 * 15 entries per row and writes indices 10 to 14 into the last five of the 16 columns.
	 */
	public void RecentFailedConn_desktops_dd(String methodName,String measureName,
			String targetHost,String reportingName,
			String portNo,String siteName,String groupName,String msmtHost,
			String msmtTime,String state,
			EgTest testObj)
	{
		Hashtable recentLastConnFailedDesktopsHashTemp = null;
		try{
			// The table comes from the test object; a null or empty one returns before any output.
			recentLastConnFailedDesktopsHashTemp = ((XDCtrlGroupTest)testObj).recentLastConnFailedDesktopsHash;

			if(recentLastConnFailedDesktopsHashTemp == null || recentLastConnFailedDesktopsHashTemp.size() == 0)
			{
				return;
			}

			String grpName = groupName;
			if(groupName.startsWith("+"))
			{
				grpName = groupName.substring(1, groupName.length());

			}	

			// Chooses between walking every key and fetching one group, as in the other methods.
			if(grpName.equalsIgnoreCase("All"))
			{
				String key = null;
				Enumeration hashEnumer =  recentLastConnFailedDesktopsHashTemp.keys();
				while(hashEnumer.hasMoreElements())
				{
					key = (String)hashEnumer.nextElement();
					ArrayList lastconnfailedHashArr = (ArrayList)recentLastConnFailedDesktopsHashTemp.get(key);
					if(lastconnfailedHashArr == null || lastconnfailedHashArr.size() == 0)
					{
						return;
					}

					int size = lastconnfailedHashArr.size();
					for(int counter = 0 ;counter < size ;counter++)
					{
						ArrayList arrlist = (ArrayList)lastconnfailedHashArr.get(counter);
						// Rows need indices 0 to 14. A 10-entry row that other measures would
						// accept is skipped here.
						if(arrlist != null && arrlist.size() >= 15)
						{
							String dgName = (String)arrlist.get(0);
							String controller = (String)arrlist.get(1);
							String digroup = (String)arrlist.get(2);
							String totaldesktop = (String)arrlist.get(3);
							String connDesktop = (String)arrlist.get(4);
							// The key goes into column six for each row of this group.
							String disconnDesktop = key;
							String endusersession= (String)arrlist.get(8);
							String lnfldesktop = (String)arrlist.get(5);
							String undesktop = (String)arrlist.get(6);
							String maintaince = (String)arrlist.get(7);
							String desktopavailable = (String)arrlist.get(9);
							String sessionCountsGFD = (String)arrlist.get(10);
							String totalfailedSessionsGFD = (String)arrlist.get(11);
							String failedtypeGFD = (String)arrlist.get(12);
							String desktopRecentlyLastFadedGFD = (String)arrlist.get(13);
							String desktopMaxSessionGFD = (String)arrlist.get(14);
							// Order: 0,1,2,3,4, key, 8,5,6,7,9,10,11,12,13,14. Row g0..g14 under R
							// gives g0,g1,g2,g3,g4,R,g8,g5,g6,g7,g9,g10,g11,g12,g13,g14.
							addLine(dgName           	  		+  fieldSep +
									controller           	+  fieldSep +
									digroup               	+  fieldSep +
									totaldesktop          	+  fieldSep +
									connDesktop           	+  fieldSep +
									disconnDesktop        	+  fieldSep +
									endusersession        	+  fieldSep +
									lnfldesktop           	+  fieldSep + 
									undesktop             	+  fieldSep +
									maintaince				+  fieldSep +
									desktopavailable      	+  fieldSep + 
									sessionCountsGFD      	+  fieldSep +
									totalfailedSessionsGFD	+  fieldSep +
									failedtypeGFD        	+  fieldSep + 
									desktopRecentlyLastFadedGFD + fieldSep +
									desktopMaxSessionGFD  
							);
						}
					}
				}	
			}
			else
			{
				// Reads only the list for the stripped group name.
				ArrayList lastconnfailedHashArr = (ArrayList)recentLastConnFailedDesktopsHashTemp.get(grpName);

				if(lastconnfailedHashArr == null || lastconnfailedHashArr.size() == 0)
				{
					return;
				}

				int size = lastconnfailedHashArr.size();
				for(int counter = 0 ;counter < size ;counter++)
				{
					ArrayList arrlist = (ArrayList)lastconnfailedHashArr.get(counter);
					// The 15-entry minimum matches the "All" branch.
					if(arrlist != null && arrlist.size() >= 15)
					{
						String dgName = (String)arrlist.get(0);
						String controller = (String)arrlist.get(1);
						String digroup = (String)arrlist.get(2);
						String totaldesktop = (String)arrlist.get(3);
						String connDesktop = (String)arrlist.get(4);
						String disconnDesktop= (String)arrlist.get(5);
						String endusersession= (String)arrlist.get(8);
						String lnfldesktop = (String)arrlist.get(6);
						String undesktop = (String)arrlist.get(7);
						String maintaince = (String)arrlist.get(9);
						String sessionCountsGFD = (String)arrlist.get(10);
						String totalfailedSessionsGFD = (String)arrlist.get(11);
						String failedtypeGFD = (String)arrlist.get(12);
						String desktopRecentlyLastFadedGFD = (String)arrlist.get(13);
						String desktopMaxSessionGFD = (String)arrlist.get(14);
						// grpName fills column six; the rest follows the same index order as the
						// "All" branch.
						addLine(dgName           			+  fieldSep +
								controller       			+  fieldSep +
								digroup          			+  fieldSep +
								totaldesktop     			+  fieldSep +
								connDesktop      			+  fieldSep +
								grpName          			+  fieldSep +
								endusersession       		+  fieldSep + 
								disconnDesktop       		+  fieldSep + 
								lnfldesktop 	 			+  fieldSep + 
								undesktop        			+  fieldSep +
								maintaince		 			+  fieldSep +
								sessionCountsGFD  			+  fieldSep +
								totalfailedSessionsGFD		+  fieldSep +
								failedtypeGFD   			+   
								fieldSep + 
								desktopRecentlyLastFadedGFD + fieldSep +
								desktopMaxSessionGFD  
						);
					}
				}
			}
		}catch(Exception Exp){}
		// Upload follows; exceptions are printed and logged with a fixed message.
		try{	
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,groupName,msmtHost,msmtTime,state);
			if(uploadStatus){
				return;
			}
		}catch (Exception e) 
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Emits rows from maintenanceModeDesktopsHash only when the test object's
	 * isMaintaenanceEnabledDD flag is true. Otherwise it returns with nothing written and no
	 * upload. The rest follows the standard 10-entry, 16-column pipeline.
	 */
	public void Maintenance_desktops_dd(String methodName,String measureName,
			String targetHost,String reportingName,
			String portNo,String siteName,String groupName,String msmtHost,
			String msmtTime,String state,
			EgTest testObj)
	{
		// Starts false, so the method does nothing unless the test object sets the flag.
		boolean isMaintaenanceEnabledDD = false;
		Hashtable maintenanceModeDesktopsHashTemp=null;

		try{
			// If the cast fails here, the flag is never checked. The catch absorbs the exception
			// and the upload below still runs.
			isMaintaenanceEnabledDD = ((XDCtrlGroupTest)testObj).isMaintaenanceEnabledDD;

			// A false flag returns before the table is read, so uploadResults is not called for
			// this measure.
			if(!isMaintaenanceEnabledDD)
			{
				return;
			}

			// Read only after the flag check passes.
			maintenanceModeDesktopsHashTemp = ((XDCtrlGroupTest)testObj).maintenanceModeDesktopsHash;

			if(maintenanceModeDesktopsHashTemp == null || maintenanceModeDesktopsHashTemp.size() == 0)
			{
				return;
			}

			String grpName = groupName;
			if(groupName.startsWith("+"))
			{
				grpName = groupName.substring(1, groupName.length());

			}	

			// With the flag set, "All" in any case walks every group; otherwise a single group is
			// read.
			if(grpName.equalsIgnoreCase("All"))
			{
				String key = null;
				Enumeration hashEnumer =  maintenanceModeDesktopsHashTemp.keys();
				while(hashEnumer.hasMoreElements())
				{
					key = (String)hashEnumer.nextElement();
					ArrayList maintainanceHashArr = (ArrayList)maintenanceModeDesktopsHashTemp.get(key);
					if(maintainanceHashArr == null || maintainanceHashArr.size() == 0)
					{
						return;
					}

					int size = maintainanceHashArr.size();
					for(int counter = 0 ;counter < size ;counter++)
					{
						ArrayList arrlist = (ArrayList)maintainanceHashArr.get(counter);
						// Requires 10 entries per row; shorter or null rows are skipped.
						if(arrlist != null && arrlist.size() >= 10)
						{
							String dgName = (String)arrlist.get(0);
							String controller = (String)arrlist.get(1);
							String digroup = (String)arrlist.get(2);
							String totaldesktop = (String)arrlist.get(3);
							String connDesktop = (String)arrlist.get(4);
							String disconnDesktop = key;
							String endusersession= (String)arrlist.get(8);
							String lnfldesktop = (String)arrlist.get(5);
							String undesktop = (String)arrlist.get(6);
							String maintaince = (String)arrlist.get(7);
							String desktopavailable = (String)arrlist.get(9);
							String pendingUpdate = "-";
							String poweroff = "-";
							String maintaincedesktops = "-";
							String nonMaintenance = "-";
							String unavailable = "-";

							// Writes 0,1,2,3,4, key, 8,5,6,7,9 and five "-". A row m0..m9 under M
							// gives m0,m1,m2,m3,m4,M,m8,m5,m6,m7,m9,-,-,-,-,-.
							addLine(dgName           +  fieldSep +
									controller       +  fieldSep +
									digroup          +  fieldSep +
									totaldesktop     +  fieldSep +
									connDesktop      +  fieldSep +
									disconnDesktop   +  fieldSep +
									endusersession   +  fieldSep +
									lnfldesktop 	 +  fieldSep + 
									undesktop        +  fieldSep +
									maintaince		 +  fieldSep +
									desktopavailable +  fieldSep +
									pendingUpdate    + fieldSep +
									poweroff         + fieldSep +
									maintaincedesktops + fieldSep +
									nonMaintenance     + fieldSep +
									unavailable
							);
						}
					}
				}	
			}
			else
			{
				// Single-group lookup by the stripped name; a missing group returns before the
				// upload.
				ArrayList maintainanceHashArr = (ArrayList)maintenanceModeDesktopsHashTemp.get(grpName);

				if(maintainanceHashArr == null || maintainanceHashArr.size() == 0)
				{
					return;
				}

				int size = maintainanceHashArr.size();
				for(int counter = 0 ;counter < size ;counter++)
				{
					ArrayList arrlist = (ArrayList)maintainanceHashArr.get(counter);
					// Applies the same filter as the "All" branch.
					if(arrlist != null && arrlist.size() >= 10)
					{
						String dgName = (String)arrlist.get(0);
						String controller = (String)arrlist.get(1);
						String digroup = (String)arrlist.get(2);
						String totaldesktop = (String)arrlist.get(3);
						String connDesktop = (String)arrlist.get(4);
						String disconnDesktop=(String)arrlist.get(5);
						String endusersession= (String)arrlist.get(8);
						String lnfldesktop = (String)arrlist.get(6);
						String undesktop = (String)arrlist.get(7);
						String maintaince = (String)arrlist.get(9);
						String pendingUpdate = "-";
						String poweroff = "-";
						String maintaincedesktops = "-";
						String nonMaintenance = "-";
						String unavailable = "-";

						// grpName fills column six; the index order after it is unchanged.
						addLine(dgName           +  fieldSep +
								controller       +  fieldSep +
								digroup          +  fieldSep +
								totaldesktop     +  fieldSep +
								connDesktop      +  fieldSep +
								grpName          +  fieldSep +
								endusersession   +  fieldSep +
								disconnDesktop   +  fieldSep +
								lnfldesktop 	 +  fieldSep + 
								undesktop        +  fieldSep +
								maintaince		 +  fieldSep +
								pendingUpdate    +  fieldSep +
								poweroff         +  fieldSep +
								maintaincedesktops + fieldSep +
								nonMaintenance     + fieldSep +
								unavailable
						);
					}
				}
			}
		}catch(Exception e){}
		// Reached only once the flag check has passed, or after an exception in the first try.
		try{	
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,groupName,msmtHost,msmtTime,state);
			if(uploadStatus){
				return;
			}
		}catch (Exception e) 
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * The counterpart to Maintenance_desktops_dd over nonMaintenanceModeDesktopsHash. It is gated
	 * by the test object's isMaintaenanceDisabledDD flag, not by the inverse of the enabled flag,
	 * so both methods, either or neither can emit rows in one run.
	 */
	public void Non_maintenance_desktops_dd(String methodName,String measureName,
			String targetHost,String reportingName,
			String portNo,String siteName,String groupName,String msmtHost,
			String msmtTime,String state,
			EgTest testObj)
	{
		// Defaults to false, so nothing is emitted unless the test object sets its flag.
		boolean isMaintenanceDisabled = false;
		Hashtable nonMaintenanceModeDesktopsHashTemp = null;
		try{
			// A wrong test type throws here; the exception is swallowed and the upload still runs
			// with no rows.
			isMaintenanceDisabled = ((XDCtrlGroupTest)testObj).isMaintaenanceDisabledDD;

			// A false flag exits at once, with no lines and no upload.
			if(!isMaintenanceDisabled)
			{
				return;
			}

			// Read only when the flag is true.
			nonMaintenanceModeDesktopsHashTemp = ((XDCtrlGroupTest)testObj).nonMaintenanceModeDesktopsHash;

			if(nonMaintenanceModeDesktopsHashTemp == null || nonMaintenanceModeDesktopsHashTemp.size() == 0)
			{
				return;
			}

			String grpName = groupName;
			if(groupName.startsWith("+"))
			{
				grpName = groupName.substring(1, groupName.length());

			}	

			// Every group when the stripped name is "All" ignoring case, otherwise one group.
			if(grpName.equalsIgnoreCase("All"))
			{
				String key = null;
				Enumeration hashEnumer =  nonMaintenanceModeDesktopsHashTemp.keys();
				while(hashEnumer.hasMoreElements())
				{
					key = (String)hashEnumer.nextElement();
					ArrayList nonmaintainanceHashArr = (ArrayList)nonMaintenanceModeDesktopsHashTemp.get(key);
					if(nonmaintainanceHashArr == null || nonmaintainanceHashArr.size() == 0)
					{
						return;
					}

					int size = nonmaintainanceHashArr.size();
					for(int counter = 0 ;counter < size ;counter++)
					{
						ArrayList arrlist = (ArrayList)nonmaintainanceHashArr.get(counter);
						// Rows need at least 10 entries; the rest are dropped without a line.
						if(arrlist != null && arrlist.size() >= 10)
						{
							String dgName = (String)arrlist.get(0);
							String controller = (String)arrlist.get(1);
							String digroup = (String)arrlist.get(2);
							String totaldesktop = (String)arrlist.get(3);
							String connDesktop = (String)arrlist.get(4);
							String disconnDesktop = key;
							String endusersession= (String)arrlist.get(8);
							String lnfldesktop = (String)arrlist.get(5);
							String undesktop = (String)arrlist.get(6);
							String maintaince = (String)arrlist.get(7);
							String desktopavailable = (String)arrlist.get(9);
							String pendingUpdate = "-";
							String poweroff = "-";
							String maintaincedesktops = "-";
							String nonMaintenance = "-";
							String unavailable = "-";

							// Order: 0,1,2,3,4, key, 8,5,6,7,9, then five "-", 16 fields.
							addLine(dgName           +  fieldSep +
									controller       +  fieldSep +
									digroup          +  fieldSep +
									totaldesktop     +  fieldSep +
									connDesktop      +  fieldSep +
									disconnDesktop   +  fieldSep +
									endusersession   +  fieldSep +
									lnfldesktop 	 +  fieldSep + 
									undesktop        +  fieldSep +
									maintaince		 +  fieldSep +
									desktopavailable +  fieldSep +
									pendingUpdate    + fieldSep +
									poweroff         + fieldSep +
									maintaincedesktops + fieldSep +
									nonMaintenance     + fieldSep +
									unavailable
							);
						}
					}
				}	
			}
			else
			{
				// Fetches just the requested group's rows.
				ArrayList nonmaintainanceHashArr = (ArrayList)nonMaintenanceModeDesktopsHashTemp.get(grpName);

				if(nonmaintainanceHashArr == null || nonmaintainanceHashArr.size() == 0)
				{
					return;
				}

				int size = nonmaintainanceHashArr.size();
				for(int counter = 0 ;counter < size ;counter++)
				{
					ArrayList arrlist = (ArrayList)nonmaintainanceHashArr.get(counter);
					// Uses the same 10-entry minimum as the "All" branch.
					if(arrlist != null && arrlist.size() >= 10)
					{
						String dgName = (String)arrlist.get(0);
						String controller = (String)arrlist.get(1);
						String digroup = (String)arrlist.get(2);
						String totaldesktop = (String)arrlist.get(3);
						String connDesktop = (String)arrlist.get(4);
						String disconnDesktop=(String)arrlist.get(5);
						String endusersession= (String)arrlist.get(8);
						String lnfldesktop = (String)arrlist.get(6);
						String undesktop = (String)arrlist.get(7);
						String maintaince = (String)arrlist.get(9);
						String pendingUpdate = "-";
						String poweroff = "-";
						String maintaincedesktops = "-";
						String nonMaintenance = "-";
						String unavailable = "-";
						// grpName occupies column six and index 5 column eight, matching the "All"
						// layout.
						addLine(dgName           +  fieldSep +
								controller       +  fieldSep +
								digroup          +  fieldSep +
								totaldesktop     +  fieldSep +
								connDesktop      +  fieldSep +
								grpName          +  fieldSep +
								endusersession   +  fieldSep +
								disconnDesktop   +  fieldSep +
								lnfldesktop 	 +  fieldSep + 
								undesktop        +  fieldSep +
								maintaince		 +  fieldSep +
								pendingUpdate    + fieldSep +
								poweroff         + fieldSep +
								maintaincedesktops + fieldSep +
								nonMaintenance     + fieldSep +
								unavailable
						);
					}
				}
			}
		}catch(Exception e){}
		// Upload runs after row building, and its boolean result goes to the shared uploadStatus
		// field.
		try{	
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,groupName,msmtHost,msmtTime,state);
			if(uploadStatus){
				return;
			}
		}catch (Exception e) 
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}

}
