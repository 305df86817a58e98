/*
 * Pools OVM manager connections per manager IP and root user, keyed as IP + "#~#" + user.
 * getConnection takes an idle connection from freePool, or opens a new one while the busy count is
 * below EgMainAgent.maxVmConns, and records it in usedPool. freeConnection moves it back and
 * prunes idle ones. Each key has its own Vector in syncHash, used only as a lock, so pool changes
 * for one key are serialized while other keys proceed. timeOut is shared by all keys and sets how
 * long an idle connection may stay.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class OVMConnectionPool
{
  public static Hashtable usedPool = new Hashtable();

  public static Hashtable freePool = new Hashtable();

  public static Hashtable syncHash = new Hashtable();
  private static Vector syncFlag = new Vector();

  public static long defaultTimeOut = EgMainAgent.TIME_OUT_VmConnPool;
  public static long timeOut = defaultTimeOut;
  public static long connPoolWait = EgMainAgent.VmConnPoolWaitTime;

  public static void setTimeOut(long p_timeOut)
  {
  	synchronized (syncFlag) {
    timeOut = p_timeOut;
		}
  }

  public static void setDefaultTimeOut(long p_timeOut)
  {
	  synchronized (syncFlag) {
		  timeOut = defaultTimeOut;
		}
  }

  public static OVMServerConnection getConnection(ESX3iInfo vmwareInfo_i)
  {
    if (vmwareInfo_i == null)
      return null;

		String mhostIP = vmwareInfo_i.getOVMMgrHostIP();
    String uid = vmwareInfo_i.getRootUser();
 
	  String mhostkey = mhostIP + "#~#" + uid;
	  int curSize=-1;
    int cnt = 0;
    // One attempt per 3-second pause, with at least 10: a wait of 60000 ms gives 20 attempts, and
    // 9000 ms gives 10.
    int retries = (int)(connPoolWait / 3000);
    if(retries < 10) retries=10;
    OVMServerConnection freeCon = null;

    // The per-key lock object is created under syncFlag. The inner check reads the table again,
    // so every thread ends up with the same Vector for one key.
    Vector syncVec = (Vector) syncHash.get(mhostkey);
	 	if (syncVec == null) {
		  synchronized (syncFlag) {
			 	syncVec = (Vector) syncHash.get(mhostkey);
			 	if (syncVec == null) {
			 	  syncVec = new Vector();
					syncHash.put(mhostkey, syncVec);
				}
		  }
	  }

    for (; cnt < retries; cnt++)
    {
    	synchronized(syncVec) {
      //Check in the connection pool if any idle connections available
			  ArrayList tmpFreeList = (ArrayList) freePool.get(mhostkey);
        if (tmpFreeList != null && tmpFreeList.size() > 0)
        {
          freeCon = (OVMServerConnection) tmpFreeList.get(0);
					// A null head entry uses up an attempt without the pause.
					if(freeCon == null) continue;

          // The connection leaves the free list and goes into usedPool, which is created on first
          // use, so it counts toward the cap until freed.
          tmpFreeList.remove(freeCon);
      		ArrayList tmpBusyList = (ArrayList) usedPool.get(mhostkey);
          if (tmpBusyList == null && freeCon != null)
          {
            tmpBusyList = new ArrayList();
            tmpBusyList.add(freeCon);
            usedPool.put(mhostkey, tmpBusyList);
          }
          else 
					{
            if (freeCon != null && !tmpBusyList.contains(freeCon))
              tmpBusyList.add(freeCon);
          }
        	return(freeCon);
        }
        else
        {
        	ArrayList tmpBusyList = (ArrayList)usedPool.get(mhostkey);
          if(tmpBusyList == null)
          {
            tmpBusyList = new ArrayList();
            usedPool.put(mhostkey, tmpBusyList);
          }
          curSize = tmpBusyList.size();
					// A maxVmConns of zero or below lifts the cap. With a cap of 5 and 5 busy,
					// this attempt falls through to the sleep and retries.
					if( curSize < EgMainAgent.maxVmConns || EgMainAgent.maxVmConns <= 0) 
					{
		        freeCon = new OVMServerConnection(vmwareInfo_i);
		        // A failed connect leaves the loop early; cnt stays below retries, so null is
		        // returned without the error message.
		        if(freeCon.getConnection()) {
        			if (freeCon != null && !tmpBusyList.contains(freeCon))
				      	tmpBusyList.add(freeCon);
							return freeCon;
						} 
		        else break;
					}
        }
      }
      try
      {
				Thread t =Thread.currentThread();
				t.sleep(3000);	
      }
      catch (Exception e)
      {
      }
      }
    // Reached only when every attempt found the pool at its cap.
    if (cnt >= retries)
    {
      System.err.println("OVMConnectionPoolPool Error - Exceeded maxUsed connections from OVM manager Server - compare " +EgMainAgent.maxVmConns +" "+curSize);
      return null;
		}

    return null;
  }

  public static void freeConnection(ESX3iInfo vmwareInfo_i, OVMServerConnection conn)
  {
    if (vmwareInfo_i == null)
      return;

		String mhostIP = vmwareInfo_i.getOVMMgrHostIP();
    String uid = vmwareInfo_i.getRootUser();
 
		String mhostkey = mhostIP + "#~#" + uid;

	  Vector syncVec = (Vector) syncHash.get(mhostkey);
	 	if (syncVec == null) {
		  synchronized (syncFlag) {
			 	if (syncVec == null) {
				 	syncVec = new Vector();
					syncHash.put(mhostkey, syncVec);
				}
			}
	  }

   synchronized(syncVec) {
      ArrayList tmpBooked = (ArrayList) usedPool.get(mhostkey);
      if (tmpBooked != null)
      {
        // Removing the key once its busy list empties keeps usedPool from holding empty lists.
        tmpBooked.remove(conn);
        if (tmpBooked.size() == 0)
          usedPool.remove(mhostkey);
      }
      ArrayList tmpFreeList = (ArrayList) freePool.get(mhostkey);
      if (tmpFreeList == null)
        tmpFreeList = new ArrayList();

			// The free list is limited only when half of maxVmConns is at least 4. With maxVmConns
			// 10 the half is 5, so when 6 are already idle the returned connection is disconnected
			// instead of pooled.
			long halfConns = (EgMainAgent.maxVmConns/2);
      if (halfConns >= 4 && tmpFreeList.size() > halfConns )
      {
        System.err.println(" OVMConnectionPool freeconnection Disconnecting bcos al size "+tmpFreeList.size()+" "+halfConns);
        conn.disConnect();
      }
      else 
				{
        if (conn != null && !tmpFreeList.contains(conn))
          tmpFreeList.add(conn);
          freePool.put(mhostkey, tmpFreeList);
				}
		
      // Idle expiry runs on every release, under the same per-key lock.
      checkTimes(mhostkey);
		}
  }


  /**
   * Runs only the idle sweep for the key; with checkAll true, every idle connection is closed
   * regardless of age.
   */
  public static void freeConnection(ESX3iInfo vmwareInfo_i, OVMServerConnection conn, boolean checkAll)
  {
    if (vmwareInfo_i == null)
      return;

		String mhostIP = vmwareInfo_i.getOVMMgrHostIP();
    String uid = vmwareInfo_i.getRootUser();
 
		String mhostkey = mhostIP + "#~#" + uid;

	  Vector syncVec = (Vector) syncHash.get(mhostkey);
	 	if (syncVec == null) {
		  synchronized (syncFlag) {
			 	if (syncVec == null) {
				 	syncVec = new Vector();
					syncHash.put(mhostkey, syncVec);
				}
			}
	  }

 	 synchronized(syncVec) {
		 checkTimes(mhostkey,checkAll);
 	 }
  }

  /**
   * The caller must hold the key's lock, as both freeConnection overloads do, because the list is
   * changed in place.
   */
  public static void checkTimes(String mhostkey, boolean checkAll)
  {
    ArrayList tmpFreeList = (ArrayList) freePool.get(mhostkey);
    if (tmpFreeList == null)
      return;
    OVMServerConnection freCon;
    long curTime = System.currentTimeMillis();
    for (int i = 0; i < tmpFreeList.size(); i++)
    {
     freCon = (OVMServerConnection) tmpFreeList.get(i);
     // A startTime of 0 or below is never expired by age, only by checkAll.
     if (freCon != null && (checkAll ||
										 (curTime - freCon.startTime > timeOut && freCon.startTime > 0))
			 ) {
       	freCon.disConnect();
        	tmpFreeList.remove(freCon);
				 // Stepping back one index keeps the element that shifted into slot i from being
				 // skipped.
				 i--;
     }
   }
   // Dropping the key when no idle connections remain lets getConnection see a null list.
   if (tmpFreeList.size() == 0) freePool.remove(mhostkey);
	  else freePool.put(mhostkey, tmpFreeList);
	}
  

  /**
   * Same sweep as the two-argument form without checkAll. An idle connection is closed once
   * curTime minus startTime exceeds timeOut: startTime 1000, now 700000 and timeOut 600000 give
   * 699000, so it closes.
   */
  public static void checkTimes(String mhostkey)
  {
    ArrayList tmpFreeList = (ArrayList) freePool.get(mhostkey);
    if (tmpFreeList == null)
      return;
    OVMServerConnection freCon;
    long curTime = System.currentTimeMillis();
    for (int i = 0; i < tmpFreeList.size(); i++)
    {
     freCon = (OVMServerConnection) tmpFreeList.get(i);
     if (freCon != null && (curTime - freCon.startTime > timeOut )
					&& freCon.startTime > 0) {
        freCon.disConnect();
        tmpFreeList.remove(freCon);

				i--;
				}
    }
    if (tmpFreeList.size() == 0) freePool.remove(mhostkey);
	  else freePool.put(mhostkey, tmpFreeList);
  }
}
