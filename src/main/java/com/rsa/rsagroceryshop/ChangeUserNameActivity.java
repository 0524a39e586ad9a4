package com.rsa.rsagroceryshop;

import androidx.appcompat.app.AppCompatActivity;

/** The user-name change the profile offers after a save: an Intent target that shows nothing here. */
public class ChangeUserNameActivity extends AppCompatActivity {
}
