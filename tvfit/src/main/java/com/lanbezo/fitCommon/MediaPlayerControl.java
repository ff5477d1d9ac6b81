package com.lanbezo.fitCommon;

/**
 * 媒体播放控制
 * 供 {@link MediaControllerView} 控制播放器使用
 * 1.播放
 * 2.暂停
 * 3.取得持续时间
 * 4.取得当前位置
 * 5.跳转
 * 6.取得是否正在播放
 * 7.取得缓冲百分比
 */
public interface MediaPlayerControl {

        /**
         * Start playback.
         */
        void start();

        /**
         * Pause playback.
         */
        void pause();

        /**
         * Get the duration of the media.
         *
         * @return The duration in milliseconds.
         */
        int getDuration();

        /**
         * Get the current playback position.
         *
         * @return The current offset in milliseconds.
         */
        int getCurrentPosition();

        /**
         * Seek to the specified time position.
         *
         * @param pos The offset in milliseconds from the start to seek to.
         */
        void seekTo(int pos);

        /**
         * Check if the player is currently playing.
         *
         * @return true if the player is playing, false otherwise.
         */
        boolean isPlaying();

        /**
         * Check the player's buffering progress.
         *
         * @return the percentage of content that has been buffered.
         */
        int getBufferPercentage();



}
