/*
 * A screen with no code of its own; ZhuantiActivity opens it with a uid extra.
 */
package com.landedor.ui.single;

import com.landedor.ui.base.BaseActivity;

public class UserInfoActivity extends BaseActivity {
}
