/*
 * Shows the user's task list from the server in a pull-to-refresh list. getMyTask posts to the
 * task list URL and forwards an accepted reply to the handler, which rebuilds taskList and a fresh
 * TaskAdapter; its onFinish ends the refresh indicator after each request. The list is loaded on
 * create, on each pull from the top, and again when a result for request code 1 arrives while the
 * stored IsLogin flag is true.
 */
package com.garvinex.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garvinex.R;
import com.garvinex.adapter.TaskAdapter;
import com.garvinex.bean.TaskBean;
import com.garvinex.url.HttpUrl;
import com.garvinex.util.AsyncHttpClientUtil;
import com.garvinex.util.HttpClientInterceptor;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task extends FinalActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView>{
	@ViewInject(id=R.id.lvTask)
	PullToRefreshListView lvTask;
	TaskAdapter adapter;
	SharedPreferences sp;
	List<TaskBean> taskList=new ArrayList<TaskBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
		setContentView(R.layout.task);
		// "IsLogin" is read from here in onActivityResult.
		sp=getSharedPreferences("USER", MODE_PRIVATE);
		initView();
		initData();
	}
	private void initView()
	{
		findViewById(R.id.imgReturn).setOnClickListener(this);
		// Only a pull down from the top of the list triggers onRefresh.
		lvTask.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lvTask.setOnRefreshListener(this);
	}
	private void initData()
	{
		getMyTask();
	}
	private void getMyTask()
	{
		AsyncHttpClient httpClient=AsyncHttpClientUtil.getInstance(Task.this);
		httpClient.post(HttpUrl.TaskList, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
				error.printStackTrace();
				Toast.makeText(Task.this, R.string.Request_Defeat,Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Replies with any status other than 200 are dropped without a message.
				if(statusCode==200)
				{
					String result=new String(responseBody);
					if(HttpClientInterceptor.interceptor(result, Task.this, 1))
					{
						Message msg=new Message();
						msg.obj=result;
						msg.what=1;
						handler.sendMessage(msg);
					}
				}
			}
			// Runs after both success and failure, so the refresh indicator is cleared either way.
			@Override
			public void onFinish() {
				super.onFinish();
				lvTask.onRefreshComplete();
			}
		});
	}
	private Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result=(String) msg.obj;
			switch(msg.what)
			{
			case 1:
				try {
					JSONObject jObject=new JSONObject(result);
					boolean isSuccess=jObject.getBoolean("success");
					// msg is read before success is checked, so every reply must carry it or
					// parsing stops with a JSONException.
					String message=jObject.getString("msg");
					if(isSuccess)
					{
						JSONArray arrayResult=jObject.getJSONArray("data");
						// The list is cleared even when data is empty, so an empty array shows an
						// empty list.
						taskList.clear();
						if(arrayResult.length()>0)
						{
							for(int i=0;i<arrayResult.length();i++)
							{
								JSONObject object=arrayResult.getJSONObject(i);
								TaskBean task=new TaskBean();
								task.setName(object.getString("name"));
								task.setCoin(object.getInt("coin"));
								task.setFlag(object.getInt("flag"));
								// Only tasks with flag 1 carry id and receive; all other tasks get
								// id 0 and receive false.
								if(object.getInt("flag")==1)
								{
									task.setId(object.getLong("id"));
									task.setReceive(object.getBoolean("receive"));
								}
								else
								{
									task.setId(0);
									task.setReceive(false);
								}
								// num is optional and defaults to 0, while totalnum is required.
								task.setNum(object.has("num")?object.getInt("num"):0);
								task.setTotalnum(object.getInt("totalnum"));
								taskList.add(task);
							}
						}
						adapter=new TaskAdapter(Task.this, taskList);
						lvTask.setAdapter(adapter);
					}
					else
						Toast.makeText(Task.this, message, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
		case 1:
			// Reloads only when the stored preference says the user is logged in; the result code
			// and data are not checked.
			if(sp.getBoolean("IsLogin",false))
				getMyTask();
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.imgReturn:
			finish();  
			break;
		}
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		getMyTask();
	}
}
