/*
 * A screen with no code of its own; all its behaviour comes from BaseActivity.
 */
package com.landedor.ui.write;

import com.landedor.ui.base.BaseActivity;

public class WriteRijiActivity extends BaseActivity {
}
