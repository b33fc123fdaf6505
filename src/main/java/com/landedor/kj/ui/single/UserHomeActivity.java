/*
 * A BaseActivity with no behaviour of its own; it only inherits actID registration.
 */
package com.landedor.kj.ui.single;

import com.landedor.ui.base.BaseActivity;

public class UserHomeActivity extends BaseActivity {
}
