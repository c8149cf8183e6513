/*
 * Gathers the server endpoint strings, each built by joining a host base with a path. Java runs
 * these static initializers in textual order when the class loads, so each derived field captures
 * its bases as they stood then; assigning a new HOST or SystemIP later changes none of the strings
 * already built. Entries ending in "/" expect the caller to append a segment, as BackstageService
 * does with Backstage_Socket and AgreeApply.
 */
package com.garvinex.url;

public class HttpUrl {
	/**
	 * The only compile-time constant here: a static final int is copied into callers when they
	 * compile, so changing it needs those callers rebuilt, while the non-final String fields below
	 * are read at runtime.
	 */
	public static final int TypeId = 100;// 此表示答题闯关题目类型

	/**
	 * Base for the .erun endpoints; it is read during class initialization, so a later
	 * reassignment reaches none of the fields that already concatenated it.
	 */
	public static String HOST = "http://server.example";
	public static String User_Host = "http://server.example";
	public static String User_Path = User_Host + "/e-base";
	public static String Cas_Host = "http://server.example";
	public static String PROJECT = "/common";
	public static String PATH = HOST + PROJECT;

	// 登出-CAS-RUN
	public static String LogoutCas = Cas_Host + "/cas/logout?glt=true";
	/**
	 * Spells the /common segment out itself instead of using PATH, so it resolves to the same
	 * folder only while PROJECT stays "/common".
	 */
	public static String LogoutYunGu = HOST + "/common/logout.erun";

	// 登出-基础信息
	public static String LogoutUser = User_Path + "/common/logout";

	// 发送手机验证码
	public static String RegisterCode = User_Path + "/common/sendsms/appSend";

	// 注册用户-基础信息
	public static String register = User_Path + "/common/register/yungu/regiester";

	// 注册用户-基础信息
	public static String RegisterForApp = User_Path + "/common/register/yungu/regiesterForApp";

	// 登录
	public static String Login = Cas_Host + "/cas/login?glt=true";
	public static String SystemIP = "http://server.example:8053";
	/**
	 * The three socket addresses repeat host and port as a literal with the ws scheme instead of
	 * deriving from SystemIP, so moving the server means editing both places.
	 */
	public static String WebSocket = "ws://server.example:8053" + "/websocket2/";// 其后面拼接参数
	public static String Robot_WebSocket = "ws://server.example:8053" + "/websocketRobot/";// 机器人链接
	public static String Backstage_Socket = "ws://server.example:8053" + "/websocketMsg/";// 后台服务的连接Socket
	public static String GetUserId = SystemIP + "/user/user/findUserInfo";// 获取用户信息的接口
	// 答题闯关
	public static String GetTypeList = SystemIP + "/user/classify";// 获取分类列表、排行
	/**
	 * Differs from GetTypeList only by the trailing slash, which lets callers append a segment,
	 * e.g. + 3 giving .../user/classify/3.
	 */
	public static String GetTypeItemList = SystemIP + "/user/classify/";// 获取分类内列表
	public static String GetAnswerResult = SystemIP + "/user/result/";// 获取用户对某questionId的答案

	// 用户答题-投稿
	public static String GetMyContributionList = SystemIP + "/user/question/list";// 获取用户投稿列表
	/**
	 * SubmitMyContribution and SubmitMyImageContribution share the /user/question base; callers
	 * pick one by which path they post to.
	 */
	public static String SubmitMyContribution = SystemIP + "/user/question/save";// 提交用户的投稿
	public static String SubmitMyImageContribution = SystemIP + "/user/question/saveMultipart";// 提交用户的投稿
	public static String DeleteMyContribution = SystemIP + "/user/question/delete/";// 删除用户的投稿

	// 历史对战记录接口，某用户的对战记录.

	public static String GetMyMatchRecord = SystemIP + "/user/pkhistory/";

	// 获取成就列表
	public static String GetAchievement_List = SystemIP + "/user/achievements/list";
	// 启用成就
	public static String useAchievement = SystemIP + "/user/achievements/use/";

	// 广告地址(首页滚动栏)
	public static String Home_ADImages = SystemIP + "/common/focus/5";// 首页滚动栏

	// 获取忘记密码的-发送的验证码
	public static String GetForgetCode = User_Path + "/common/sendsms/sendForgetCodeForApp";

	// 修改密码
	public static String UpdatePassword = User_Path + "/common/appforget/repass";

	// 版本更新
	public static String VersionUpdate = SystemIP + "/common/update";

