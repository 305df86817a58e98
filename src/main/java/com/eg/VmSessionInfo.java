package com.eg;

public class VmSessionInfo {
}
