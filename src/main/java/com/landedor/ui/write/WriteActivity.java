/*
 * Abstract base that leaves onClick to each subclass and adds nothing else.
 */
package com.landedor.ui.write;

import android.view.View;

import com.landedor.ui.base.BaseActivity;

public abstract class WriteActivity extends BaseActivity implements View.OnClickListener {
}
