package com.eg.apm;

public class KubernetesAPI {
}
