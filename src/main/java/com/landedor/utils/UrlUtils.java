/*
 * Builds the request URLs for the app's HTTP API by joining a host and page constant from Urls
 * with query parameters, then passing almost every result through addCookie. addCookie appends
 * device details read from MainService's static fields and, when a user with a positive id is
 * logged in, that user's verify value. The getPostUrlFor* methods and registe return bare
 * endpoints; for these, addCookie(RequestParams) puts the same two fields into posted parameters.
 * MainService's static fields must be filled in before any URL here is built.
 */
package com.landedor.utils;

import com.landedor.config.Urls;
import com.landedor.logic.MainService;
import com.loopj.android.http.RequestParams;

import java.net.URLEncoder;

public class UrlUtils {

	/**
	 * Sent as the size parameter by list and getTimeLine.
	 */
	public static final int IMAGE_SIZE_MID = 600;
	/**
	 * Used only by getTimeLine, for screens whose pixel width is at most 240.
	 */
	public static final int IMAGE_SIZE_SMALL = 225;
	/**
	 * Hosts and page names are declared here, but every method below reads the same-named
	 * constants from Urls.
	 */
	public static final String BASEURL = "http://shouji.photoapp.example/";
	public static final String LOGIN_BASEURL = "http://sso.photoapp.example/";
	public static final String UPLOAD_BASEURL = "http://pic.upload.photoapp.example/";
	public static final String GEXING_BASEURL = "http://www.photoapp.example/";
	public static final String GEXING_PAGE = "api/index.php";

	public static final String ANDROID_PAGE = "index.php";

	public static final String ANDROID_PAGE_HUDONG = "hudong.php";
	public static final String ANDROID_PAGE_COMMENT = "comment.php";
	public static final String ANDROID_PAGE_TUCAO = "tucao.php";
	public static final String ANDROID_PAGE_PUBLISH = "publish_new.php";
	public static final String ANDROID_UPLOAD_PAGE = "upload.php";
	public static final String ANDROID_PAGE_NOTICE = "notice.php";
	public static final String ANDROID_PAGE_MUSIC = "music.php";
	public static final String ANDROID_PAGE_EXCEPTION = "exception.php";

	public static String changeMode(String mode) {
		// mode is appended without URL encoding.
		return addCookie(Urls.BASEURL + "changemode.php?type=" + mode);
	}

	/**
	 * 单图头像查看
	 * 
	 * @param page
	 * @return
	 */
	public static String getSingleTouxiangList(int page) {
		return addCookie(Urls.BASEURL + "v1.3/singletouxiang.s.php?p=" + page);
	}

	/**
	 * 单图头像收藏
	 * 
	 * @param page
	 * @return
	 */
	public static String getSingleTouxiangFav(int page) {
		return addCookie(Urls.BASEURL + "v1.3/singletouxiang.fav.php?p=" + page);
	}

	/**
	 * 推荐列表
	 * 
	 * @return
	 */
	public static String getMainZhuanti() {
		// The URL ends in "?", so addCookie's "&phone=" follows it directly and gives
		// "?&phone=...".
		return addCookie(Urls.BASEURL + "v1.2/zhuanti.tuijian.php?");
	}

	public static String getZhantiList(String type, int page) {
		return addCookie(Urls.BASEURL + "v1.2/zhuanti.list.php?type=" + type
				+ "&p=" + page);
	}

	public static String getZhuantiDetail(String type, long tid) {
		// type becomes part of the script name: type "x" with tid 5 gives
		// "v1.2/zhuanti.x.php?id=5".
		return addCookie(Urls.BASEURL + "v1.2/zhuanti." + type + ".php?id="
				+ tid);
	}

	/**
	 * 图片列表
	 * 
	 * @return
	 */

	public static String list(String method, String label, int page, String type) {
		// Only label is encoded, with the one-argument URLEncoder.encode, which uses the platform
		// default charset; type and method go in raw.
		String url = Urls.BASEURL + "v1.1/list." + type + ".php?label="
				+ URLEncoder.encode(label) + "&page=" + page + "&method=" + method;
		// shaitu always asks for the mid size, zipai and bizhi only for "myfav"
		if (("shaitu".equals(type) || "bizhi".equals(type) || "zipai".equals(type))
				&& (!type.equals("zipai") && !type.equals("bizhi") || method.equals("myfav"))) {
			// For example, type "zipai" with method "hot" fails the second clause and gets no
			// size, while "shaitu" gets "&size=600" for any method.
			url += "&size=" + IMAGE_SIZE_MID;
		}
		return addCookie(url);
	}

