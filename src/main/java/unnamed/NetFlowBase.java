package unnamed;

public class NetFlowBase {
}
