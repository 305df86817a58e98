package unnamed;

public class AzrIoTHubTest {
}
