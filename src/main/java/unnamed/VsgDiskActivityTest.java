package unnamed;

public class VsgDiskActivityTest {
}
