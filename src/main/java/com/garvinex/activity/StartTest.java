/*
 * Runs a sequence of quiz questions fetched one at a time from the server and hands off to
 * TestResult after the last one. onCreate reads the level from the intent and requests the first
 * question. GetQuestion and saveAnswer post over HTTP and forward accepted replies to the handler,
 * which either shows a question (what 1) or moves on after a saved answer (what 2). A tap on an
 * option scores it locally, plays a sound and shows a feedback image, then submits the pick 500 ms
 * later. curNum, totalQuestionNum and pkHistoryId are shared between the requests and the handler
 * and keep them in step with the server.
 */
package com.garvinex.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvinex.R;
import com.garvinex.adapter.PracticeOptionAdapter;
import com.garvinex.bean.Option;
import com.garvinex.bean.Question;
import com.garvinex.url.HttpUrl;
import com.garvinex.util.AsyncHttpClientUtil;
import com.garvinex.util.BitmapCache;
import com.garvinex.util.HttpClientInterceptor;
import com.garvinex.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartTest extends FinalActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	@ViewInject(id=R.id.tvQuestionNum)
	TextView tvNum;
	@ViewInject(id=R.id.tvQuestion)
	TextView tvQuestion;
	@ViewInject(id=R.id.tvQuestion_InsertTime)
	TextView tvTime;
	@ViewInject(id=R.id.tvTitle)
	TextView tvTitle;
	@ViewInject(id=R.id.tvQuestion_Contributor)
	TextView tvContributor;
	@ViewInject(id=R.id.imgQuestion)
	ImageView img;
	@ViewInject(id=R.id.lvOption)
	ListView lvOption;
	@ViewInject(id=R.id.tvQuestion_Difficulty)
	TextView tvDifficulty;
	@ViewInject(id=R.id.imgAnswer)
	ImageView imgAnswer;
	/**
	 * Level taken from the intent extra "Level"; 0 and 1 have their own labels, any other value
	 * shows the top label, and the value is passed on to TestResult.
	 */
	int difficulty=0;
	/**
	 * Number of the current question, starting at 1; the server's curQuestionNum overwrites it on
	 * each fetch, and a successful submit increments it.
	 */
	int curNum=1;
	int totalQuestionNum;
	PracticeOptionAdapter adapter;
	Question question;
	/**
	 * Session id from the server; it stays 0 until the first question arrives and is sent only
	 * once it is non-zero.
	 */
	long pkHistoryId=0;
	List<Option> optionList=new ArrayList<Option>();
	private SoundPool soundPool;
	/**
	 * Sound ids for right and wrong picks, plus the count of consecutive right picks, which any
	 * wrong pick resets to 0.
	 */
	int source_rid,source_wid,right_Num=0;
	private ImageLoader mImageLoader;
	private RequestQueue mQueue;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
		setContentView(R.layout.start_test);
		initView();
		initData();
	}
	private void initView()
	{
		soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
		source_rid = soundPool.load(this, R.raw.right, 1);
		source_wid = soundPool.load(this, R.raw.wrong, 1);
		//设置问题图片
		mQueue = Volley.newRequestQueue(this);
		// The Volley queue and ImageLoader fetch the question image; the queue is stopped in
		// onDestroy.
		mImageLoader = new ImageLoader(mQueue, new BitmapCache());
		Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/fzcyjt.ttf");
		tvTitle.setTypeface(typeface);
		lvOption.setOnItemClickListener(this);
		findViewById(R.id.imgReturn).setOnClickListener(this);
	}
	private void initData()
	{
		// getExtras must not be null, so the caller has to put extras in the intent; a missing
		// "Level" key reads as 0.
		difficulty=getIntent().getExtras().getInt("Level");
		if(difficulty==0)
			tvDifficulty.setText("初级");
		else if(difficulty==1)
			tvDifficulty.setText("中级");
		else
			tvDifficulty.setText("高级");
		GetQuestion();
	}
	/**
	 * 从服务器获取一道题
	 */
	private void GetQuestion()
	{
		// Asks for question curNum; the first call sends no pkHistoryId, and the id in the first
		// reply is what every later call sends.
		AsyncHttpClient httpClient=AsyncHttpClientUtil.getInstance(this);
		RequestParams params=new RequestParams();
		params.put("curNum", curNum);
		if(pkHistoryId!=0)
			params.put("pkHistoryId", pkHistoryId);
		httpClient.post(HttpUrl.Start_Sign_Answer, params,new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
				error.printStackTrace();
				Toast.makeText(StartTest.this, R.string.Request_Defeat, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=new String(responseBody);
				System.out.println(result);
				// Only results the interceptor accepts reach the handler.
				if(HttpClientInterceptor.interceptor(result, StartTest.this, 1))
				{
					Message msg=new Message();
					msg.obj=result;
					msg.what=1;
					handler.sendMessage(msg);
				}

			}
		});
	}
	/**
	 * Submits the picked option for question_Id together with curNum and the session id; on
	 * success the handler moves on, and on failure the list is enabled again.
	 */
	private void saveAnswer(long question_Id,long option_Id)
	{
		AsyncHttpClient httpClient=AsyncHttpClientUtil.getInstance(this);
		RequestParams params=new RequestParams();
		params.put("questionId", question_Id);
		params.put("optionId", option_Id);
		params.put("curNum", curNum);
		if(pkHistoryId!=0)
			params.put("pkHistoryId", pkHistoryId);
		httpClient.post(HttpUrl.Submit_Test_Answer, params,new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
				error.printStackTrace();
				// The list is enabled again so that the pick can be made once more.
				lvOption.setEnabled(true);
				Toast.makeText(StartTest.this, R.string.Request_Defeat, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=new String(responseBody);
				if(HttpClientInterceptor.interceptor(result, StartTest.this, 1))
				{
					Message msg=new Message();
					msg.obj=result;
					msg.what=2;
					handler.sendMessage(msg);
				}
			}
		});
	}
	/**
	 * Created with the activity on the main thread, so handleMessage can update views; what 1
	 * carries a fetched question and what 2 a submit reply, both as raw JSON strings.
	 */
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
					if(isSuccess)
					{
						// The reply must hold data.question, data.options and the counters; a
						// missing required key throws JSONException, which is only printed and
						// leaves the previous screen in place.
						JSONObject object=jObject.getJSONObject("data");
						JSONObject jQuestion=object.getJSONObject("question");
						question=new Question();
						question.setId(jQuestion.getLong("id"));
						question.setClassifyId(jQuestion.getLong("classify_id"));
						question.setChildClassifyId(jQuestion.getLong("child_classify_id"));
						question.setContributor(jQuestion.getString("contributor"));
						question.setInsertTime(jQuestion.getString("insert_time"));
						question.setTitle(jQuestion.getString("title"));
						// img is optional and defaults to an empty path; the image is shown only
						// when type is 1, with the path appended to SystemIP.
						if(jQuestion.has("img"))
							question.setImgUrl(jQuestion.getString("img"));
						else
							question.setImgUrl("");
						question.setType(jQuestion.getInt("type"));
						question.setUserId(jQuestion.getLong("user_id"));
						String answer=jQuestion.getString("answer");
						question.setAnswer(answer);
						// The server's counters replace the local ones; e.g. curQuestionNum 3 and
						// totalQuestionNum 10 show 3/10.
						curNum=object.getInt("curQuestionNum");
						totalQuestionNum=object.getInt("totalQuestionNum");
						tvNum.setText(curNum+"/"+totalQuestionNum);
						pkHistoryId=object.getLong("pkHistoryId");
						if(question.getType()==1)
						{
							img.setVisibility(View.VISIBLE);
							ImageUtils.displayImg(img, StartTest.this, HttpUrl.SystemIP+question.getImgUrl(), mImageLoader, R.drawable.default_horizontalimg);
						}
						else
						{
							img.setVisibility(View.GONE);
						}
						tvTime.setText(question.getInsertTime());
						tvContributor.setText(question.getContributor());
						tvQuestion.setText(curNum+"."+question.getTitle());

						// Options are rebuilt in place because optionList is the list that the
						// adapter and onItemClick index by position.
						optionList.clear();
						//解析选项
						JSONArray arrayOption=object.getJSONArray("options");
						for(int j=0;j<arrayOption.length();j++)
						{
							JSONObject oObject=arrayOption.getJSONObject(j);
							Option option=new Option();
							option.setId(oObject.getLong("id"));
							option.setOption(oObject.getString("title"));
							option.setQuestionId(oObject.getLong("question_id"));
							option.setValue(oObject.getString("value"));
							if(oObject.getString("value").equals(answer))
								System.out.println("正确答案："+oObject.getString("title"));
							optionList.add(option);
						}
						// A new adapter for each question resets the selected item, and enabling
						// the list here undoes the disable from the previous pick.
						adapter=new PracticeOptionAdapter(optionList, StartTest.this,question.getAnswer());
						lvOption.setEnabled(true);
						lvOption.setAdapter(adapter);
					}
					else
					{
						Toast.makeText(StartTest.this, "暂无相关试题", Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					JSONObject jObject=new JSONObject(result);
					boolean isSuccess=jObject.getBoolean("success");
					if(isSuccess)
					{
						// Example: with 10 questions, a saved answer to question 10 gives curNum
						// 11, which exceeds 10 and opens TestResult; otherwise the next question
						// is fetched with the incremented number.
						curNum++;
						if(curNum>totalQuestionNum)
						{
							Intent intent=new Intent(StartTest.this,TestResult.class);
							intent.putExtra("pkHistoryId", pkHistoryId);
							intent.putExtra("Level", difficulty);
							startActivity(intent);
							finish();
						}
						else
							GetQuestion();
					}
					else
					{
						// A refused submit leaves the pick unsaved, so the list is enabled again
						// for another try.
						lvOption.setEnabled(true);
						Toast.makeText(StartTest.this, "提交失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the sound pool and stops the image request queue that this activity created.
		soundPool.release();
		mQueue.stop();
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
	public void onItemClick(AdapterView<?> parent, View view, final int position,final long id) {
		// The list is disabled at once, so one pick at a time is scored and submitted; a failed
		// submit enables it again.
		adapter.setSelectItem(position);
		// Invalidating makes the list redraw, so the row set by setSelectItem is drawn as
		// selected.
		adapter.notifyDataSetInvalidated();
		lvOption.setEnabled(false);
		//答案正确，连续答对三题及以上显示奖励图标
		if(optionList.get(position).getValue().equals(question.getAnswer()))
		{
			soundPool.play(source_rid, 1, 1, 0, 0, 1);
			right_Num++;
			if(right_Num>=3)
				AnswerAnimation(2);
			else
				AnswerAnimation(1);
		}
		else
		{
			soundPool.play(source_wid, 1, 1, 0, 0, 1);
			right_Num=0;
			AnswerAnimation(3);
		}
		// The 1000 ms interval is longer than the 500 ms total and onTick does nothing, so the
		// timer only delays the submit in onFinish by 500 ms; position is final so the timer can
		// read it.
		new CountDownTimer(500,1000) {

			@Override
			public void onTick(long millisUntilFinished) {	
			}
			@Override
			public void onFinish() {
				saveAnswer(question.getId(),optionList.get(position).getId());
			}
		}.start();
	}
	/**
	 * Fades imgAnswer in from 10% to full opacity over 1 s after choosing its image by type, then
	 * hides it again when the fade ends.
	 */
	private void AnswerAnimation(final int type)
	{
		AlphaAnimation animation=new AlphaAnimation(0.1f, 1.0f);
		animation.setDuration(1000);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				//1普通答对，2连对奖励，其它答错
				if(type==1)
					imgAnswer.setImageDrawable(getResources().getDrawable(R.drawable.answer_right));
				else if(type==2)
					imgAnswer.setImageDrawable(getResources().getDrawable(R.drawable.answer_good));
				else
					imgAnswer.setImageDrawable(getResources().getDrawable(R.drawable.answer_wrong));
				imgAnswer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				imgAnswer.setVisibility(View.GONE);
			}
		});
		imgAnswer.startAnimation(animation);
	}
}
