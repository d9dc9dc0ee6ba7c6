/*
 * Reads the User from its arguments and, if one is present, fetches that user's current stories in
 * the background with InstaUtility.stories. On success, while the fragment is still attached, it
 * places an RpsTwoFragment holding the user and the stories into story_container. On any failure
 * the container stays as inflated.
 */
package com.lanvobex.downloader.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvobex.downloader.R;
import com.lanvobex.downloader.Rps.RpsTwoFragment;
import com.lanvobex.downloader.main_class.InstaUtility;
import com.lanvobex.downloader.main_class.User;
import com.lanvobex.downloader.main_class.VideoStory;

import java.util.List;

/**
 * NewRpsActivity's "Story" tab: loads the user's current stories, then shows them in
 * RpsTwoFragment's grid.
 */
public class StoryFragment extends Fragment {

    private User user;

    public static StoryFragment newInstance(User user) {
        StoryFragment fragment = new StoryFragment();
        Bundle args = new Bundle();
        args.putSerializable("user", user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_story, container, false);
        user = (User) getArguments().getSerializable("user");
        if (user != null) {
            new GetStories().execute();
        }
        return view;
    }

    private class GetStories extends AsyncTask<Void, Void, List<VideoStory>> {
        @Override
        protected List<VideoStory> doInBackground(Void... params) {
            try {
                // Catching here turns a failed request into null instead of an exception on the
                // background thread, for example a private account the viewer does not follow.
                return InstaUtility.stories(user.getUserId());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<VideoStory> stories) {
            if (stories == null || !isAdded()) {
                return;
            }
            RpsTwoFragment grid = new RpsTwoFragment();
            grid.setParameter(user, stories);
            // The child fragment manager ties the grid to this fragment's lifecycle.
            // commitAllowingStateLoss avoids the exception a plain commit throws when the result
            // arrives after the state has been saved.
            getChildFragmentManager().beginTransaction().replace(R.id.story_container, grid).commitAllowingStateLoss();
        }
    }
}
