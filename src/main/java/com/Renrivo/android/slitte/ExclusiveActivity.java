package com.Renrivo.android.slitte;

/**
 * Shows an EXCLUSIVE tapp (the Tab passed as INTENT_EXTRA_TAPP) on its own screen, as WebActivity
 * shows a page.
 */
public class ExclusiveActivity extends WebActivity {
}
