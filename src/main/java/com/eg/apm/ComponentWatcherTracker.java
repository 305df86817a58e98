/*
 * Lazily starts one ComponentWatcher on a daemon timer that runs it every 30 seconds, the first
 * time after 30 seconds.
 */
package com.eg.apm;

import java.util.Date;
import java.util.Timer;

public final class ComponentWatcherTracker
{
  static final long trackingPeriod = 30 * 1000;
  static final Timer componentWatcher = new Timer("JavaAPMComponentWatcher",
      true);
  private static ComponentWatcher watcher = null;

  protected static String loggerDispStr = "[ComponentWatcherTracker]";

  private ComponentWatcherTracker()
  {
  }

  private final static void scheduleTracking()
  {
    watcher = new ComponentWatcher();
    componentWatcher.schedule(watcher, trackingPeriod, trackingPeriod);

    JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} BTM Component Watcher Tracking started..{} ",
      loggerDispStr, new Date());
  }

  /**
   * Returns false when a watcher already exists or this call creates one; returns true when none
   * exists and create is false, or when another thread created one inside the lock.
   */
  public static boolean isWatcherNull(boolean create)
  {
    if (watcher == null)
    {
      if (create)
      {
        synchronized (ComponentWatcherTracker.class)
        {
          if (watcher != null)
            return true;
          else
            scheduleTracking();
        }

      }
      else
        return true;
    }

    return false;
  }

}
