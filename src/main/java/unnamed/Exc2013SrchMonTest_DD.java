package unnamed;

import java.util.Hashtable;

/**
 * Detailed diagnosis for the search test: uploads the engine category recorded for one failed
 * "org\db" key.
 */
public class Exc2013SrchMonTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;

    /**
     * Runs test
     *
     * @param args arguments for this performance test
     */
    public static void main(String[] args)
    {
            EgTest_DD g = new Exc2013SrchMonTest_DD("trr");
    }

    /**
     * Constructs the test
     */
    public Exc2013SrchMonTest_DD(String trr)
    {
            super(trr);
    }

    public void Status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testRef)
    {
		Exc2013SrchMonTest mbRef = (Exc2013SrchMonTest) testRef;
		// info carries one leading character before the key; it must be non-empty or substring(1)
		// throws.
		String mbName = info.substring(1);
		Hashtable mbDdHash= mbRef.ddAllHash;

		 // Nothing collected means nothing is uploaded, not even an empty result.
		 if((mbDdHash==null) || (mbDdHash!=null && mbDdHash.size()==0)) return;

		 String mbDdVal = (String) mbDdHash.get(mbName);

		 // A key with no recorded category (a passing row) still uploads, with no lines added.
		 if((mbDdVal!=null) && (mbDdVal!=null && mbDdVal.length()>0))
			{addLine(mbDdVal);}

		 try
			{
			uploadStatus = uploadResults(methodName, measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus){}
			else{}
			} catch(Exception e)
				{
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading [Exc2013DCConTest_DD]");
				}
     }
}
