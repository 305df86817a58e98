package unnamed;

public class VNXeBase {
}
