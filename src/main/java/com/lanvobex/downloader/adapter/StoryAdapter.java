/*
 * Feeds a RecyclerView of video-story thumbnails with a trailing progress row, and opens
 * DisplayStorySingleFullActivity for a tapped story. A null entry in the list stands for the
 * footer: getItemViewType maps it to the footer type, and onCreateViewHolder builds a
 * ProgressViewHolder for any type other than basic. The list grows through add and addAll, or is
 * swapped whole by refreshAdapter, which also sets the flag that hides or shows the footer
 * spinner. Each click copies the story owner's details into one shared User and sends it along
 * with the story.
 */
package com.lanvobex.downloader.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.lanvobex.downloader.R;
import com.lanvobex.downloader.main_class.DisplayStorySingleFullActivity;
import com.lanvobex.downloader.main_class.NewDisplayActivity;
import com.lanvobex.downloader.main_class.User;
import com.lanvobex.downloader.main_class.VideoStory;

import java.util.ArrayList;
import java.util.List;

public class StoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final NewDisplayActivity activity;
    /**
     * Starts empty. refreshAdapter replaces it with the caller's own list, so later add calls also
     * change that caller's list.
     */
    private List<VideoStory> sList;
    private final int ITEM_VIEW_TYPE_BASIC = 0;
    private final int ITEM_VIEW_TYPE_FOOTER = 1;
    private static final int ITEM_VIEW_TYPE_BUTTON = 2;

    /**
     * Set by refreshAdapter: true hides the footer spinner, and false shows it as an indeterminate
     * spinner.
     */
    boolean value;

    /**
     * One instance is reused for every click, and each click overwrites its id, picture URL and
     * name before it goes into the Intent.
     */
    private User user;
    private List<User> userList;

    public StoryAdapter(NewDisplayActivity activity) {
        this.activity = activity;
        sList = new ArrayList<>();
        user = new User();
    }

    public void add(VideoStory videoStory) {
        if (sList != null)
            this.sList.add(videoStory);
    }

    /**
     * Each item goes through add, and a single notifyDataSetChanged afterwards redraws the list
     * once rather than once per item.
     */
    public void addAll(List<VideoStory> newStoryList) {
        for (VideoStory videoStory : newStoryList)
            add(videoStory);

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Log.e("hello", "xxxxxxx oncreateviewholder" + sList.size());
        // Any type other than 0 gets the progress layout, so the footer type and any other value
        // end up here.
        if (viewType == ITEM_VIEW_TYPE_BASIC) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            View view = layoutInflater.inflate(R.layout.child_story_layout, viewGroup, false);
            return new StoryHolder(view);
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            View view = layoutInflater.inflate(R.layout.progress_bar, viewGroup, false);
            return new ProgressViewHolder(view);
        }
    }

    public void refreshAdapter(boolean value, List<VideoStory> videoStories) {
        this.sList = videoStories;
        this.value = value;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        Log.e("hello", "xxxxxxx onbindview" + sList.size());

        if (viewHolder instanceof StoryHolder) {
            String urlImage = sList.get(i).thumbnail;
            Log.e("-----myurlimage", "" + sList.get(i).getStreamingUrl());

            // An empty streaming URL means the story has nothing to play, so the play icon is
            // hidden.
            if (sList.get(i).getStreamingUrl().length() == 0) {
                ((StoryHolder) viewHolder).playicon.setVisibility(View.GONE);
            } else {
                ((StoryHolder) viewHolder).playicon.setVisibility(View.VISIBLE);
            }
            // fitCenter scales the thumbnail to fit inside the view, and load_ing is shown until
            // the image arrives.
            Glide.with(this.activity)
                    .load(sList.get(i).thumbnail)
                    .fitCenter()
                    .placeholder(R.drawable.load_ing)
                    .into(((StoryHolder) viewHolder).ivStory);
        } else if (viewHolder instanceof ProgressViewHolder) {
            if (value) {
                ((ProgressViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
            } else {
                ((ProgressViewHolder) viewHolder).progressBar.setVisibility(View.VISIBLE);
                ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
            }
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);

            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        }
    }

    @Override
    public int getItemCount() {
        return sList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries mark the footer. For example, a list of [story, story, null] gives rows of
        // types 0, 0 and 1.
        if (sList.get(position) != null) {
            return ITEM_VIEW_TYPE_BASIC;
        } else {
            return ITEM_VIEW_TYPE_FOOTER;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position, so a row's id changes whenever items are inserted before it.
        return position;
    }

    class StoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout llChild;
        public ImageView ivStory, playicon;

        public StoryHolder(View itemView) {
            super(itemView);
            llChild = itemView.findViewById(R.id.llChild);
            ivStory = itemView.findViewById(R.id.ivStory);
            playicon = itemView.findViewById(R.id.playicon);

            // Both the container and the image send clicks here, and onClick tells them apart by
            // view id.
            llChild.setOnClickListener(this);
            ivStory.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Both views open the same screen, and only for a row that has an adapter position.
            if (R.id.llChild == id && getAdapterPosition() != RecyclerView.NO_POSITION) {
                Intent intent = new Intent(view.getContext(), DisplayStorySingleFullActivity.class);
                intent.putExtra("story", sList.get(getAdapterPosition()));
                user.setUserId(sList.get(getAdapterPosition()).getUserid());
                user.setProfile_pic_url(sList.get(getAdapterPosition()).getProfilePicUrl());
                user.setUserName(sList.get(getAdapterPosition()).getUserName());
                intent.putExtra("user", user);
                view.getContext().startActivity(intent);
            }
            if (R.id.ivStory == id) {
                // The size check also rejects a position the current list no longer reaches, e.g.
                // position 5 after refreshAdapter swapped in a list of 3 items.
                if (sList.size() > getAdapterPosition() && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    Intent intent = new Intent(view.getContext(), DisplayStorySingleFullActivity.class);
                    intent.putExtra("story", sList.get(getAdapterPosition()));
                    user.setUserId(sList.get(getAdapterPosition()).getUserid());
                    user.setProfile_pic_url(sList.get(getAdapterPosition()).getProfilePicUrl());
                    user.setUserName(sList.get(getAdapterPosition()).getUserName());
                    intent.putExtra("user", user);
                    view.getContext().startActivity(intent);
                }
            }
        }
    }
}
