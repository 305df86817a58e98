package com.egurkha.util;

public class EgSorter {
}
