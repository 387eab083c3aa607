/*
 * Shows the name and last test score saved in the "info" preferences, plus the installed version
 * name. It lets the user open the ranking screen or share the score through the system share
 * sheet. The score read from preferences is cached in shareContent so the share text can use it.
 * Analytics session calls are paired in onResume and onPause.
 */
package com.example.li.iqchecked;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class MyScoreActivity extends AppCompatActivity {

    /**
     * Filled by GetLocalScore from the saved score. It stays empty until onCreate has run.
     */
    String shareContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar!=null){
            actionBar.setLogo(R.mipmap.ic_launcher);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("成绩");
        }
        setContentView(R.layout.activity_my_score);
        // Both lookups call findViewById, so they must come after setContentView.
        GetLocalScore();
        getVersion();
    }

    private void GetLocalScore(){
        SharedPreferences sp = getSharedPreferences("info",MODE_PRIVATE);
        TextView textView = findViewById(R.id.textViewLocal );
        // Before any test has been finished, the defaults apply, for example "Hi，您上次测试的智商为：0".
        // PlayActivity writes "name" and "score" when a test ends.
        textView.setText(sp.getString("name","Hi")+"，您上次测试的智商为："+String.valueOf(sp.getInt("score",0)));

        shareContent = String.valueOf(sp.getInt("score",0));
    }

    /**
     * The public void method taking a View matches the form Android needs for an onClick handler
     * declared in a layout.
     */
    public void GetRank(View view){
        Intent intent = new Intent(this, RankActivity.class);
        startActivity(intent);
    }

    public void getVersion() {
        TextView textView = findViewById(R.id.tvVersion);
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    getPackageName(), 0);
           // If the package lookup throws, the empty catch leaves the version text as it is.
           textView.setText("当前版本："+packageInfo.versionName);
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar up arrow closes this screen and returns to the previous one.
            case android.R.id.home:
                finish();
                return true;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    public void ShareClick(View view){
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareSub = "分享到";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        String shareBody = "经过国际标准智商测试,我的智商为："+shareContent+"，快来测试一下吧！http://app.mi.com/details?id=com.example.li.iqchecked&ref=search" ;
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser dialog is titled with this activity's title.
        startActivity(Intent.createChooser(sharingIntent, getTitle()));
    }

    @Override
    public void onResume() {
        super.onResume();//友盟分析
        // Each resume call must be matched by the pause call in onPause so the analytics library
        // can time the page.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();//友盟分析
        MobclickAgent.onPause(this);
    }

}
