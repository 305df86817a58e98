/*
 * Runs the monitor_load query on behalf of every instance and caches its rows in a static list
 * that they all share.
 */
package unnamed;

import java.util.ArrayList;

public class DbActBaseTest extends DbBaseTest {

	static long lastTime = 0;
	boolean dataStatus = true;
	
	private static ArrayList queryList = null;
	
	public DbActBaseTest(String[] argv) {
		super(argv);
	}
	
    protected void executeTransQuery()
    {
        // Locking on the interned literal "Db" makes every instance share one lock, as does any
        // other code that locks the same literal.
        synchronized("Db")
        {
            long currentTime = System.currentTimeMillis();
            // The query reruns only when at least 90% of measurePeriod has passed since the last
            // run by any instance. With measurePeriod 300000, a call 270000 ms later refreshes the
            // cache; an earlier call reuses it.
            if (currentTime - lastTime >= measurePeriod * 0.9D)
            {
                dataStatus = false;
                lastTime = currentTime;
            }else{
            	dataStatus = true;
            }
            if (!dataStatus)
            {
            	queryList=getOutput("select description, value from monitor_load");
            	dataStatus = true;
            }
        }
    }

    protected ArrayList getActivityData()
    {
        synchronized("Db")
        {
            // Callers get a shallow copy, so they cannot change which rows the cached list holds.
            return (queryList == null) ? null : (ArrayList)queryList.clone();
        }
    }
}
