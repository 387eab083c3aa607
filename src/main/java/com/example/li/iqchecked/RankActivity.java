/*
 * Loads the ranking as a JSON array with Volley, turns each element into a Rank with Gson, and
 * appends it to a list that the RankAdapter reads. The same list instance is handed to the
 * adapter, so rows appear only after notifyDataSetChanged. The progress bar stays visible while
 * loading. onStop cancels the request by tag, and onRestart fetches again if the progress bar is
 * still showing.
 */
package com.example.li.iqchecked;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.example.li.iqchecked.RankModel.Rank;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RankActivity extends AppCompatActivity {

    ListView listView;
    /**
     * The adapter holds this same list, so entries added here show up once the adapter is
     * notified.
     */
    List<Rank> list = new ArrayList<>();
    RankAdapter adapter;
    Gson gson = new Gson();
    ProgressBar pgBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar!=null){
            actionBar.setLogo(R.mipmap.ic_launcher);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("排行榜");
        }
        listView = findViewById(R.id.lv_Rank);
        pgBar = findViewById(R.id.pgBar);
        adapter = new RankAdapter(this, list);
        listView.setAdapter(adapter);
        GetData();
    }

    private void GetData() {
        String RankURL = "http://iqchecked.example/android/Rank.php";
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(RankURL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                try {
                    // Each element is turned back into a JSON string and parsed into a Rank by
                    // Gson.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Rank mRank = gson.fromJson(jsonArray.get(i).toString(), Rank.class);
                        list.add(mRank);
                    }
                    adapter.notifyDataSetChanged();
                    pgBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    Toast.makeText(RankActivity.this, "连接服务器失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    pgBar.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(RankActivity.this, "服务器连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                pgBar.setVisibility(View.GONE);
            }
        });
        // The tag lets onStop cancel this request with cancelAll("getrank").
        jsonArrayRequest.setTag("getrank");
        MyApplication.getHttpQueues().add(jsonArrayRequest);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyApplication.getHttpQueues().cancelAll("getrank");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A visible progress bar means the earlier load was cancelled before it finished.
        if (pgBar.getVisibility() == View.VISIBLE) {
            GetData();//加载被中断，重新加载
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
