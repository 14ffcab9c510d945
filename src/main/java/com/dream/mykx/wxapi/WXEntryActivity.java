/*
 * Activity that takes all its behaviour from QGWXEntryActivity and adds nothing of its own.
 */
package com.dream.mykx.wxapi;

import com.quickgamesdk.activity.QGWXEntryActivity;

public class WXEntryActivity extends QGWXEntryActivity {
}
