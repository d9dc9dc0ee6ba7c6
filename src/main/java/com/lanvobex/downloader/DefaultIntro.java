package com.lanvobex.downloader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.paolorotolo.appintro.AppIntro;

/**
 * Intro slides; Skip, Done and the getStarted handler all open MainActivity.
 */
public final class DefaultIntro extends AppIntro {

    @Override
    public void init(Bundle savedInstanceState) {
        addSlide(new GetStartedSlide());
    }

    /**
     * The intro's one slide; its "Get started" button calls getStarted.
     */
    public static class GetStartedSlide extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.intro_slide, container, false);
        }
    }

    private void loadMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // Do something when users tap on Skip button.
        loadMainActivity();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // Do something when users tap on Done button.
        loadMainActivity();
    }
    /**
     * The single View parameter matches the signature an XML onClick handler needs.
     */
    public void getStarted(View v) {
        loadMainActivity();
    }
}
