/*
 * Uploads the per-lock detail lines that OraLockTest collected, for the Num_Of_Locks measure.
 * Num_Of_Locks_dd adds each line, then calls uploadResults and stores the outcome in uploadStatus;
 * errors are printed or logged rather than thrown.
 */
package unnamed;

public class OraLockTest_DD extends EgTest_DD
{    
boolean uploadStatus=false;

public OraLockTest_DD(String accId)
{
    super(accId);
}
 /**************************************************************************/
public void  Num_Of_Locks_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
{

OraLockTest oraLockTest=(OraLockTest)test;
// Nothing is uploaded if the last run failed (totalLocks -1), found no locks, or produced no
// detail lines.
if((oraLockTest.totalLocks<=0))
    return;
if(oraLockTest.al_LockDDData== null)
    return;

if(oraLockTest.al_LockDDData.size()==0)
    return; 

try
{
    for(int l=0;l<oraLockTest.al_LockDDData.size();l++)
    {
    addLine((String)oraLockTest.al_LockDDData.get(l));
    }
}catch(Exception e)
{
e.printStackTrace();
}
try
{
    uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost, msmtTime,state);
}
catch(Exception e)
{
    e.printStackTrace();
logToErrorFile("Error","Exception while uploading");
}
}//end of Num_Of_Locks_dd()
} //end of class OraLockTest_DD
