package unnamed;

public class AgentControlThread {
}
