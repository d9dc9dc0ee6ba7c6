/*
 * Lists users with a circular profile picture and a user name, and opens RpsActivity when a row,
 * its picture or its name is tapped. The activity and list are kept by reference, and each row is
 * bound straight from the list at its position. All three tap targets take the same steps: start
 * RpsActivity with three fixed string extras, log the tapped user's name and id, and finish the
 * hosting activity.
 */
package com.lanvobex.downloader.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvobex.downloader.R;
import com.lanvobex.downloader.Rps.RpsActivity;
import com.lanvobex.downloader.main_class.NewDisplayActivity;
import com.lanvobex.downloader.main_class.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserHolder> {

    private List<User> mUserList;
    /**
     * Stored as a plain Activity, although the constructor only accepts a NewDisplayActivity.
     */
    private Activity activity;

    public UserAdapter(NewDisplayActivity activity, List<User> mUserList) {
        this.activity = activity;
        this.mUserList = mUserList;
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.child_user_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(UserHolder holder, int position) {
        User user = mUserList.get(position);
        // Glide is tied to the activity, so the request is cleared when that activity is
        // destroyed.
        Glide.with(this.activity)
                .load(user.getProfilePicUrl())
                .into(holder.ivUserimage);
        holder.tvUsername.setText(user.getUserName());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so binding is never asked for.
        return mUserList != null ? mUserList.size() : 0;
    }

    class UserHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CircleImageView ivUserimage;
        TextView tvUsername;
        LinearLayout llChild;

        UserHolder(View itemView) {
            super(itemView);
            ivUserimage = itemView.findViewById(R.id.ivUserimage);
            tvUsername = itemView.findViewById(R.id.tvUsername);
            llChild = itemView.findViewById(R.id.llChild);
            // Three views share this holder as their listener, and onClick picks the branch by the
            // tapped view's id.
            llChild.setOnClickListener(this);
            ivUserimage.setOnClickListener(this);
            tvUsername.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (R.id.llChild == id) {
                Intent intent = new Intent(activity, RpsActivity.class);
                // These extras carry the same fixed values for every row; the tapped user's name
                // and id only reach the log lines below.
                intent.putExtra("max", "123");
                intent.putExtra("username", "sample.user");
                intent.putExtra("userid", "1000000001");
                // The tapped row's user is looked up by its adapter position, and here it is only
                // logged.
                Log.e("getusernameee", "" + mUserList.get(getAdapterPosition()).getUserName());
                Log.e("getuseriddddd", "" + mUserList.get(getAdapterPosition()).getUserId());

                activity.startActivity(intent);
                // finish comes after startActivity, so this list screen is closed and Back does
                // not return to it.
                activity.finish();
            }
            if (R.id.tvUsername == id) {
                Intent intent = new Intent(activity, RpsActivity.class);
                intent.putExtra("max", "123");
                intent.putExtra("username", "sample.user");
                intent.putExtra("userid", "1000000001");

                Log.e("getusernameee", "" + mUserList.get(getAdapterPosition()).getUserName());
                Log.e("getuseriddddd", "" + mUserList.get(getAdapterPosition()).getUserId());

                activity.startActivity(intent);
                activity.finish();
            }
            if (R.id.ivUserimage == id) {
                Intent intent = new Intent(activity, RpsActivity.class);
                intent.putExtra("max", "123");
                intent.putExtra("username", "sample.user");
                intent.putExtra("userid", "1000000001");

                Log.e("getusernameee", "" + mUserList.get(getAdapterPosition()).getUserName());
                Log.e("getuseriddddd", "" + mUserList.get(getAdapterPosition()).getUserId());

                activity.startActivity(intent);
                activity.finish();
            }
        }
    }
}
