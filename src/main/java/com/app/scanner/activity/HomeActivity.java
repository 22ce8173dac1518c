/*
 * Opens the records database, then swaps a fresh scan, barcode-generator or PDF fragment into the
 * container on each tab tap. Any click that is not the generate or PDF tab shows the scan screen.
 */
package com.app.scanner.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import unnamed.AppUtils;
import unnamed.BarcodeGeneratorFragment;
import unnamed.PdfShareFragment;
import unnamed.R;
import unnamed.ScanFragment;

/**
 * The launcher screen: three tab buttons over a container that shows the scan, generate or PDF
 * screen, starting on the scan screen.
 */
public class HomeActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Ads allowed; the fragments read it, and nothing sets it, so it stays false.
     */
    public static boolean allowed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Runs before the first fragment is shown, so the database is already open for it.
        AppUtils.openDatabase(this);
        findViewById(R.id.tab_scan).setOnClickListener(this);
        findViewById(R.id.tab_generate).setOnClickListener(this);
        findViewById(R.id.tab_pdf).setOnClickListener(this);
        // After recreation the fragment manager restores the shown fragment itself, so a first one
        // is added only on a fresh start.
        if (savedInstanceState == null) {
            show(new ScanFragment());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tab_generate) {
            show(new BarcodeGeneratorFragment());
        } else if (v.getId() == R.id.tab_pdf) {
            show(new PdfShareFragment());
        } else {
            show(new ScanFragment());
        }
    }

    public void show(Fragment fragment) {
        // commitNow applies the swap at once instead of queuing it.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
    }
}
