package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class ADGroupsInfoTest extends GenericTest{

		private int inActiveDays = 90;
		private boolean detailedInfo = false;
		private boolean organizationalUnitDD = false;
		private boolean groupDD = false;
		private String groupName = "";
		public ArrayList ousFndList = new ArrayList(); //list will contain string lists of length 4
		public ArrayList emptyOUsFndList = new ArrayList(); //list will contain string lists of length 2
		public ArrayList groupsFndList = new ArrayList(); //list will contain string lists of length 4
		public ArrayList emptyGroupsFndList = new ArrayList(); //list will contain string lists of length 4
		public ArrayList unusedUserAcctsFndList = new ArrayList(); //list will contain string lists of length 4
		public ArrayList disabledGPOsFndList = new ArrayList(); //list will contain string lists of length 5
		public ArrayList emptyGPOsFndList = new ArrayList(); //list will contain string lists of length 4
		public ArrayList unlinkedGPOsFndList = new ArrayList(); //list will contain string lists of length 4
		public ArrayList gposWithNoSettingsEnabledList = new ArrayList(); //list will contain string lists of length 2	
		public ArrayList groupMembershipChangedList = new ArrayList(); //list will contain string lists of length 7	
		
		public ADGroupsInfoTest(String args[])
		{
			super(args);			
			setMeasureCount(measureCount);
			isNewDynamicInfoTest = true;
			
			//pick the limit for inactive days
			String excVal = getValueForParam("Inactive_days");
			// A blank or non-numeric value falls back to 90 days. Negative or zero numbers are
			// passed through unchanged.
			if (excVal != null && excVal.trim().length() > 0)
			{
				try
				{
					inActiveDays = Integer.parseInt(excVal.trim());
				}
				catch(Exception exc)
				{
					//take default value
					inActiveDays = 90;					
				}	
			}
			else
			{
				//take default value
				inActiveDays = 90;
			}
		
			//pick the value for detailed info
			String detVal = getValueForParam("Detailed_info");
			// Only "true" or "yes", in any case, turn the flag on. Anything else, including null,
			// turns it off.
			if (detVal != null && (detVal.equalsIgnoreCase("true") || detVal.equalsIgnoreCase("yes")))
				detailedInfo = true;
			else
				detailedInfo = false;

			//pick the value for Organizational Units Data	
			String ouDD = getValueForParam("Show_organizational_unit_dd");
			if (ouDD != null && (ouDD.equalsIgnoreCase("true") || ouDD.equalsIgnoreCase("yes")))
				organizationalUnitDD = true;
			else
				organizationalUnitDD = false;

			// pick the value for Group Data
			String groupDD = getValueForParam("Show_group_dd");
			if (groupDD != null && (groupDD.equalsIgnoreCase("true") || groupDD.equalsIgnoreCase("yes")))
				this.groupDD = true;
			else
				this.groupDD = false;

			//pick the value for Group Name 
			String grpName = getValueForParam("Group_name");
			// "None", in any case, counts as no group filter, the same as a blank value.
			if (grpName != null && grpName.trim().length() > 0 && !grpName.trim().equalsIgnoreCase("None"))
				groupName = grpName.trim();
			else
				groupName = "";
		}
		
		@Override
		public void freeTest()
		{
			// Resets every detail list so that a freed test holds no rows from the last run.
			ousFndList = new ArrayList();
			emptyOUsFndList = new ArrayList(); //list will contain string lists of length 2
			groupsFndList = new ArrayList(); //list will contain string lists of length 4
			emptyGroupsFndList = new ArrayList(); //list will contain string lists of length 4
			unusedUserAcctsFndList = new ArrayList(); //list will contain string lists of length 4
			disabledGPOsFndList = new ArrayList(); //list will contain string lists of length 5
			emptyGPOsFndList = new ArrayList(); //list will contain string lists of length 4
			unlinkedGPOsFndList = new ArrayList(); //list will contain string lists of length 4
			gposWithNoSettingsEnabledList = new ArrayList(); //list will contain string lists of length 2	
			groupMembershipChangedList = new ArrayList(); //list will contain string lists of length 7	
		}
		
		/*
		Runs the ADGPOInfo.ps1 PowerShell script, collects the "Number of ..." measures
		and stores the "#~#" separated detail lines for the detailed diagnosis.
		*/
		@Override
		public void computeMeasures(Hashtable ifList)
		{
			try
			{
				// This returns before the lists are reset, so in agentless mode the lists keep
				// whatever the previous run left in them.
				if(meAgentless)
					return;
				// The lists are rebuilt on every run so that detail rows never pile up across
				// runs.
				ousFndList = new ArrayList(); //list will contain string lists of length 4
				emptyOUsFndList = new ArrayList(); //list will contain string lists of length 2
				groupsFndList = new ArrayList(); //list will contain string lists of length 4
				emptyGroupsFndList = new ArrayList(); //list will contain string lists of length 4
				unusedUserAcctsFndList = new ArrayList(); //list will contain string lists of length 4
				disabledGPOsFndList = new ArrayList(); //list will contain string lists of length 5
				emptyGPOsFndList = new ArrayList(); //list will contain string lists of length 4
				unlinkedGPOsFndList = new ArrayList(); //list will contain string lists of length 4
				gposWithNoSettingsEnabledList = new ArrayList(); //list will contain string lists of length 2	
				groupMembershipChangedList = new ArrayList(); //list will contain string lists of length 7	
								
				//get the PowerShell script path
				String scriptName = EgInstallInfo.getInstallDir() + "/lib/" + "ADGPOInfo.ps1";
				if(EgMainAgent.isPSSignedScriptEnabled)
					scriptName = EgInstallInfo.getInstallDir() + "/bin/" + "PSSignedScripts/lib/" + "ADGPOInfo.ps1";
 				// An empty group name is appended as nothing, so the script then gets only four
 				// arguments. A non-empty name is quoted so that spaces or quotes in it reach the
 				// script as one argument.
 				String psCommand = scriptName + " " + inActiveDays + " " + detailedInfo + " " + organizationalUnitDD + " " + groupDD + " " + (groupName.length() > 0 ? quotePSArgument(groupName) : groupName);
 				ArrayList allLines = EgUtilities.createInstance().getExecOutputLinesForPSCommand(psCommand);
				// At least two result lists are required, although only the first one is read
				// below.
				if(allLines == null || allLines.size() < 2)
					return;
				ArrayList mesureVector = null;
				mesureVector = (ArrayList)allLines.get(0); // this is measure info.
				if (mesureVector == null || mesureVector.size() == 0)
					return;
				ArrayList measure = new ArrayList();
				String measureName = "";
				int mesureVectorSize = mesureVector.size();
				String tempStr = null;
				ArrayList tempStrMes = null;
				
				for (int selRows = 0; selRows < mesureVectorSize; selRows++)
				{
					tempStr = (String)mesureVector.get(selRows);
					if (tempStr == null || tempStr.trim().length() == 0)
						continue;
					
					tempStr = tempStr.trim();
					
					if(tempStr.startsWith("Number of"))
					{
						//Find the measure name and its value
						if (tempStr.indexOf(":") < 0)
							continue;

						measureName = tempStr.substring(0, tempStr.indexOf(":")).trim();
						if (measureName == null || measureName.length() == 0)
							continue;
						String measureVal = tempStr.substring(tempStr.indexOf(":") + 1).trim();
						double addVal = 0;

						try
						{
							if (measureVal != null && measureVal.length() > 0)
								addVal = EgLangInfo.getDoubleValue(measureVal);
						}
						catch(Exception exc)
						{
							addVal = 0;
						}
						
						measure.add(new Double(addVal));
					}
					// measureName carries over from the last "Number of" line, so the detail lines
					// that follow belong to that measure. Lines seen before any header are
					// skipped.
					if (measureName == null || measureName.trim().length() == 0)
						continue;
					
					// A header line that itself contains "#~#" is also tokenized and stored as a
					// detail row for its own measure.
					if(tempStr.indexOf("#~#") < 0)
						continue;
					tempStrMes = myTokenizer(tempStr, "#~#"); //splits the string on "#~#" into a list
					if (tempStrMes == null || tempStrMes.size() == 0)
						continue;
					if (measureName.equalsIgnoreCase("Number of OUs found"))
						ousFndList.add(tempStrMes);
					else if (measureName.equalsIgnoreCase("Number of empty OUs found"))
						emptyOUsFndList.add(tempStrMes);
					else if (measureName.equalsIgnoreCase("Number of groups found"))
						groupsFndList.add(tempStrMes);
					else if (measureName.equalsIgnoreCase("Number of empty groups found"))
						emptyGroupsFndList.add(tempStrMes);
					else if (measureName.equalsIgnoreCase("Number of Unused user accounts found"))
						unusedUserAcctsFndList.add(tempStrMes);
					else if (measureName.equalsIgnoreCase("Number of disabled GPOs found"))
						disabledGPOsFndList.add(tempStrMes);
					else if (measureName.equalsIgnoreCase("Number of empty GPOs found"))
						emptyGPOsFndList.add(tempStrMes);
					else if (measureName.equalsIgnoreCase("Number of unlinked GPOs found"))
						unlinkedGPOsFndList.add(tempStrMes);
					else if (measureName.equalsIgnoreCase("Number of GPOs with no settings enabled"))
						gposWithNoSettingsEnabledList.add(tempStrMes);
					else if (measureName.equalsIgnoreCase("Number of group membership changed"))
						groupMembershipChangedList.add(tempStrMes);
				}
				//save computed measure to the list
				addNewMeasure(measure);
			}
			catch (Exception exc)
			{
				String trace = EgInstallInfo.getStackTraceAsString(exc);
				logToErrorFile("ERROR", entity, trace);
				System.out.println("["+entity+"] " + "Exception occured in computeMeasure(-) :" + exc.getMessage());
			}
		}

		/**
		 * Wraps the value in single quotes for PowerShell. Inside a single-quoted string
		 * PowerShell treats the ASCII apostrophe and the curly single quotes as delimiters, so
		 * each one is doubled. Example: O'Brien becomes 'O''Brien'.
		 */
		private static String quotePSArgument(String value)
		{
			StringBuilder sb = new StringBuilder("'");
			for (int i = 0; i < value.length(); i++)
			{
				char c = value.charAt(i);
				// The matched quote is appended here and again below, so the string cannot end
				// early.
				if (c == '\'' || c == '\u2018' || c == '\u2019' || c == '\u201A' || c == '\u201B')
					sb.append(c);
				sb.append(c);
			}
			return sb.append('\'').toString();
		}

		/**
		 * Splits on the literal separator and trims each token. Empty tokens are kept, so "a #~#
		 * b#~#" gives ["a","b",""]. A null or empty input gives an empty list.
		 */
		private ArrayList myTokenizer(String str, String njpSeparator)
		{
			ArrayList array = new ArrayList();
			try
			{
				if(str == null || str.length() == 0)
					return array;
				int lastJPIndex =  0;
				int index = -1;
				index = str.indexOf(njpSeparator);
				String tempStr = null;
				while(index >= 0)
				{
					tempStr = str.substring(lastJPIndex, index);
					array.add(tempStr.trim());
					lastJPIndex = index + njpSeparator.length();
					index = str.indexOf(njpSeparator, lastJPIndex);
				}
				
				// The text after the last separator, or the whole string if there is none, is
				// always added as the final token.
				tempStr = str.substring(lastJPIndex);
				array.add(tempStr.trim());
			}
			catch(Exception exc)
			{
				System.out.println("["+entity+"] " + "Exception occured in myTokenizer(-) :" + exc + ", str: " + str);
			}
			return array;
		}
}
