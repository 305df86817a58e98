package unnamed;

public class AgentClusterHelper {
}
