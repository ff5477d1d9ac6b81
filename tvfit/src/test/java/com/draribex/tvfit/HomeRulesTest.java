/*
 * Checks rules under the home screen against data served by the stub server: the history card text
 * chosen from the stored day count, how play counts are written on tiles, how the history store
 * orders and merges rows, and how the JSON parser treats a byte order mark and builds cover paths.
 * Preferences written before home() runs are the ones the home screen reads when it starts.
 */
package com.draribex.tvfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.draribex.tvfit.activity.MainActivity;
import com.draribex.tvfit.db.FitDao;
import com.draribex.tvfit.download.JsonParser;
import com.draribex.tvfit.model.HomeData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** The rules the home screen rests on: its history card, its play counts, its store and its parser. */
public class HomeRulesTest extends TvfitTestBase {

    private String historyFor(int days) {
        // The count is stored before home() starts the app, so the history card is built from it.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putInt("dayCount", days).apply();
        MainActivity home = home();
        return ((TextView) home.findViewById(R.id.history_view)).getText().toString();
    }

    @Test
    public void historyCardShowsTheServedPercentOfTheDayCount() {
        // Two days falls inside the served day counts, so the card shows that count's percent.
        assertEquals("运动进度：超过了30%的用户", historyFor(2));
    }

    @Test
    public void historyCardPastTheServedDaysShowsAllDone() {
        // Five days lies past the served counts, so the card shows its all-done text.
        assertEquals("运动进度：全部完成", historyFor(5));
    }

    @Test
    public void playCountsAboveTenThousandAreFormatted() {
        home();
        // A leading "* " marks the focused text; 23000 carries the play suffix, while the tile
        // below shows 8000 bare.
        assertTrue(host.texts().contains("* 23000次播放"));
        host.press(android.view.KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(host.texts().contains("* 8000"));
    }

    @Test
    public void historyStoreKeepsTheNewestAlbumFirstAndOneRowPerAlbum() {
        FitDao dao = new FitDao(RuntimeEnvironment.getApplication());
        // The store starts with three rows, and saving album 200 twice adds only one, which then
        // comes first.
        assertEquals(3, dao.queryAll().size());
        dao.saveFit("200", "jianfei", "燃脂操", "0", "10", "http://img/s200.jpg");
        dao.saveFit("200", "jianfei", "燃脂操", "0", "10", "http://img/s200.jpg");
        List<?> items = dao.queryAll();
        assertEquals(4, items.size());
        assertEquals("200", ((com.draribex.tvfit.model.AlbumItem) items.get(0)).pos);
        // queryField reads the named column of the row whose pos is given, here the key saveFit
        // stored.
        assertEquals("10", dao.queryField("key", "200"));
    }

    @Test
    public void parserSkipsAByteOrderMarkAndBuildsCoverPaths() {
        // The body starts with U+FEFF, which the parser has to skip before the JSON begins.
        byte[] body = ("\uFEFF{\"data\":{\"img_url\":\"http://h/img\",\"type_items\":[{\"type\":\"yujia\",\"title\":\"瑜伽\","
                + "\"img_dic\":\"yujia\",\"key\":\"6\",\"items\":[{\"name\":\"a\",\"pos\":\"1\",\"layout\":\"0\",\"pic\":\"1.jpg\"}]}]}}")
                .getBytes(StandardCharsets.UTF_8);
        HomeData home = JsonParser.parseHomeData(JsonParser.parseJsonObject(body));
        assertEquals("瑜伽", home.categories.get(0).title);
        // The path joins img_url, a double slash, the category's img_dic "yujia" and an
        // "s"-prefixed name for the first item.
        assertEquals("http://h/img//yujia/s1.jpg", home.getSmallPicPath(0, 0));
        // A body that is not JSON gives null, not an exception.
        assertEquals(null, JsonParser.parseJsonObject("<html>".getBytes(StandardCharsets.UTF_8)));
    }
}
