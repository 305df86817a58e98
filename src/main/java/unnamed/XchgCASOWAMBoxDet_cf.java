package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * fetches Exchange CAS - OWA Mailbox Policy related config details using PowerShell
 *
 */
public class XchgCASOWAMBoxDet_cf extends XchgClientAccessConfigBase{
	
	/**
	 * Reports twenty-three policy values, matched to the lines of the "CAS - OWA Mailbox Policy"
	 * section by position only.
	 */
	public XchgCASOWAMBoxDet_cf(String[] pArgs)
	{
		super(pArgs);
		
		setMeasureCount(23); 
		setConfigInfoTestFlag(true);
	}
	
/**
i) CAS - OWA Mailbox Policy - Id:                                          Identity
ii) CAS - OWA Mailbox Policy - IsDefault:                                   Boolean
iii) CAS - OWA Mailbox Policy - ClassicAttachmentsEnabled:                  Boolean
iv) CAS - OWA Mailbox Policy - ReferenceAttachmentsEnabled:                 Boolean
v) CAS - OWA Mailbox Policy - SaveAttachmentsEnabled:                       Boolean
vi) CAS - OWA Mailbox Policy - DirectFileAccessOnPublicComputersEnabled:    Boolean
vii) CAS - OWA Mailbox Policy - DirectFileAccessOnPrivateComputersEnabled:  Boolean
viii) CAS - OWA Mailbox Policy - WebReadyDocumentViewingOnPublicComputersEnabled:         Boolean
ix) CAS - OWA Mailbox Policy - WebReadyDocumentViewingOnPrivateComputersEnabled:          Boolean
x) CAS - OWA Mailbox Policy - WSSAccessOnPublicComputersEnabled:            Boolean
xi) CAS - OWA Mailbox Policy - WSSAccessOnPrivateComputersEnabled:          Boolean
xii) CAS - OWA Mailbox Policy - ThemeSelectionEnabled:                      Boolean
xiii) CAS - OWA Mailbox Policy - ChangePasswordEnabled:                     Boolean
xiv) CAS - OWA Mailbox Policy - SMimeEnabled:                               Boolean
xv) CAS - OWA Mailbox Policy - ForceSaveAttachmentFilteringEnabled:         Boolean  
xvi) CAS - OWA Mailbox Policy - InstantMessagingEnabled:                    Boolean
xvii) CAS - OWA Mailbox Policy - InstantMessagingType:                      InstantMessagingType
xviii) CAS - OWA Mailbox Policy - IRMEnabled:                               Boolean
xix) CAS - OWA Mailbox Policy - SetPhotoEnabled:                            Boolean
xx) CAS - OWA Mailbox Policy - ApprovedApplicationList:                     String
xxi) CAS - OWA Mailbox Policy - ForceWACViewingFirstOnPublicComputersEnabled: Boolean
xxii) CAS - OWA Mailbox Policy - ForceWACViewingFirstOnPrivateComputersEnabled: Boolean
xxiii) CAS - OWA Mailbox Policy - ActiveSyncIntegrationEnabled:             Boolean
 */
	
	public void computeMeasures(Hashtable hashtable) 
	{
		try
		{
			// First collect CAS Configuration Details
			collectMetrics();
						
			// The table is looked up by reporting name plus the "CASOWAMailboxPolicy" suffix. The
			// section name selects this policy's lines within it.
			Hashtable confTbl = (Hashtable)XchgClientAccessConfigBaseHash.get(reportingName +":" +"CASOWAMailboxPolicy");
			if(confTbl == null || confTbl.size() == 0) return;
			
			String confName = "CAS - OWA Mailbox Policy";
			
			ArrayList measureValueList = new ArrayList();
			//--------------
			
			if(confTbl.containsKey(confName) )
			{
				//add "OWA Mailbox Policy" related values
				ArrayList configDetList = (ArrayList)confTbl.get(confName);
				if(configDetList == null || configDetList.size() == 0) return;
				
				int size = configDetList.size();
				
				for(int i=0; i<size; i++)
				{
					String line = (String)configDetList.get(i);
					// Blank lines are skipped entirely and do not count as a slot.
					if(line == null || line.length() == 0) continue;
					line = line.trim();
					
					int idx = line.indexOf(":");
					// Requires a colon after at least one character of name. Any other line is
					// dropped, so values are not guaranteed to match the listed names if the
					// output format changes.
					if(idx > 0)
					{
						// Everything after the first colon is the value, trimmed of surrounding
						// spaces.
						String value = line.substring(idx +1, line.length());
						// An empty value is kept as "-" rather than dropped, so the slot count is
						// preserved.
						if(value == null || value.length() == 0) value = "-"; //XXX possible unexpected value format
						measureValueList.add(value.trim());
					}
				}
			}
			
			// Reports only when at least one value was parsed.
			if(measureValueList == null || measureValueList.size() == 0) return;
			addNewMeasure(measureValueList);	
		}
		catch(Exception e)
		{
			String cause = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, cause);
		}
	}
	
}
