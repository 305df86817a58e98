package com.eg.apm;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.HashMap;

public class ContainersService {

    private static boolean isWindows = false;
    private static boolean isKubernetes = false;
    private static boolean isKubernetesDaemonSetAgent = false;

    public static boolean ssl = false;
    public static String serviceToken = "";
    /**
     * Stays NONE on Windows, because discovery returns before findContainerClusterEnv runs;
     * otherwise it becomes KUBERNETES.
     */
    private static CONTAINER container = CONTAINER.NONE;
    public static String ip = "127.0.0.1";

    public static int port = 443; // By default it is SSL port

    private static final String logPrefix = "[KubernetesAPI] ";

    public enum CONTAINER {
        NONE, DOCKER, KUBERNETES, OPEN_SHIFT, SWARM, MESOS
    }

    public static boolean isKubernetesDaemonSet() {
        return isKubernetesDaemonSetAgent;
    }

    public static void setKubernetesDaemonSet(boolean kubernetesDaemonSetAgent) {
        isKubernetesDaemonSetAgent = kubernetesDaemonSetAgent;
    }

    public static boolean isKubernetes() {
        return isKubernetes;
    }

    public static String getServiceToken() {
        return serviceToken;
    }

    public static void setServiceToken(String serviceToken) {
        ContainersService.serviceToken = serviceToken;
    }

    /**
     * Must run before the getters are read; any Exception is caught and logged, so a failed
     * discovery leaves defaults or partly updated values instead of reaching the caller.
     */
    public static void initContainerClusterEnvDiscovery() {
        try {
            findOS();
            if (isWindows) {
                return;
            }
            findContainerClusterEnv();
            if (ApmDemoInfo.isKubernetesDemoMode()) {
                try {
                    // Fields are assigned one at a time, so if Port is not a number the ip already
                    // taken from the map stays, while port, token and ssl keep their earlier
                    // values.
                    HashMap kubeCreds = ApmDemoInfo.getKubernetesDemo();
                    ip = (String) kubeCreds.get("IP");
                    port = Integer.parseInt((String) kubeCreds.get("Port"));
                    serviceToken = (String) kubeCreds.get("Token");
                    ssl = Boolean.parseBoolean((String) kubeCreds.get("Ssl"));
                    APMDiscoveryLogger.discoveryLogger.info("{} Activating Kubernetes service discovery in DEMO mode : {}", logPrefix);
                } catch (Exception e) {
                    APMDiscoveryLogger.discoveryLogger.warn("{} Exception while processing isThisAgentRunningAsADaemonSet() : {}", logPrefix, e);
                }
            } else {
                System.getProperty("EG_MANAGER");
                // The flag is set just before the check, so the environment lookup and token read
                // below run in every non-demo, non-Windows case.
                setKubernetesDaemonSet(true);
                if (isKubernetesDaemonSetAgent) {
                    findIpAndPort();
                    if (isKubernetesDaemonSet()) {
                        findKubeServiceToken();
                        APMDiscoveryLogger.discoveryLogger.warn("{} Activating Kubernetes service discovery in DAEMONSET mode : {}", logPrefix);
                    }
                }
            }
            printKubeEnvDetails();
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn("{} Exception while processing isThisAgentRunningAsADaemonSet() : {}", logPrefix, e);
        }
    }

    private static void findContainerClusterEnv() {
        container = CONTAINER.KUBERNETES;
    }

    /**
     * Returns true after discovery on any non-Windows host, since findContainerClusterEnv sets
     * KUBERNETES unconditionally.
     */
    public static boolean isKube() {
        return container == CONTAINER.KUBERNETES;
    }

    private static void findOS() {
        String os = System.getProperty("os.name").toLowerCase();
        if (os != null && os.indexOf("win") > -1) {
            isWindows = true;
        }
    }

    private static void printKubeEnvDetails() {
        if (APMDiscoveryLogger.discoveryLogger.isInfoEnabled()) {
            APMDiscoveryLogger.discoveryLogger.info("{} Container Cluster Master IP : {}", logPrefix, ip);
            APMDiscoveryLogger.discoveryLogger.info("{} Container Cluster Master Port : {}", logPrefix, port);
            // Only the presence of a token is logged: six asterisks for a non-empty token, empty
            // text otherwise.
            APMDiscoveryLogger.discoveryLogger.info("{} Container Cluster Master Token [masked] : {}", logPrefix,
                    (serviceToken != null && serviceToken.length() > 0) ? "******" : "");
            APMDiscoveryLogger.discoveryLogger.info("{} Container Cluster Master SSL : {}", logPrefix, ssl);
            APMDiscoveryLogger.discoveryLogger.info("{} is Kubernetes Demo Mode : {}", logPrefix, ApmDemoInfo.isKubernetesDemoMode());
        }
    }

    /**
     * Reads the host and port that Kubernetes injects into pod environments. An unset or empty
     * variable only logs a warning and keeps the current value. A non-numeric port throws in
     * parseInt, and that exception is caught after ip was already updated.
     */
    private static void findIpAndPort() {
        try {
            String str = System.getenv("KUBERNETES_SERVICE_HOST");
            if (str != null && str.length() > 0) {
                ip = str.trim();
            } else {
                APMDiscoveryLogger.discoveryLogger.warn("{} Unable to get data for KUBERNETES_SERVICE_HOST: ", logPrefix, str);
            }
            str = System.getenv("KUBERNETES_PORT_443_TCP_PORT");
            if (str != null && str.length() > 0) {
                port = Integer.parseInt(str.trim());
            } else {
                APMDiscoveryLogger.discoveryLogger.warn("{} Unable to get data for KUBERNETES_PORT_443_TCP_PORT: ", logPrefix, str);
            }
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn("{} Exception while processing findIpAndPort() : {}", logPrefix, e);
        }
    }

    /**
     * Returns the file with a newline after each line, or an empty string if the file cannot be
     * opened; a failure partway through returns what was read so far. The reader is closed in
     * finally in every case.
     */
    private static String readFileContentAsString(String filePath) {
        StringBuilder contentBuilder = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(filePath));
            String next;
            while ((next = br.readLine()) != null) {
                contentBuilder.append(next).append("\n");
            }
        } catch (FileNotFoundException e) {
            if (!isWindows) {
                APMDiscoveryLogger.discoveryLogger.warn("{} {} - File Not found exception : ", logPrefix, filePath);
            }
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn("{} Exception while processing readFileContentAsString() : {}", logPrefix, e);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
                // ignore
            }
        }
        return contentBuilder.toString();
    }

    /**
     * Reads the service account token that Kubernetes mounts in the pod. A non-empty result is
     * trimmed of the newline the reader appends and switches ssl on. An empty or missing file
     * leaves both token and ssl unchanged.
     */
    private static void findKubeServiceToken() {
        if (!isWindows) {
            String token = readFileContentAsString("/var/run/secrets/kubernetes.io/serviceaccount/token");
            if (null != token && token.length() > 0) {
                setServiceToken(token.trim());
                ssl = true;
            }
        }

    }
}
