// Stand-in for RxLifecycle 2's components.support.RxAppCompatActivity (the served artifact is built on the
// support library and can't run on androidx): the same base on androidx AppCompatActivity. The code calls
// none of its binding members, so it adds none.
package com.trello.rxlifecycle2.components.support;

import androidx.appcompat.app.AppCompatActivity;

public class RxAppCompatActivity extends AppCompatActivity {
}
