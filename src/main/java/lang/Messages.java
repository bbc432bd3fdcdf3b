/*
 * Holds constant strings: a client language code, the no-entries message and the notice title.
 */
package lang;

public final class Messages {
	public static final String clientLang= "zh-CN";
	public static final String notConfigured= "尚未载入任何条目";
	public static final String noticeTitle= "通知";
}
