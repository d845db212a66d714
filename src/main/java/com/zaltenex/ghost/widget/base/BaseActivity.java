/*
 * Adds no members; activities extending it inherit RxActivity's lifecycle handling.
 */
package com.zaltenex.ghost.widget.base;

import com.trello.rxlifecycle.components.RxActivity;

public class BaseActivity extends RxActivity {

}
