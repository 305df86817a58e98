/*
 * Turns event log text from a guest into boot time metrics per add-in. parseWindowsOutput checks
 * the guest and its output, and stores a label language code in a shared field. parseEventList
 * then folds the lines into one "~#~"-joined string per event, and parseEventLogList splits these
 * again and matches localized field labels. Each boot time entry is divided by 1000 and stored
 * under a "prefix:application" key, while a matching detail line goes into the owning test's
 * ddHash. For every key containing the VM name, the count, average and maximum go to the test's
 * addNewMeasure.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VmgOutlookAddinTestHelper {

	/**
	 * Label language code read by parseEventLogList. parseWindowsOutput sets it before that call,
	 * so calling parseEventLogList alone uses whatever an earlier call left here.
	 */
	private String strPrimaryLanguageCode = "";

	/**
	 * Owning test. It receives the metrics through addNewMeasure and the detail lines through its
	 * static ddHash table, which VmgOutlookAddinTest_DD reads back by graph key.
	 */
	private VmgOutlookAddinTest test = null;

	public VmgOutlookAddinTestHelper(VmgOutlookAddinTest test) {
		this.test = test;
	}

	public boolean validateVmGuest(VmGuest vmg) {
		if(vmg == null) {
			System.out.println( "["+getClass().getName()+"][VmGuest is null.............]" );
			return false;
		}

		return true;
	}

	/**
	 * Rejects output that is null or empty, or where any trimmed line begins with one of the three
	 * failure phrases; a single such line fails the whole list. A null element throws when it is
	 * trimmed.
	 */
	public boolean validateOutput(ArrayList out, String vmName) {
		boolean status = true;
		if(out == null || out.size() == 0) {
			System.out.println( "["+getClass().getName()+"][out is null for "+vmName+"]" );
			return false;
		} else {
			String temp = null;

			for (int i=0; i<out.size(); i++) {
				temp = ((String)out.get(i)).trim();
				if (temp.startsWith("Failed to") || temp.startsWith("The system cannot") || 
					temp.startsWith("Couldn't connect") ) {
					status = false;
					break;
				}
			}
		}

		return status;
	}

	/**
	 * <p>Parses the event log output of a Windows guest and reports, per add-in of this VM,
	 * the number of boot time entries, their average and their maximum.
	 *
	 * @param o holds the VmGuest under the key "vmg"
	 * @param out output of the event log command
	 * @param vmSpecificLogFile prefix of the keys that are reported
	 */
	public void parseWindowsOutput(Hashtable o, ArrayList out, String vmSpecificLogFile){

		try {
			VmGuest vmg = (VmGuest) o.get("vmg");

			if( !validateVmGuest(vmg) ) {
				return;
			}

			String vmName = vmg.getVmName();

			if( !validateOutput(out, vmName) ) {
				return;
			}

			VmGuestOsInfo vmgInfo = vmg.getOsInfo();

			if( vmgInfo == null ) {
				// default ENU
				strPrimaryLanguageCode = "ENU";
			} else {
				strPrimaryLanguageCode = vmgInfo.getPrimaryLanguageCode();

				if( strPrimaryLanguageCode.equalsIgnoreCase("NLD") ) {
					strPrimaryLanguageCode = "DEU";
				}
			}

			ArrayList parsedInfoList = parseEventList(out);

			if( parsedInfoList == null || parsedInfoList.size() == 0 ) {
				return;
			}

			Hashtable eventLogs = parseEventLogList(parsedInfoList, vmSpecificLogFile);

			if( eventLogs != null &&  eventLogs.size() > 0 ) {
				Enumeration keys = eventLogs.keys();
				String strKey = "";

				double maxValue = 0, avgValue = 0, count = 0, totalValue = 0;

				while( keys.hasMoreElements() ) {
					strKey = (String) keys.nextElement();
					// Reset for each key, but since it starts at 0, a -5 placeholder never becomes
					// the maximum; a key holding only -5 entries reports 0.
					maxValue = 0;

					// Only keys belonging to this VM are reported
					if( strKey.indexOf( vmName ) > -1 ) {
						ArrayList values = (ArrayList) eventLogs.get( strKey );

						if( values == null || values.size() == 0 ) {
							continue;
						}

						// Example: values [1.5, 2.5] give count 2, total 4.0, average 2.0 and
						// maximum 2.5. A -5 entry still adds to both count and total.
						count = values.size();
						totalValue = 0;

						for( int indx=0; indx<count; indx++ ) {
							totalValue += (Double) values.get( indx );

							if( (Double) values.get( indx ) > maxValue ) {
								maxValue = (Double) values.get( indx );
							}
						}

						avgValue = totalValue / count;

						ArrayList metricsList = new ArrayList();
						metricsList.add( new Double( count ) );
						metricsList.add( new Double( avgValue ) );
						metricsList.add( new Double( maxValue ) );

						test.addNewMeasure( strKey, metricsList );
					}
				}
			}

		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Regroups trimmed, non-blank lines into one string per event. A line containing "<Event"
	 * starts a new buffer, other lines are appended with "~#~", and a line containing "</Event>"
	 * closes the buffer. Example: "<Event>", "Name: X", "Boot Time: 1500", "</Event>" become
	 * "<Event>~#~Name: X~#~Boot Time: 1500~#~</Event>". A null list is caught and gives an empty
	 * result.
	 */
	public ArrayList parseEventList(ArrayList out) {
		ArrayList parsedList = new ArrayList();

		try {
			int size = out.size();

			String strTemp = "", qEvent = "";

			for(int i=0; i<size; i++) {
				strTemp = (String) out.get(i);

				if (strTemp == null || strTemp.trim().length() == 0) {
					continue;
				}

				strTemp = strTemp.trim();

				if (strTemp.indexOf( "</Event>" ) > -1) {
					parsedList.add( qEvent + "~#~" + strTemp );
					qEvent = "";
				} else if (strTemp.indexOf( "<Event" ) >= 0) {
					qEvent = strTemp;
				} else {
					qEvent += "~#~"+strTemp;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		return parsedList;
	}

	/**
	 * Reads each event string and fills the current field values from labelled segments; every
	 * Boot Time segment records one entry. Returns a table from key to a list of Double, and the
	 * same keys receive detail strings in test.ddHash.
	 */
	public Hashtable parseEventLogList(ArrayList out, String vmSpecificLogFile) {
		Hashtable hashtable = new Hashtable();

		try {

			String appValue	   	   = "Name";
			String descriptionValue    = "Description";
			String progIDValue 	   = "ProgID";
			String guidValue   	   = "GUID";
			String loadBehaviorValue   = "Load Behavior";
			String locationValue       = "Location";
			String bootTimeValue       = "Boot Time";

			// Labels are looked up for the current language. A null or blank result falls back to
			// the English label below, and matching accepts either form.
			String applicationValue    = VmgResources.getAgentCommandSearch( "wevtutil.exe", appValue, strPrimaryLanguageCode);
			String descriptionValueStr = VmgResources.getAgentCommandSearch( "wevtutil.exe", descriptionValue, strPrimaryLanguageCode);
			String progIDValueStr      = VmgResources.getAgentCommandSearch( "wevtutil.exe", progIDValue, strPrimaryLanguageCode);
			String guidValueStr        = VmgResources.getAgentCommandSearch( "wevtutil.exe", guidValue, strPrimaryLanguageCode);
			String loadBehaviorValueStr= VmgResources.getAgentCommandSearch( "wevtutil.exe", loadBehaviorValue, strPrimaryLanguageCode);
			String locationValueStr    = VmgResources.getAgentCommandSearch( "wevtutil.exe", locationValue, strPrimaryLanguageCode);
			String bootTimeValueStr    = VmgResources.getAgentCommandSearch( "wevtutil.exe", bootTimeValue, strPrimaryLanguageCode);

			if( applicationValue == null || applicationValue.trim().length() == 0 ) {
				applicationValue = appValue;
			}
			if( descriptionValueStr == null || descriptionValueStr.trim().length() == 0 ) {
				descriptionValueStr = descriptionValue;
			}
			if( progIDValueStr == null || progIDValueStr.trim().length() == 0 ) {
				progIDValueStr = progIDValue;
			}
			if( guidValueStr == null || guidValueStr.trim().length() == 0 ) {
				guidValueStr = guidValue;
			}
			if( loadBehaviorValueStr == null || loadBehaviorValueStr.trim().length() == 0 ) {
				loadBehaviorValueStr = loadBehaviorValue;
			}
			if( locationValueStr == null || locationValueStr.trim().length() == 0 ) {
				locationValueStr = locationValue;
			}
			if( bootTimeValueStr == null || bootTimeValueStr.trim().length() == 0 ) {
				bootTimeValueStr = bootTimeValue;
			}

			String matcherValue = "";

			// These fields are cleared only after a Boot Time entry, not between events, so values
			// from an event without a boot time carry into the next recorded one.
			String application= "", description	= "", progID = "", guid = "", loadBehavior = "", location		= "", bootTime		= "";
			double dBootTime = -5;

			int size = out.size();

			for (int i=0; i<size; i++) {
				String strOut = (String) out.get(i);

				if (strOut == null || strOut.trim().length() == 0) {
					continue;
				}

				strOut = strOut.trim();

				ArrayList arrData  = myTokenizer( strOut, "~#~" );

				if( arrData == null || arrData.size() == 0 ) {
					continue;
				}

				int eventSize = arrData.size();
				String strEvent = "";

				for( int indx=0; indx<eventSize; indx++ ) {
					strEvent = (String) arrData.get( indx );

					if( strEvent == null || strEvent.trim().length() == 0 ) {
						continue;
					}

					strEvent = strEvent.trim();

					// Branches are tried in this order and the first label found anywhere in the
					// segment wins. A segment containing "Name" is therefore always taken as the
					// application, even if it also holds another label.
					if( strEvent.indexOf( applicationValue ) >= 0 || strEvent.indexOf( appValue ) >= 0 ) {
						application = getData( strEvent );
					} else if( strEvent.indexOf( descriptionValueStr ) >= 0 || strEvent.indexOf( descriptionValue ) >= 0 ) {
						description = getData( strEvent );
					} else if( strEvent.indexOf( progIDValueStr ) >= 0	|| strEvent.indexOf( progIDValue ) >= 0) {
						progID = getData( strEvent );
					} else if( strEvent.indexOf( guidValueStr ) >= 0 || strEvent.indexOf( guidValue ) >= 0) {
						matcherValue = getData( strEvent );
						// Keeps only the text between the first "{" and the first "}". Without
						// both braces in that order the value is kept as returned.
						int openBrace = matcherValue.indexOf( "{" ), closeBrace = matcherValue.indexOf( "}" );
						guid = ( openBrace >= 0 && closeBrace > openBrace ) ? matcherValue.substring( openBrace+1, closeBrace ) : matcherValue;
					} else if( strEvent.indexOf( loadBehaviorValueStr ) >= 0 || strEvent.indexOf( loadBehaviorValue ) >= 0 ) {
						loadBehavior = getData( strEvent );

						// Known numeric codes are turned into text. Any other value, including "-"
						// from a segment without a colon, is kept as returned.
						if (loadBehavior.equalsIgnoreCase("0") || loadBehavior.equalsIgnoreCase("1")) {
							loadBehavior = "Do not load automatically";
						} else if (loadBehavior.equalsIgnoreCase("2") ||loadBehavior.equalsIgnoreCase("3")) {
							loadBehavior = "Load at startup";
						} else if (loadBehavior.equalsIgnoreCase("8") || loadBehavior.equalsIgnoreCase("9")) {
							loadBehavior = "Load on demand";
						} else if (loadBehavior.equalsIgnoreCase("16")) {
							loadBehavior = "Load first time/load on demand";
						}
					} else if( strEvent.indexOf( locationValueStr ) >= 0 || strEvent.indexOf( locationValue ) >= 0 ) {
						location = getData( strEvent );
					} else if( strEvent.indexOf( bootTimeValueStr ) >= 0 || strEvent.indexOf( bootTimeValue ) >= 0 ) {
						bootTime = "";
						bootTime = getData( strEvent );

						if (bootTime.equals("-")) {
							continue;
						}

						double dValue = EgLangInfo.getDoubleValue( bootTime );

						// Example: "1500" becomes 1.5. A negative parsed value is stored as the -5
						// placeholder.
						if( dValue < 0 ) {
							dBootTime = -5;
						} else {
							dBootTime = dValue /  (double) 1000;
						}

						// parseWindowsOutput later keeps only the keys that contain the VM name.
						String graphName = vmSpecificLogFile+":"+application;

						ArrayList arrList = null;

						arrList = (ArrayList) hashtable.get( graphName );

						if( arrList == null || arrList.size() == 0 ) {
							arrList = new ArrayList();
						}

						arrList.add( new Double( dBootTime ) );

						hashtable.put( graphName, arrList );

						// Detail line with five "~!~"-separated fields. One is appended per boot
						// time entry, so it lines up with the Double added to arrList.
						String strTemp = description +"~!~"+ progID +"~!~"+ guid +"~!~"+ loadBehavior +"~!~"+ location;

						ArrayList dd = null;

						dd = (ArrayList) test.ddHash.get( graphName );

						if( dd == null || dd.size() == 0 ) {
							dd = new ArrayList();
						}

						dd.add( strTemp );
						test.ddHash.put( graphName, dd );

						application= "";
						description	= "";
						progID = "";
						guid = "";
						loadBehavior = "";
						location= "";
						bootTime= "";
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return hashtable;
	}

	/**
	 * Returns the text after the first colon, trimmed unless it is all whitespace, or "-" when
	 * there is no colon. Example: "Boot Time: 1500" gives "1500". A null token is caught and also
	 * gives "-".
	 */
	public String getData( String token ) {

		String result = "-";

		try {
			int index = token.indexOf( ":" );

			if( index < 0 ) {
				return result;
			}

			result = token.substring( index+1 );

			if( result.trim().length() > 0 ) {
				result = result.trim();
			}

		} catch(Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Splits on the whole delimiter string, unlike StringTokenizer, which treats each character as
	 * a separator, and keeps empty pieces: "a~#~~#~b" gives ["a", "", "b"]. Each piece is trimmed,
	 * and null or empty text gives an empty list.
	 */
	private static ArrayList myTokenizer(String text, String delim) {
		if( text == null || text.length() == 0 )
			return new ArrayList();

		ArrayList arrList = new ArrayList();
		String strTemp = null;
		int start = 0;
		int index = text.indexOf(delim);
		while (index >= 0) {
			strTemp = text.substring(start,index);

			arrList.add( strTemp.trim() );

			start = index + delim.length();
			index = text.indexOf(delim, start);
		}

		strTemp = text.substring(start);

		arrList.add( strTemp.trim() );

		return arrList;
	}
}
