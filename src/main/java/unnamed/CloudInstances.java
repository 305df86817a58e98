package unnamed;

public class CloudInstances {
}
