package unnamed;

public class NetFlowTest {
}
