/*
 * Runs a 60-question test. It takes the user's name and age, starts a chronometer, and counts
 * correct answers both in the "stepScore" preference and in the static QuestionData.alScore.
 * NextClick compares each chosen option with QuestionData.AnsArray. After the last question it
 * turns the age and correct count into a score with Calucate.GetScore, saves score, name and age,
 * and shows a verdict from JudgeScore. The score can then be sent to a server through the app's
 * shared Volley queue, or shared as text. The progress bar's visibility doubles as an "upload in
 * progress" flag that onRestart uses to resend a cancelled request.
 */
package com.example.li.iqchecked;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.li.iqchecked.Data.Calucate;
import com.example.li.iqchecked.Data.QuestionData;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PlayActivity extends AppCompatActivity {
    private TextView tv, tvFinalScore, tvNums;
    private RadioGroup radioGroup;
    /**
     * 1-based position of the checked option, or 0 when nothing is chosen.
     */
    private int Choosetion = 0;
    private Button btn, btUpload, btShare;
    private ImageView imageView;
    private LinearLayout finallayout, beginLayout;
    private EditText editTextAge, editTextName;
    private int Age;
    private Chronometer timer;
    /**
     * 0-based index of the current question, from 0 to 59.
     */
    private int Nums;
    private String Name, FinaTime;
    private int FinaScore;
    private ProgressBar pgBar;
    private String Devideid = "1234567" + QuestionData.alScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("测试");
        }

        Devideid = Build.SERIAL;
        // A serial shorter than 8 characters is replaced by "1234567" plus the current alScore.
        // With alScore 0 this gives "12345670".
        if (Devideid.length() < 8) {
            Devideid = "1234567" + QuestionData.alScore;
        }

        tv = findViewById(R.id.tvQuestion);
        imageView = findViewById(R.id.imageView);
        radioGroup = findViewById(R.id.radioGroup);
        btn = findViewById(R.id.button);
        finallayout = findViewById(R.id.finalLayout);
        tvFinalScore = findViewById(R.id.tvFinalScore);
        editTextAge = findViewById(R.id.editTextAge);
        beginLayout = findViewById(R.id.beginLayout);
        editTextName = findViewById(R.id.editTextName);
        timer = findViewById(R.id.timer);
        tvNums = findViewById(R.id.tvNums);
        pgBar = findViewById(R.id.pgBar);
        btUpload = findViewById(R.id.btUpload);
        btShare = findViewById(R.id.btShare);
        tv.setText(QuestionData.QuesArray[0]);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Converts the checked button to a 1-based index. When clearCheck fires this with
                // -1, no child matches, so the index is -1 and the result is 0, the same as
                // "nothing chosen".
                Choosetion = group.indexOfChild(group.findViewById(checkedId)) + 1;
            }
        });
        editTextAge.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Starting from the keyboard's action key runs getAge and restarts the timer.
                // Unlike BeginTestClick, it leaves stepScore and alScore untouched.
                getAge();
                timer.setBase(SystemClock.elapsedRealtime());//计时器清零
                timer.start();
                return true;
            }
        });
        editTextName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Name is only updated when the field is not empty; getAge also reads it again
                // from the field.
                if (v.getText().length() != 0) {
                    Name = v.getText().toString().trim();
                } else {
                    Toast.makeText(PlayActivity.this, "请输入正确的称呼~", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        LoadData();
    }

    /**
     * Restarts the timer and zeroes both correct-answer counters. It has to run before the first
     * answer so that an earlier test's count is not carried over.
     */
    public void BeginTestClick(View view) {
        getAge();
        timer.setBase(SystemClock.elapsedRealtime());//计时器清零
        timer.start();

        SharedPreferences.Editor sp = getSharedPreferences("info", MODE_PRIVATE).edit();
        sp.putInt("stepScore", 0);//清零
        sp.apply();

        QuestionData.alScore = 0;
    }

    /**
     * Branches are checked from the top, so 165 gets its own message and any other score of 140 or
     * more gets the second one. For example, 120 falls to the ">= 80" branch. Scores below 25
     * return null, which leaves the result text empty.
     */
    private String JudgeScore(int sc) {
        String res = null;
        if (sc == 165) {
            res = "经测试,您的智商为：" + sc + "\n难以置信，您的智商超过了世界99%的人，属于世界上为数不多的天才!快上传成绩上榜吧！";
        } else if (sc >= 140) {
            res = "经测试,您的智商为：" + sc + "\n属于天才型！已经高于全世界约80%人的智商";
        } else if (sc >= 80) {
            res = "经测试,您的智商为：" + sc + "\n属于中等，您拥有和世界上80%的人一样高的智商，属于正常水平。";
        } else if (sc >= 70) {
            res = "经测试,您的智商为：" + sc + "\n稍微低于正常人的智商水平，这只是一个测试，加油哦！";
        } else if (sc >= 25) {
            res = "经测试,您的智商为：" + sc + "\n低于正常人的智商，智力存在障碍，但请您不要因此而伤心，这仅仅是一个测试，希望您能够继续享受生活，不要被困难打到。加油！";
        }
        return res;
    }

    private void LoadData() {
        SharedPreferences sp = getSharedPreferences("info", MODE_PRIVATE);
        String name = sp.getString("name", "Hi");
        int age = sp.getInt("age", 0);
        // A saved age of 0 means no test has been completed yet, so the fields are only prefilled
        // after a finished test.
        if (age != 0) {
            editTextName.setText(name);
            editTextAge.setText(String.valueOf(age));
        }
    }

    public void NextClick(View sender) {
        if (Choosetion == 0) {
            Toast.makeText(this, "请选择一个答案", Toast.LENGTH_SHORT).show();
        } else {
            // A correct answer adds one to both the stored "stepScore" and alScore.
            if (Choosetion == QuestionData.AnsArray[Nums]) {
                //做题分析
                SharedPreferences.Editor sp = getSharedPreferences("info", MODE_PRIVATE).edit();
                // Reads the current stored count and writes it back plus one. apply updates the
                // in-memory preferences at once, so the next read already sees the new value.
                sp.putInt("stepScore", getSharedPreferences("info", MODE_PRIVATE).getInt("stepScore", 0) + 1);
                sp.apply();

                QuestionData.alScore++;
            }
            // Index 59 is the 60th and last question.
            if (Nums == 59) {
                //作答结束
                SharedPreferences spread = getSharedPreferences("info", MODE_PRIVATE);
                // The final score depends on the age and the number of correct answers saved in
                // "stepScore".
                FinaScore = Calucate.GetScore(Age, spread.getInt("stepScore", 0));

                SharedPreferences.Editor sp = getSharedPreferences("info", MODE_PRIVATE).edit();
                sp.putInt("score", FinaScore);
                sp.putString("name", Name);
                sp.putInt("age", Age);
                sp.apply();//保存数据

                finallayout.setVisibility(View.VISIBLE);
                tvFinalScore.setText(JudgeScore(FinaScore));
                // The chronometer's displayed text at the end, for example "05:12", is sent as the
                // time when uploading.
                FinaTime = timer.getText().toString();

            } else {
                // Moves to the next question. Clearing the check resets Choosetion through the
                // listener, and Choosetion is then also set to 0 directly.
                radioGroup.clearCheck();
                Choosetion = 0;
                Nums++;
                tv.setText(QuestionData.QuesArray[Nums]);
                // Images are looked up by name. After Nums becomes 4, this loads drawable "p5" and
                // shows "5/60".
                imageView.setImageResource(getResource("p" + String.valueOf(Nums + 1)));
                tvNums.setText("当前题数：" + (Nums + 1) + "/60");
            }
        }
    }

    String result;

    private String SendData() {
        // "you" is only used if UTF-8 encoding throws UnsupportedEncodingException.
        String name = "you";
        try {
            name = URLEncoder.encode(Name, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        String mUrl = "http://iqchecked.example/android/AddData.php?name=" + name + "&age=" + Age + "&score=" + FinaScore + "&deviceid=" + Devideid + "&time=" + FinaTime;
        StringRequest request = new StringRequest(Request.Method.GET, mUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // On success, the server's response body is shown to the user as a toast.
                pgBar.setVisibility(View.GONE);
                Toast.makeText(PlayActivity.this, s, Toast.LENGTH_LONG).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pgBar.setVisibility(View.GONE);
                // On failure, the upload and share buttons are shown again so the user can retry.
                btUpload.setVisibility(View.VISIBLE);
                btShare.setVisibility(View.VISIBLE);
                Toast.makeText(PlayActivity.this, "暂时无法连接服务器，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
        // The tag lets onStop cancel this request with cancelAll("send").
        request.setTag("send");
        MyApplication.getHttpQueues().add(request);
        return result;
    }

    public void ShareClick(View view) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareSub = "分享到";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        String shareBody = "经过国际标准智商测试,我的智商为：" + FinaScore;
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(sharingIntent, getTitle()));
    }

    public void UploadScore(View view) {
        // While the request is in flight, the buttons are hidden and the progress bar is visible.
        // onRestart checks that visibility to decide whether to resend.
        pgBar.setVisibility(View.VISIBLE);
        btUpload.setVisibility(View.GONE);
        btShare.setVisibility(View.GONE);
        SendData();
    }

    private long mExitTime;

    //双击退出
    public void exit() {
        // mExitTime starts at 0, so the first back press always shows the warning. For example, a
        // press at time t, then another at t+1500 ms, finishes the activity. A second press at
        // t+2500 ms only shows the warning again.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, "再按一次停止测试", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    private void getAge() {
        // Both the age and name fields must be non-empty before anything is parsed.
        if (editTextAge.length() == 0 || editTextName.length() == 0) {
            Toast.makeText(this, "请输入正确的年龄和称呼", Toast.LENGTH_SHORT).show();
        } else {
            Name = editTextName.getText().toString().trim();
            Age = Integer.parseInt(editTextAge.getText().toString());
            // Only ages from 11 to 120 inclusive hide the input area. Other ages keep it visible
            // and show a toast.
            if (Age >= 11 && Age <= 120) {
                beginLayout.setVisibility(View.GONE);//隐藏年龄填写界面
                editTextAge.setInputType(InputType.TYPE_CLASS_NUMBER);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editTextAge.getWindowToken(), 0); //隐藏键盘
            } else {
                Toast.makeText(this, "国际标准智商测试适用于11岁以上测试者!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private int getResource(String imageName) {
        // getIdentifier returns 0 when no drawable has that name.
        return getResources().getIdentifier(imageName, "drawable", getBaseContext().getPackageName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels any pending upload when the screen is no longer visible. onRestart sends it
        // again if the progress bar was still showing.
        MyApplication.getHttpQueues().cancelAll("send");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (pgBar.getVisibility() == View.VISIBLE) {
            SendData();//上传被中断，重新上传
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();//友盟分析
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();//友盟分析
        MobclickAgent.onPause(this);
    }

}
