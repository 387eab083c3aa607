package com.example.li.iqchecked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void buttonsOpenTheTestAndMyScore() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertNotNull(main.getSupportActionBar());

        main.findViewById(R.id.btBegin).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        assertEquals("当前题数：1/60", PlayActivityTest.text(play, R.id.tvNums));
        assertTrue(PlayActivityTest.text(play, R.id.tvQuestion).startsWith("1、"));
        ImageView picture = play.findViewById(R.id.imageView);
        assertEquals(R.drawable.p1, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, play.findViewById(R.id.beginLayout).getVisibility());

        main.findViewById(R.id.btMyScore).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MyScoreActivity.class.getName(), intent.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(MyScoreActivity.class, intent).setup().get().findViewById(R.id.textViewLocal));
    }
}
