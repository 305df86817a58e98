package unnamed;

public class EgAggregateTest {
}
