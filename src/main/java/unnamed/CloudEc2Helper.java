package unnamed;

public class CloudEc2Helper {
}