	public static String getDetail(long imageid, String type) {
		DebugUtils.debug("type:" + type);
		// type must be non-null because equals is called on it; only "touxiang" is routed to the
		// v1.3 script, and every other type uses v1.1.
		if (type.equals("touxiang")) {
			return addCookie(Urls.BASEURL + "v1.3/detail." + type + ".php?id="
					+ imageid);
		} else {
			return addCookie(Urls.BASEURL + "v1.1/detail." + type + ".php?id="
					+ imageid);
		}

	}

	public static String login(String email, String password) {
		// Both email and password are URL-encoded; dataType=json is added after the password.
		return addCookie(Urls.LOGIN_BASEURL + Urls.ANDROID_PAGE
				+ "?action=login&email=" + URLEncoder.encode(email) + "&password=" + URLEncoder.encode(password)
				+ "&application=android&dataType=json");
	}

	/**
	 * 获得推荐标签
	 * 
	 * @param type
	 * @return
	 */
	public static String labelList(String type) {

		return addCookie(Urls.BASEURL + Urls.ANDROID_PAGE + "?action=label_list&type="
				+ type);
	}

	public static String getUserInfo(long uid) {
		// The version parameter is always the fixed number 25.
		return addCookie(Urls.BASEURL + "v1.3/" + Urls.ANDROID_PAGE + "?action=info&id="
				+ uid + "&version=" + 25);
	}

	public static String sendFlower(long id, String type) {
		return addCookie(Urls.BASEURL + Urls.ANDROID_PAGE_HUDONG + "?action=flower&id="
				+ id + "&type=" + type);
	}

	public static String sendTouxiangFlower(long id) {
		// Single-image touxiang actions go to v1.3/api.php and, unlike sendFlower, carry no type
		// parameter.
		return addCookie(Urls.BASEURL + "v1.3/api.php?action=singlelike&id=" + id);
	}

	public static String sendEgg(long id, String type) {
		return addCookie(Urls.BASEURL + Urls.ANDROID_PAGE_HUDONG + "?action=egg&id="
				+ id + "&type=" + type);
	}

	public static String sendTouxiangEgg(long id) {
		return addCookie(Urls.BASEURL + "v1.3/api.php?action=singleegg&id=" + id);
	}

	public static String favorite(long id, String type, boolean cancel) {
		// cancel adds "&cancel=cancel"; without it, the suffix is an empty string.
		return addCookie(Urls.BASEURL + Urls.ANDROID_PAGE_HUDONG
				+ "?action=collection&id=" + id + "&type=" + type
				+ (cancel ? "&cancel=cancel" : ""));
	}

	/**
	 * Here id is a String, and cancel picks between two actions instead of adding a flag.
	 */
	public static String touxiangFavorite(String id, boolean cancel) {
		if (cancel) {
			return addCookie(Urls.BASEURL + "v1.3/api.php?action=singleremovefavorite&id="
					+ id);
		} else {
			return addCookie(Urls.BASEURL + "v1.3/api.php?action=singlefavorite&id="
					+ id);
		}

	}

	public static String getComment(long id, int page, String type) {
		return addCookie(Urls.BASEURL + Urls.ANDROID_PAGE_COMMENT
				+ "?action=comment_list&id=" + id + "&page=" + page + "&type="
				+ type);
	}

	/**
	 * 撰写可选标签
	 * 
	 * @return
	 */
	public static String getWriteLabel(String type) {
		return addCookie(Urls.BASEURL + Urls.ANDROID_PAGE_PUBLISH
				+ "?action=recommend_label&type=" + type);
	}

	/**
	 * 上传图片
	 * 
	 * @return
	 */
	public static String uploadImage(String type) {
		return addCookie(Urls.UPLOAD_BASEURL + Urls.ANDROID_UPLOAD_PAGE
				+ "?action=upload" + "&type=" + type);
	}