	// 设置(意见反馈)
	public static String FeedBack = PATH + "/freebackopinion!save.erun";

	// 设置(上传头像)
	public static String Upload_Headportrait = SystemIP + "/user/user/editPhoto";

	// 设置(保存个人信息)
	public static String SavePersonl_Information = SystemIP + "/user/user/editBase";

	// 设置(保存个人信息)
	public static String UpdateUserInfo = User_Path + "/app/profile/editBase";
	// 抽奖
	public static String Check_Draw = HOST + "/main/luckdraw!checkDraw.erun";

	// 开始抽奖（开奖）
	public static String Start_Draw = HOST + "/main/luckdraw!start.erun";

	// 再来一次
	public static String Again_Draw = HOST + "/main/luckdraw!drawPay.erun";

	// 获取学校列表,获取是否设置了学校
	public static String School_List = SystemIP + "/user/school";

	// 设置学校
	public static String School_Setup = SystemIP + "/user/school/set/";

	// 好友
	// 好友列表
	public static String Friend_List = SystemIP + "/user/friend/list/";

	// 查找好友
	public static String Find_Friend = SystemIP + "/user/friend/findFriend";

	// 添加好友
	public static String Add_Friend = SystemIP + "/user/friend/applyFriend/";

	// 好友申请列表
	public static String ApplyList = SystemIP + "/user/friend/applyList/";

	// 同意好友申请
	public static String AgreeApply = SystemIP + "/user/friend/agreeFriend/";

	// 删除好友
	public static String DeleteFriend = SystemIP + "/user/friend/deleteFriend/";

	// 是否是好友
	public static String IsYouFriend = SystemIP + "/user/friend/isMyFriend/";

	// 排行榜
	public static String RankingList = SystemIP + "/user/ranking/";

	// 任务
	// 任务列表
	public static String TaskList = SystemIP + "/user/task/list";

	// 任务领取奖励
	public static String getTaskGold = SystemIP + "/user/task/receiveGold/";

	// 任务分享
	public static String ShareTask = SystemIP + "/user/task/share";

	// 答题闯关
	// 开始答题
	public static String StartAnswer = SystemIP + "/user/practice";
	// 提交答题结果保存成绩
	public static String AnswerComplete = SystemIP + "/user/practice/save";
	// 历史查询公用接口
	public static String HistoryById = SystemIP + "/user/practice/result";

	// 充电说明
	// 充电说明列表
	public static String CY_Manual = SystemIP + "/common/content/list/";

	// 充电说明详情
	public static String CY_Manual_Detail = SystemIP + "/common/content/detail/";

	// 测试与考试
	// 性格测试-题目-兼-答案
	public static String Character_Exam = PATH + "/appgetdata!xgQuestionList.erun";

	// 性格测试-提交
	public static String Character_Submit = HOST + "/test/xg!save.erun";

	// 性格测试-结果
	public static String Character_Result = HOST + "/test/xg!result.erun";

	// 在线考试-列表
	public static String Online_Exam_List = PATH + "/appgetdata!examList.erun";

	// 我的考试列表-列表
	public static String MyExam_List = HOST + "/exam/ks!appListMyExam.erun";

	// 在线考试-题目-兼-答案
	public static String Online_Exam_Question = HOST + "/exam/ks!startExam.erun";

	// 在线考试-提交
	public static String Online_Exam_Submit = HOST + "/exam/ks!handInExam.erun";

	// 得到在线考试-结果
	public static String Online_Exam_Result = HOST + "/exam/ks!result.erun";

	// 能力测试-题目-兼-答案
	public static String Ability_Exam = PATH + "/appgetdata!nlQuestionList.erun";

	// 能力测试-提交
	public static String Ability_Submit = HOST + "/test/nl!save.erun";

	// 能力测试-结果
	public static String Ability_Result = HOST + "/test/nl!result.erun";

	// 签到
	public static String Test_Sign = SystemIP + "/user/checkin/save";

	// 签到-查询-是否签到
	public static String Whether_Sign = SystemIP + "/user/select/select";

	// 签到答题-题目
	public static String Start_Sign_Answer = SystemIP + "/user/practice/randowQuestion";

	// 签到答题-提交考试结果
	public static String Submit_Test_Answer = SystemIP + "/user/practice/answerQuestion";

	// 签到-获取考试结果
	public static String Test_Result = SystemIP + "/user/practice/resultQuestion";

	// 签到答题-提交成绩
	public static String Test_Result_Submit = SystemIP + "/user/practice/level";
}
