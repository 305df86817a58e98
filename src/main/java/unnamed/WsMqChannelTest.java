/*
 * Polls channel statistics through the EgMq helper and turns each channel's raw counters into nine
 * measures per poll. The constructor reads the connection, version and channel-filter parameters
 * and hands them to the helper. computeMeasures asks the helper to refresh mq.channelstats, a
 * table of channel name to a double array, and reports one measure list per channel through
 * addNewMeasure. The counters are cumulative, so the five prev tables keep each channel's last
 * reading and the next poll reports the difference; a channel's first poll therefore yields -1 for
 * the delta-based measures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WsMqChannelTest extends GenericTest {

    EgMq mq = new EgMq();
    /**
     * Last-seen cumulative counters keyed by channel name, one table per counter; computeMeasures
     * reads and then overwrites them on each poll, and drops them when a channel's stats are
     * missing.
     */
    Hashtable prevBufRecv = new Hashtable();
    Hashtable prevBufSend = new Hashtable();
    Hashtable prevByteSend = new Hashtable();
    Hashtable prevByteRecv = new Hashtable();
    Hashtable prevMsgs = new Hashtable();
	/**
	 * These defaults hold only until the constructor parses the parameters; both values are then
	 * passed to mq.setChannelAttributes.
	 */
	boolean showInactiveChannelsFlag = true ;
	boolean ignoreSystemChannels=false;
	/**
	 * Channel names from the comma-separated includeChannels and excludeChannels parameters, each
	 * trimmed, passed to the helper as they are.
	 */
	ArrayList includeChannelsList=new ArrayList();
	ArrayList excludeChannelsList = new ArrayList() ;

    /**
     * Replaces the helper's queue and channel stat tables with empty ones; the prev baselines in
     * this class are left intact, so deltas carry on across this call.
     */
    public void freeTest() {
        mq.qstats = new Hashtable();
        mq.channelstats = new Hashtable();
    }

    public WsMqChannelTest(String[] args) {

        super(args);
        // Nine matches the length of every list built by defMeasures and computeMeasures.
        super.setMeasureCount(9);

        // Integer.parseInt throws NumberFormatException if the port parameter is not numeric, so
        // construction fails at this point.
        int port = Integer.parseInt(portNo);
        String serverConnChannel = getValueForParam("serverConnChannel");
		if (serverConnChannel == null || serverConnChannel.equalsIgnoreCase("none"))
			serverConnChannel = "SYSTEM.DEF.SVRCONN";

        String user = getValueForParam("user");
        String pass = getValueForParam("password");
		String mqversion = getValueForParam("mqversion");

		// A missing, blank, "none" or unparseable version leaves mqver at 0, which sends
		// computeMeasures down the pre-6.0 path.
		if(mqversion==null || mqversion.trim().length()==0 || mqversion.trim().equalsIgnoreCase("none")){
			mqver = 0;
		}
		else{
			try{
				mqver = Double.parseDouble(mqversion);
			}catch(Exception ex){
				mqver = 0;
			}
		}

		String showInactiveChannels = getValueForParam("showInactiveChannels");
		// Inactive channels are shown by default; any value other than blank, "none" or "yes"
		// (case-insensitive) turns them off.
		if(showInactiveChannels==null || showInactiveChannels.trim().length()==0 || showInactiveChannels.equalsIgnoreCase("none") || showInactiveChannels.equalsIgnoreCase("Yes") ){
			showInactiveChannelsFlag = true ;
		}else{
			showInactiveChannelsFlag = false ;
		}

        String ignoreSystemChannelsValue = getValueForParam("ignoreSystemChannels");
        if(ignoreSystemChannelsValue != null && (ignoreSystemChannelsValue.equalsIgnoreCase("true") || ignoreSystemChannelsValue.equalsIgnoreCase("yes"))) {
            ignoreSystemChannels = true ;
        }

        String excludeChannelsValue=getValueForParam("excludeChannels");

        // The "none" check here is case-sensitive, unlike the serverConnChannel check;
        // StringTokenizer skips empty tokens, so "A,,B " yields [A, B].
        if (excludeChannelsValue != null && !excludeChannelsValue.equals("none")) {
            StringTokenizer tokenizer = new StringTokenizer(excludeChannelsValue, ",");
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                token = token.trim();
                excludeChannelsList.add(token);
            }
        }

        String includeChannels=getValueForParam("includeChannels");

        if (includeChannels != null && !includeChannels.equals("none")) {
            StringTokenizer tokenizer = new StringTokenizer(includeChannels, ",");
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                token = token.trim();
                includeChannelsList.add(token);
            }
        }

		mq.setAttributes(targetHost, port, serverConnChannel, user, pass);

		mq.setChannelAttributes(showInactiveChannelsFlag,ignoreSystemChannels ,includeChannelsList ,excludeChannelsList ) ;

        System.out.println("showInactiveChannelsFlag  :" + showInactiveChannelsFlag );
        System.out.println("ignoreSystemChannels  :" + ignoreSystemChannels );
        System.out.println("includeChannelsList  :" + includeChannelsList );
        System.out.println("excludeChannelsList  :" + excludeChannelsList );
	}


    /**
     * Nine -1 placeholders, emitted for a channel whose stats array is null or shorter than nine
     * entries.
     */
    public ArrayList defMeasures()
    {
        ArrayList dumMsrs = new ArrayList();

        dumMsrs.add(new Double(-1.0));
        dumMsrs.add(new Double(-1.0));
        dumMsrs.add(new Double(-1.0));
        dumMsrs.add(new Double(-1.0));
        dumMsrs.add(new Double(-1.0));
        dumMsrs.add(new Double(-1.0));
        dumMsrs.add(new Double(-1.0));
        dumMsrs.add(new Double(-1.0));
        dumMsrs.add(new Double(-1.0));

        return dumMsrs;
    }

    public void computeMeasures(Hashtable ht)
    {
		// Below 6.0 the helper is queried without the flag and end() is then called; from 6.0 on
		// the flag variant is used and end() is not called here.
		if (mqver < 6.0)
		{
			mq.checkChannels();
			mq.end();
		}
		else
		{
			mq.checkChannels(true);
		}

        Hashtable chstats = mq.channelstats;

        // Each key is a channel name; its value is expected to be a double array with the raw
        // counters at indices 0 to 8.
        Enumeration enumumeration= chstats.keys();
        while(enumumeration.hasMoreElements())
        {
            String info = (String) enumumeration.nextElement();
            double[] results = (double[]) chstats.get(info);

            // Missing or short stats give the -1 defaults and discard the baselines, so the
            // channel's next full reading is treated as a first poll.
            if (results == null || results.length < 9)
            {
                addNewMeasure(info , defMeasures());
                prevBufRecv.remove(info);
                prevBufSend.remove(info);
                prevByteSend.remove(info);
                prevByteRecv.remove(info);
                prevMsgs.remove(info);
                continue;
            }

            double bufrecv = results[0];
            double bufsend = results[1];
            double bytesrecv = results[2];
            double bytessent = results[3];
            double numacctrsCnt = results[4];
            double maxNumacctrsCnt = results[5];
            double numMsgs = results[6];
            double regPort = results[7];
            double status = results[8];
			// From here on, status holds the remapped code rather than the raw one; both the
			// availability check and the reported status use the remapped value.
			status = getChannelStatus(status);

            Double prevBufRecvObj = (Double) prevBufRecv.get(info);
            Double prevBufSendObj = (Double) prevBufSend.get(info);
            Double prevByteRecvObj = (Double) prevByteRecv.get(info);
            Double prevByteSendObj = (Double) prevByteSend.get(info);
            Double prevMsgsObj = (Double) prevMsgs.get(info);

            // Baselines are stored before the first-poll check, so even a poll that reports
            // defaults seeds the deltas for the next one.
            prevBufRecv.put(info, new Double(bufrecv));
            prevBufSend.put(info, new Double(bufsend));
            prevByteRecv.put(info, new Double(bytesrecv));
            prevByteSend.put(info, new Double(bytessent));
            prevMsgs.put(info, new Double(numMsgs));


            double availability = 100.0;
            if( status==9.0 )   // inactive channel
            {
                availability = 0.0;
            }

            // First reading for this channel: availability, the max-count value and status are
            // already meaningful, but the six delta-based measures are -1.
            if ( ( prevBufSendObj == null || prevBufRecvObj == null
                    || prevByteRecvObj == null|| prevByteSendObj == null || prevMsgsObj ==null)  )
            {
                ArrayList dumList = new ArrayList();
                dumList.add(new Double(availability));
                dumList.add(new Double(maxNumacctrsCnt));
                dumList.add(new Double(-1.0));
                dumList.add(new Double(-1.0));
                dumList.add(new Double(-1.0));
                dumList.add(new Double(-1.0));
                dumList.add(new Double(-1.0));
                dumList.add(new Double(-1.0));
                dumList.add(new Double(status));

                addNewMeasure(info , dumList);
                if(debug) {
                    System.out.println("default Values:::::::::::::info:"+info);
                    System.out.println("default Values:::::::::::::measures:"+dumList);
                }

                continue;
            }

            double bufperctsend = -1;
            // Each delta below is current minus previous. A negative input or a negative
            // difference, such as a counter that came back lower, is reported as -1 rather than as
            // a negative change.
            if (prevBufSendObj < 0 || bufsend < 0)
            {
                bufperctsend = -1;
            }
            else
            {
                bufperctsend = bufsend - prevBufSendObj.doubleValue();

                if (bufperctsend < 0)
                {
                    bufperctsend = -1;
                }
            }

            double bufperctrec = -1;

            if (prevBufRecvObj < 0 || bufrecv < 0)
            {
                bufperctrec = -1;
            }
            else
            {
                bufperctrec = bufrecv - prevBufRecvObj.doubleValue();
                if (bufperctrec < 0)
                {
                    bufperctrec = -1;
                }
            }

            double bytesSentPerSec = -1;

            if (prevByteSendObj < 0 || bytessent < 0)
            {
                bytesSentPerSec = -1;
            }
            else
            {
                bytesSentPerSec =  bytessent - prevByteSendObj.doubleValue();
                if (bytesSentPerSec < 0)
                {
                    bytesSentPerSec = -1;
                }
            }

            double bytesRecvPerSec = -1;

            if (prevByteRecvObj < 0 || bytesrecv < 0)
            {
                bytesRecvPerSec = -1;
            }
            else
            {
                bytesRecvPerSec =  bytesrecv - prevByteRecvObj.doubleValue();
                if (bytesRecvPerSec < 0)
                {
                    bytesRecvPerSec = -1;
                }
            }

            // This is the raw message-count difference since the last poll; unlike the byte
            // measures, it is not divided by timeSinceLastTest.
            double msgsperSec = -1;
            if (prevMsgsObj < 0 || numMsgs < 0)
            {
                msgsperSec = -1;
            }
            else
            {
                msgsperSec = numMsgs - prevMsgsObj.doubleValue();

                if (msgsperSec < 0)
                {
                    msgsperSec = -1;
                }
            }


            ArrayList mlist = new ArrayList();
            mlist.add(new Double(availability));
            mlist.add(new Double(maxNumacctrsCnt));
            mlist.add(new Double(msgsperSec));
            mlist.add(new Double(bufperctrec));
            mlist.add(new Double(bufperctsend));
            // Byte deltas are scaled to kilobytes per unit of timeSinceLastTest. For example, a
            // receive count going from 10240 to 30720 with timeSinceLastTest of 10 gives 20480 /
            // (10 * 1024) = 2.0. A non-positive interval gives -1 so there is no division by zero.
            if(timeSinceLastTest>0.0){
                mlist.add(new Double( (bytesRecvPerSec/(timeSinceLastTest*1024.0) )));
                mlist.add(new Double( (bytesSentPerSec/(timeSinceLastTest*1024.0)) ) ) ;
            }
            else{
                mlist.add(new Double(-1.0));
                mlist.add(new Double(-1.0) ) ;
            }
            mlist.add(new Double(regPort));
            mlist.add(new Double(status));
			addNewMeasure(info , mlist);
            if(debug) {
                System.out.println("ALL Values:::::::::::::info:"+info);
                System.out.println("ALL Values:::::::::::::measures:"+mlist);
            }
        }
    }

    /**
     * Maps the raw channel status code onto a fixed 0-9 ordering: raw 3 becomes 0, and raw 6
     * becomes 9, the value computeMeasures treats as inactive. Any code not listed yields -5.
     */
    private double getChannelStatus(double status){

        if(  status==3.0 ) return  0.0;
        else if( status==7.0  ) return  1.0;
        else if( status==1.0  ) return  2.0;
        else if( status==2.0  ) return  3.0;
        else if( status==13.0  ) return  4.0;
        else if( status==0.0  ) return  5.0;
        else if( status==8.0  ) return  6.0;
        else if( status==5.0  ) return  7.0;
        else if( status==4.0  ) return  8.0;
        else if( status==6.0  ) return  9.0;

        return -5.0;

    }

    /**
     * Set by the constructor from the mqversion parameter; it is 0 when that parameter is absent
     * or unparseable.
     */
    double mqver=0.0;


	/**
	 * Builds the test from the command-line arguments and runs a single poll; computeMeasures does
	 * not read the passed table, and any exception is printed.
	 */
	public static void main(String[] args) {
        try {
            Hashtable ht = new Hashtable();
            new WsMqChannelTest(args).computeMeasures(ht);
        } catch (Exception e) {e.printStackTrace();}
    }
}
