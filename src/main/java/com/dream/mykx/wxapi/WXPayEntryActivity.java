/*
 * Also extends QGWXEntryActivity with no members, so it behaves the same as WXEntryActivity.
 */
package com.dream.mykx.wxapi;

import com.quickgamesdk.activity.QGWXEntryActivity;

public class WXPayEntryActivity extends QGWXEntryActivity {

}
