/*
 * Supplies the grid of selected-member avatars, where each item is a user name. A null item draws
 * the default head icon. Any other item first looks up its UserInfo through JMessageClient and
 * then fetches the avatar bitmap, both asynchronously, and falls back to the default icon when the
 * bitmap fetch fails. The list starts with a single null entry, so the grid shows one placeholder
 * until setContact replaces it.
 */
package com.example.weijiaxiao.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;

import com.example.weijiaxiao.R;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupAdapter extends BaseAdapter {
    private Context context;
    private List<String> selectItem;
    public CreateGroupAdapter(Context context) {
        this.context = context;
        selectItem = new ArrayList<String>();
        // The null entry is the placeholder that getView draws as the default icon.
        selectItem.add(null);
    }
    @Override
    public int getCount() {
        return  selectItem.size();
    }

    @Override
    public Object getItem(int i) {
        return  selectItem.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    /**
     * Keeps the ImageView on the row so a recycled view skips findViewById.
     */
    private class GalleryItemViewHolder {
        ImageView imageView;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ImageView avatarView;
        if (view == null) {
            GalleryItemViewHolder galleryHolder = new GalleryItemViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.create_group_select, null);
            avatarView = view.findViewById(R.id.contact_select_area_image);
            galleryHolder.imageView = avatarView;
            view.setTag(galleryHolder);
        } else {
            GalleryItemViewHolder holder = (GalleryItemViewHolder) view.getTag();
            avatarView = holder.imageView;
        }
        String userName = selectItem.get(position);

        // Null items never reach JMessageClient and get the default icon right away.
        if (null == userName) {
            avatarView.setImageResource(R.mipmap.jmui_head_icon);
        } else {
            JMessageClient.getUserInfo(userName, new GetUserInfoCallback() {
                @Override
                public void gotResult(int responseCode, String desc, UserInfo userInfo) {
                    // When the user lookup fails, nothing is set and the view keeps whatever image
                    // it already had.
                    if (responseCode == 0) {
                        userInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
                            @Override
                            public void gotResult(int status, String desc, Bitmap bitmap) {
                                if (status == 0) {
                                    avatarView.setImageBitmap(bitmap);
                                } else {
                                    avatarView.setImageResource(R.mipmap.jmui_head_icon);
                                }
                            }
                        });
                    }
                }
            });

        }

        return view;
    }
    /**
     * Replaces the list reference with the caller's list without copying or notifying, so the grid
     * only changes once notifyDataSetChanged is called.
     */
    public void setContact(ArrayList<String> string) {
        this.selectItem = string;
    }
}
