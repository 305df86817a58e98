/*
 * Builds one row of fourteen display strings per channel instance listed under reportingName.
 * computeMeasures reads networkChannelsHash after collectMetrics and walks each instance's list of
 * at least fourteen entries. Null or empty strings become "-", and the Long entries at positions
 * 6, 8, 9 and 10 are turned into text through getLongAsString. Each row is added keyed by the
 * instance name, in the same position order. Any exception prints a message and sets configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This is a Subtest for Network Channel Configuration Info(Config) Test
 *
 */
public class CtxNsNetworkChannel_cf extends CtxNsConfigTestBase{

	/**
	 * Hands argv to the base class, calls setMeasureCount with the inherited measureCount, and
	 * marks the test as a configuration test.
	 */
	public CtxNsNetworkChannel_cf(String[] argv) {
		super(argv);
		this.setMeasureCount(this.measureCount);
        this.setConfigInfoTestFlag(true);
	}
	public void computeMeasures(Hashtable parameters) {
        try {
            this.collectMetrics();
            Hashtable channelsHash = null;
            if(networkChannelsHash != null && networkChannelsHash.containsKey(reportingName)) {
                channelsHash = (Hashtable) networkChannelsHash.get(reportingName);
            }

            // A missing or empty table prints a message and adds no rows.
            if(channelsHash == null || channelsHash.size() == 0) {
                System.out.println("["+this.entity+"] channelsHash is null or channelsHash Size is zero, So return!");
                return;
            }

            
            // Hashtable enumeration order is unspecified, so rows are added in no fixed instance
            // order.
            Enumeration keys = channelsHash.keys();
            while(keys.hasMoreElements()) {
                String instance  = (String) keys.nextElement();
                ArrayList csList = (ArrayList)channelsHash.get(instance);
                // A list shorter than 14 is skipped without a message; entries past the fourteenth
                // are ignored.
                if(csList != null && csList.size() >= 14) {
                	// Positions 0 to 5, 7 and 11 to 13 must be String or null, and positions 6, 8,
                	// 9 and 10 must be Long or null. Any other type throws ClassCastException,
                	// which ends the whole loop, not just this instance.
                	String channel_name                   = (String) csList.get(0);
                	String	current_file_name 			  = (String) csList.get(1);
                	String	current_file_time 			  = (String) csList.get(2);
                	String	current_file_sizeSt			  = (String) csList.get(3);
                	String	current_file_nameT 			  = (String) csList.get(4);
                	String	current_file_timeT 			  = (String) csList.get(5);
                	// getLongAsString already returns "-" for null or negative values, so the
                	// converted entries need none of the empty-string checks below.
                	String	current_file_sizeLn			  = getLongAsString((Long) csList.get(6));
                	String	current_file_nameS 			  = (String) csList.get(7);
                	String	current_file_timeS 			  = getLongAsString((Long) csList.get(8));
                	String	current_file_sizeStT 		  = getLongAsString((Long) csList.get(9));
                	String	curOpHand					  = getLongAsString((Long) csList.get(10));
                	String	active_file_name 			  = (String) csList.get(11);
                	String	active_file_time 			  = (String) csList.get(12);
                	String	active_file_sizeSt			  = (String) csList.get(13);
                    
                	String sChannel_name			= "-";
                	String scurrent_file_name 		= "-";
                	String scurrent_file_time 		= "-";
                	String scurrent_file_sizeSt		= "-";
                	String scurrent_file_nameT 		= "-";
                	String scurrent_file_timeT 		= "-";
                	String scurrent_file_nameS 		= "-";
                	String sactive_file_name 		= "-";
                	String sactive_file_time 		= "-";
                	String sactive_file_sizeSt		= "-";
                	
                	sChannel_name 	= (channel_name != null && channel_name.length() > 0 )? channel_name : "-";
                	scurrent_file_name = (current_file_name != null && current_file_name.length() > 0 )? current_file_name : "-";
                	scurrent_file_time = (current_file_time != null && current_file_time.length() > 0 )? current_file_time : "-";
                	scurrent_file_sizeSt = (current_file_sizeSt != null && current_file_sizeSt.length() > 0 )? current_file_sizeSt : "-";
                	scurrent_file_nameT = (current_file_nameT != null && current_file_nameT.length() > 0 )? current_file_nameT : "-";
                	scurrent_file_timeT = (current_file_timeT != null && current_file_timeT.length() > 0 )? current_file_timeT : "-";
                	scurrent_file_nameS = (current_file_nameS != null && current_file_nameS.length() > 0 )? current_file_nameS : "-";
                	sactive_file_name = (active_file_name != null && active_file_name.length() > 0 )? active_file_name : "-";
                	sactive_file_time = (active_file_time != null && active_file_time.length() > 0 )? active_file_time : "-";
                	sactive_file_sizeSt = (active_file_sizeSt != null && active_file_sizeSt.length() > 0 )? active_file_sizeSt : "-";
                	
                	// Row order follows list positions 0 to 13, with each converted Long put back
                	// at its own position.
                	ArrayList array = new ArrayList();
                    array.add(sChannel_name);
                    array.add(scurrent_file_name);
                    array.add(scurrent_file_time);
                    array.add(scurrent_file_sizeSt);
                    array.add(scurrent_file_nameT);
                    array.add(scurrent_file_timeT);
                    array.add(current_file_sizeLn);
                    array.add(scurrent_file_nameS);
                    array.add(current_file_timeS);
                    array.add(current_file_sizeStT);
                    array.add(curOpHand);
                    array.add(sactive_file_name);
                    array.add(sactive_file_time);
                    array.add(sactive_file_sizeSt);

                    this.addNewMeasure(instance, array);
                }
            }

        }
        catch(Exception e) {
            System.out.println("["+this.entity+"] Exception occur at computeMeasures() method runnning time "+e);
            // Only configError records the failure here; rows already passed to addNewMeasure in
            // earlier iterations are not withdrawn by this method.
            configError = true;
        }
    }
	 
    /**
     * Maps a Long to decimal text, or to "-" when it is null or negative: 42 gives "42", 0 gives
     * "0", and both -3 and null give "-". Null becomes -5 first, so a single >= 0 check covers
     * both cases.
     */
    private String getLongAsString(Long myLong) {
        String myStr = "-";

        try {
            long number = (myLong != null) ? myLong.longValue() : -5;
            if(number >= 0) myStr = number+"";
        }
        catch(Exception e) {
            System.out.println("["+this.entity+"] Exception occur will running getLongAsString() method. \n"+e);
        }
        return myStr;
    }
    /**
     * Builds the test from the command-line arguments and runs one pass with an empty parameter
     * table.
     */
    public static void main(String[] argv) {
        CtxNsNetworkChannel_cf test = new CtxNsNetworkChannel_cf(argv);
        test.computeMeasures(new Hashtable());
    }
}
