/*
 * Turns cumulative web-context counters into per-interval values, one result per context name.
 * Each pass calls getMetrics, and getWEBContextFinalMetrics reduces each component's six raw
 * values to four. It also records the component in ht_compStatus and keeps the latest counters in
 * ht_webctx_previous_metrics for the next delta. Counters of components absent from the pass are
 * then pruned. Components sharing a context name are merged by processMetrics and reported through
 * addNewMeasure. The previous-counter table is the only state carried from one pass to the next;
 * ht_compStatus is emptied at the end of each pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class O9iWebCtxTest extends EgO9iAS{

	/**
	 * Last seen cumulative counters, keyed by homeDir + component key + ":" + measure name, kept
	 * across passes so each pass can compute a delta.
	 */
	private Hashtable ht_webctx_previous_metrics=new Hashtable();
	/**
	 * Components seen in the current pass, keyed by homeDir + component key; it only lives for one
	 * pass and drives the pruning of stale counters.
	 */
	private Hashtable ht_compStatus=new Hashtable();
	private String s_oraHomeDir;
	/**
	 * The order here fixes the raw list indexes 0 to 5 that getWEBContextFinalMetrics reads, so
	 * reordering it changes which counter each index means.
	 */
	private String webCtxMeasures[]={"sessionActivation.active",
									 "sessionActivation.completed",
									 "sessionActivation.time",
									 "resolveServlet.maxTime",
									 "resolveServlet.completed",
									 "resolveServlet.time"
									};

	private  String requestPort;
  	private String opmnUrl;

	public O9iWebCtxTest(String[] attr)
	{
		super(attr);
		// Four values per context: active sessions, average session activation time, resolve max
		// time and average resolve time.
		setMeasureCount(4);
		s_oraHomeDir=getValueForParam("homeDir");
		requestPort=getValueForParam("request_port");
		 if(requestPort==null||requestPort.equalsIgnoreCase("NULL")||requestPort.equalsIgnoreCase("none"))
            opmnUrl = "";
         else
        opmnUrl = "opmn://" + targetHost + ":" + requestPort;

	}

	public static void main(String[] args)
	{
		O9iWebCtxTest owc = new O9iWebCtxTest(args);
		Hashtable ht=new Hashtable();
		owc.computeMeasures(ht);
	}

	public void computeMeasures(Hashtable pms)
	{
		Hashtable componentMetrics=getMetrics(s_oraHomeDir,"OC4J_WEB_CONTEXT",webCtxMeasures,measurePeriod,opmnUrl);
		// Without metrics both tables are emptied, so the next successful pass starts from fresh
		// baselines and reports -1 for the averages.
		if(componentMetrics==null)
		{
			Enumeration keys= ht_compStatus.keys();
			while(keys.hasMoreElements()) {
				ht_compStatus.remove(keys.nextElement());
			}
			keys = ht_webctx_previous_metrics.keys();
			while(keys.hasMoreElements()) {
				ht_webctx_previous_metrics.remove(keys.nextElement());
			}
			return ;
		}
		Enumeration enumComponentMetrics=componentMetrics.keys();
		String key=null;
		ArrayList value=null;
		Hashtable componentFinalMetrics=new Hashtable();
		String contextName=null;
		while(enumComponentMetrics.hasMoreElements())
		{

			key=(String)enumComponentMetrics.nextElement();
			System.out.println(key);
			value=(ArrayList)componentMetrics.get(key);
			componentFinalMetrics.put(key,getWEBContextFinalMetrics(value,key));

		}

		// lastIndexOf(":") strips the ":measure" suffix (measure names hold no colon), leaving the
		// homeDir + key form stored in ht_compStatus.
		Enumeration ks = ht_webctx_previous_metrics.keys();
		while(ks.hasMoreElements())
		{
			String tmp = (String)ks.nextElement();
			String tmp2 = tmp.substring(0,tmp.lastIndexOf(":"));
			if(!ht_compStatus.containsKey(tmp2))
				ht_webctx_previous_metrics.remove(tmp);
		}

		// group the metrics of all components that share the same context name
		while(!componentFinalMetrics.isEmpty()) {
			Enumeration keys = componentFinalMetrics.keys();
			key=(String)keys.nextElement();
			// The context name is the text after the first colon, so "c1:/shop" and "C2:/SHOP"
			// fall into one group because names are compared ignoring case.
			contextName=key.substring(key.indexOf(":")+1);
			ArrayList a=new ArrayList();
			a.add(componentFinalMetrics.remove(key));
			while(keys.hasMoreElements()) {
				key=(String)keys.nextElement();
				if(contextName.equalsIgnoreCase(key.substring(key.indexOf(":")+1)))
					a.add(componentFinalMetrics.remove(key));
			}
			value=processMetrics(a);
			addNewMeasure(contextName,value);
			a=null;
		}
		// Emptied last so the next pass's pruning sees only the components that pass reports.
		Enumeration keys= ht_compStatus.keys();
		while(keys.hasMoreElements()) {
			ht_compStatus.remove(keys.nextElement());
		}
	}


	/**
	 * Builds [active, average session time, max resolve time, average resolve time] from raw
	 * indexes 0 to 5, and updates the stored baselines as a side effect.
	 */
	private ArrayList getWEBContextFinalMetrics(ArrayList ar,String key)
	{
		 ArrayList finalMetrics=new ArrayList();
		 double div=0;
		 ht_compStatus.put(s_oraHomeDir+key,new String("y"));
		 div=((Double)ar.get(0)).doubleValue();
		 finalMetrics.add(new Double(div));
		// On first sight of a component there is no baseline, so -1 is reported and the current
		// counters become the baseline.
		if(!ht_webctx_previous_metrics.containsKey(s_oraHomeDir+key+":sessionActivation.completed"))
		{
			finalMetrics.add(new Double(-1));
			ht_webctx_previous_metrics.put(s_oraHomeDir+key+":sessionActivation.completed",new Double(((Double)ar.get(1)).doubleValue()));
			ht_webctx_previous_metrics.put(s_oraHomeDir+key+":sessionActivation.time",new Double(((Double)ar.get(2)).doubleValue()));

		}
		else
		{
			double exectemp = ((Double)ar.get(1)).doubleValue()-((Double)ht_webctx_previous_metrics.get(s_oraHomeDir+key+":sessionActivation.completed")).doubleValue();
			// With no new completions the average is reported as 0; only the time baseline is
			// refreshed, since the count is unchanged.
			if(exectemp == 0.0)
			{
				finalMetrics.add(new Double(0.0));
				ht_webctx_previous_metrics.put(s_oraHomeDir+key+":sessionActivation.time",new Double(((Double)ar.get(2)).doubleValue()));
			}
			else
			{
				 double time=((Double)ar.get(2)).doubleValue()-((Double)ht_webctx_previous_metrics.get(s_oraHomeDir+key+":sessionActivation.time")).doubleValue();
				// A counter that went backwards reports -1 and rebases both counters, so the next
				// pass measures from the new values.
				if(time<0||exectemp<=0)
				{
					finalMetrics.add(new Double(-1.0));
					ht_webctx_previous_metrics.put(s_oraHomeDir+key+":sessionActivation.time",new Double(((Double)ar.get(2)).doubleValue()));
					ht_webctx_previous_metrics.put(s_oraHomeDir+key+":sessionActivation.completed",new Double(((Double)ar.get(1)).doubleValue()));

				}
				else
				{
					// Delta time over delta completions: stored 100 and 5000, now 110 and 5600,
					// gives 600 / 10 = 60.
					finalMetrics.add(new Double(time/exectemp));
					ht_webctx_previous_metrics.put(s_oraHomeDir+key+":sessionActivation.time",new Double(((Double)ar.get(2)).doubleValue()));
					ht_webctx_previous_metrics.put(s_oraHomeDir+key+":sessionActivation.completed",new Double(((Double)ar.get(1)).doubleValue()));

				}

			}




		}



		// The max time is taken as reported, with no delta.
		div=((Double)ar.get(3)).doubleValue();
		 finalMetrics.add(new Double(div));

		if(!ht_webctx_previous_metrics.containsKey(s_oraHomeDir+key+":resolveServlet.completed"))
		{
			finalMetrics.add(new Double(-1));
			ht_webctx_previous_metrics.put(s_oraHomeDir+key+":resolveServlet.completed",new Double(((Double)ar.get(4)).doubleValue()));
			ht_webctx_previous_metrics.put(s_oraHomeDir+key+":resolveServlet.time",new Double(((Double)ar.get(5)).doubleValue()));

		}
		else 
		{
			double exectemp = ((Double)ar.get(4)).doubleValue()-((Double)ht_webctx_previous_metrics.get(s_oraHomeDir+key+":resolveServlet.completed")).doubleValue();
			if(exectemp == 0.0)
			{
				finalMetrics.add(new Double(0.0));
				ht_webctx_previous_metrics.put(s_oraHomeDir+key+":resolveServlet.time",new Double(((Double)ar.get(5)).doubleValue()));
			}
			else
			{					
				 double time=((Double)ar.get(5)).doubleValue()-((Double)ht_webctx_previous_metrics.get(s_oraHomeDir+key+":resolveServlet.time")).doubleValue();
				if(time<0||exectemp<=0)
				{
					finalMetrics.add(new Double(-1.0));
					ht_webctx_previous_metrics.put(s_oraHomeDir+key+":resolveServlet.time",new Double(((Double)ar.get(5)).doubleValue()));
					ht_webctx_previous_metrics.put(s_oraHomeDir+key+":resolveServlet.completed",new Double(((Double)ar.get(4)).doubleValue()));

				}
				else
				{
					finalMetrics.add(new Double(time/exectemp));
					ht_webctx_previous_metrics.put(s_oraHomeDir+key+":resolveServlet.time",new Double(((Double)ar.get(5)).doubleValue()));
					ht_webctx_previous_metrics.put(s_oraHomeDir+key+":resolveServlet.completed",new Double(((Double)ar.get(4)).doubleValue()));

				}
						
			}			

		}			

		 return (finalMetrics);



	}

	/**
	 * Merges the per-component lists of one context: index 0 is summed, indexes 1 to 3 are summed
	 * over the components that have a value (not -1), scaled by 0.001 when positive, and averaged
	 * over those components. For example max times 400 and 600 give (1000 * 0.001) / 2 = 0.5.
	 */
	private ArrayList processMetrics(ArrayList al)
	{
		int count=al.size();
		ArrayList[] values=new ArrayList[count];
		for(int i=1;i<=count;i++)
		{
			values[i-1]=(ArrayList)al.get(i-1);

		}
		// al is never empty here, because the grouping loop always adds the first component before
		// calling.
		int size=values[0].size();
		double n=0;
		ArrayList tempAL = new ArrayList(size);
		for(int j=0;j<1;j++)
		{
			n=0;
			for(int i=0;i<count;i++)
			{
				ArrayList tempArr = values[i];
				n+=((Double)tempArr.get(j)).doubleValue();
			}
			tempAL.add(new Double(n));
		}
		for(int j=1;j<4;j++)
		{
			n=0;
			int valid=0;
			for(int i=0;i<count;i++)
			{
				ArrayList tempArr = values[i];
				double v=((Double)tempArr.get(j)).doubleValue();
				if(v >= 0)
				{
					n+=v;
					valid++;
				}
			}
			if(n > 0)
				n *= 0.001;
			// A context where no component has a value is reported as 0.
			if( valid > 0)
				tempAL.add(new Double(n/valid));
			else
				tempAL.add(new Double(0));
		}

		return tempAL;
	}

}
