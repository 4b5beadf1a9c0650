package com.tapsdk.tapad.stub.activity;

import android.app.Activity;

public class BaseStubActivity extends Activity {
}
