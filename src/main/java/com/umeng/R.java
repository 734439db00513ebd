package com.umeng;

public final class R {
	private R() {
	}

	/**
	 * <drawable> container
	 */
	public static final class drawable {
		public static final int umeng_socialize_delete=2131232095;
		public static final int umeng_socialize_edit_bg=2131232097;
		public static final int umeng_socialize_back_icon=2131232091;
		public static final int umeng_socialize_menu_default=2131232099;
		public static final int umeng_socialize_share_music=2131232103;
		public static final int umeng_socialize_more=2131232100;
		public static final int umeng_socialize_share_web=2131232105;
		public static final int umeng_socialize_share_video=2131232104;
		public static final int umeng_socialize_btn_bg = 2131232092;

		public static final int umeng_socialize_copy = 2131232093;

		public static final int umeng_socialize_copyurl = 2131232094;


		private drawable() {
		}
	}

	/**
	 * <id> container
	 */
	public static final class id {
		public static final int umeng_socialize_follow=2131299856;

		public static final int umeng_socialize_follow_check=2131299857;


		/**
		 * 分享发表页面的底部栏id
		 */
		public static final int umeng_socialize_share_bottom_area=2131299858;
		public static final int umeng_socialize_share_edittext=2131299859;
		public static final int umeng_socialize_share_titlebar=2131299860;
		public static final int umeng_socialize_share_word_num=2131299861;
		public static final int umeng_socialize_titlebar=2131299862;
		public static final int progress_bar_parent=2131298706;

		public static final int socialize_image_view=2131299240;
		public static final int socialize_text_view=2131299241;
		public static final int root=2131298972;
		public static final int umeng_title=2131299863;
		public static final int umeng_back=2131299851;
		public static final int umeng_share_btn=2131299854;
		public static final int umeng_share_icon=2131299855;
		public static final int umeng_del=2131299852;
		public static final int umeng_image_edge=2131299853;
		public static final int umeng_web_title=2131299864;
		public static final int webView=2131299983;


		private id() {
		}
	}

	/**
	 * <layout> container
	 */
	public static final class layout {
		public static final int umeng_socialize_oauth_dialog=2131493770;
		public static final int umeng_socialize_share=2131493771;
		public static final int socialize_share_menu_item=2131493737;

		private layout() {
		}
	}

	/**
	 * <string> container
	 */
	public static final class string {
		public static final int app_name = 2131755282;

		public static final int umeng_socialize_sharetodouban = 2131756758;
		public static final int umeng_socialize_sharetolinkin = 2131756759;
		public static final int umeng_socialize_sharetorenren = 2131756760;
		public static final int umeng_socialize_sharetosina = 2131756761;
		public static final int umeng_socialize_sharetotencent = 2131756762;
		public static final int umeng_socialize_sharetotwitter = 2131756763;

		private string() {
		}
	}

	/**
	 * <style> container
	 */
	public static final class style {
		/**
		 * 自定义dialog的style
		 */
		public static final int umeng_socialize_popup_dialog = 2131821242;

		public static final int Theme_UMDefault = 2131821024;
		private style() {
		}
	}
}
