/*
 * Fetches the outcome of a submitted test, named by the pkHistoryId extra, then shows the accuracy
 * and a per-question list, and finally reports the pass request's outcome in a popup. onCreate
 * prepares the title font and both popup views, then reads the extras and calls getResult.
 * getResult posts to HttpUrl.Test_Result, and its onFinish always chains Result_Tongguan, which
 * posts the same id with level to HttpUrl.Test_Result_Submit. Each reply the interceptor accepts
 * is sent to handler as message 1 or 2, so all parsing and view updates happen on the main thread.
 * Either popup button closes the popup and the screen.
 */
package com.garvinex.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvinex.R;
import com.garvinex.adapter.FragmentPracticeAdapter;
import com.garvinex.bean.PracticeBean;
import com.garvinex.url.HttpUrl;
import com.garvinex.util.AsyncHttpClientUtil;
import com.garvinex.util.HttpClientInterceptor;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答题结果
 */
public class TestResult extends FinalActivity implements View.OnClickListener {
	@ViewInject(id = R.id.tvTitle)
	TextView tvTitle;
	@ViewInject(id = R.id.tvAccuracy)
	TextView tvAccuracy; // 答题正确率
	@ViewInject(id = R.id.lvPractice_Result)
	ListView lv; // 答题结果中的列表
	@ViewInject(id = R.id.tvDetail)
	TextView tvDetail; // 答题程度
	@ViewInject(id = R.id.llTestResult)
	LinearLayout llTestResult;
	/**
	 * Counts from the result reply; their ratio gives the accuracy text.
	 */
	int rightNum;
	int totalQuestionNum;
	FragmentPracticeAdapter adapter;
	/**
	 * Holds one inner list per question with one bean per option, and is the list the adapter is
	 * built over.
	 */
	List<List<PracticeBean>> practiceTwoList = new ArrayList<List<PracticeBean>>();
	PopupWindow pop;
	View pop_win;
	TextView tvWin_Txt;
	View pop_default;
	TextView tvDefault_Txt;
	int level = 0; // 启动时传入的等级

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.test_result);

		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/fzcyjt.ttf");
		tvTitle.setTypeface(typeface);

		findViewById(R.id.imgBack).setOnClickListener(this);
		
		// Both popup layouts are inflated once and reused. They share the ids tvPop_Txt,
		// tvContinue_Answer and tvFinsh, so onClick handles the buttons of either popup alike.
		pop_win = View.inflate(this, R.layout.pop_win, null);
		tvWin_Txt = pop_win.findViewById(R.id.tvPop_Txt);
		pop_win.findViewById(R.id.tvContinue_Answer).setOnClickListener(this);
		pop_win.findViewById(R.id.tvFinsh).setOnClickListener(this);
		
		pop_default = View.inflate(this, R.layout.pop_default, null);
		tvDefault_Txt = pop_default.findViewById(R.id.tvPop_Txt);
		pop_default.findViewById(R.id.tvContinue_Answer).setOnClickListener(this);
		pop_default.findViewById(R.id.tvFinsh).setOnClickListener(this);
	}

	private void initData() {
		// A missing key reads as 0 from the Bundle, so an absent Level extra is treated as level
		// 0.
		long id = getIntent().getExtras().getLong("pkHistoryId");
		level = getIntent().getExtras().getInt("Level");
		getResult(id);
	}

	/**
	 * 获取提交试卷后的答题结果
	 * 
	 * @param pkHistoryId
	 *            试卷id
	 */
	private void getResult(final long pkHistoryId) {
		final AsyncHttpClient httpClient = AsyncHttpClientUtil.getInstance(this);
		RequestParams params = new RequestParams();
		params.put("pkHistoryId", pkHistoryId);
		httpClient.post(HttpUrl.Test_Result, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				// Only a reply the interceptor accepts is handed to the handler, as message 1;
				// otherwise nothing is shown for the result.
				if (HttpClientInterceptor.interceptor(json, TestResult.this, 1)) {
					Message message = new Message();
					message.obj = json;
					message.what = 1;
					handler.sendMessage(message);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable throwable) {
				throwable.printStackTrace();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after success or failure, so the pass request goes out once the
				// result request ends, whatever its outcome. Any message 1 was queued before this
				// point, so it is handled before message 2.
				Result_Tongguan(pkHistoryId);
			}
		});
	}

	/**
	 * 通关答题
	 */
	private void Result_Tongguan(final long pkHistoryId) {
		final AsyncHttpClient httpClient = AsyncHttpClientUtil.getInstance(this);
		RequestParams params = new RequestParams();
		params.put("pkHistoryId", pkHistoryId);
		// Level is the value initData read from the launching intent.
		params.put("level", level);
		httpClient.post(HttpUrl.Test_Result_Submit, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				if (HttpClientInterceptor.interceptor(json, TestResult.this, 1)) {
					Message message = new Message();
					message.obj = json;
					message.what = 2;
					handler.sendMessage(message);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable throwable) {
				throwable.printStackTrace();
			}

		});
	}

	@SuppressWarnings("deprecation") 
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json = (String) msg.obj;
			switch (msg.what) {
			case 1: // 答题结果
				try {
					JSONObject jsonObject = new JSONObject(json);
					boolean isSuccess = jsonObject.getBoolean("success");
					String message = jsonObject.getString("msg");
					if (isSuccess) {
						JSONObject objectData = jsonObject.getJSONObject("data");
						JSONObject objectResult = objectData.getJSONObject("pkresult");
						rightNum = objectResult.getInt("rightAnswerNum");
						totalQuestionNum = objectResult.getInt("totalQuestionNum");
						DecimalFormat df = new DecimalFormat("0.00");
						// Multiplying by 100f makes the division floating point. For example, 7
						// right out of 8 gives 700/8 = 87.5, shown as 87.50%, whereas int
						// arithmetic would give 87.
						tvAccuracy.setText("正确率："
								+ df.format(rightNum * 100f / totalQuestionNum) + "%");
						JSONArray arrayQuestions = objectData.getJSONArray("questions");
						if (arrayQuestions.length() > 0) {
							for (int i = 0; i < arrayQuestions.length(); i++) {
								JSONObject object = arrayQuestions.getJSONObject(i);
								List<PracticeBean> practiceList = new ArrayList<PracticeBean>();
								int myScore = object.getInt("myscore");
								String myAnswer = object.getString("myanswer");
								String rightAnswer = object.getString("rightanswer");
								JSONObject objectQuestion = object.getJSONObject("question"); // 题目（标题）
								String question = objectQuestion.getString("title");
								JSONArray arrayOptions = object.getJSONArray("options");
								// Each option becomes its own bean carrying the question's score,
								// both answers and title, so a question with 4 options yields 4
								// beans in one inner list.
								for (int j = 0; j < arrayOptions.length(); j++) {
									JSONObject obj = arrayOptions.getJSONObject(j);
									PracticeBean bean = new PracticeBean();
									bean.setMyScore(myScore);
									bean.setMyAnswer(myAnswer);
									bean.setRightAnswer(rightAnswer);
									bean.setQuestion(question);

									bean.setOptionId(obj.getLong("id"));
									bean.setOptionValue(obj.getString("title"));
									practiceList.add(bean);
								}
								practiceTwoList.add(practiceList);
								// The adapter is rebuilt and reattached after each question, so
								// once the loop ends it covers every question appended to
								// practiceTwoList.
								adapter = new FragmentPracticeAdapter(TestResult.this,
										practiceTwoList);
								lv.setAdapter(adapter);
							}
						}
					} else {
						Toast.makeText(TestResult.this, message, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2: // 通关答题结果
				// A reply to a screen that is closing or has lost its window shows no popup.
				if (isFinishing() || llTestResult.getWindowToken() == null)
					break;
				try {
					JSONObject jsonObject = new JSONObject(json);
					String message = jsonObject.getString("msg");
					boolean isSuccess = jsonObject.getBoolean("success");
					// A successful reply uses the pop_win layout and a failed one uses
					// pop_default. Either is created focusable, shown centred over llTestResult,
					// and then given the server's msg text.
					if (isSuccess) {
						pop = new PopupWindow(pop_win, LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT, true);
						pop.setTouchable(true);
						pop.setOutsideTouchable(true);
						pop.showAtLocation(llTestResult, Gravity.CENTER, 0, 0);
						tvWin_Txt.setText(message);
					} else {
						pop = new PopupWindow(pop_default, LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT, true);
						pop.setTouchable(true);
						pop.setOutsideTouchable(true);
						pop.showAtLocation(llTestResult, Gravity.CENTER, 0, 0);
						tvDefault_Txt.setText(message);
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
		// Dismissing a popup that is still on screen keeps its window from outliving the destroyed
		// activity.
		if (pop != null && pop.isShowing())
			pop.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBack:
			finish();
			break;
		// Both popup buttons dismiss the popup and then close this screen in the same way.
		case R.id.tvContinue_Answer: // 继续答题
			if(pop.isShowing()){
				pop.dismiss();
			}
			finish();
			break;
		case R.id.tvFinsh: // 结束答题
			if(pop.isShowing()){
				pop.dismiss();
			}
			finish();
			break;
		}
	}
}
