package com.tapsdk.tapad;

public class ComplianceInfo {
}
