/*
 * Two unit checks on download bookkeeping: how DownloadListener turns byte counts into a task's
 * percent, and how JsonParser lists an album entry that has no vid.
 */
package com.draribex.tvfit.download;

import static org.junit.Assert.assertEquals;

import com.draribex.tvfit.model.AlbumData;
import com.draribex.tvfit.model.DownloadStatusEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadListenerTest {

    @Test
    public void progressOfSmallOrUnknownLengthFilesIsAPercentWithoutDividingByZero() {
        DownloadListener listener = new DownloadListener(new DownloadServiceConnection(DownloadManager.getInstance()));
        DownloadStatusEvent task = new DownloadStatusEvent("t", 1, "u", "v1", "110");
        // 512 of 1000 gives 51, because integer percent math truncates 51.2.
        listener.onProgress(512, 1000, task, true);
        assertEquals(51, task.progress);
        // A total of -1 yields progress 0 instead of a division error, and the task's status stays
        // 1.
        listener.onProgress(300, -1, task, true);
        assertEquals(0, task.progress);
        assertEquals(1, task.status);
    }

    @Test
    public void albumVideoWithoutAVidIsListedAsNotDownloaded() throws Exception {
        // The only item has a name and no vid; it is still listed, with cacheState 2.
        AlbumData album = JsonParser.parseVideoDetail(new JSONObject("{\"data\":{\"shipin_items\":[{\"name\":\"a\"}]}}"),
                RuntimeEnvironment.getApplication());
        assertEquals(1, album.videos.size());
        assertEquals(2, album.videos.get(0).cacheState);
    }
}
