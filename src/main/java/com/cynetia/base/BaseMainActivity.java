/*
 * Subclass of BaseActivity with no members of its own, so it behaves exactly like BaseActivity.
 */
package com.cynetia.base;

public class BaseMainActivity extends BaseActivity {

}
