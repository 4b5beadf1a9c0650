package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.List;

/**
 * The ad endpoint's answer: a non-zero code is an error, else the ads.
 */
public class AdResponse extends ApiResult {

    public List<AdInfo> ads;
}
