/*
 * Shows a landing screen with a banner ad only when a network is available. After 1.5 s it
 * animates the logo, and after 2 s it fades in the login button and pops a full-width dialog. The
 * button opens AuthActivity in a fresh task. The dialog timer is held in dialogHandler so that
 * onDestroy can cancel it, and pressing back sends the whole task to the background instead of
 * closing the screen.
 */
package com.lanvobex.downloader.main_class;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanvobex.downloader.R;
import com.lanvobex.downloader.Rn.AuthActivity;

public class ProceedLoginActivity extends AppCompatActivity {

    private static final String TAG = "LoginActivity";

    private Button btn_login;
    private AdView mAdView;
    private LinearLayout adsize;
    Button okBT;
    /**
     * Kept as a field, unlike the logo handler, so onDestroy can reach it and drop the pending
     * dialog callback.
     */
    private Handler dialogHandler;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_proceedlogin);

        final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/SIFONN_BASIC.otf");
        adsize=(LinearLayout)findViewById(R.id.adsize);

        mAdView = (AdView) findViewById(R.id.adView);

        // The ad is requested only when isOnline reports a connection; otherwise the container is
        // set to GONE so it takes no layout space.
        if(isOnline())
        {
            adsize.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);


        }
        else{
            adsize.setVisibility(View.GONE);
        }
        btn_login = findViewById(R.id.btn_login);

        btn_login.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                Intent intent=new Intent(getApplicationContext(),AuthActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the current task before AuthActivity
                // starts, so this screen is gone and back from AuthActivity cannot return to it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        });





        Handler handler=new Handler();
        // Runs on the main thread 1500 ms after onCreate, so the logo starts moving half a second
        // before the button and dialog appear.
        handler.postDelayed(new Runnable(){

            @Override
            public void run() {
                final ImageView image = (ImageView) findViewById(R.id.logo);
                Animation animation= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.movelogo);
                image.startAnimation(animation);

            }
        },1500);

        dialogHandler=new Handler();
        // Fires at 2000 ms; the button is made visible while its fade runs, and the dialog then
        // opens over it.
        dialogHandler.postDelayed(new Runnable(){

            @Override
            public void run() {

                Animation fadeAnimation= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade);
                btn_login.startAnimation(fadeAnimation);
                btn_login.setVisibility(View.VISIBLE);
                sendMessage();


            }
        },2000);




    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen closed (or rotated) before the dialog is due must not show it.
        dialogHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {

        // Passing true moves the task back even if this activity is not its root, and the activity
        // is not finished.
        moveTaskToBack(true);

    }



    /**
     * Returns true only when an active network exists and is connected or connecting; with no
     * active network (for example in airplane mode) getActiveNetworkInfo gives null and the result
     * is false.
     */
    public boolean isOnline()
    {
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        if(netInfo != null && netInfo.isConnectedOrConnecting())
        {
            return true;
        }
        else
            return false;
    }







    /**
     * Each call builds a new dialog and points okBT at its button. Because it is not cancelable,
     * back presses and outside taps leave it open, and only the OK button dismisses it.
     */
    public void sendMessage(){


        final Dialog dialog=new Dialog(this);
        dialog.setContentView(R.layout.alertdialog);
        okBT=(Button)dialog.findViewById(R.id.okButton);

        dialog.show();
        dialog.setCancelable(false);


        okBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();


            }
        });

        // Width is changed after show(); setAttributes applies it to the live window, so the
        // dialog spans the screen width.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(wlp);


    }


}
