package com.example.li.iqchecked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.li.iqchecked.Data.Calucate;
import com.example.li.iqchecked.Data.QuestionData;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    static PlayActivity open() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btBegin).performClick();
        return Robolectric.buildActivity(PlayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static void begin(PlayActivity play, String name, String age) {
        ((TextView) play.findViewById(R.id.editTextName)).setText(name);
        ((TextView) play.findViewById(R.id.editTextAge)).setText(age);
        play.findViewById(R.id.btBegin).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Answers all 60 questions, the first {@code wrong} of them wrongly, checking each question shown. */
    static void answerAll(PlayActivity play, int wrong) {
        RadioGroup group = play.findViewById(R.id.radioGroup);
        for (int i = 0; i < 60; i++) {
            assertEquals("当前题数：" + (i + 1) + "/60", text(play, R.id.tvNums));
            assertEquals(QuestionData.QuesArray[i], text(play, R.id.tvQuestion));
            ImageView picture = play.findViewById(R.id.imageView);
            assertEquals(play.getResources().getIdentifier("p" + (i + 1), "drawable", play.getPackageName()),
                    shadowOf(picture.getDrawable()).getCreatedFromResId());
            int choice = QuestionData.AnsArray[i];
            if (i < wrong) {
                choice = choice % 6 + 1;
            }
            group.getChildAt(choice - 1).performClick();
            play.findViewById(R.id.button).performClick();
        }
    }

    @Test
    public void twoTestsInOneRunScoreTheirRightAnswers() {
        PlayActivity play = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        begin(play, "小明", "30");
        assertEquals(View.GONE, play.findViewById(R.id.beginLayout).getVisibility());
        assertEquals("00:00", text(play, R.id.timer));
        answerAll(play, 0);
        assertEquals(View.VISIBLE, play.findViewById(R.id.finalLayout).getVisibility());
        assertTrue(text(play, R.id.tvFinalScore).startsWith("经测试,您的智商为：165\n难以置信"));
        SharedPreferences info = play.getSharedPreferences("info", 0);
        assertEquals("小明", info.getString("name", null));
        assertEquals(30, info.getInt("age", 0));
        assertEquals(165, info.getInt("score", 0));

        PlayActivity again = open();
        assertEquals("小明", text(again, R.id.editTextName));
        assertEquals("30", text(again, R.id.editTextAge));
        again.findViewById(R.id.btBegin).performClick();
        answerAll(again, 12);
        assertTrue(text(again, R.id.tvFinalScore).startsWith("经测试,您的智商为：" + Calucate.GetScore(30, 48) + "\n"));
    }

    @Test
    public void beginAndNextCheckWhatIsEntered() {
        PlayActivity play = open();
        begin(play, "", "30");
        assertEquals("请输入正确的年龄和称呼", ShadowToast.getTextOfLatestToast());
        begin(play, "小明", "9");
        assertEquals("国际标准智商测试适用于11岁以上测试者!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, play.findViewById(R.id.beginLayout).getVisibility());

        begin(play, "小明", "11");
        play.findViewById(R.id.button).performClick();
        assertEquals("请选择一个答案", ShadowToast.getTextOfLatestToast());
        assertEquals("当前题数：1/60", text(play, R.id.tvNums));
    }

    @Test
    public void scoreAddsAnAllowanceUnder16AndStopsAt165() {
        assertEquals(25, Calucate.GetScore(30, 0));
        assertEquals(95, Calucate.GetScore(30, 30));
        assertEquals(105, Calucate.GetScore(11, 30));
        assertEquals(95, Calucate.GetScore(16, 30));
        assertEquals(165, Calucate.GetScore(11, 60));
    }

    @Test
    public void backTwiceStopsTheTest() {
        PlayActivity play = open();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        play.dispatchKeyEvent(back);
        assertEquals("再按一次停止测试", ShadowToast.getTextOfLatestToast());
        assertFalse(play.isFinishing());
        play.dispatchKeyEvent(back);
        assertTrue(play.isFinishing());
    }

    @Test
    public void shareSendsTheScore() {
        PlayActivity play = open();
        begin(play, "小明", "30");
        answerAll(play, 60);
        play.findViewById(R.id.btShare).performClick();
        Intent chooser = shadowOf(play).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("经过国际标准智商测试,我的智商为：" + Calucate.GetScore(30, 0), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