	/**
	 * 上传动态消息的时候用
	 * 
	 * @return
	 */
	public static String getPostUrlForPublish() {
		// Returned without addCookie, so no device or session fields are in this URL;
		// addCookie(RequestParams) adds them to the posted parameters.
		return Urls.BASEURL + Urls.ANDROID_PAGE_PUBLISH;
	}

	/**
	 * 上传吐槽图片
	 * 
	 * @return
	 */
	public static String getPostUrlForTuchao() {
		return Urls.BASEURL + Urls.ANDROID_PAGE_TUCAO;
	}

	public static String getPostUrlForIndex() {
		return Urls.BASEURL + Urls.ANDROID_PAGE;
	}
	
	public static String getPostUrlForException() {
		return Urls.BASEURL + Urls.ANDROID_PAGE_EXCEPTION;
	}
	
	public static String getPostUrlForComment() {
		return Urls.BASEURL + Urls.ANDROID_PAGE_COMMENT;
	}

	public static String getFollow(long id, int page) {
		return addCookie(Urls.BASEURL + Urls.ANDROID_PAGE_HUDONG
				+ "?action=follow_list&id=" + id + "&page=" + page);
	}

	public static String getFans(long id, int page) {
		return addCookie(Urls.BASEURL + Urls.ANDROID_PAGE_HUDONG
				+ "?action=fans_list&id=" + id + "&page=" + page);
	}

	public static String getUsers(String type, long id, int page) {
		// type is used directly as the action value, so this one builder can request any paged
		// user list on hudong.php.
		return addCookie(Urls.BASEURL + Urls.ANDROID_PAGE_HUDONG + "?action=" + type
				+ "&id=" + id + "&page=" + page);
	}

	/**
	 * register
	 * 
	 * @return
	 */
	public static String registe() {
		// Registration uses the login host and gets neither a query string nor addCookie.
		return Urls.LOGIN_BASEURL + Urls.ANDROID_PAGE;
	}

	public static String getMessageList(long id, int page) {
		return addCookie(Urls.BASEURL + Urls.ANDROID_PAGE_COMMENT
				+ "?action=message_list&id=" + id + "&page=" + page);
	}

	public static String checkUser(String email) {
		return addCookie(Urls.LOGIN_BASEURL + Urls.ANDROID_PAGE
				+ "?action=checkuser&email=" + URLEncoder.encode(email) + "&application=android");
	}

	public static String checkNickName(String nickname) {
		// Nickname checks go to the GEXING host and api/index.php, not to the main base URL.
		return addCookie(Urls.GEXING_BASEURL + Urls.GEXING_PAGE
				+ "?action=checknickname&nickname=" + URLEncoder.encode(nickname)
				+ "&application=android");
	}

	/**
	 * 获得某个用户的shaitu zipai bizhi
	 * 
	 * @param uid
	 * @param page
	 * @param type
	 * @return
	 */
	public static String getTimeLine(long uid, int page, String type) {
		// type appears twice: once in the script name and once as the type parameter.
		String url = Urls.BASEURL + "v1.1/user." + type + ".php?" + "id=" + uid
				+ "&p=" + page + "&type=" + type;
		if ("shaitu".equals(type)) {
			// The pixel width is screenWidth times density, truncated to int; 240 × 1.0 = 240
			// gives size 225, while 320 × 1.5 = 480 gives 600.
			if ((int) (MainService.screenWidth * MainService.density) <= 240) {
				url = url + "&size=" + IMAGE_SIZE_SMALL;
			} else {
				url = url + "&size=" + IMAGE_SIZE_MID;
			}
		}
		return addCookie(url);
	}

	

	public static String getNoticeList(long uid, int page) {
		return addCookie(Urls.BASEURL + Urls.ANDROID_PAGE_NOTICE
				+ "?action=notice_list&page=" + page);
	}

	public static String getFavoriteList(int page, String type) {
		return addCookie(Urls.BASEURL + Urls.ANDROID_PAGE
				+ "?action=collection_list&page=" + page + "&type=" + type);
	}

	
	public static String getNewMessageCount() {
		return addCookie(Urls.BASEURL + Urls.ANDROID_PAGE_NOTICE
				+ "?action=new_message");
	}

