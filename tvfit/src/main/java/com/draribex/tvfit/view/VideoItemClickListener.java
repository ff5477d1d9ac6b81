package com.draribex.tvfit.view;

import android.content.Intent;
import android.view.View;

import com.draribex.tvfit.activity.PlayerActivity;
import com.draribex.tvfit.model.VideoInfo;

/**
 * Click on a video row of the album screen: the row's tag is its position, and the player starts
 * with that video of the album.
 */
class VideoItemClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;

    VideoItemClickListener(VideoListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        VideoInfo video = (VideoInfo) adapter.items.get((Integer) v.getTag());
        Intent intent = new Intent(adapter.context, PlayerActivity.class);
        intent.putExtra("com.torvizo.player.stream_api", adapter.albumData.player);
        intent.putExtra("com.torvizo.player.videoid", video.vid);
        intent.putExtra("com.torvizo.player.stream_title", video.name);
        intent.putExtra("com.wukongtc.player.calorie", adapter.calorie);
        intent.putExtra("pos", adapter.albumPosition);
        intent.putExtra("videoStatus", video.cacheState);
        adapter.context.startActivity(intent);
    }
}
