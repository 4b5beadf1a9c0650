/*
 * A landscape stub activity whose behaviour all comes from BaseStubActivity.
 */
package com.tapsdk.tapad.stub.activity;

public class Stub_Landscape_Activity extends BaseStubActivity {}
