package com.ralnevel.app.common.jpush.bean;

import java.util.Map;

/**
 * A push message's payload (GeTuiReceiver): "app" opens ad.classname with ad.param for the listed
 * app versions, "web" opens url with title, "appfix" downloads the patch at url.
 */
public class PushBean {

	private String type;
	private String[] adVersion;
	private String isNeedLogin;
	private AdEntity ad;
	private String url;
	private String title;

	public String getType() {
		return type;
	}

	public String[] getAdVersion() {
		return adVersion;
	}

	public String getIsNeedLogin() {
		return isNeedLogin;
	}

	public AdEntity getAd() {
		return ad;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public static class AdEntity {

		private String classname;
		private Map<String, String> param;

		public String getClassname() {
			return classname;
		}

		public Map<String, String> getParam() {
			return param;
		}
	}
}
