package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * fetches Exchange CAS - ActiveSync Mailbox Policy related config details using PowerShell
 *
 */
public class XchgCASASycMBox_cf extends XchgClientAccessConfigBase{
	
	/**
	 * Reports thirty values, in the order listed below. Each value is the text after the first
	 * colon of a line collected by the base class.
	 */
	public XchgCASASycMBox_cf(String[] pArgs)
	{
		super(pArgs);
		
		setMeasureCount(30);
		setConfigInfoTestFlag(true);
	}
	
		
/**
i) CAS - ActiveSync Mailbox Policy - Id:                                    Identity
ii) CAS - ActiveSync Mailbox Policy - UserAuthenticationRequired:           Boolean
iii) CAS - ActiveSync Mailbox Policy - AllowNonProvisionableDevices:        Boolean
iv) CAS - ActiveSync Mailbox Policy - AlphanumericDevicePasswordRequired:   Boolean
v) CAS - ActiveSync Mailbox Policy - DevicePasswordEnabled:                 Boolean
vi) CAS - ActiveSync Mailbox Policy - PasswordRecoveryEnabled:              Boolean
vii) CAS - ActiveSync Mailbox Policy - RequireEncryptedSMIMEMessages:       boolean
viii) CAS - ActiveSync Mailbox Policy - RequireEncryptionSMIMEAlgorithm:    EncryptionSMIMEAlgorithmType
ix) CAS - ActiveSync Mailbox Policy - RequireSignedSMIMEMessages:           boolean
x) CAS - ActiveSync Mailbox Policy - RequireSignedSMIMEAlgorithm:           SignedSMIMEAlgorithmType
xi) CAS - ActiveSync Mailbox Policy - AllowSimpleDevicePassword:            Boolean
xii) CAS - ActiveSync Mailbox Policy - AllowDesktopSync:                    Boolean
xiii) CAS - ActiveSync Mailbox Policy - AllowMobileSync:                    Boolean
xiv) CAS - ActiveSync Mailbox Policy - AllowBluetooth:                      BluetoothType
xv) CAS - ActiveSync Mailbox Policy - AllowCamera:                          Boolean
xvi) CAS - ActiveSync Mailbox Policy - AllowTextMessaging:                  Boolean
xvii) CAS - ActiveSync Mailbox Policy - AllowWiFi:                          Boolean
xviii) CAS - ActiveSync Mailbox Policy - AllowRemoteDesktop:                Boolean
xix) CAS - ActiveSync Mailbox Policy - AllowExternalDeviceManagement:       Boolean
xx) CAS - ActiveSync Mailbox Policy - MaxDevicePasswordFailedAttempts:      Int32
xxi) CAS - ActiveSync Mailbox Policy - AllowStorageCard:                    Boolean
xxii) CAS - ActiveSync Mailbox Policy - AllowIrDA:                          Boolean
xxiii) CAS - ActiveSync Mailbox Policy - AllowInternetSharing:              Boolean
xxiv) CAS - ActiveSync Mailbox Policy - AllowBrowser:                       Boolean
xxv) CAS - ActiveSync Mailbox Policy - AllowConsumerEmail:                  Boolean
xxvi) CAS - ActiveSync Mailbox Policy - AllowUnsignedApplications:          Boolean
xxvii) CAS - ActiveSync Mailbox Policy - AllowUnsignedInstallationPackages: Boolean
xxviii) CAS - ActiveSync Mailbox Policy - ApprovedApplicationList:          String
xxix) CAS - ActiveSync Mailbox Policy - UnapprovedInROMApplicationList:     String
xxx) CAS - ActiveSync Mailbox Policy - IsDefaultPolicy:                     Boolean   
 */
	public void computeMeasures(Hashtable hashtable) 
	{
		try
		{
			// First collect CAS Configuration Details
			collectMetrics();
						
			// The policy lines are read from the "CASOWAMailboxPolicy" table for this reporting
			// name, under the "CAS - ActiveSync Mailbox Policy" key.
			Hashtable confTbl = (Hashtable)XchgClientAccessConfigBaseHash.get(reportingName +":" +"CASOWAMailboxPolicy");
			// A missing or empty table reports nothing for this run.
			if(confTbl == null || confTbl.size() == 0) return;
			
			String confName = "CAS - ActiveSync Mailbox Policy";
			
			ArrayList measureValueList = new ArrayList();
			//--------------
			
			if(confTbl.containsKey(confName) )
			{
				//add "ActiveSync Mailbox Policy" related values
				ArrayList configDetList = (ArrayList)confTbl.get(confName);
				if(configDetList == null || configDetList.size() == 0) return;
				
				int size = configDetList.size();
				
				for(int i=0; i<size; i++)
				{
					String line = (String)configDetList.get(i);
					// Blank lines are skipped and produce no value, so they do not shift later
					// values out of position.
					if(line == null || line.length() == 0) continue;
					line = line.trim();
					
					int idx = line.indexOf(":");
					// A line with no colon, or with the colon as its first character, is dropped.
					// This shortens the list, so later values move up into earlier measure slots.
					if(idx > 0)
					{
						String value = line.substring(idx +1, line.length());
						// An empty remainder after the colon still takes a slot, reported as "-",
						// which keeps later values in position.
						if(value == null || value.length() == 0) value = "-"; //XXX possible unexpected value format
						measureValueList.add(value.trim());
					}
				}
				
			}
			
			// When the section is absent or every line was dropped, nothing is reported rather
			// than an empty measure.
			if(measureValueList == null || measureValueList.size() == 0) return;
			addNewMeasure(measureValueList);	
		}
		catch(Exception e)
		{
			// Any failure, including a ClassCastException on an unexpected table entry, is logged,
			// and nothing is reported for this run.
			String cause = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, cause);
		}
	}
}
