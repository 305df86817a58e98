/*
 * Turns cumulative web-module counters into per-interval values, one six-value result per context
 * name. Each pass calls getMetrics, and getWEBFinalMetrics reduces each component's eight raw
 * values to a rate, the current active and max values, and three delta-based averages. It marks
 * the component in ht_compStatus and stores the latest counters in ht_web_previous_metrics.
 * Counters for components not seen in the pass are pruned. Components sharing a context name are
 * merged by processMetrics and sent to addNewMeasure. Only the previous-counter table survives
 * between passes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class O9iWebModuleTest extends EgO9iAS{

	/**
	 * Index order used by getWEBFinalMetrics: 0 active, 1 and 2 processRequest counters, 3 max
	 * time, 4 and 5 resolveContext, 6 and 7 parseRequest.
	 */
	private String webModuleMeasures[]={"processRequest.active",
										"processRequest.completed",
										"processRequest.time",
										"processRequest.maxTime",
										"resolveContext.completed",
										"resolveContext.time",
										"parseRequest.completed",
										"parseRequest.time"};

	private  String requestPort;
	private String  opmnUrl;
	/**
	 * Last seen counters, keyed by homeDir + component key + ":" + measure name; these are the
	 * baselines for the next pass's deltas.
	 */
	private Hashtable ht_web_previous_metrics=new Hashtable();
	/**
	 * Per-pass set of components seen, keyed by homeDir + component key, and emptied at the end of
	 * each pass.
	 */
	private Hashtable ht_compStatus=new Hashtable();
	private String s_oraHomeDir;

	public O9iWebModuleTest(String[] param)
	{
		super(param);
		// Six values per context: active, completion rate, average processRequest time, max time,
		// average resolveContext time and average parseRequest time.
		setMeasureCount(6);
		s_oraHomeDir=getValueForParam("homeDir");
		requestPort=getValueForParam("request_port");
		if(requestPort==null||requestPort.equalsIgnoreCase("NULL")||requestPort.equalsIgnoreCase("none"))
			opmnUrl = "";
		else
		opmnUrl = "opmn://" +targetHost + ":" + requestPort;
	}

	public void computeMeasures(Hashtable derivedMetrics)
	{
		Hashtable componentMetrics=getMetrics(s_oraHomeDir,"OC4J_WEB_MODULE",webModuleMeasures,measurePeriod,opmnUrl);
		ArrayList value=null;
	   // With no metrics both tables are cleared, so rates and averages restart at -1 on the next
	   // successful pass.
	   if(componentMetrics==null) {
			Enumeration keys= ht_compStatus.keys();
			while(keys.hasMoreElements()) {
				ht_compStatus.remove(keys.nextElement());
			}
			keys = ht_web_previous_metrics.keys();
			while(keys.hasMoreElements()) {
				ht_web_previous_metrics.remove(keys.nextElement());
			}
		   return;
	   }
		Enumeration enumComponentMetrics=componentMetrics.keys();

		Hashtable componentFinalMetrics=new Hashtable();
		String key=null;
		String contextName=null;
		while(enumComponentMetrics.hasMoreElements())
		{
			key=(String)enumComponentMetrics.nextElement();
			value=(ArrayList)componentMetrics.get(key);
			componentFinalMetrics.put(key,getWEBFinalMetrics(value,key));

		}
		// Drops stored counters whose component (the key up to its last colon) was not marked in
		// this pass.
		Enumeration ks = ht_web_previous_metrics.keys();
		while(ks.hasMoreElements())
		{
			String tmp = (String)ks.nextElement();
			String tmp2 = tmp.substring(0,tmp.lastIndexOf(":"));
			if(!ht_compStatus.containsKey(tmp2))
				ht_web_previous_metrics.remove(tmp);
		}

		// group the metrics of all components that share the same context name
		while(!componentFinalMetrics.isEmpty()) {
			Enumeration keys = componentFinalMetrics.keys();
			key=(String)keys.nextElement();
			// Components are grouped by the text after the first colon, compared ignoring case;
			// each group yields one addNewMeasure call.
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
		// Cleared so that the next pass marks only what it reports.
		Enumeration keys= ht_compStatus.keys();
		while(keys.hasMoreElements()) {
			ht_compStatus.remove(keys.nextElement());
		}

	}



	/**
	 * Returns six values per component and refreshes the stored baselines.
	 */
	private ArrayList getWEBFinalMetrics(ArrayList ar,String key)
	{
		ht_compStatus.put(s_oraHomeDir+key,new String("y"));
		ArrayList finalMetrics=new ArrayList();

		double div=0;
		div=((Double)ar.get(0)).doubleValue();
		finalMetrics.add(new Double(div));
		//divide by time;
		if(!ht_web_previous_metrics.containsKey(s_oraHomeDir+key+":processRequest.completed"))
		{
			finalMetrics.add(new Double(-1));
		}
		else
		{
			double newCompletedCount=((Double)ar.get(1)).doubleValue();
			double oldCompletedCount=((Double)ht_web_previous_metrics.get(s_oraHomeDir+key+":processRequest.completed")).doubleValue();
			double rate = -1;
			// The delta is divided by timeSinceLastTest: 250 now, 200 before, over 60 gives 50 /
			// 60 ≈ 0.83. A non-positive elapsed time leaves the rate at -1.
			if(timeSinceLastTest > 0)
				rate = (newCompletedCount-oldCompletedCount)/timeSinceLastTest;
			// A negative rate, from a counter that went backwards, is reported as -1.
			if(rate>=0)
			{
				finalMetrics.add(new Double(rate));
			}
			else
				finalMetrics.add(new Double("-1"));

		}
		// On first sight the average is also -1, and this block stores the baseline that both the
		// rate and the average use next pass.
		if(!ht_web_previous_metrics.containsKey(s_oraHomeDir+key+":processRequest.completed"))
		{
			finalMetrics.add(new Double(-1));
			ht_web_previous_metrics.put(s_oraHomeDir+key+":processRequest.completed",new Double(((Double)ar.get(1)).doubleValue()));
			ht_web_previous_metrics.put(s_oraHomeDir+key+":processRequest.time",new Double(((Double)ar.get(2)).doubleValue()));

		}
		else
		{
			double exectemp = ((Double)ar.get(1)).doubleValue()-((Double)ht_web_previous_metrics.get(s_oraHomeDir+key+":processRequest.completed")).doubleValue();
			// With no new completions the average is 0; only the time baseline moves.
			if(exectemp == 0.0)
			{
				finalMetrics.add(new Double(0.0));
				ht_web_previous_metrics.put(s_oraHomeDir+key+":processRequest.time",new Double(((Double)ar.get(2)).doubleValue()));
			}
			else
			{
				 double time=((Double)ar.get(2)).doubleValue()-((Double)ht_web_previous_metrics.get(s_oraHomeDir+key+":processRequest.time")).doubleValue();
				// A time or count that went backwards reports -1 and rebases both counters.
				if(time<0||exectemp<=0)
				{
					finalMetrics.add(new Double(-1.0));
					ht_web_previous_metrics.put(s_oraHomeDir+key+":processRequest.time",new Double(((Double)ar.get(2)).doubleValue()));
					ht_web_previous_metrics.put(s_oraHomeDir+key+":processRequest.completed",new Double(((Double)ar.get(1)).doubleValue()));

				}
				else
				{
					// Average per completion: time 3000 to 3900 over 10 to 25 completions gives
					// 900 / 15 = 60.
					finalMetrics.add(new Double(time/exectemp));
					ht_web_previous_metrics.put(s_oraHomeDir+key+":processRequest.time",new Double(((Double)ar.get(2)).doubleValue()));
					ht_web_previous_metrics.put(s_oraHomeDir+key+":processRequest.completed",new Double(((Double)ar.get(1)).doubleValue()));

				}

			}




		}



		// The max time is passed through as reported.
		div=((Double)ar.get(3)).doubleValue();
		finalMetrics.add(new Double(div));

		if(!ht_web_previous_metrics.containsKey(s_oraHomeDir+key+":resolveContext.completed"))
		{
			finalMetrics.add(new Double(-1));
			ht_web_previous_metrics.put(s_oraHomeDir+key+":resolveContext.completed",new Double(((Double)ar.get(4)).doubleValue()));
			ht_web_previous_metrics.put(s_oraHomeDir+key+":resolveContext.time",new Double(((Double)ar.get(5)).doubleValue()));

		}
		else
		{
			double exectemp = ((Double)ar.get(4)).doubleValue()-((Double)ht_web_previous_metrics.get(s_oraHomeDir+key+":resolveContext.completed")).doubleValue();
			if(exectemp == 0.0)
			{
				finalMetrics.add(new Double(0.0));
				ht_web_previous_metrics.put(s_oraHomeDir+key+":resolveContext.time",new Double(((Double)ar.get(5)).doubleValue()));
			}
			else
			{
				 double time=((Double)ar.get(5)).doubleValue()-((Double)ht_web_previous_metrics.get(s_oraHomeDir+key+":resolveContext.time")).doubleValue();
				if(time<0||exectemp<=0)
				{
					finalMetrics.add(new Double(-1.0));
					ht_web_previous_metrics.put(s_oraHomeDir+key+":resolveContext.time",new Double(((Double)ar.get(5)).doubleValue()));
					ht_web_previous_metrics.put(s_oraHomeDir+key+":resolveContext.completed",new Double(((Double)ar.get(4)).doubleValue()));

				}
				else
				{
					finalMetrics.add(new Double(time/exectemp));
					ht_web_previous_metrics.put(s_oraHomeDir+key+":resolveContext.time",new Double(((Double)ar.get(5)).doubleValue()));
					ht_web_previous_metrics.put(s_oraHomeDir+key+":resolveContext.completed",new Double(((Double)ar.get(4)).doubleValue()));

				}

			}




		}
		// The parseRequest average has no max-time entry before it, so the list ends with six
		// values.
		if(!ht_web_previous_metrics.containsKey(s_oraHomeDir+key+":parseRequest.completed"))
		{
			finalMetrics.add(new Double(-1));
			ht_web_previous_metrics.put(s_oraHomeDir+key+":parseRequest.completed",new Double(((Double)ar.get(6)).doubleValue()));
			ht_web_previous_metrics.put(s_oraHomeDir+key+":parseRequest.time",new Double(((Double)ar.get(7)).doubleValue()));

		}
		else
		{
			double exectemp = ((Double)ar.get(6)).doubleValue()-((Double)ht_web_previous_metrics.get(s_oraHomeDir+key+":parseRequest.completed")).doubleValue();
			if(exectemp == 0.0)
			{
				finalMetrics.add(new Double(0.0));
				ht_web_previous_metrics.put(s_oraHomeDir+key+":parseRequest.time",new Double(((Double)ar.get(7)).doubleValue()));
			}
			else
			{
				 double time=((Double)ar.get(7)).doubleValue()-((Double)ht_web_previous_metrics.get(s_oraHomeDir+key+":parseRequest.time")).doubleValue();
				if(time<0||exectemp<=0)
				{
					finalMetrics.add(new Double(-1.0));
					ht_web_previous_metrics.put(s_oraHomeDir+key+":parseRequest.time",new Double(((Double)ar.get(7)).doubleValue()));
					ht_web_previous_metrics.put(s_oraHomeDir+key+":parseRequest.completed",new Double(((Double)ar.get(6)).doubleValue()));

				}
				else
				{
					finalMetrics.add(new Double(time/exectemp));
					ht_web_previous_metrics.put(s_oraHomeDir+key+":parseRequest.time",new Double(((Double)ar.get(7)).doubleValue()));
					ht_web_previous_metrics.put(s_oraHomeDir+key+":parseRequest.completed",new Double(((Double)ar.get(6)).doubleValue()));

				}

			}


		}


		return (finalMetrics);

	}

	/**
	 * Merges one context's component lists: index 0 is summed, index 1 (the rate) is averaged over
	 * the components reporting it unscaled, and indexes 2 to 5 are scaled by 0.001 and averaged only
	 * when their sum is positive. Components reporting -1 are left out of the average.
	 */
	private ArrayList processMetrics(ArrayList al)
	{
		int count=al.size();
		ArrayList[] values=new ArrayList[count];
		for(int i=1;i<=count;i++)
		{
			values[i-1]=(ArrayList)al.get(i-1);

		}
		// al always holds at least one list, because the grouping loop adds the first component
		// before calling.
		int size=values[0].size();
		double n=0;
		ArrayList tempAL = new ArrayList(size);
		for(int j=0;j<1;j++) {
			n=0;
			for(int i=0;i<count;i++) {
				ArrayList tempArr = values[i];
				n+=((Double)tempArr.get(j)).doubleValue();
			}
			tempAL.add(new Double(n));
		}
		for(int j=1;j<6;j++) {
			n=0;
			int valid=0;
			for(int i=0;i<count;i++) {
				ArrayList tempArr = values[i];
				double v=((Double)tempArr.get(j)).doubleValue();
				if(v >= 0) {
					n+=v;
					valid++;
				}
			}
			// Values of -1 are left out; when no component reports a value the context gets -1.
			if(count > 0 )	{
				if(valid == 0)
					tempAL.add(new Double(-1));
				else if(j > 1) {
					// For example, averages 40 and 60 give (100 * 0.001) / 2 = 0.05. A zero sum is
					// added as is, and no negative sum can occur because -1 values are skipped.
					if(n > 0)
						tempAL.add(new Double((n* 0.001)/valid));
					else
						tempAL.add(new Double(n));
				} else
					tempAL.add(new Double(n/valid));
			} else
				tempAL.add(new Double(0));
		}

		return tempAL;
	}



}
