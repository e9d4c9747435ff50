package com.minelix.twofa.ActScreen;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON: compile surface only; its issue replaces this body.
public class GoogleExportScreen extends AppCompatActivity {
}
