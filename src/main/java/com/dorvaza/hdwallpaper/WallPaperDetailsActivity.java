package com.dorvaza.hdwallpaper;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON: to be written for real
public class WallPaperDetailsActivity extends AppCompatActivity {
}
