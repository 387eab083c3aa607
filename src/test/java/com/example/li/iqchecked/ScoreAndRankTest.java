package com.example.li.iqchecked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.li.iqchecked.Data.Calucate;

import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.RankServer;

/** Upload, ranking and my score, against stubs/RankServer given to the app as its HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public class ScoreAndRankTest {

    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RankServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Before
    public void emptyServer() {
        RankServer.rows.clear();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String shownTime;

    /** Takes a test and uploads it; answers the toast. */
    private static String upload(String name, String age, int wrong) throws InterruptedException {
        ShadowToast.reset();
        PlayActivity play = PlayActivityTest.open();
        PlayActivityTest.begin(play, name, age);
        PlayActivityTest.answerAll(play, wrong);
        shownTime = PlayActivityTest.text(play, R.id.timer);
        play.findViewById(R.id.btUpload).performClick();
        assertEquals(View.GONE, play.findViewById(R.id.btUpload).getVisibility());
        assertEquals(View.GONE, play.findViewById(R.id.btShare).getVisibility());
        assertEquals(View.VISIBLE, play.findViewById(R.id.pgBar).getVisibility());
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void uploadKeepsTheRowAndToastsTheReply() throws Exception {
        assertEquals("上传成功，排名第1", upload("小红", "12", 0));
        assertEquals(1, RankServer.rows.size());
        Map<String, String> row = RankServer.rows.get(0);
        assertEquals("小红", row.get("name"));
        assertEquals("12", row.get("age"));
        assertEquals("165", row.get("score"));
        assertEquals(shownTime, row.get("time"));
    }

    @Test
    public void rankingListsTheUploadsHighestFirst() throws Exception {
        upload("小明", "30", 30);
        upload("小红", "12", 0);
        RankActivity rank = Robolectric.setupActivity(RankActivity.class);
        ListView list = rank.findViewById(R.id.lv_Rank);
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals(View.GONE, rank.findViewById(R.id.pgBar).getVisibility());
        String[][] expected = {{"小红", "智商：165", "用时：" + shownTime}, {"小明", "智商：" + Calucate.GetScore(30, 30), "用时：" + shownTime}};
        for (int i = 0; i < 2; i++) {
            View item = list.getAdapter().getView(i, null, list);
            assertEquals(expected[i][0], ((TextView) item.findViewById(R.id.tv_Name)).getText().toString());
            assertEquals(expected[i][1], ((TextView) item.findViewById(R.id.tv_Score)).getText().toString());
            assertEquals(expected[i][2], ((TextView) item.findViewById(R.id.tv_Time)).getText().toString());
        }
    }

    @Test
    public void unreachableServerIsToasted() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            RankActivity rank = Robolectric.setupActivity(RankActivity.class);
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("服务器连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, rank.findViewById(R.id.pgBar).getVisibility());

            assertEquals("暂时无法连接服务器，请稍后再试", upload("小红", "12", 0));
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        }
    }

    @Test
    public void myScoreShowsTheLastScoreAndOpensTheRanking() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.getSharedPreferences("info", 0).edit().putString("name", "小红").putInt("score", 120).apply();
        main.findViewById(R.id.btMyScore).performClick();
        MyScoreActivity score = Robolectric.buildActivity(MyScoreActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("小红，您上次测试的智商为：120", PlayActivityTest.text(score, R.id.textViewLocal));
        assertEquals("当前版本：1.0", PlayActivityTest.text(score, R.id.tvVersion));

        score.findViewById(R.id.btRank).performClick();
        assertEquals(RankActivity.class.getName(), shadowOf(score).getNextStartedActivity().getComponent().getClassName());
        score.findViewById(R.id.btShare).performClick();
        Intent send = shadowOf(score).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("经过国际标准智商测试,我的智商为：120，"));
    }
}
