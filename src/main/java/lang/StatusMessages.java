/*
 * Holds label and status texts; the tests expect, for example, "失败 - 服务器出错" for one status and
 * "失败: 服务器无响应" when no status arrives.
 */
package lang;

public final class StatusMessages {
	public static final String kindLabel= "类别:";
	public static final String sourceLangLabel= "源语言:";
	public static final String targetLangLabel= "目标语言: ";
	public static final String modeLabel= "模式:";
	public static final String doneText= "完成";
	public static final String failedText= "失败";
	public static final String serverErrorText= "服务器出错";
	public static final String requestRejectedText= "请求被拒绝";
	public static final String notAllowedText= "不支持的语言组合";
	public static final String noResponseText= "服务器无响应";
}
