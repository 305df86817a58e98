/*
 * Buffers flow records in a per-task blocking queue and drains them on whichever thread runs the
 * task. Each record is turned into an AggregateItem by a subclass, then passed to the Aggregator
 * method that matches the task's component type. Producers call submit, and run loops in
 * computeAggregate until a record that Util reports as poison arrives. reset swaps in a fresh
 * queue and clears the aggregator between passes.
 */
package eg.netflow.flow.analyzer;

import java.util.concurrent.LinkedBlockingQueue;

public abstract class AggregationTask implements Runnable
{
	public Aggregator aggregator;
	
	private AggregationType aggregationType;
	private ComponentType componentType;
	
	private LinkedBlockingQueue<FlowRecord> flowRecord_queue;
	
	private AggregationTask()
	{
		
	}
	
	public AggregationTask(Aggregator aggregator, AggregationType aggregationType, ComponentType componentType)
	{
		this.aggregator = aggregator;
		this.aggregationType = aggregationType;
		this.componentType = componentType;
		// The queue has no capacity bound, so put in submit never waits for space.
		this.flowRecord_queue = new LinkedBlockingQueue<FlowRecord>();
		
	}
	
	public void reset()
	{
		// Records still waiting in the old queue are dropped along with it.
		this.flowRecord_queue = new LinkedBlockingQueue<FlowRecord>();
		if (null != aggregator)
		{
			this.aggregator.reset();
		}
	}
	
	public void submit(FlowRecord flowRecord)
    {
		try
		{
			this.flowRecord_queue.put(flowRecord);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
    
    FlowRecord take()
    {
    	FlowRecord flowRecord = null;
        try
		{
        	// Blocks until a record arrives; if the wait is interrupted, the swallowed exception
        	// leaves null as the result.
        	flowRecord = this.flowRecord_queue.take();
		} 
        catch (Exception e)
		{
		}
        
        return flowRecord;
    }
    
    public void run()
    {
    	try
		{
    		computeAggregate(); 
		} 
    	catch (Exception e)
		{
			e.printStackTrace();
		}	
    }
    
    void computeAggregate()
    {
		Util util = new Util();
        while(true)
        {
        	FlowRecord flowRecord = take();
        	if(util.isPoisonRecord(flowRecord))
            {
                break;
            }
        	else
        	{
        		// Each cast below must match componentType; a record of another class throws
        		// ClassCastException, which run prints before the task ends.
        		if (componentType == ComponentType.NETFLOW)
        		{
        			aggregator.netflowProcess(createAggregateItem((NetFlowRecord) flowRecord));
        		}
        		else if (componentType == ComponentType.HDX_APPFLOW)
        		{
        			aggregator.HDXAppflowProcess(createAggregateItem((HdxAppFlowRecord) flowRecord), flowRecord.getHDXTemplateType());
        		}
        		else if (componentType == ComponentType.WEB_APPFLOW)
        		{
        			aggregator.WebAppflowProcess(createAggregateItem((WebAppFlowRecord) flowRecord), flowRecord.getWebTemplateType());
        		}
        	}
        }
    }
    
    public abstract AggregateItem createAggregateItem(FlowRecord flowRecord);
    
    public Aggregator getAggregator()
    {
    	return this.aggregator;
    }
    
    public AggregationType getAggregationType()
    {
    	return this.aggregationType;
    }
    
    public ComponentType getComponentType()
    {
    	return this.componentType;
    }
}
