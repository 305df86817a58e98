package unnamed;

public class VTGPUAppTest {
}
