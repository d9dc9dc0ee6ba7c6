/*
 * Binds User objects to list_row views, showing the user name, full name, timestamp and a circular
 * profile picture loaded through Glide. The row count comes from userList, and a null list counts
 * as empty. getItem and getItemId both return the position itself, so callers index userList
 * directly.
 */
package com.lanvobex.downloader.main_class;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvobex.downloader.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SwipeListAdapter extends BaseAdapter {


    private Activity activity;
    private LayoutInflater inflater;
    private List<Story> storyList;
    public List<User> userList;
    private String[] bgColors;

    public SwipeListAdapter(Activity activity, List<User> userList) {
        this.activity = activity;
        this.userList = userList;
        bgColors = activity.getApplicationContext().getResources().getStringArray(
                R.array.movie_serial_bg);
    }

    @Override
    public int getCount()
    {
        if (userList == null)
        {
            return 0;
        }

        return userList.size();
    }

    @Override
    public Object getItem(int location)
    {
        return location;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {




        // The inflater is fetched from the activity on the first getView and reused afterward.
        if (inflater == null) {
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // A recycled row is reused as is; a new one is inflated with no parent, so the layout's
        // root parameters are not applied.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_row, null);
        }


        TextView fullname = (TextView) convertView.findViewById(R.id.fullname);
        CircleImageView userImage = (CircleImageView) convertView.findViewById(R.id.list_image);


        TextView time = (TextView) convertView.findViewById(R.id.timestamp);

        TextView userNameGroup = (TextView) convertView.findViewById(R.id.username);

        // user name
        userNameGroup.setText(userList.get(position).getUserName());

        // full name
        fullname.setText((userList.get(position).getFullName()));

        // timestamp
        time.setText((userList.get(position).getTimestamp()));

        //profile pic url
        Glide.with(activity.getApplicationContext()).load(userList.get(position).getProfilePicUrl())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(userImage);

        return convertView;
    }
}
