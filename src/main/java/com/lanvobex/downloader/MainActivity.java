/*
 * Shows a pager of two how-to pictures above two buttons, with captions taken from the howto_texts
 * array. Each button sends ForegroundService an Intent whose action string tells it either to
 * start running in the foreground or to stop.
 */
package com.lanvobex.downloader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lanvobex.downloader.adapter.ViewPagerAdapter;

/**
 * The clipboard saver's screen: how-to pages above the buttons that start and stop
 * ForegroundService.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new ViewPagerAdapter(this, new int[]{R.drawable.howto_copy, R.drawable.howto_save},
                getResources().getStringArray(R.array.howto_texts)));

        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendToService("com.marothiatechs.foregroundservice.action.startforeground");
            }
        });
        findViewById(R.id.btn_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendToService("com.marothiatechs.foregroundservice.action.stopforeground");
            }
        });
    }

    /**
     * startService delivers the Intent to the service's onStartCommand. Both buttons go through
     * this one method, so the service can tell them apart only by the action string.
     */
    private void sendToService(String action) {
        Intent intent = new Intent(this, ForegroundService.class);
        intent.setAction(action);
        startService(intent);
    }
}
