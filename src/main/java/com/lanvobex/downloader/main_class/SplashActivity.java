/*
 * Full-screen splash that fades in the logo and text. When a network is up, it loads saved session
 * values from the "instaSaver" preferences into InstaUtility and asks InstaUtility.sessionCheck on
 * a background thread whether the session still holds. A valid session opens NewDisplayActivity
 * after 5 s; otherwise ProceedLoginActivity opens at once. Offline, only an indeterminate progress
 * dialog with a message is shown.
 */
package com.lanvobex.downloader.main_class;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.lanvobex.downloader.R;

import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {

    MyPref myPref = new MyPref();
    private static final int DELAY_TIME = 2000;
    private static final int PERMISSION_REQUEST_CODE = 786;
    private Context context;
    ImageView imageLogo;
    Intent intent, homeIntent;
    private boolean isEnter;
    private InterstitialAd interstitialAdFB;
    private String uname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.out.println("SampleLogin_onCreate");
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView, as does the fullscreen flag.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        imageLogo = (ImageView) findViewById(R.id.imageLogo);

        // One Animation instance drives both the logo and the text, so they fade in together.
        Animation fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);
        imageLogo.startAnimation(fadeAnimation);

        TextView txt1 = (TextView) findViewById(R.id.txt1);
        txt1.startAnimation(fadeAnimation);

        initializeComponent();
    }


    private void initializeComponent() {
        if (BuildC.isNetworkConnected(this)) {
            System.out.println("SampleLogin_check network connection");
            new CheckSession().execute();
        } else {
            // Offline, the flow ends here: this dialog is shown and CheckSession never runs.
            ProgressDialog pd = new ProgressDialog(this);
            pd.setIndeterminate(true);
            pd.setMessage("Please check network connection. Try again later.");
            pd.show();
        }
    }



    /**
     * onPreExecute runs on the UI thread before doInBackground, so cookies, csrf, user id and
     * session id are all set on InstaUtility before sessionCheck is called.
     */
    private class CheckSession extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            SharedPreferences sharedPreferences = getSharedPreferences("instaSaver", MODE_PRIVATE);
            // A missing key yields the literal default passed here; csrf alone falls back to null.
            String cookies = sharedPreferences.getString("cook", "1.0");
            uname = sharedPreferences.getString("uname", "1.0");
            InstaUtility.setCookies(cookies);
            String csrf = sharedPreferences.getString("csrf", null);
            InstaUtility.setCsrf(csrf, null);
            InstaUtility.setDs_user_id(sharedPreferences.getString("userId", "1.0"));
            InstaUtility.setSessionId(sharedPreferences.getString("sessionId", "1.0"));
            System.out.println("SampleLogin_sessionId" + sharedPreferences.getString("userId", "1.0"));


        }


        @Override
        protected String doInBackground(Void... voids) {
            try {
                // If sessionCheck throws, isEnter keeps its earlier value, which is false on a
                // fresh activity, so the login screen opens.
                isEnter = InstaUtility.sessionCheck();
                System.out.println("SampleLoginisEnter" + isEnter);


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String responseBody) {





            homeIntent = new Intent(getApplicationContext(), NewDisplayActivity.class);


            SharedPreferences appSharedPrefs = getSharedPreferences("instaSaver", MODE_PRIVATE);

            // The "u" flag is written only when it is still 0, that is, on the first launch;
            // commit writes synchronously.
            if(appSharedPrefs.getInt("u", 0)==0){
                System.out.println("SampleLogin_shared" + getSharedPreferences("instaSaver", MODE_PRIVATE).getInt("u", 0));
                SharedPreferences.Editor editor = getSharedPreferences("instaSaver", MODE_PRIVATE).edit();
                editor.putInt("u", 1);
                editor.commit();
            }
            if (isEnter) {

                // Waits 5000 ms on the main thread before opening the home screen; the intent was
                // built above.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        System.out.println("SampleLoginSuccessDirect");
                        startActivity(homeIntent);
                    }
                }, 5000);




            } else {

                intent = new Intent(getApplicationContext(), ProceedLoginActivity.class);


                startActivity(intent);
                System.out.println("SampleLogin");


            }


        }

        /**
         * When scheduled on a java.util.Timer, run executes on that timer's thread and starts the
         * intent given to the constructor.
         */
        class TimerLogin extends TimerTask {
            final Intent loginIntent;

            TimerLogin(Intent intent) {
                this.loginIntent = intent;
            }

            public void run() {
                startActivity(this.loginIntent);
            }
        }

        /**
         * Same shape as TimerLogin: holds one intent and starts it when run.
         */
        class AfterLogin extends TimerTask {
            final Intent afterIntent;

            AfterLogin(Intent intent) {
                this.afterIntent = intent;
            }

            public void run() {
                startActivity(this.afterIntent);
            }
        }

    }
}
