/*
 * Receives aggregate items from AggregationTask through one method per ComponentType, with reset
 * clearing state between passes.
 */
package eg.netflow.flow.analyzer;

public abstract class Aggregator 
{
	abstract public void netflowProcess(AggregateItem outputItem);
	abstract public void HDXAppflowProcess(AggregateItem outputItem,TemplateType templateType);
	abstract public void WebAppflowProcess(AggregateItem outputItem,TemplateType templateType);
	abstract public void reset();
	abstract public <T extends Aggregator> T getInstance();
}
