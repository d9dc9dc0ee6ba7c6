/*
 * Shows users as rows with a full name, user name, timestamp and circular profile picture, and
 * opens NewRpsActivity for a tapped row. The activity and list are passed in and kept by
 * reference. onBindViewHolder fills each row from the list and also stores that user in a field,
 * which onClick falls back on when the tapped row has no adapter position. Tapping a row starts
 * the next screen and then finishes the hosting activity.
 */
package com.lanvobex.downloader.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvobex.downloader.R;
import com.lanvobex.downloader.main_class.NewDisplayUserActivity;
import com.lanvobex.downloader.main_class.NewRpsActivity;
import com.lanvobex.downloader.main_class.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NewSwipeListAdapter extends RecyclerView.Adapter<NewSwipeListAdapter.NewSwipeListVieHolder> {

    /**
     * Loaded once in the constructor from the movie_serial_bg string array resource.
     */
    private final String[] bgColors;
    private final List<User> userList;
    private final NewDisplayUserActivity activity;
    /**
     * Overwritten on every bind, so it holds whichever user was bound last, not the user of any
     * particular row.
     */
    private User user;

    public NewSwipeListAdapter(NewDisplayUserActivity activity, List<User> userList){
        this.activity = activity;
        this.userList = userList;
        bgColors = activity.getApplicationContext().getResources().getStringArray(R.array.movie_serial_bg);
    }

    @Override
    public NewSwipeListVieHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because RecyclerView adds the row itself; the parent still
        // supplies layout params for list_row.
        View view = layoutInflater.inflate(R.layout.list_row, viewGroup, false);
        return new NewSwipeListVieHolder(view);
    }

    @Override
    public void onBindViewHolder(NewSwipeListVieHolder newSwipeListVieHolder, int i) {
        user = userList.get(i);
        String fName = user.getFullName();
        String timestamp = user.getTimestamp();
        String urlImage = user.getProfilePicUrl();
        String userName = user.getUserName();
        newSwipeListVieHolder.fullname.setText(fName);

        newSwipeListVieHolder.username.setText(userName);
        // Glide first shows a copy at half the target size and then cross-fades to the full image.
        // ALL keeps both the original download and the resized result in the disk cache.
        Glide.with(this.activity).load(urlImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(0.5f)
                .crossFade()
                .into(newSwipeListVieHolder.imageView);

        newSwipeListVieHolder.timestamp.setText(timestamp);
    }

    @Override
    public int getItemCount() {
        // A null list (the load failed) gives zero rows instead of throwing.
        return userList != null ? userList.size() : 0;
    }

    class NewSwipeListVieHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView fullname, username, timestamp;
        private final CircleImageView imageView;
        private final LinearLayout linearLayout;

        public NewSwipeListVieHolder(View itemView) {
            super(itemView);

            fullname = itemView.findViewById(R.id.fullname);
            username = itemView.findViewById(R.id.username);
            imageView = itemView.findViewById(R.id.list_image);
            timestamp = itemView.findViewById(R.id.timestamp);
            linearLayout = itemView.findViewById(R.id.list_row_container);

            // Only the row container is wired, so onClick only ever sees that view's id.
            linearLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (R.id.list_row_container == id) {
                // Use the clicked row's user; the field only holds the last bound one
                int position = getAdapterPosition();
                User clickedUser = position != RecyclerView.NO_POSITION ? userList.get(position) : user;
                Intent intent = new Intent(activity, NewRpsActivity.class);
                intent.putExtra("userObj", clickedUser);
                activity.startActivity(intent);
                // Finishing after startActivity closes this list screen, so Back from
                // NewRpsActivity does not return to it.
                activity.finish();
            }
        }
    }
}
