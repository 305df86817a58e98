/*
 * Polls local queue statistics through the EgMq helper and reports eight measures per queue. The
 * constructor parses connection details, queue filters and limits. computeMeasures asks the helper
 * for queue data; this fills mq.qstats with a double array per queue and returns per-queue message
 * details, which are kept in localqDD. It also records which queues hold messages and copies the
 * helper's corrupted-queue table, and WsMqLocalQTest_DD reads both when building drill-down lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WsMqLocalQTest extends GenericTest {

	public EgMq mq = new EgMq();
	boolean ignoreSystemQueues = false;
	public int numDDMsg = 0;
	ArrayList ignoreList = new ArrayList();
	ArrayList includeList = new ArrayList();
	public ArrayList occupiedQueues = new ArrayList();
	/**
	 * Maps a queue name to a list of message-detail lists, as returned by mq.checkQueues; the
	 * drill-down class reads it.
	 */
	public HashMap localqDD = new HashMap();
	public Hashtable corruptedQueueHT = new Hashtable();

	/**
	 * Resets the occupied-queue list, the message details and the helper's stat tables, so a new
	 * poll starts from empty tables.
	 */
	public void freeTest() {
		occupiedQueues = new ArrayList();
        mq.qstats = new Hashtable();
		mq.channelstats = new Hashtable();
		localqDD = new HashMap();
		mq.corruptedQueuestats = new Hashtable();
	}

	public static void main(String[] s) {
		new WsMqLocalQTest(s).computeMeasures(new Hashtable());

	}

    public WsMqLocalQTest(String[] args) {
        super(args);

        int port = Integer.parseInt(portNo);
		System.out.println("portNo " + port );
        String serverConnChannel = getValueForParam("serverConnChannel");
		System.out.println("serverConnChannel " + serverConnChannel );
		if (serverConnChannel == null || serverConnChannel.equalsIgnoreCase("none")) {
			serverConnChannel = "SYSTEM.DEF.SVRCONN";
		}


		String ignoreQueuesValue = getValueForParam("ignoreSystemQueues");
		System.out.println("ignoreSystemQueues " + ignoreQueuesValue );
		// Only "true", in any case, enables it; "yes" does not.
		if (ignoreQueuesValue != null)
		{
			if (ignoreQueuesValue.equalsIgnoreCase("true"))
			{
				ignoreSystemQueues = true;
			}
		}

        String ignoreQueues=getValueForParam("ignoreQueues");
		System.out.println("ignoreQueues " + ignoreQueues );

        if (ignoreQueues != null && !ignoreQueues.equals("none")) {
            StringTokenizer tokenizer = new StringTokenizer(ignoreQueues, ",");
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                token = token.trim();
                ignoreList.add(token);
            }
        }

        String includeQueues=getValueForParam("includeQueues");
		System.out.println("includeQueues " + includeQueues );

		if (includeQueues != null && !includeQueues.equals("none")) {
			StringTokenizer tokenizer = new StringTokenizer(includeQueues, ",");
			while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
				token = token.trim();
				includeList.add(token);
			}
		}

		String user = getValueForParam("user");
		String pass = getValueForParam("password");
		System.out.println("user " + user );
		System.out.println("pass " + (pass == null ? null : "******") );
		try
		{
			String numMsgGoodForDD = getValueForParam("numDDMessages");
			// A missing value means 20 drill-down messages; a non-numeric value gives -1, which
			// makes the drill-down loop examine none.
			if(numMsgGoodForDD == null)
				numMsgGoodForDD = "20";
			numDDMsg = Integer.parseInt(numMsgGoodForDD);
		}
		catch(Exception ex)
		{
			numDDMsg = -1;
		}

		System.out.println("numDDMsg " + numDDMsg );

		try
		{
			String limit=getValueForParam("messageLimit");
			// A blank, missing or non-numeric limit falls back to 1000 messages.
			if(limit==null||limit.trim().length()==0) limit = "1000";
			int limit_n=Integer.parseInt(limit);
			mq.messageLimit = limit_n;
		}
		catch(Exception ex)
		{
			mq.messageLimit = 1000;
		}

		System.out.println("messageLimit " + mq.messageLimit );
		System.out.println("targetHost " + targetHost );
		mq.setAttributes(targetHost, port, serverConnChannel, user, pass);
	}


	public ArrayList defMeasures() {
 		ArrayList dumList = new ArrayList();

 		dumList.add(new Double(-5.0)); //QueueDepth
 		dumList.add(new Double(-5.0)); //max queue depth
 		dumList.add(new Double(-5.0)); //percentfull
 		dumList.add(new Double(-5.0));  //open input
 		dumList.add(new Double(-5.0));		//open out
 		dumList.add(new Double(-5.0));
 		dumList.add(new Double(-5.0));        //uncommitted messages
 		dumList.add(new Double(-5.0));        //inhibit get
 		return dumList;

    }


	public void computeMeasures(java.util.Hashtable availableData) {

        System.out.println("Inside computeMeasures ");
		// A non-empty include list takes precedence, and the ignore list is then not passed at
		// all.
		if (includeList != null && includeList.size() > 0) {
			this.localqDD = mq.checkQueues(ignoreSystemQueues, includeList,true);
		}
		else {

			this.localqDD = mq.checkQueues(ignoreSystemQueues, ignoreList);
		}
		mq.end();
		Hashtable qstats = mq.qstats;
		Enumeration enumumeration= qstats.keys();
		occupiedQueues = new ArrayList();
		while(enumumeration.hasMoreElements())
		{
			String info = (String) enumumeration.nextElement();
			String shortinfo = info.toLowerCase();
			double[] results = (double[]) qstats.get(info);
			// A null or short stats array yields the -5 defaults for that queue.
			if (results == null || results.length < 4) {
				addNewMeasure(info , defMeasures());
				continue;
			}

			double currentQDepth = results[0];
			double maxQueueDepth = results[1];
			double openInputHandleCnt = results[2];
			double openOutputHandleCnt = results[3];
			double percentFull = results[4];
			double uncommitedMsgcnt = results[5];
			double inhibitedGet = results[6];
			
			// Queues with no positive maximum depth produce no measures at all for this poll.
			if (maxQueueDepth <= 0) {
				continue;
			}
			
			// When inhibitedGet is 0, the maximum depth is reported as -5, which also forces the
			// percentage below to -5.
			if( inhibitedGet==0.0){
				maxQueueDepth = -5.0 ;
			}
			
			ArrayList mlist = new ArrayList();
			mlist.add(new Double(currentQDepth));
			mlist.add(new Double(maxQueueDepth));
			double pct = -5.0;

			// Percent full is recomputed from depth and maximum: 250 messages in a queue of 5000
			// gives 5.0.
			if (maxQueueDepth > 0 && currentQDepth >= 0) {
				pct = (currentQDepth / maxQueueDepth) * 100.0;
	        }

			mlist.add(new Double(pct));
			mlist.add(new Double(openInputHandleCnt));
			mlist.add(new Double(openOutputHandleCnt));
			mlist.add(new Double(percentFull));
			mlist.add(new Double(uncommitedMsgcnt));
			mlist.add(new Double(inhibitedGet));

			// Only queues holding messages at this poll are eligible for drill-down.
			if (currentQDepth>0) occupiedQueues.add(info);
			System.out.println("WsMqLocalQTest  : Info :"+info+" measure list "+mlist);

            addNewMeasure(info , mlist);

		}
		this.corruptedQueueHT = mq.corruptedQueuestats;
		System.out.println("WsMqLocalQTest  : corruptedQueueHT :"+corruptedQueueHT);

    }
}