	public static String follow(boolean cancel, long uid) {
		// cancel adds "&cancel=cancel" to the follow action.
		return addCookie(Urls.BASEURL + Urls.ANDROID_PAGE_HUDONG
				+ "?action=follow&id=" + uid + (cancel ? "&cancel=cancel" : ""));
	}
	
	public static String deletComment(long commentId, long imageId, String type) {
		return addCookie(Urls.BASEURL + Urls.ANDROID_PAGE_COMMENT +
				"?action=del_comment&id=" + commentId + "&pid=" + imageId + "&type="
						+ type);
	}

	public static String delete(long imageId, String type) {
		return addCookie(Urls.BASEURL + Urls.ANDROID_PAGE +
				"?action=delete&id=" + imageId + "&type=" + type);
	}
	
	public static String deletMessage(long id) {
		return addCookie(Urls.BASEURL + Urls.ANDROID_PAGE_COMMENT +
				"?action=delete_message&id=" + id);
	}
	
	public static String clearMessageCount(String type) {
		return addCookie(Urls.BASEURL + Urls.ANDROID_PAGE_NOTICE +
				"?action=clear_message_count&type=" + type);
	}
	
	public static String deleteNotice(long id) {
		return addCookie(Urls.BASEURL + Urls.ANDROID_PAGE_NOTICE +
				"?action=delete_notice&id=" + id);
	}
	public static String checkVersion() {
		// The online parameter is always 1.
		return addCookie(Urls.BASEURL+Urls.ANDROID_PAGE+"?action=checkVersion&online="+1);
	}
	
	public static String getMusiceUrl(String id) {
		return addCookie(Urls.BASEURL+Urls.ANDROID_PAGE_MUSIC+"?id="+id);
	}
	
	/**
	 * Appends the device info and, for a logged-in user, the session cookie.
	 */
	public static String addCookie(String url) {
		// Only the manufacturer-model part is encoded; release, width and height are joined raw
		// with hyphens. For example, manufacturer "M", model "N", release "4.4" and a 720×1280
		// screen give "&phone=M-N-4.4-720-1280". The suffix always begins with "&", so the URL
		// passed in should already have a query string.
		String result = url + "&phone=" + URLEncoder.encode(MainService.manufacturer + "-" + MainService.model) + "-"
				+ MainService.release + "-" + MainService.screenWidth + "-" + MainService.screenHight;
		// Guests (user null or id 0 or less) get no cookie parameter; the verify value is appended
		// without encoding.
		if (null != MainService.user && MainService.user.getId() > 0) {
			result += "&cookie=" + MainService.user.getVerify();
		}
		return result;
	}

	public static void addCookie(RequestParams params) {


		// Mirrors the String overload, but as separate POST fields, with the values encoded by
		// RequestParams rather than here.
		params.put("phone", MainService.manufacturer + "-" + MainService.model + "-" + MainService.release + "-"
				+ MainService.screenWidth + "-" + MainService.screenHight);
		if (null != MainService.user && MainService.user.getId() > 0) {
			// The same rule as the String overload: only a user with a positive id adds the cookie
			// field.
			params.put("cookie", MainService.user.getVerify());
		}
	}
	
	public static String addCookie() {

		// Returns only the suffix, starting with "&phone=", for callers to append to a URL they
		// build themselves.
		return addCookie("");
	}

	public static String firstInstall() {
		return addCookie(Urls.BASEURL + Urls.ANDROID_PAGE + "?action=first");
	}

	/**
	 * 是否升级版本
	 * 
	 * @return
	 */

	public static String updateVersion() {
		// The version string is always "2.7".
		return addCookie(Urls.BASEURL + Urls.ANDROID_PAGE + "?action=update&version="
				+ "2.7");
	}
	
	public static String setZhuantiLike(String type,long id,boolean is_like) {
		// The boolean is sent as 1 for like and 0 otherwise.
		return addCookie(Urls.BASEURL + "v1.2/zhuanti.like.php?type=" + type+"&id="+id+"&like="+(is_like?1:0) );
	}
	
	
}
