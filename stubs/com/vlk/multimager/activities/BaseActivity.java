// Stand-in for the gallery picker Multimager's BaseActivity (com.vlk.multimager, the app's own
// variant; served by no registry): the AppCompat base of the picker's screens.
package com.vlk.multimager.activities;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
