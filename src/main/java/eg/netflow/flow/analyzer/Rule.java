package eg.netflow.flow.analyzer;

public class Rule {
}
