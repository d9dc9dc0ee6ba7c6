/*
 * Reads the User from its arguments and, if one is present, fetches the first page of that user's
 * posts in the background through InstaUtility.storiesnew. If the fragment is still attached when
 * the result arrives, the posts fill a three-column grid through PostAdapter. A tap on a post
 * opens DisplayStorySingleFullActivity with that post and the user. Only the first page is loaded.
 */
package com.lanvobex.downloader.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvobex.downloader.R;
import com.lanvobex.downloader.Rps.RpsOneFragment;
import com.lanvobex.downloader.adapter.PostAdapter;
import com.lanvobex.downloader.main_class.DisplayStorySingleFullActivity;
import com.lanvobex.downloader.main_class.InstaUtility;
import com.lanvobex.downloader.main_class.Story;
import com.lanvobex.downloader.main_class.User;
import com.lanvobex.downloader.main_class.VideoStory;

import java.util.ArrayList;
import java.util.List;

/**
 * NewRpsActivity's "Post" tab: the user's posts in a three-column grid; a tap opens the post.
 */
public class PostFragment extends Fragment {

    private RecyclerView recyclerView;
    private User user;

    /**
     * The user travels as a Serializable argument, so it survives the system recreating the
     * fragment.
     */
    public static PostFragment newInstance(User user) {
        PostFragment fragment = new PostFragment();
        Bundle args = new Bundle();
        args.putSerializable("user", user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one_rps, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        user = (User) getArguments().getSerializable("user");
        if (user != null) {
            new GetPosts().execute();
        }
        return view;
    }

    private class GetPosts extends AsyncTask<Void, Void, List<VideoStory>> {
        @Override
        protected List<VideoStory> doInBackground(Void... params) {
            // Passing true resets InstaUtility's shared post cursor, so every new view starts
            // again from the newest page. storiesnew catches its own failures, so an error shows
            // here as an empty grid.
            return InstaUtility.storiesnew(true, user.getUserId());
        }

        @Override
        protected void onPostExecute(List<VideoStory> result) {
            // isAdded stops the work when the task finishes after the fragment has left its
            // activity, when getActivity would be null.
            if (result == null || !isAdded()) {
                return;
            }
            // The posts are copied into a List<Story> to match PostAdapter's argument. The list is
            // final so the click listener can index it by the tapped position.
            final List<Story> posts = new ArrayList<Story>(result);
            recyclerView.setAdapter(new PostAdapter(getActivity(), posts));
            recyclerView.addOnItemTouchListener(new RpsOneFragment.RecyclerItemClickListener(getActivity(),
                    new RpsOneFragment.RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            if (position > -1) {
                                Intent intent = new Intent(getActivity(), DisplayStorySingleFullActivity.class);
                                intent.putExtra("story", posts.get(position));
                                intent.putExtra("user", user);
                                startActivity(intent);
                            }
                        }
                    }));
        }
    }
}
