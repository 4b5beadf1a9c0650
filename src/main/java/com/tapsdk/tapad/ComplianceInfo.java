/*
 * Mutable holder with public fields; both stay null until assigned.
 */
package com.tapsdk.tapad;

public class ComplianceInfo {

    public String developerName;
    public String appVersion;
}
