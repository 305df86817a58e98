package unnamed;

public class AgentDataContributor {
}
