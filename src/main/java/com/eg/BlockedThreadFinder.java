package com.eg;

public class BlockedThreadFinder {
}
