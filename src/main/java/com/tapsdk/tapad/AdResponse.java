/*
 * The ad answer: code and msg from ApiResult, plus the ads.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.List;

public class AdResponse extends ApiResult {

    public List<AdInfo> ads;
}
